/*
 * Page for editing the user's watch list and sending add, delete or sync requests for it to the
 * server. setOperation or deleteChecked fills vIds with stock ids and an operation type, and
 * showSaveProgress or submitTask sends them. getDataType, getDataLength and writeRequest describe
 * the outgoing request, and readResponse parses the reply. On success the ids are applied to
 * AppConfig.watchList, which is saved, and the parent or current page is told through runnables
 * posted to its handler. stockItems is the edited copy shown in the list, items holds the
 * adapter's rows, and modified marks edits in stockItems that are not yet saved.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.ctrl.OnScrollChangeListener;
import cn.galvizo.ctrl.VDragdropListView;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 自选股管理。
 */
public class CBlockAddZXG extends CBlock {

	protected AlertDialog dialog = null; // 对话框
	
	/*股票操作类别  0：更新，以watchList为准 1：添加 2：删除 */
	short operationType = 1;

	private int stockId = 0; // 操作股票的股票代码
	
	/*股票代码Vector */
	public Vector vIds = new Vector();
	/** The same list under the name the result runnables use. */
	final Vector stockIds = vIds;

	public int pos=-1;

	protected static String currentCode = "";

	protected static int maxZxgCount = 5;
	
	private static String content = "";

	ResultCallback listener = null;
	
	protected static String selectedCode;

	private TextView titleText;
	private TextView rightButton;
	private TextView leftButton;
	
	/** Runs once the edited list is saved (see submitTask). */
	Runnable onSubmit;
	/** The list was reordered or edited and still has to be saved. */
	public boolean modified = false;
	/** Nothing (more) to send: getDataType gives 0. */
	boolean requestDone = false;
	String progressMessage = "";
	boolean cancelable = false;
	protected LinearLayout bottomBar = null;

	public CBlockAddZXG(Context con) {
		super(con);
	}

	public CBlockAddZXG(Context con, AttributeSet set) {
		super(con, set);
	}

	@Override
	public final short getDataType() {
		return requestDone ? (short) 0 : (short) 3005;
	}

	@Override
	public final void onInit() {
	}

	@Override
	public void refreshLayout() {
	}

	@Override
	public final void onShow() {
		// Only a present but empty watch list gets the default index list; a null one is left as
		// is.
		if (AppConfig.watchList != null && AppConfig.watchList.size() == 0) {
			AppConfig.loadDefaultIndexList(AppConfig.watchList);
		}
		super.onShow();

	}

	@Override
	public final AlertDialog showConfirm(String msg, String buttonText){
		AlertDialog dg = null;
		// Returns null without showing anything while dialogEnabled is false, so callers must
		// allow a null result.
		if(dialogEnabled == false)
			return dg;
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(buttonText, new CBlockAddZXGDialogClickListener(this));

		dg = dialogBuilder.create();
		dg.setOnDismissListener(new CBlockAddZXGDismissListener(this));
		dg.show();
		return dg;
	}

	@Override
	public final AlertDialog showTitledDialog(String title, String msg, String cancel){
		AlertDialog dg = null;
		if(dialogEnabled == false)
			return dg;
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
		dialogBuilder.setMessage(msg).setTitle(title).setCancelable(false).setPositiveButton(cancel, new CBlockAddZXGNoopClickListener(this));
		
		dg = dialogBuilder.create();
		dg.show();
		return dg;
	}
	
	/**
	 * 设置要执行的自选股操作
	 */
	public final void setOperation(CBlock block, short type, int id, boolean clearlast) {
		parentBlock = block;
		confirmText ="确定";

		operationType = type;
		stockId = id;
		cancelable = false;
		if (operationType == 1) {
			progressMessage = "正在添加自选";
		} else if (operationType == 2) {
			progressMessage = "正在删除自选";
			
		} 
		// An id of 0 marks the operation as needing no request and leaves vIds untouched.
		// Otherwise clearlast decides whether the id starts a new list or is appended: ids 600000
		// with clearlast true, then 600036 with false, leave vIds = [600000, 600036].
		if(stockId == 0) requestDone = true;
		else {
			if (clearlast)
			{
				vIds.removeAllElements();
			}
			vIds.addElement(new Integer(stockId));
		}
	}
	public final void setListener(ResultCallback l) {
		listener = l;
	}

