package cn.galvizo.deal.account;

import android.content.Context;

import cn.galvizo.ui.CBlock;

/**
 * A block that keeps an account of its own; CBlock resets it when the watch list reloads.
 */
public abstract class AccountBlock extends CBlock {
	public AccountBlock(Context context) {
		super(context);
	}

	public abstract void resetAccount();
}
