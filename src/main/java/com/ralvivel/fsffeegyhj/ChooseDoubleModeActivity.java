/*
 * Offers the three two-person modes and opens EditorActivity2 with the choice as the String extra
 * "dmode", or closes with a slide back.
 */
package com.ralvivel.fsffeegyhj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Chooses the two-person mode: "dmode" 0 man and woman, 1 two women, 2 two men.
 */
public class ChooseDoubleModeActivity extends Activity implements View.OnClickListener {
	private Button btnDMode0, btnDMode1, btnDMode2, btnGetBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_doublemode);
		btnDMode0 = (Button) findViewById(R.id.btnDMode0);
		btnDMode1 = (Button) findViewById(R.id.btnDMode1);
		btnDMode2 = (Button) findViewById(R.id.btnDMode2);
		btnGetBack = (Button) findViewById(R.id.btnGetBack);
		btnDMode0.setOnClickListener(this);
		btnDMode1.setOnClickListener(this);
		btnDMode2.setOnClickListener(this);
		btnGetBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each mode button passes its mode as text, "0" to "2", not as a number.
		switch (v.getId()) {
			case R.id.btnDMode0:
				startEditor("0");
				break;
			case R.id.btnDMode1:
				startEditor("1");
				break;
			case R.id.btnDMode2:
				startEditor("2");
				break;
			case R.id.btnGetBack:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			default:
				break;
		}
	}

	/**
	 * This screen is not finished, so leaving the editor returns here; the slide runs right to
	 * left, opposite to the back button's.
	 */
	private void startEditor(String mode) {
		Intent intent = new Intent();
		intent.setClass(ChooseDoubleModeActivity.this, EditorActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putString("dmode", mode);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