	@Override
	public final int getDataLength() {
		// This measures the same id string that writeRequest sends, deviceUid at login level 0 and
		// mobileNumber otherwise. The 16 fixed bytes, written as 14 + 2, are the level short, two
		// ints, the operation short and the count int. With a 20-byte encoded id and 3 ids the
		// length is 14 + 20 + 12 + 2 = 48.
		String str = AppConfig.mobileNumber;
		if(AppConfig.loginLevel == 0)
			str = AppConfig.deviceUid;
		// 股票操作 [0: 同步自选列表] [1: 添加] [2： 删除]
		return 14 + AppConfig.getEncodedLength(str) + vIds.size()*4 + 2;
	}

	@Override
	public final void writeRequest(DataOutputStream out) {
		try {
			out.writeShort(AppConfig.loginLevel);
			if(AppConfig.loginLevel == 0)
				AppConfig.writeEncryptedString(out, AppConfig.deviceUid);
			else
				AppConfig.writeEncryptedString(out, AppConfig.mobileNumber);
			
			out.writeInt(0);
			out.writeInt(0);
			
			// 股票操作 [0: 同步自选列表] [1: 添加] [2： 删除]
			out.writeShort(operationType);

			// The count comes before the ids, and each id is a 4-byte int in vIds order.
			out.writeInt(vIds.size());
			for(int n=0;n<vIds.size();n++){
				int nStockId = ((Integer)vIds.elementAt(n)).intValue();
				out.writeInt(nStockId);
			}
        
			
		} catch (Exception ex) {}
	}
	
