package cn.galvizo.ui;

import android.os.Message;

import cn.galvizo.PageManager;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.SingleToast;

/**
 * 消息处理器
 */
final class CBlockMessageHandler extends BaseHandler {
	final CBlock block;

	CBlockMessageHandler(CBlock block) {
		this.block = block;
	}

	@Override
	public final void handleMessage(Message msg) {
		// For what 1 with code 1, the group of CBlock.adColumn is opened, so adColumn must be
		// non-null then. In every case for 1 and -1, the toast is shown.
		switch (msg.what) {
			case 1:
				if (msg.getData().getInt("code") == 1)
				{
					block.openGroup(YSApplication.getInstance().findGroupByName(CBlock.adColumn.getId()));
					CBlock.isAdLogin = false;
					CBlock.adColumn = null;
				} else if (block.isShown()) {
					// Unpaid: the order stays pending for the next login, and the login page that
					// asked for it gives way as its 取消 button does.
					PageManager.instance.goBack();
				}
				// 不中断，继续显示提示
			case -1:
				SingleToast.getInstance(block.getContext()).showMessage(BaseHandler.tag);
				break;
		}
	}
}
