/*
 * Detail screen for one warning record out of a list. setWarnings keeps the list minus entries
 * that have no detail page, and loadData shows the current record's title and time and requests
 * its article by newsId. Toolbar buttons step through the list and change the text size, and
 * updateNavButtons re-enables the navigation buttons after each step. initViews must run before
 * the navigation or font methods, because those methods use the buttons it creates.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.stock.db.warning.WaringInfoStore;
import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.VToolBar;
import cn.galvizo.stock.R;
import cn.galvizo.model2.WarningRecord;
import cn.galvizo.push.request.WarningDetailRequest;
import cn.galvizo.ui.CBlock;

import java.util.ArrayList;
import java.util.List;

public class YCBlockWarningDetail extends CBlock {

	/**
	 * Text size may range from 18 to 22 in steps of 4, and the list starts empty at index 0.
	 */
	public YCBlockWarningDetail(Context context) {
		super(context);
		contentView = null;
		titleView = null;
		timeView = null;
		toolBar = null;
		scrollView = null;
		prevButton = null;
		nextButton = null;
		bigFontButton = null;
		smallFontButton = null;
		maxFontSize = 22;
		minFontSize = 18;
		fontStep = 4;
		currentIndex = 0;
		warnings = new ArrayList();
		sourceWarnings = null;
		warningStore = null;
	}

	public YCBlockWarningDetail(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		contentView = null;
		titleView = null;
		timeView = null;
		toolBar = null;
		scrollView = null;
		prevButton = null;
		nextButton = null;
		bigFontButton = null;
		smallFontButton = null;
		maxFontSize = 22;
		minFontSize = 18;
		fontStep = 4;
		currentIndex = 0;
		warnings = new ArrayList();
		sourceWarnings = null;
		warningStore = null;
	}

	public final void setWarnings(List list, int i) {
		warnings.clear();
		warnings.addAll(list);
		// sourceWarnings keeps the caller's full list, while warnings is a separate ArrayList that
		// gets filtered.
		sourceWarnings = list;
		currentIndex = i;
		// Entries without a detail page are dropped; the index is shifted accordingly.
		ArrayList arraylist = new ArrayList();
		int j = 0;
		for (int k = 0; k < list.size(); k++) {
			WarningRecord warningrecord = (WarningRecord) list.get(k);
			if (warningrecord.skipDetail || "yd".equals(warningrecord.type)) {
				arraylist.add(warningrecord);
				if (currentIndex >= k)
					j++;
			}
		}

		// With five records, index 3 and records 1 and 4 skipped, only k=1 is at or below 3, so j
		// is 1 and the index becomes 2, which is the old record 3 in the filtered list.
		currentIndex -= j;
		for (int l = 0; l < arraylist.size(); l++) {
			WarningRecord warningrecord1 = (WarningRecord) arraylist.get(l);
			// remove(Object) drops the first equal element, one for each skipped record.
			warnings.remove(warningrecord1);
		}

	}

	@Override
	public final void loadData() {
		// The record at currentIndex must exist, so setWarnings has to be called with a valid
		// index first.
		if (warnings != null) {
			WarningRecord warningrecord = (WarningRecord) warnings
					.get(currentIndex);
			titleView.setText(warningrecord.title);
			timeView.setText(warningrecord.time);
			String s = warningrecord.type;
			String s1;
			// The record type picks the title bar label; an unknown type gives an empty title.
			if ("yw".equals(s))
				s1 = "\u8D22\u7ECF";
			else if ("yd".equals(s))
				s1 = "\u5F02\u52A8";
			else if ("gg".equals(s))
				s1 = "\u81EA\u9009";
			else if ("ts".equals(s))
				s1 = "\u63D0\u793A";
			else if ("sm".equals(s))
				s1 = "\u4F34\u4FA3";
			else
				s1 = "";
			if (titleBar != null)
				titleBar.setTitle(s1);
			WarningDetailRequest warningdetailrequest = new WarningDetailRequest(
					getContext());
			// The reply arrives through callbacks: WarningContentCallback gets the record it
			// belongs to, and failures go to WarningLoadErrorCallback.
			warningdetailrequest
					.setArticleCallback(new WarningContentCallback(this, warningrecord));
			warningdetailrequest
					.setFailureCallback(new WarningLoadErrorCallback(this));
			String s2 = warningrecord.newsId;
			warningdetailrequest.getExtras().put("newsid", s2);
			warningdetailrequest.sendRequest();
			showLoadingOnce();
		}
	}

	public final void showNext() {
		// The index moves only while a later record exists, and the buttons are updated even when
		// nothing moves.
		if (warnings != null && warnings.size() > 1
				&& currentIndex < warnings.size() - 1) {
			currentIndex = 1 + currentIndex;
			loadData();
		}
		updateNavButtons();
	}

	public final void showPrevious() {
		// Same rule as showNext, in the other direction: the index stops at 0.
		if (warnings != null && warnings.size() > 1 && currentIndex > 0) {
			currentIndex = -1 + currentIndex;
			loadData();
		}
		updateNavButtons();
	}

	@Override
	public final void initViews() {
		super.initViews();
		contentView = (TextView) findViewById(R.id.warningdetail_content);
		// The content size comes from AppConfig.refreshInterval, the same value updateFontButtons
		// checks against the 18 to 22 range.
		contentView.setTextSize(AppConfig.refreshInterval);
		titleView = (TextView) findViewById(R.id.warningdetail_title);
		timeView = (TextView) findViewById(R.id.warningdetail_time);
		toolBar = (VToolBar) findViewById(R.id.warningdetail_toolbar);
		scrollView = (ScrollView) findViewById(R.id.warningdetail_scrollview);
		if (toolBar != null) {
			// The toolbar is reset first, then four buttons are added in order: previous, next,
			// smaller font and bigger font.
			toolBar.reset();
			prevButton = toolBar.addButton(R.drawable.btn_prev,
					new WarningPrevClickListener(this));
			nextButton = toolBar.addButton(R.drawable.btn_next,
					new WarningNextClickListener(this));
			smallFontButton = toolBar.addButton(R.drawable.btn_smallfont,
					new FontDecreaseClickListener(this));
			bigFontButton = toolBar.addButton(R.drawable.btn_bigfont,
					new FontIncreaseClickListener(this));
		}
		updateNavButtons();
		updateFontButtons();
	}

	@Override
	public final boolean setupMenuBar() {
		if (menuBar == null)
			menuBar = (CMenuBar) findView(R.id.c_menubar);
		if (menuBar != null)
			menuBar.setVisibility(8);
		return false;
	}

	/**
	 * Enables previous and next from currentIndex and returns a code: -1 when both are off, 2 at
	 * the first record, 1 at the last and 3 in between; index 2 of 5 returns 3.
	 */
	private int updateNavButtons() {
		int result = -1;
		if (warnings == null) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			int size = warnings.size();
			if (size <= 1) {
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
			} else if (currentIndex == -1) {
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
			} else if (currentIndex == 0) {// 第一个
				prevButton.setEnabled(false);
				nextButton.setEnabled(true);
				result = 2; // 禁止前
			} else if (currentIndex == size - 1) {// 最后一个
				prevButton.setEnabled(true);
				nextButton.setEnabled(false);
				result = 1; // 禁止后
			} else {
				prevButton.setEnabled(true);
				nextButton.setEnabled(true);
				result = 3; // 都没有禁用
			}
		}
		return result;
	}

	@Override
	public final void onLeave() {
		super.onLeave();
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.setLayout(R.layout.ystock_title_btninleft);
			titleBar.setTitle("\u8D44\u8BAF\u8BE6\u60C5");
		}
	}

	public final void updateFontButtons() {
		// At 22 or more only the smaller button works, at 18 or less only the bigger one, and 20
		// enables both.
		if (AppConfig.refreshInterval >= maxFontSize) {
			bigFontButton.setEnabled(false);
			smallFontButton.setEnabled(true);
		} else if (AppConfig.refreshInterval <= minFontSize) {
			bigFontButton.setEnabled(true);
			smallFontButton.setEnabled(false);
		} else {
			bigFontButton.setEnabled(true);
			smallFontButton.setEnabled(true);
		}
	}

	protected TextView contentView;
	protected TextView titleView;
	protected TextView timeView;
	protected VToolBar toolBar;
	protected ScrollView scrollView;
	protected ImageButton prevButton;
	protected ImageButton nextButton;
	protected ImageButton bigFontButton;
	protected ImageButton smallFontButton;
	protected int maxFontSize;
	protected int minFontSize;
	protected int fontStep;
	/**
	 * Indexes the filtered warnings list, not sourceWarnings.
	 */
	protected int currentIndex;
	protected List warnings;
	List sourceWarnings;
	WaringInfoStore warningStore;

}
