/*
 * Start-up splash block. Entering it shows the block, starts the guide thread and sends one
 * request over the socket; reading the response stops that socket thread and posts an update to
 * the UI. Depending on AppConfig.showNews, the body is a three-page ViewPager guide or a
 * full-screen image with a progress bar. finishWelcome then moves on to nextBlock, or to
 * refreshZxg when nextBlock is null.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.CStock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 启动画面。
 */
public class CBlockWelcome extends CBlock implements GestureDetector.OnGestureListener {
	protected String welcomeTitle = "欢迎使用操盘手";
	protected String welcomeText = "手机操盘手行情版，行情永不离线，不错过每一秒行情；手机操盘手决策版，明确提示买卖时机，不错过每一个机会。星河操盘手主力版，十档行情随手看，买卖决策+L2资金功能，操作选股一手抓。操盘手全国统一客服热线：400-000-0000。";
	private ImageView imageView = null;
	/**
	 * Started by onShow only while this is null. The other methods set its progress or drop the
	 * reference, but none of them interrupts the thread.
	 */
	private ProgressThread guideTask = null;
	private int versionCode = AppConfig.useProxy;
	ProgressBar progressBar;

	public CBlockWelcome(Context context) {
		super(context);
	}

	public CBlockWelcome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initViews() {
		progressBar = (ProgressBar) findView(cn.galvizo.stock.R.id.e_progress);
	}

	boolean welcomeShown = false;
	boolean shown = false;
	/** The block shown after the welcome; the watch-list grid when none is set. */
	CBlock nextBlock = null;

	/** Leaves the welcome for the next block. */
	final void finishWelcome() {
		// Progress is pushed to 999 before moving on, the same value that timeout and release use.
		if (guideTask != null)
			guideTask.progress = 999;
		if (nextBlock != null)
			showInContainer(nextBlock);
		else
			refreshZxg();
	}

	/** Sends the welcome request again. */
	final void retryConnect() {
		// resetLoaded runs first, so the new load starts with loaded cleared.
		resetLoaded();
		loadData();
	}

	final void onLoadComplete() {
		loaded = true;
	}

	/**
	 * Marks the welcome as shown and replaces the menu buttons with a single OK button. Guide
	 * progress is set to 97 here; onTimeout, release and clearState set 999 instead.
	 */
	protected final void showOkButton() {
		// 显示按钮
		if (guideTask != null) {
			guideTask.progress = 97;
		}
		welcomeShown = true;
		if (menuBar != null) {
			menuBar.clearItems();
			// clearItems first removes every earlier menu button, leaving the OK item, handled by
			// WelcomeClickListener, as the only one.
			createImageMenuItem(cn.galvizo.stock.R.drawable.caidan, "确定").setOnClickListener(new WelcomeClickListener(this));
		}
	}
	
	@Override
	public final void onBack() {
		// Back releases the current block through PageManager instead of returning to an earlier
		// page.
		PageManager.instance.releaseCurrentBlock();
	}

	@Override
	public final void onShow() {
		onShow(true);
	}

	/** CStock.showHome enters the welcome: it shows itself and sends its request. */
	@Override
	public final void onEnter() {
		super.onEnter();
		onShow();
		loadData();
	}

	private ViewPager viewPager = null;