	@Override
	public final boolean readResponse(DataInputStream in,SocketThread sender) {
		try { 
			int result = in.readInt();
			String msg = AppConfig.readString(in);
			// On a negative result, a failed add or delete leaves modified set, so submitTask can
			// still save the edits later, while a failed sync clears it. The message goes to this
			// page's handler and, with a parent, to the parent's dialog runnable as well.
			if(result < 0) {
				if(operationType != 0)
					modified = true;
				else
					modified = false;
				handler.post(new AddZxgResultRunnable(this, msg));
				
				if(parentBlock != null) {
					parentBlock.handler.post(new ShowZxgDialogRunnable(this, msg));
				}
				
			} else {
				
				// A non-negative reply goes on with two ints, which are kept in AppConfig only
				// when there are no errors, and then the error count.
				int count = in.readInt();
				int marketMask = in.readInt();
				
				int errors = in.readInt();
				
				// Only an add or delete with failures stays modified; a sync, or any operation
				// without errors, ends unmodified.
				if(operationType != 0 && errors > 0)
					modified = true;
				else
					modified = false;
				
				// 失败代码
				if(errors > 0) {
					String strMsgs = "";
					// Each error record is a stockId, a code and a message. The first matching id
					// is removed from vIds, and code 1 replaces the server's text: id 600000 with
					// code 1 adds the line "600000  匹配不正确，请重新输入。".
					for(int i=0;i<errors;i++) {
						int stockId = in.readInt();
						// 从待提交列表中移除失败的代码
						for (int j = 0; j < vIds.size(); j++) {
							if (((Integer)vIds.elementAt(j)).intValue() == stockId) {
								vIds.removeElementAt(j);
								break;
							}
						}
						int code = in.readInt();
						msg = AppConfig.readString(in);
						if (code == 1) {
							msg = "匹配不正确，请重新输入。";
						} 
						strMsgs += (stockId +"  "+ msg) + "\n";
					}
					
					// The collected errors go to the parent's handler, else to the current page's,
					// and are not shown when neither exists.
					if(parentBlock != null) {
						parentBlock.handler.post(new ShowZxgDialogRunnable(this, strMsgs));
					} else if(PageManager.instance.currentBlock != null) {
						PageManager.instance.currentBlock.handler.post(new ShowZxgDialogFallbackRunnable(this, strMsgs));						
					}
				}
				if(errors == 0) { 
					AppConfig.sortIndex = count;
					AppConfig.itemCount = marketMask;

					AppConfig.errorCount = count;
					AppConfig.pageIndex = marketMask;
					
					AppConfig.searchLoaded = true;
					// The local list takes the ids before the posts below read it or clear them.
					handler.post(new Runnable() {
						public void run() {
							updateWatchList();
						}
					});
					
					if(parentBlock != null) {
						parentBlock.handler.post(new CBlockAddZXGResultRunnable(this));
					} else if(PageManager.instance.currentBlock != null) {
						PageManager.instance.currentBlock.handler.post(new CBlockAddZXGGlobalResultRunnable(this));						
					}
					
					// Both calls post to this page's handler after updateWatchList was posted, so
					// the adapter refresh and any waiting onSubmit run on the updated list.
					notifyDataUpdated();
					System.out.println("------>[CBlockAddZXG]online operation zxg success");
					finishOperation();
				}
				// Posted after every non-negative reply, with or without errors.
				handler.post(new ClearZxgRunnable(this));
			}
			// These two lines are skipped when reading throws, but the dismiss post below runs in
			// every case, and the method returns true either way.
			requestDone = true;
			sender.stopped = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.post(new CBlockAddZXGDismissRunnable(this));
		return true;
	}

	/**
	 * 将本次添加或删除的股票同步到本地自选列表并保存
	 */
	void updateWatchList() {
		if (vIds != null && AppConfig.watchList != null) {
			for (int i = 0; i < vIds.size(); i++) {
				Integer id = (Integer) vIds.elementAt(i);
				// The name is read from stockNames at the same index as the id; when stockNames is
				// shorter, the name is empty.
				int index = AppConfig.indexOfEntry(AppConfig.watchList, id.intValue());
				String name = "";
				if (stockNames != null && i < stockNames.size()) {
					name = (String) stockNames.elementAt(i);
				}
				// An id is added only if it is not yet listed and removed only if it is, so a
				// repeated id is added once; a sync (type 0) changes neither.
				if (index < 0 && operationType == 1) {
					Notice item = new Notice(id, name);
					AppConfig.watchList.addElement(item);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (index >= 0 && operationType == 2) {
					AppConfig.watchList.removeElementAt(index);
				}
			}
			// stockItems is rebuilt from the whole watch list, so the page shows exactly what is
			// saved next.
			if (stockItems != null) {
				stockItems.removeAllElements();
				int size = AppConfig.watchList.size();
				for (int i = 0; i < size; i++) {
					stockItems.addElement(AppConfig.watchList.elementAt(i));
				}
			}
			CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
		}
	}

	final boolean isBusy() {
		return busy;
	}

	final void confirmSelection() {
		deleteChecked();
	}

	@Override
	public boolean submitTask(Runnable onFinish) {
		boolean ret = false;
		// Unsaved edits on a page that is not busy replace the whole watch list with stockItems.
		// The list is then sent as a sync (type 0) of every code in order.
		if (modified && !isBusy()) {
			onSubmit = onFinish;
			ret = true;
			if (modified) {
				// 重新保存自选股列表
				AppConfig.watchList.removeAllElements();
				for (int i = 0; i < stockItems.size(); i++) {
					AppConfig.watchList.addElement(stockItems.elementAt(i));
				}
				
				operationType = 0;
				progressMessage = "正在更新自选";
				
				// 自选股列表
				vIds.removeAllElements();
				for(int i=0;i<AppConfig.watchList.size();i++) {
					Notice step = (Notice)AppConfig.watchList.elementAt(i);
					vIds.addElement(new Integer(step.code));
				}
				requestDone = false;
				// prepareRequest never marks a sync as done, so even an emptied list is sent.
				prepareRequest();
				if (requestDone == false) {
					if (progressDialog == null)
						createProgressDialog();
					progressDialog.setMessage(progressMessage);
					progressDialog.show();
					sendRequest();
				} 				
				modified = false;			
			}
		}
		// true tells the caller that the save started; onFinish runs from finishOperation after a
		// reply without errors.
		return ret;
	}

	// 可重载，用于恢复初始值
	@Override
	public void reset() {
		super.reset();
		// Clearing the checks here also clears them in stockItems and items, because refreshList
		// fills both with these same Notice objects.
		if(AppConfig.watchList != null) {
			for(int i=0;i<AppConfig.watchList.size();i++) {
				Notice item = (Notice)AppConfig.watchList.elementAt(i);
				item.ok = false;
			}
		}
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		if(stockItems != null)
			stockItems.removeAllElements();
	}
	public Vector stockItems = new Vector();

	protected void setupView() {
		Activity activity = (Activity) getContext();
		if (activity != null) {
			
			createBottomBar();
			
			refreshLayout();
		}
	}

	protected void createBottomBar() {
		LinearLayout ll = (LinearLayout) inflate(getContext(), R.layout.ystock_optional_addzxg_bottombar, null);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		deleteButton = (Button) ll.findViewById(R.id.addZXG_del);
		if (bottomBar != null) {
			bottomBar.removeAllViews();
			bottomBar.addView(ll);
		}
		initTitle();
		
		if (deleteButton != null) {
			deleteButton.setEnabled(false);
			deleteButton.setOnClickListener(new AddZxgClickListener(this));
		}
	}
	public Button deleteButton;
	
	public final void deleteChecked() {
		if (modified && !isBusy()) {
			// The reordered list is saved whole without the checked rows, so one request keeps both.
			for (int i = stockItems.size() - 1; i >= 0; i--)
				if (((Notice) stockItems.elementAt(i)).ok)
					stockItems.removeElementAt(i);
		}
		// When the save starts, the checked rows go out with it and no delete request is built.
		if (submitTask(onSubmit))
			return;
		boolean hasChecked = false;
		int n=-1;
		// Each checked row becomes a delete (type 2) of its code, and the first one clears vIds.
		// With A and C checked out of A, B and C, vIds becomes [A's code, C's code].
		for(int i=0;i<stockItems.size();i++) {
			Notice step = (Notice)stockItems.elementAt(i);
			if(step.ok) {
				hasChecked = true;
				requestDone = false;
				n++;
				// The page keeps its parent: it is the way back (PageManager.goBack) and hears the result.
				if(n == 0)
					setOperation(parentBlock, (short)2, step.code, true);
				else
					setOperation(parentBlock, (short)2, step.code, false);
			}
		}
		// With no checked row, nothing is sent.
		if(hasChecked) {
			if(hasChecked())
				deleteButton.setEnabled(true);
			else
				deleteButton.setEnabled(false);
			showSaveProgress();
		}
	}	
	private boolean dialogEnabled = true;

	protected final void refreshList() {
		// stockItems is emptied first, so it is always refilled from AppConfig.watchList, and any
		// order not yet saved is dropped.
		if(listView != null && stockItems != null) {
			stockItems.removeAllElements();
			
			int count = AppConfig.watchList.size();
			if(stockItems.size() == 0) {
				for(int i=0;i<count;i++) {
					stockItems.addElement(AppConfig.watchList.elementAt(i));
				}
			}
			
			if (items == null) {
				items = new ArrayList();
			}
			items.clear();
			int size = stockItems.size();
			for (int i = 0; i < size; i++) {
				
				Notice step = (Notice)stockItems.elementAt(i);
				items.add(step);
			}
			// Checks saved by copyFrom are put back before the adapter is refreshed.
			restoreChecked(items);
			if(adapter == null)
				adapter = createAdapter();
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSelector(R.color.list_item_bg);
			if(deleteButton != null) {
				if(hasChecked())
					deleteButton.setEnabled(true);
				else
					deleteButton.setEnabled(false);
			}
		}		
	}
	protected BaseAdapter createAdapter() {
		return new ZxgListAdapter(this);
	}

	/** Nothing is sent for an add or delete without codes. */
	protected final void prepareRequest() {
		if (operationType != 0 && vIds.size() == 0)
			requestDone = true;
	}

	protected final void sendRequest() {
		resetLoaded();
		loadData();
	}

	/** Clears the check of every row. */
	static void clearChecked(CBlockAddZXG zxg) {
		for (int i = 0; i < zxg.items.size(); i++)
			((Notice) zxg.items.get(i)).ok = false;
	}

	private void notifyDataUpdated() {
		if (adapter != null)
			handler.post(new ZxgNotifyRunnable(adapter));
	}

	/** Runs the action that waited for the save, after the save's own reply. */
	private void finishOperation() {
		if (onSubmit != null) {
			// onSubmit is cleared after posting, so each save runs it at most once.
			handler.post(onSubmit);
			onSubmit = null;
		}
	}

	public final void showSaveProgress() {
		// 发送请求，并显示进度提示框
		prepareRequest();
		if (requestDone == false) {
			if (progressDialog == null)
				createProgressDialog();
			progressDialog.setMessage(progressMessage);
			progressDialog.show();
			sendRequest();
		}
	}
	protected BaseAdapter adapter = null;
	public ArrayList items = new ArrayList();
	
	protected boolean flagUnused = false;
	
	/**
	 * 判断列表中是否有选中项目
	 */
	protected boolean hasChecked() {
		// Scans items, the adapter's rows, not stockItems, and stops at the first checked row.
		boolean ok = false;
		ArrayList list = this.items;
		int length = list.size();
		for (int i = 0; i < length; i++) {
			Notice n = (Notice) list.get(i);
			if (n.ok & n != null) {
				ok = true;
				break;
			}
		}
		return ok;
	}
	
	@Override
	public final void onAttached() {
		super.onAttached();
		setupView();
		initTitle();
	}

	@Override
	protected void initTitle() {
		
		if (titleBar != null) {
			
			titleBar.setLayout(R.layout.ystock_title_btnboth);
			
			titleText = (TextView) titleBar.findViewById(R.id.title_text);
			if (titleText != null)
				titleText.setText("编辑");
			
			rightButton = (TextView) titleBar.findViewById(R.id.btn_right);
			if (rightButton != null)
			{
				rightButton.setText("添加");
				rightButton.setOnClickListener(new CBlockAddZXGSearchClickListener(this));
			}
			
			leftButton = (TextView) titleBar.findViewById(R.id.btn_left);
			leftButton.setOnClickListener(new CBlockAddZXGFallbackClickListener(this));
		}
	
	}

	@Override
	protected final void drawContent(Canvas canvas) {
	}
	
	@Override
	public final void dismissDialog() {
		super.dismissDialog();
		if(dialog != null)
		dialog.cancel();
	}
	@Override
	public void onTitleRefresh() {
		setTitleText("自选股管理");
	}
	
	/* 与vIds对应的股票名称 */
    public Vector stockNames = new Vector();

	@Override
	public final void onRecycle() {
	}
	
	protected static String[] marketPrefixes = 
	{
				"600", "000", "002", "900", "500", "300",
				"010", "020", "030", "040",  "050",  "060",  "070",  "080",    "090"
	};
	
	private String pendingName="";
	private boolean[] savedChecked;
	

	
	private void restoreChecked(ArrayList items2) {
		// Saved flags are matched by position and applied only while the row count is unchanged.
		// On a mismatch they are kept for a later call; once applied they are discarded.
		if(savedChecked == null || savedChecked.length != items2.size()) return;
		int ix = 0;
		for(Iterator iter = items2.iterator(); iter.hasNext();) {
			Notice notice = (Notice) iter.next();
			notice.ok = savedChecked[ix];
			ix ++;
		}
		savedChecked = null;
	}
	protected final void saveChecked(ArrayList items2) {
		// Snapshots each row's check by position for restoreChecked.
		savedChecked = new boolean[items2.size()];
		int i = 0;
		for(Iterator iter = items2.iterator(); iter.hasNext();) {
			Notice notice = (Notice) iter.next();
			savedChecked[i] = notice.ok;
			i ++;
		}
	}
	@Override
	public boolean copyFrom(CBlock p) {
		// Takes over another page's send state, position, checks and unsaved flag from the same
		// class. The adapter is dropped so that refreshList builds one for this page.
		if(p instanceof CBlockAddZXG == false) return false;
		if(super.copyFrom(p) == false) return false;
		requestDone = ((CBlockAddZXG)p).requestDone;
		pos = ((CBlockAddZXG)p).pos;
		saveChecked(((CBlockAddZXG)p).items);
		if (this.inputEdit != null)
			inputEdit.requestFocus();
		this.modified = ((CBlockAddZXG)p).modified;
		adapter = null;
		return true;
	}
	
	public cn.galvizo.ctrl.OnScrollChangeListener dragDropCallback = new CBlockAddZXGMoveListener(this);
	protected EditText inputEdit = null;
	protected TextView hintView = null;
	protected TextView countView = null;
	protected TextView statusView = null;
	public VDragdropListView listView = null;
	@Override
	public final void onPause() {
		super.onPause();
	}
}
