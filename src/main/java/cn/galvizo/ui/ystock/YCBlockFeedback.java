/*
 * Collects feedback text and posts it. initViews wires the edit box and attaches a
 * FeedbackSubmitListener to the submit button. validateInput rejects an empty box with a titled
 * dialog. submitFeedback sends the text and the stored phone number through an HttpPostTask, and
 * the reply goes to a FeedbackResultCallback. The title-bar setup is inherited from the login
 * block this class extends.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;
import cn.galvizo.net.HttpPostTask;

public class YCBlockFeedback extends YCBlockLogin
{
	private final String submitFailedMsg = "提交失败，请稍后再试！";
	private final String submitSuccessMsg = "提交成功！感谢您的建议，我们会尽快处理！";
	
	private final String feedbackUrl = "https://portal.vendor.example/mobile/feedback/insertfeedback.aspx";
	
	@Override
	protected final void initTitle()
	{
		super.initTitle();
		this.titleText.setText("意见反馈");
	}

	/**
	 * Does nothing and does not call super.release.
	 */
	@Override
	public final void release() {
		
	}

	@Override
	public final void initViews()
	{
		super.initViews();
		this.feedbackEdit = (EditText)findView(R.id.et_feedback);
		if (this.feedbackEdit != null)
		{
			this.feedbackEdit.setHint("请输入您的反馈意见(500字以内)");
		}
		TextView submitButton = (TextView)findView(R.id.btn_submit);
		if (submitButton != null)
			submitButton.setOnClickListener(new FeedbackSubmitListener(this));
		
	}

	private EditText feedbackEdit = null;

	@Override
	public final void onShow()
	{
		super.onShow();
	}

	final void showAlert(String title, String message, String button)
	{
		showTitledDialog(title, message, button);
	}

	public final boolean validateInput()
	{
		// Only a zero-length box is rejected; a box holding just spaces passes.
		if (this.feedbackEdit.getText().length() == 0)
		{
			showAlert("温馨提示", "反馈信息为空，请您重新输入。", "确定");
			return false;
		}
		return true;
	}

	public final void submitFeedback() {
		HttpPostTask postTask = new HttpPostTask(feedbackUrl,new FeedbackResultCallback(this),"GBK");
		// The array holds flat name/value pairs: each even position is a field name and the next
		// position is its value, so the request carries four fields.
		String[] params = new String[]{"feedback", "1", "phone", AppConfig.mobileNumber, "feedcontent", this.feedbackEdit.getText().toString(), 
				"productID", String.valueOf(AppConfig.maxRetry)};
		postTask.execute(params);
	}
	
	public YCBlockFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YCBlockFeedback(Context context)
	{
		super(context);
	}
}