	@Override
	public final void updateContent() {
		final LinearLayout body = (LinearLayout) findView(cn.galvizo.stock.R.id.e_scrolltextview);
		progressBar = (ProgressBar) findView(cn.galvizo.stock.R.id.e_progress);// 进度条
		if (body != null) {
			// The body is emptied first, so repeated calls replace its content instead of stacking
			// it.
			body.removeAllViews();
			if (AppConfig.showNews) {
				progressBar.setVisibility(View.GONE);
				// In this branch the guide pages and the ViewPager are rebuilt on every call;
				// guideViews keeps the three pages in order.
				guideViews = new ArrayList();
				View view1 = View.inflate(getContext(), cn.galvizo.stock.R.layout.ystock_guide_item1, null);
				View view2 = View.inflate(getContext(), cn.galvizo.stock.R.layout.ystock_guide_item2, null);
				View view3 = View.inflate(getContext(), cn.galvizo.stock.R.layout.ystock_guide_item3, null);
				guideViews.add(view1);
				guideViews.add(view2);
				guideViews.add(view3);
				viewPager = new ViewPager(getContext());
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				viewPager.setLayoutParams(params1);
				if (viewPager != null) {
					viewPager.setAdapter(new WelcomePagerAdapter(this));
					viewPager.setOnPageChangeListener(new WelcomePageChangeListener(this));
				}
				body.addView(viewPager);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// The splash image is built once and re-added on later calls; release() sets it to
				// null, so the next call builds it again.
				if (imageView == null) {
					imageView = new ImageView(getContext());
					try {
						// 设置背景
						imageView.setBackgroundResource(cn.galvizo.stock.R.drawable.ystock_index_img);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					params.gravity = Gravity.CENTER;
					imageView.setLayoutParams(params);
					imageView.setFocusable(false);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				body.addView(imageView);
			}
		}
	}

	ArrayList guideViews = null;

	/**
	 * Every gesture callback returns false or does nothing, so the welcome consumes no gestures
	 * itself.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected final void initTitle() {
		// Removing every child leaves the welcome with an empty title bar.
		if (titleBar != null) {
			titleBar.removeAllViews();
		}
	}

	/**
	 * 关闭Progress
	 */
	@Override
	public final void onTimeout() {
		if (guideTask != null) {
			guideTask.progress = 999;
		}
		// The dialog runnable is posted only while this block is still current and has a handler;
		// the progress change happens either way.
		if (PageManager.instance.currentBlock == this && handler != null) handler.post(new WelcomeDialogRunnable(this));
	}

	@Override
	public final void writeRequest(DataOutputStream out) {
		try {
			// The request is two ints, 203 then 0, eight bytes in all; a write failure is
			// swallowed.
			out.writeInt(203);
			out.writeInt(0);
		} catch (Exception e) {}
	}

	@Override
	public final boolean readResponse(DataInputStream in, SocketThread thread) {
		try {
			/* 确保单次连接 */
			thread.stopped = true;
			// Setting stopped makes this single response end the socket thread's run, so only one
			// exchange takes place; the update is posted so that views change on the handler's
			// thread.
			if (handler != null) handler.post(new WelcomeUpdateRunnable(this));
		} catch (Exception ex) {}
		// Returns true whatever happened, including when an exception was swallowed.
		return true;
	}

	@Override
	public final void readLoginResponse(DataInputStream in, SocketThread thread) {
		super.readLoginResponse(in, thread);
		// WelcomeHideRunnable is posted after CBlock's own login handling has finished.
		WelcomeHideRunnable runnable = new WelcomeHideRunnable(this);
		handler.post(runnable);
	}

	@Override
	public final void onShow(boolean bSelected) {
		super.onShow();
		shown = true;
		// The guide ticks the time-out and retries the request every 20 s.
		if (guideTask == null) {
			// One guide thread per instance; because release and clearState null the field, a
			// later onShow starts a new one.
			guideTask = new ProgressThread();
			guideTask.welcome = this;
			guideTask.start();
		}
		updateContent();
		setFocusable(true);
		if (!AppConfig.showNews) {
			if (CStock.isUpdating) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// While CStock.isUpdating, the progress dialog is closed and WelcomeCheckRunnable
				// checks again after 1000 ms, skipping the start path below.
				handler.postDelayed(new WelcomeCheckRunnable(this), 1000);
			} else if (bSelected) {
				// The session start is stamped in epoch milliseconds; after a relayout,
				// WelcomeStartRunnable follows 500 ms later.
				AppConfig.sessionStartTime = (new Date()).getTime();
				requestLayout();
				postInvalidate();
				if (handler != null) handler.postDelayed(new WelcomeStartRunnable(this), 500);
			}
		}
	}

	@Override
	public final int getDataLength() {
		// Both length and type switch on AppConfig.isFirstRun: 4 and type 0 on a first run, 8 and
		// type 1101 otherwise.
		return AppConfig.isFirstRun ? 4 : 8;
	}

	@Override
	public final short getDataType() {
		return AppConfig.isFirstRun ? (short) 0 : (short) 1101;
	}

	@Override
	public final short getIoType() {
		return 2;
	}

	@Override
	public final void release() {
		// The guide progress is stopped and the view and text references are dropped before
		// CBlock.release runs last.
		if (guideTask != null) {
			guideTask.progress = 999;
			guideTask = null;
		}
		welcomeText = null;
		imageView = null;
		super.release();
	}

	@Override
	public final void clearState() {
		super.clearState();
		if (guideTask != null) {
			guideTask.progress = 999;
			guideTask = null;
		}
		// The cached bitmap is dropped only on a first run; otherwise it survives clearState.
		if (AppConfig.isFirstRun) cachedBitmap = null;
	}

}
