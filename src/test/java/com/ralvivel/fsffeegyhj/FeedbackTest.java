/*
 * Drives home's feedback flow under Robolectric. A click on the feedback button must show a
 * dialog. Text typed into the form's first child, then a click on its second child, must close the
 * dialog and leave exactly that text plus a newline in feedback.txt under the app's files
 * directory.
 */
package com.ralvivel.fsffeegyhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's feedback button opens the feedback screen, and send keeps the text. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Test
	public void homeFeedbackButtonOpensFeedbackAndSendKeepsText() throws Exception {
		// Never destroyed: StartActivity.onDestroy ends the process.
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		home.findViewById(R.id.btnFeedBack).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's content frame holds one form whose child 0 is the text field and child 1
		// the send button, so reordering that layout breaks these casts and clicks.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("more hats");
		form.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		File inbox = new File(home.getFilesDir(), "feedback.txt");
		assertEquals("more hats\n", new String(Files.readAllBytes(inbox.toPath()), StandardCharsets.UTF_8));
	}
}
