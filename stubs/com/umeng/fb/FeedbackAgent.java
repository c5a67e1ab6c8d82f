// Stand-in for the Umeng feedback SDK, which no registry serves: a plain feedback dialog whose
// send keeps the text in a file of the app's files folder, where the service's inbox would be.
package com.umeng.fb;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FeedbackAgent {
	private static final String INBOX_FILE = "feedback.txt";
	private static final String LOG_TAG = "FeedbackAgent";

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/** Asks for replies; there is no service to answer, so none arrive. */
	public void sync() {
		Log.d(LOG_TAG, "sync: no replies");
	}

	public void startFeedbackActivity() {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("意见反馈");
		final EditText text = new EditText(mContext);
		text.setHint("请输入您的意见");
		Button send = new Button(mContext);
		send.setText("发送");
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileWriter writer = new FileWriter(new File(mContext.getFilesDir(), INBOX_FILE), true);
					writer.write(text.getText().toString() + "\n");
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
}
