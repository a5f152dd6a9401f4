/*
 * A title bar that replaces its content with an inflated layout resource. Both constructors
 * inflate the default title layout, and inflateTitle can swap it later. Each inflation keeps
 * handles to the title text and the left and right parts. It also wires the setting, select and
 * left buttons to listeners when the layout contains them. setTitle writes into whatever title
 * text the last inflation found.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.YSApplication;

/**
 * 栏目标题控件
 */
public class CTitleBar extends LinearLayout {
	protected ViewGroup leftPart = null;
	protected ViewGroup rightPart = null;

	protected ViewGroup titleView = null;

	protected TextView titleText = null;

	private ImageButton settingButton = null;

	public CTitleBar(Context context) {
		super(context);
		inflateTitle(R.layout.cstock_title);
	}

	public CTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateTitle(R.layout.cstock_title);
	}

	/**
	 * Refreshes the block PageManager currently holds, if there is one.
	 */
	protected static void refreshBlock() {
		CBlock block = PageManager.instance.currentBlock;
		if (block != null) {
			block.refresh();
		}
	}

	public final void inflateTitle(int resid) {
		removeAllViews();

		Context context = getContext();
		// Only an Activity context is used; with any other context the bar stays empty after
		// removeAllViews.
		Activity activity = context instanceof Activity ? (Activity) context : null;
		if (activity != null) {
			// Inflating with a null root drops the layout root's own layout params. Explicit ones
			// are therefore set: full width, and the height from the titlebar_height dimension.
			View view = activity.getLayoutInflater().inflate(resid, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.titlebar_height));
			view.setLayoutParams(lp);

			titleView = (ViewGroup) view;

			if (titleView != null) {
				titleText = (TextView) titleView.findViewById(R.id.title_text);
				// These ids must be LinearLayouts when present; an absent id gives null.
				leftPart = (LinearLayout) titleView.findViewById(R.id.title_leftpart);
				rightPart = (LinearLayout) titleView.findViewById(R.id.title_rightpart);

			}

			if (settingButton != null) {
				settingButton.setClickable(true);
			}

			ImageButton imgbtnSetting = (ImageButton) view.findViewById(R.id.title_setting);

			if (imgbtnSetting != null) {
				// The setting icon shows the login state as it was at inflation time; a later
				// change only shows after the next inflation.
				if (YSApplication.getInstance().isLoggedIn()) {
					imgbtnSetting.setImageResource(R.drawable.ystock_img_setting_01);
				} else {
					imgbtnSetting.setImageResource(R.drawable.ystock_img_setting);
				}
				imgbtnSetting.setOnClickListener(new TitleSettingListener(this));
			}

			View titleSelect = (View) view.findViewById(R.id.title_select);

			if (titleSelect != null) {
				titleSelect.setOnClickListener(new TitleSelectListener(this));
			}

			TitleLeftListener titleLeftListener = new TitleLeftListener(this);
			TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
			if (btn_left != null) {

				btn_left.setOnClickListener(titleLeftListener);
			}

			addView(view);
		}
	}

	/** Other names of inflateTitle. */
	public final void setLayout(int resid) {
		inflateTitle(resid);
	}

	public final void setTitleLayout(int resid) {
		inflateTitle(resid);
	}

	/**
	 * 设置栏目标题
	 */
	public final void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}
}
