/*
 * Submit-button handler for the feedback page. After the input passes validateInput, it shows a
 * progress dialog, hides the keyboard and then starts the submission.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.stock.CStock;

final class FeedbackSubmitListener implements View.OnClickListener {
	final YCBlockFeedback feedback;

	FeedbackSubmitListener(YCBlockFeedback feedback2) {
		feedback = feedback2;
	}

	@Override
	public final void onClick(View v) {
		if (this.feedback.validateInput()) {
			// The progress dialog is built on the first submit and reused on later ones.
			if (this.feedback.progressDialog == null) {
				this.feedback.createProgressDialog();
			}
			CStock.instance.hideSoftKeyboard(this.feedback);
			this.feedback.progressDialog.setMessage("反馈意见发送中...");
			this.feedback.progressDialog.show();
			this.feedback.submitFeedback();
		}
	}
}
