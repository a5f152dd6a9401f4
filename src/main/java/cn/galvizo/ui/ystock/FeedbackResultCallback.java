/*
 * Turns the server's reply to a feedback submission into an alert: it closes the progress dialog,
 * then shows a failure message for "0", a thank-you for "1", and any other reply text as it is.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.net.StringResultCallback;

final class FeedbackResultCallback implements StringResultCallback {
	final YCBlockFeedback feedback;

	FeedbackResultCallback(YCBlockFeedback feedback2) {
		feedback = feedback2;
	}

	@Override
	public final void onResult(String response) {
		// A null reply leaves the dialog and page untouched.
		if (response != null) {
			this.feedback.dismissProgress();
			if (response.equals("0")) {
				this.feedback.showAlert("温馨提示", "提交失败，请稍后再试！", "确定");
			} else if (response.equals("1")) {
				this.feedback.showAlert("温馨提示", "提交成功！感谢您的建议，我们会尽快处理！", "确定");
			} else {
				this.feedback.showAlert("温馨提示", response, "确定");
			}
		}
	}
}
