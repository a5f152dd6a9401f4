/*
 * Downloads the user's watch list from the server. While the block is not loaded, loadData shows a
 * sync dialog and starts the request. writeRequest sends the encrypted device id or phone number,
 * followed by the login level. On status 0, readResponse replaces AppConfig.watchList with the
 * server's entries, saves it and posts a refresh; any other status posts a task carrying the
 * server's message.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockReadZXG extends CBlock {

	/**
	 * Static, so it is shared by every instance; it is set only after a successful reply.
	 */
	public static boolean isSynced = false;

	public CBlockReadZXG(Context context) {
		super(context);
	}

	public CBlockReadZXG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockReadZXG(Context context, CBlock parent) {
		super(context);
		parentBlock = parent;
	}

	@Override
	public final int getDataLength() {
		String mobileNumber = AppConfig.mobileNumber;
		// The 2 extra bytes are for the login level short written after the string.
		return AppConfig.getEncodedLength(AppConfig.loginLevel == 0 ? AppConfig.deviceUid : mobileNumber) + 2;
	}

	@Override
	public final short getDataType() {
		// Once loaded, the type drops to 0 in place of the request type.
		return loaded ? (short) 0 : (short) 2905;
	}

	@Override
	public final void writeRequest(DataOutputStream out) {
		try {
			if (AppConfig.loginLevel == 0)
				AppConfig.writeEncryptedString(out, AppConfig.deviceUid);
			else
				AppConfig.writeEncryptedString(out, AppConfig.mobileNumber);
			out.writeShort(AppConfig.loginLevel);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean readResponse(DataInputStream data, SocketThread request) {
		Vector savedList = null;
		try {
			int status = data.readInt();
			String msg = AppConfig.readString(data);
			if (status == 0) {
				onResponseOk();
				int j = data.readInt();
				int k = data.readInt();
				AppConfig.loadCount = j;
				AppConfig.retryCount = k;
				AppConfig.searchLoaded = true;
				int count = data.readInt();
				// The list is cleared before reading. If reading fails partway, the previous
				// entries are restored, and nothing is saved.
				savedList = (Vector) AppConfig.watchList.clone();
				AppConfig.watchList.removeAllElements();
				for (int n = 0; n < count; n++) {
					int code = data.readInt();
					String name = AppConfig.readString(data);
					// The byte after each name is read and discarded. An entry is skipped if its
					// code is already in the list, so duplicates keep the first name.
					data.readByte();
					if (AppConfig.indexOfEntry(AppConfig.watchList, code) < 0) {
						Notice notice = new Notice(code,
								name);
						AppConfig.watchList.addElement(notice);
					}
				}
				CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
				handler.post(new ZxgRefreshTask(this));

				// The two counts read above are stored again under a second pair of fields.
				AppConfig.sortIndex = j;
				AppConfig.itemCount = k;
				isSynced = true;
			} else {
				handler.post(new SyncZxgTask(this, msg));
			}
			loaded = true;
			// The request is marked stopped only when the reply was read without an exception; the
			// method returns true either way.
			request.stopped = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (savedList != null) {
				AppConfig.watchList.removeAllElements();
				AppConfig.watchList.addAll(savedList);
			}
			dismissProgress();
		}
		return true;
	}

	/** The reply says the server list follows: the sync progress can close. */
	protected void onResponseOk() {
		dismissProgress();
	}

	protected void loadZxgGrid() {
		showZxgGrid();
	}

	protected void showZxgGrid() {
		CBlockGrid grid = (CBlockGrid) inflateBlock(R.layout.cstock_grid);
		grid.setup(parentBlock, "我的自选", (short) 12, "", (short) 0, 0);
		PageManager.instance.attachToLayout(grid);
		grid.canShowMenu();

		grid.focusView(grid.blockTitle);
	}

	@Override
	public final void onEnter() {
		super.onEnter();
	}

	@Override
	public final void loadData() {
		refresh();

		// refresh runs on every call. The dialog is created once and reused, and it is shown only
		// while the list is not loaded.
		if (!loaded) {
			if (this.progressDialog == null)
				createProgressDialog();
			this.progressDialog.setMessage("正在同步自选股...");
			this.progressDialog.show();
			super.loadData();
		}
	}
}
