package cn.galvizo.component.web;

import android.content.Context;

import cn.galvizo.ui.CBlock;

/**
 * A block that can show a popup over the current page.
 */
public abstract class PopupBlock extends CBlock {
	public PopupBlock(Context context) {
		super(context);
	}

	public abstract boolean isPopupShown();

	public abstract void closePopup();
}
