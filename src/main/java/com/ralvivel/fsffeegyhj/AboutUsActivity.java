/*
 * Shows the about layout; its back button closes the screen with a left-to-right slide.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The about page; its back button returns home.
 */
public class AboutUsActivity extends Activity {
	private Button btnGetBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		btnGetBack = (Button) findViewById(R.id.btnGetBack);
		btnGetBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish, so the closing uses this pair of animations instead
				// of the default transition.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
}
