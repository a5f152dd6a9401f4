package cn.galvizo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Fetches the watch list from the server and replaces the local list with it.
 */
public class CBlockReadZXG extends CBlock {

	public static boolean isSynced = false;

	public CBlockReadZXG(Context context) {
		super(context);
	}

	public CBlockReadZXG(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public CBlockReadZXG(Context paramContext, CBlock paramCBlock) {
		super(paramContext);
		parentBlock = paramCBlock;
	}

	@Override
	public final int getDataLength() {
		String mobileNumber = AppConfig.mobileNumber;
		return AppConfig.getEncodedLength(AppConfig.loginLevel == 0 ? AppConfig.deviceUid : mobileNumber) + 2;
	}

	@Override
	public final short getDataType() {
		// Returns 0 once loaded, so no further request is built.
		return loaded ? (short) 0 : (short) 2905;
	}

	@Override
	public final void writeRequest(DataOutputStream paramDataOutputStream) {
		// Write failures are swallowed.
		try {
			if (AppConfig.loginLevel == 0)
				AppConfig.writeEncryptedString(paramDataOutputStream, AppConfig.deviceUid);
			else
				AppConfig.writeEncryptedString(paramDataOutputStream, AppConfig.mobileNumber);
			paramDataOutputStream.writeShort(AppConfig.loginLevel);
		} catch (Exception localException) {
		}
	}

	@Override
	public boolean readResponse(DataInputStream paramDataInputStream, SocketThread paramSocketThread) {
		Vector savedList = null;
		try {
			int i = paramDataInputStream.readInt();
			String msg = AppConfig.readString(paramDataInputStream);
			if (i == 0) {
				onResponseOk();
				int j = paramDataInputStream.readInt();
				int k = paramDataInputStream.readInt();
				AppConfig.loadCount = j;
				AppConfig.retryCount = k;
				AppConfig.searchLoaded = true;
				int l = paramDataInputStream.readInt();
				// The list is cleared before reading. If reading fails partway, the previous
				// entries are restored, and nothing is saved.
				savedList = (Vector) AppConfig.watchList.clone();
				AppConfig.watchList.removeAllElements();
				for (int i2 = 0; i2 < l; i2++) {
					int i3 = paramDataInputStream.readInt();
					String str = AppConfig.readString(paramDataInputStream);
					paramDataInputStream.readByte();
					// Duplicate codes keep the first entry.
					if (AppConfig.indexOfEntry(AppConfig.watchList, i3) < 0) {
						Notice localNotice = new Notice(i3,
								str);
						AppConfig.watchList.addElement(localNotice);
					}
				}
				CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
				// UI work is posted through handler rather than run here.
				handler.post(new ZxgRefreshTask(this));

				AppConfig.sortIndex = j;
				AppConfig.itemCount = k;
				isSynced = true;
			} else {
				handler.post(new SyncZxgTask(this, msg));
			}
			// An exception before this point leaves loaded false, yet the method still returns
			// true.
			loaded = true;
			paramSocketThread.stopped = true;
		} catch (Exception localException) {
			localException.printStackTrace();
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
		CBlockGrid localCBlockGrid = (CBlockGrid) inflateBlock(R.layout.cstock_grid);
		localCBlockGrid.setup(parentBlock, "我的自选", (short) 12, "", (short) 0, 0);
		PageManager.instance.attachToLayout(localCBlockGrid);
		localCBlockGrid.canShowMenu();

		localCBlockGrid.focusView((View) localCBlockGrid.blockTitle);
	}

	@Override
	public final void onEnter() {
		super.onEnter();
	}

	@Override
	public final void loadData() {
		refresh();

		// A request and the progress dialog happen only while nothing has loaded.
		if (!loaded) {
			if (this.progressDialog == null)
				createProgressDialog();
			ProgressDialog localProgressDialog = this.progressDialog;
			StringBuilder localStringBuilder = new StringBuilder()
					.append("正在同步自选股").append("...");
			String str = localStringBuilder.toString();
			localProgressDialog.setMessage(str);
			this.progressDialog.show();
			ProgressDialog localObject = this.progressDialog;
			super.loadData();
		}
	}
}
