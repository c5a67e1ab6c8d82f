package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.os.Bundle;

/**
 * The content of each editor tab. The tabs only drive the ViewPager, which shows the grids.
 */
public class EmptyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
