/*
 * Builds a login form in a block. initViews calls onRestore, which looks up the username and
 * password fields, the buttons, two switches and the register and forgot-password links, then
 * fills them and attaches listeners. copyFrom copies typed text and saved values from an earlier
 * YCBlockLogin, and onRestore writes them back, so the text appears only if copyFrom runs before
 * initViews. The left title button and both links share onClick. onHide hides the keyboard and
 * saves settings.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockMemo;

public class YCBlockLogin extends CBlock
	implements View.OnClickListener, TextView.OnEditorActionListener
{
	@Override
	protected void initTitle()
	{
		if (this.titleBar == null)
			return;
		this.titleBar.setTitleLayout(R.layout.ystock_title_btninleft);
		// leftButton and titleText are kept as fields so subclasses can retitle the page after
		// calling this method.
		this.leftButton = (TextView)this.titleBar.findViewById(R.id.btn_left);
		this.leftButton.setText("返回");
		this.leftButton.setOnClickListener(this);
		this.titleText = (TextView)this.titleBar.findViewById(R.id.title_text);
		this.titleText.setText(R.string.txt_login);
	}

	@Override
	public short getIoType()
	{
		return 115;
	}

	@Override
	public void onRestore() {
		
		this.usernameEdit = (EditText)findView(R.id.ystock_login_username);
		if (this.usernameEdit != null)
		{
			this.usernameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			this.usernameEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
			// A username carried over by copyFrom takes precedence over the stored mobile
			// number.
			if (this.savedUsername != null) {
				fillText(this.usernameEdit, this.username, this.savedUsername);
			}else{
				// In this branch a non-empty stored mobile number also overwrites the typed text:
				// typed "123" plus a stored number shows the stored number, and only an empty
				// stored number leaves "123".
				fillText(this.usernameEdit, this.username, AppConfig.mobileNumber);
			}
			this.usernameEdit.addTextChangedListener(new LoginPasswordTextWatcher(this));
		}
		this.passwordEdit = (EditText)findView(R.id.ystock_login_password);
		if (this.passwordEdit != null)
		{
			this.passwordEdit.setOnFocusChangeListener(new LoginUserFocusListener(this));
			// The password follows the same order: the carried-over password, or else
			// AppConfig.accountId, each replacing the typed text when non-empty.
			if (this.savedPassword != null) {
				fillText(this.passwordEdit, this.password, this.savedPassword);
			}else{
				fillText(this.passwordEdit, this.password, AppConfig.accountId);
			}
			this.passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
			this.passwordEdit.addTextChangedListener(new LoginUserTextWatcher(this));
			this.passwordEdit.setOnEditorActionListener(this);
		}
		this.loginButton = (TextView)findView(R.id.ystock_login_btnlogin);
		if (this.loginButton != null)
			this.loginButton.setOnClickListener(new LoginClickListener(this));
		this.cancelButton = (TextView)findView(R.id.ystock_login_btncancel);
		if (this.cancelButton != null)
			this.cancelButton.setOnClickListener(new LoginButtonListener(this));
		this.rememberSwitch = (VSwitchButton)findView(R.id.ystock_login_remebertab);
		if (this.rememberSwitch != null)
		{
			this.rememberSwitch.setChecked(AppConfig.showNewsFlag);
			this.rememberSwitch.setOnCheckedChangeListener(new LoginFlagQListener(this));
		}
		this.autoLoginSwitch = (VSwitchButton)findView(R.id.ystock_login_autologintab);
		if (this.autoLoginSwitch != null)
		{
			this.autoLoginSwitch.setChecked(AppConfig.showNoticeFlag);
			this.autoLoginSwitch.setOnCheckedChangeListener(new LoginFlagRListener(this));
		}

		// Both links route to onClick, which tells them apart by view id.
		LinearLayout registerLayout = (LinearLayout)findView(R.id.layout_register);
		if (registerLayout != null)
			registerLayout.setOnClickListener(this);

		LinearLayout forgetPwdLayout = (LinearLayout)findView(R.id.layout_forgotpwd);
		if (forgetPwdLayout != null)
			forgetPwdLayout.setOnClickListener(this);
	}

	@Override
	public void release()
	{
	}

	@Override
	public void initViews() {
		super.initViews();
		onRestore();
		
	}

	@Override
	public final void onHide()
	{
		super.onHide();
		// Runs on each hide: the keyboard is hidden first, then saveSetting is called on the
		// shared CStock instance.
		CStock.instance.hideSoftKeyboard(this);
		CStock.instance.saveSetting();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Register and forgot-password take the same path: a new CBlockMemo is laid out, given
		// this block and its memo arguments, released and then asked to load data, in that order.
		case R.id.layout_register:
		case R.id.layout_forgotpwd:
			CBlockMemo memoBlock = new CBlockMemo(this.getContext());
			memoBlock.requestLayout();
			memoBlock.setMemoData(this, 207, 0, "");
			memoBlock.release();
			memoBlock.loadData();
			break;
		case R.id.btn_left:
			// In restoreMode the back button rebuilds the login page from its layout, attaches it
			// and clears the flag, so the next press leaves the page; otherwise the current block
			// is hidden and the system page is attached.
			if (this.restoreMode) {
				this.removeAllViews();
				YCBlockLogin login = (YCBlockLogin)inflateBlock(R.layout.ystock_login_page);
				BlockManager.instance.attachToLayout(login);
				this.restoreMode = false;
			} else {
				BlockManager.instance.currentBlock.onHide();
				YCBlockSystemPage blockSystemPage = (YCBlockSystemPage)inflateBlock(R.layout.ystock_system_page);
				BlockManager.instance.attachToLayout(blockSystemPage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch(actionId)
		{
		// Only this action id clicks the login button, yet every action is reported as handled by
		// returning true.
		case 6:
			this.loginButton.performClick();
			break;
		}
		return true;
	}

	/**
	 * restoreMode starts false and decides which branch the back button takes in onClick.
	 */
	protected boolean restoreMode = false;
	TextView loginButton;
	private TextView cancelButton;
	protected VSwitchButton rememberSwitch;
	protected VSwitchButton autoLoginSwitch;
	protected TextView leftButton;
	protected TextView titleText;
	EditText passwordEdit;
	EditText usernameEdit;
	
	/**
	 * Set only through copyFrom; null means nothing was carried over.
	 */
	String savedUsername = null;
	String savedPassword = null;
	/**
	 * Empty by default so fillText skips them until copyFrom fills them in.
	 */
	protected String username = "";
	protected String password = "";
	protected boolean usernameFocused = false;
	protected boolean passwordFocused = false;
	
	/**
	 * Writes lastText, then writes savedText over it, skipping any null or empty value, so the
	 * last non-empty one wins. If both are empty the view keeps its current text, and a null view
	 * is ignored.
	 */
	private static void fillText(EditText view, String lastText, String savedText)
	{
		if (view != null)
		{
			if ((lastText != null) && (lastText.length() > 0))
				view.setText(lastText);
			if ((savedText != null) && (savedText.length() > 0))
				view.setText(savedText);
		}
	}

	public YCBlockLogin(Context context)
	{
		super(context);
	}
	
	public YCBlockLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean copyFrom(CBlock fromBlock)
	{
		// Fails unless the source is a YCBlockLogin and the base copy succeeds. Otherwise the
		// title is copied, and each field's state is copied only if the source block had looked
		// that field up.
		if ((fromBlock instanceof YCBlockLogin) && (super.copyFrom(fromBlock)))
		{
			this.title = ((YCBlockLogin)fromBlock).title;
			if (((YCBlockLogin)fromBlock).usernameEdit != null)
			{
				// savedUsername is passed along unchanged, so a value survives a chain of copies.
				this.savedUsername = ((YCBlockLogin)fromBlock).savedUsername;
				// Captures the text as typed in the old block's field, which onRestore later
				// writes back through fillText.
				Editable text = ((YCBlockLogin)fromBlock).usernameEdit.getEditableText();
				if (text != null)
					this.username = text.toString();
				this.usernameFocused = ((YCBlockLogin)fromBlock).usernameEdit.isFocused();
			}
			if (((YCBlockLogin)fromBlock).passwordEdit != null)
			{
				this.savedPassword = ((YCBlockLogin)fromBlock).savedPassword;
				Editable text = ((YCBlockLogin)fromBlock).passwordEdit.getEditableText();
				if (text != null)
					this.password = text.toString();
				this.passwordFocused = ((YCBlockLogin)fromBlock).passwordEdit.isFocused();
			}
			return true;
		}
		return false;
	}

	@Override
	public final View getHeaderView()
	{
		return null;
	}
}
