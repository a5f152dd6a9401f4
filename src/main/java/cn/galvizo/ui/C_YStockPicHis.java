/*
 * Drives a stock detail page that switches among an intraday trend chart and 60-minute, daily and
 * weekly K-line charts, and fills the price header and quote grids above them. The chosen tab is
 * held in selectedTitle as one of the strings in tabTitles or dailyWeeklyTitles. copyFrom,
 * initSubTitle, refreshForMarket and loadZoomIcon set that title, setSubTitles builds the tab bar
 * around it, and loadData feeds the current quote to the matching chart and flips the ViewFlipper
 * to it. When the quote or index changes, refreshForMarket picks the two-tab set for codes
 * isSpecialType accepts and the four-tab set otherwise, and shows or hides the info group.
 * resetState and updateVisibleRange move the info group's title bar into a separate frame and
 * back, with infoParent recording where it came from.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.CTrlPriceDiffArea;
import cn.galvizo.ctrl.ystock.YStockScrollView;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;

import java.io.DataInputStream;
import java.text.SimpleDateFormat;

public class C_YStockPicHis extends CBlockPicHis {
	/**
	 * Four-tab set used for codes that StockSnapshot.isSpecialType rejects. setSubTitles and
	 * refreshForMarket compare arrays by identity, so these static instances mark which set is
	 * showing. Their order also gives the ViewFlipper child index that selectTabByTitle displays.
	 */
	static final String[] tabTitles = {"分时", "60分", "日K", "周K"};
    /**
     * Period codes in tab order, matching the values loadData passes to setPeriod and initSubTitle
     * stores in klineType2; -1 is the value paired with the intraday tab.
     */
    static final byte[] klineTypes = {-1, 103, 0, 1};
    /**
     * Two-tab set for special-type codes. Its strings equal tabTitles[2] and tabTitles[3] by
     * value, so a selectedTitle taken from either array matches in the equals checks.
     */
    static final String[] dailyWeeklyTitles = {"日K", "周K"};
    /**
     * Periods paired with dailyWeeklyTitles: 0 for daily and 1 for weekly, as loadData uses them.
     */
    static final byte[] periodFlags = {0, 1};
	
	public C_YStockPicHis(Context context) {
		super(context);
        
        // Makes the view focusable and requests focus so onKeyDown receives key events such as the
        // menu key.
        initFocus();
	}
	
	public C_YStockPicHis(Context context, AttributeSet attrs) {
		super(context, attrs);
        
        initFocus();
	}
	
	/**
	 * Linear search by equals. A missing title yields 0, so an unknown selectedTitle highlights
	 * the first tab instead of failing. Example: "周K" gives 1 in dailyWeeklyTitles and 3 in
	 * tabTitles.
	 */
	private static int indexOfTitle(String title, String[] titles) {
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(title)) {
				return i;
			}
		}
		return 0;
	}
	
	private View topView;
	private View priceAreaView;
	private View subTitleView;
	private TextView upDownButton;
	private ViewGroup infoOuterFrame;
	/**
	 * Chart views looked up once in onShowHook. loadData gives the selected one the quote and,
	 * when the network is up, loads a neighbouring chart as well.
	 */
	public CBlockHisChart hour60Chart;
	public CBlockHisChart dayChart;
	public CBlockHisChart weekChart;
	public CBlockInfoGroup infoGroup;
	private CBlockCurChart trendChart;
	ViewFlipper chartFlipper;
	YStockScrollView scrollView;
	/**
	 * Period of the chosen tab, using the values in klineTypes. initSubTitle sets it from saved
	 * preferences, and copyFrom carries it over.
	 */
	public byte klineType2 = -1;
	public ViewGroup infoParent = null;
	/**
	 * Refers to the Rect that chartRect holds when field initializers run, which is after the
	 * superclass constructor. setRect's set() call therefore writes into that same object.
	 */
	protected Rect contentRect = chartRect;
	protected boolean focusFlag = false;
	protected boolean fullScreen = false;
	private float textTop, textBottom, hisBottom, dayBottom, weekBottom, trendBottom;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd  HH:mm:ss");
	/**
	 * The K-line chart that loadData made active. It is null while the intraday tab is shown,
	 * because the trend chart is a different type.
	 */
	public CBlockHisChart currentChart = null;
	/**
	 * Records whether refreshForMarket last showed the info group; false for special-type codes.
	 */
	protected boolean infoVisible = true;
	
	/**
	 * Fills priceDiffArea's quote grid with four labelled values read from the snapshot through
	 * the shared painter, whose fieldType and value are overwritten for each cell. Special
	 * snapshots show previous close, high, open and low. Codes 1 and 1399001 show turnover,
	 * advance/decline counts, P/E and funds. Other codes show turnover, turnover rate, P/E and
	 * either funds or tradable A shares. Suspended quotes print "--" for the trading-dependent
	 * fields.
	 */
	private void fillQuoteText(StockSnapshot m, HisTextPainter painter) {
		CharSequence[][] strings = new CharSequence[2][2];
		// Without an area or its texts, a blank 2-by-2 array sizes the output. Otherwise the
		// area's current texts give the grid size, so labels has rows times columns cells; for
		// example, 2 by 2 gives 4.
		if (priceDiffArea == null || priceDiffArea.getTexts() == null || priceDiffArea.getColors() == null) {
			for (int i = 0; i < strings.length; i++) {
				for (int j = 0; j < strings[i].length; j++) {
					strings[i][j] = "";
				}
			}

		} else {
			priceDiffArea.setTypeface(Typeface.DEFAULT_BOLD);
			if (priceDiffArea.getTexts().length > 0 && priceDiffArea.getColors().length > 0) {
				strings = priceDiffArea.getTexts();
				priceDiffArea.getColors();
			}
		}
		int length = strings.length;
		int len2 = strings[0].length;
		CharSequence[] labels = new CharSequence[length * len2];
		int[] colors = new int[labels.length];
		// Every cell gets the same fixed colour.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = -2631721;
		}
		if (StockSnapshot.isSpecialSnapshot(m)) {
			painter.fieldType = 0;
			painter.value = m.getValue(painter.fieldType);
			labels[0] = "昨收:" + shortenPrice(painter.format());

			painter.fieldType = 3;
			painter.value = m.getValue(painter.fieldType);
			if (m.suspended) {
				labels[1] = "最高:--";
			} else {
				labels[1] = "最高:" + shortenPrice(painter.format());
			}

			painter.fieldType = 1;
			painter.value = m.getValue(painter.fieldType);
			if (m.suspended) {
				labels[2] = "今开:--";
			} else {
				labels[2] = "今开:" + shortenPrice(painter.format());
			}

			painter.fieldType = 4;
			painter.value = m.getValue(painter.fieldType);
			if (m.suspended) {
				labels[3] = "最低:--";
			} else {
				labels[3] = "最低:" + shortenPrice(painter.format());
			}
		} else {
			if (m.code == 1 || m.code == 1399001) {
				painter.fieldType = 6;
				painter.value = m.getValue(painter.fieldType);
				labels[0] = "成交额:" + shortenPrice(painter.format());
				
				painter.fieldType = 99;
				painter.value = m.getValue(painter.fieldType);
				String sUp = shortenPrice(painter.format());
				painter.fieldType = 97;
				painter.value = m.getValue(painter.fieldType);
				// Field 97 is printed before field 99, separated by a slash.
				labels[1] = "涨/跌家数:" + shortenPrice(painter.format()) + "/" + sUp;
			
				painter.fieldType = 1004;
				painter.value = m.getValue(painter.fieldType);
				labels[2] = "市盈率:" + shortenPrice(painter.format());
				
				painter.fieldType = 20;
				painter.value = m.getValue(painter.fieldType);
				labels[3] = "资金:" + shortenPrice(painter.format());
			} else {
				painter.fieldType = 6;
				painter.value = m.getValue(painter.fieldType);
				if (m.suspended) {
					labels[0] = "成交额:--";
				} else {
					labels[0] = "成交额:" + shortenPrice(painter.format());
				}
				
				painter.fieldType = 91;
				painter.value = m.getValue(painter.fieldType);
				if (m.suspended) {
					labels[1] = "换手率:--";
				} else {
					labels[1] = "换手率:" + shortenPrice(painter.format());
				}
				
				painter.fieldType = 1004;
				painter.value = m.getValue(painter.fieldType);
				labels[2] = "市盈率:" + shortenPrice(painter.format());

				// Ordinary stocks show funds while trading and tradable A shares while suspended;
				// other codes in this branch always show tradable A shares.
				if (StockSnapshot.isOrdinaryStock(m.code)) {
					if (m.suspended) {
						painter.fieldType = 1007;
						painter.value = m.getValue(painter.fieldType);
						labels[3] = "流通A股:" + shortenPrice(painter.format());
					} else {
						painter.fieldType = 20;
						painter.value = m.getValue(painter.fieldType);
						labels[3] = "资金:" + shortenPrice(painter.format());
					}
				} else {
					painter.fieldType = 1007;
					painter.value = m.getValue(painter.fieldType);
					labels[3] = "流通A股:" + shortenPrice(painter.format());
				}
			}
		}
		
		// The area may not have been found yet, so it is looked up here and the labels still land
		// on first use.
		if (priceDiffArea == null) {
    		priceDiffArea = (CTrlPriceDiffArea) findViewById(R.id.goods_pricediffarea);
    	}
    	
    	if (priceDiffArea != null) {
    		priceDiffArea.setTexts(labels, colors);
    	}
	}
	
	public static boolean sEnabled = true;
	String[] subTitles = null;
	// Starts on the tab the bar highlights while nothing was chosen (indexOfTitle gives 0): the page
	// CBlockPager gives initSubTitle before its stock keeps the tab set, so refreshForMarket sets none.
	String selectedTitle = tabTitles[0];
	/**
	 * Rebuilds the tab bar only when handed a different array than the one shown. The identity
	 * test against the static title arrays avoids re-inflating the tabs on every quote; in that
	 * case it just reselects the tab for selectedTitle.
	 */
	private void setSubTitles(String[] titles) {
		subTitleBar = (CSubTitleBar) findView(R.id.e_hisbtnsubtitle);
		if (subTitleBar == null) {
			return;
		}
		
		if (subTitles != null && subTitles == titles) {
			subTitleBar.selectIndex(indexOfTitle(selectedTitle, subTitles));
			return;
		}
		
		subTitles = titles;
		subTitleBar.clear();
		
		int len = subTitles.length;
		// Page size is the tab count plus two, e.g. 6 for the four tabs.
		subTitleBar.setPageSize(len+2);
		for (int i = 0; i < len; i++) {
			TextView label;
			// Picks a layout by position: a lone tab uses the single layout, and otherwise the
			// first, last and middle tabs each get their own layout.
			if (len == 1) {
				label = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.ystock_page_subtitle_text, null);
			} else if (i == 0) {
				label = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.ystock_page_subtitle_text_left, null);
			} else if (i == len - 1) {
				label = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.ystock_page_subtitle_text_right, null);
			} else {
				label = (TextView) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.ystock_page_subtitle_text_nomal, null);
			}
			
			LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(-1, -1, 1);
			
			label.setLayoutParams(lpParams);
			label.setText(subTitles[i]);
			
			// 将字体设置为加粗显示
			TextPaint tPaint = label.getPaint(); 
			tPaint.setFakeBoldText(true);
			
			// The listener gets the tab position i rather than the title, so the position refers
			// into whichever array is current.
			label.setOnClickListener(new PicHisTabClickListener(this, i));
			subTitleBar.addItem(label);
		}
		
		subTitleBar.updateLayout();
		subTitleBar.selectIndex(indexOfTitle(selectedTitle, subTitles));
	}
	
	private void initFocus() {
		focusFlag = false;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		requestFocus();
	}
	
	/**
	 * Searches tabTitles even when the two-tab set is shown, so the flipper child index is always
	 * the four-tab position: "日K" shows child 2 and "周K" shows child 3. An unknown title leaves
	 * the displayed child unchanged.
	 */
	void selectTabByTitle(String title) {
		if (title == null || chartFlipper == null) {
			return;
		}
		
		for (int i = 0; i < tabTitles.length; i++) {
			if (tabTitles[i].equals(title)) {
				chartFlipper.setDisplayedChild(i);
				break;
			}
		}
	}
	
	/**
	 * Takes the previous code so the info group reloads only when the stock actually changed.
	 * Moving between special and ordinary codes resets selectedTitle to the first tab of the new
	 * set, while staying in the same set keeps the current tab. Special codes hide the info group;
	 * other codes show it and pass it the current quote.
	 */
	private void refreshForMarket(int oldCode) {
		int code = stock.code;
		if (StockSnapshot.isSpecialType(code)) {
			if (subTitles != dailyWeeklyTitles) {
				selectedTitle = dailyWeeklyTitles[0];
			}
			if (infoGroup != null) {
				infoGroup.setVisibility(View.GONE);
				infoVisible = false;
			}
			this.setSubTitles(dailyWeeklyTitles);
		
		} else {
			if (subTitles != tabTitles) {
				selectedTitle = tabTitles[0];
			}
			if (infoGroup != null) {
				infoGroup.setVisibility(View.VISIBLE);
				if (oldCode != code) {
					infoGroup.reload();
				}
				infoGroup.onQuoteSet(stock);
				infoVisible = true;
			}
			this.setSubTitles(tabTitles);
		}
	}
	
	/**
	 * Releases each child chart before the superclass releases its views; charts not yet looked up
	 * are skipped.
	 */
	@Override
	public final void releaseViews() {
		if (hour60Chart != null) {
			hour60Chart.releaseViews();
		}
		if (dayChart != null) {
			dayChart.releaseViews();
		}
		if (weekChart != null) {
			weekChart.releaseViews();
		}
		if (trendChart != null) {
			trendChart.releaseViews();
		}
		
		super.releaseViews();
	}

	@Override
	protected final void setRect(int left, int top, int right, int bottom) {
		if (subTitleBar != null) {
			left = subTitleBar.getLeft();
			top = subTitleBar.getBottom();
			right = subTitleBar.getRight();
			contentRect.set(left, top, right, (int) (top + (right - left) * 0.618));
			
			if (chartFlipper != null && fullScreen) {
				ViewGroup.LayoutParams lParams = chartFlipper.getLayoutParams();
				lParams.height = (int) ((double) (chartFlipper.getRight() - chartFlipper.getLeft()) * 0.54 - textPaint.ascent() / 2 + 1);
				chartFlipper.setLayoutParams(lParams);
			}
		} else {
			super.setRect(left, top, right, bottom);
		}
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		// Carries the chosen tab and period over from another page of this type before the
		// superclass copies its own state.
		if (block instanceof C_YStockPicHis) {
			C_YStockPicHis pField = (C_YStockPicHis) block;
			selectedTitle = pField.selectedTitle;
			klineType2 = pField.klineType2;
		}
		return super.copyFrom(block);
	}

	@Override
	public final boolean readResponse(DataInputStream in, SocketThread service) {
		return true;
	}

	/**
	 * Returns the selected tab title; it binds no listeners.
	 */
	public final String bindClickListeners() {
		return selectedTitle;
	}

	/**
	 * Reverses resetState when the title bar has been moved out (infoParent non-null). It removes
	 * the info frame's first child, puts the title bar back at index 0 of the recorded parent,
	 * re-attaches it to the info group and hides the outer frame. It then clears infoParent so
	 * resetState can move the bar again. Both methods are synchronized so the two moves cannot
	 * interleave.
	 */
	protected final synchronized void updateVisibleRange() {
		if (infoParent != null) {
			ViewGroup infoFrame = (ViewGroup) findViewById(R.id.ystock_his_infopart);
			if (subTitleView != null && infoFrame != null) {
				infoFrame.removeViewAt(0);
				infoParent.addView(subTitleView, 0);
				infoGroup.setTitleBar((CSubTitleBar) subTitleView);
				infoParent = null;
				subTitleView = null;
				if (infoOuterFrame != null) {
					infoOuterFrame.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Moves the info group's title bar out of its own parent into index 0 of the info frame and
	 * shows the outer frame. infoParent keeps the old parent for updateVisibleRange. Does nothing
	 * while the bar is already moved.
	 */
	protected final synchronized void resetState() {
		if (infoParent == null) {
			ViewGroup infoFrame = (ViewGroup) findViewById(R.id.ystock_his_infopart);
			subTitleView = infoGroup.getTitleBar();
			if (infoFrame != null && subTitleView != null) {
				infoParent = (ViewGroup) subTitleView.getParent();
				// Pins the old parent to its measured height before the child leaves, so removing
				// the title bar does not shrink that parent and shift the content below it.
				ViewGroup.LayoutParams lParams = infoParent.getLayoutParams();
				lParams.height = infoParent.getMeasuredHeight();
				infoParent.setLayoutParams(lParams);
				infoParent.removeView(subTitleView);
				infoFrame.addView(subTitleView, 0);
				if (infoOuterFrame != null) {
					infoOuterFrame.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected final void drawChart() {
		super.drawChart();
		
		// Resets the text and chart bottom edges to the content rect once the superclass has
		// drawn.
		textTop = contentRect.top;
		textBottom = hisBottom = dayBottom = weekBottom = trendBottom = contentRect.bottom;
	}

	@Override
	protected final void onShowHook() {
		super.onShowHook();
		
		// Each child view is looked up only while its field is still null, so repeated shows reuse
		// the same objects.
		if (chartFlipper == null) {
			chartFlipper = (ViewFlipper) findViewById(R.id.drawarea_framelayout);
		}
		
		if (topView == null) {
			topView = findViewById(R.id.ystock_his_top);
		}
		
		if (priceAreaView == null) {
			priceAreaView = findViewById(R.id.testpricearea_his);
		}
		
		if (upDownButton == null) {
			upDownButton = (TextView) findViewById(R.id.e_upanddown_area_btn);
		}
		
		if (infoOuterFrame == null) {
			infoOuterFrame = (ViewGroup) findViewById(R.id.ystock_his_infopart_outframe);
		}

		Context context = this.getContext();
		if (context instanceof Activity && !fullScreen) {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (context instanceof Activity) {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		if (trendChart == null) {
			trendChart = (CBlockCurChart) findViewById(R.id.trendChart);
			if (trendChart != null) {
				// The trend chart is bound with no block and set to chart mode 0 once, when it is
				// first found.
				trendChart.bindBlock(null, false);
				trendChart.chartMode = 0;
			}
		}
		
		if (hour60Chart == null) {
			hour60Chart = (CBlockHisChart) findViewById(R.id.hisChart60);
			// Each history chart is tied to this page through startFrom once, when it is first
			// found.
			hour60Chart.startFrom(this);
		}
		
		if (dayChart == null) {
			dayChart = (CBlockHisChart) findViewById(R.id.hisChartDay);
			dayChart.startFrom(this);
		}
		
		if (weekChart == null) {
			weekChart = (CBlockHisChart) findViewById(R.id.hisChartWeek);
			weekChart.startFrom(this);
		}
		
		if (infoGroup == null) {
			infoGroup = (CBlockInfoGroup) findView(R.id.ystock_his_infogroup);
			if (infoGroup != null) {
				// The info group's data and page listeners and the scroll view's offset listener
				// all call back into this page.
				infoGroup.setDataListener(new PicHisAutoScroll(this));
				infoGroup.setPageListener(new PicHisScrollToListener(this));
				infoGroup.initFlipper();
			}
		}
		
		if (scrollView == null) {
			scrollView = (YStockScrollView) findViewById(R.id.ystock_his_scrollview);
			if (scrollView != null) {
				scrollView.setOffsetListener(new PicHisScrollRangeListener(this));
			}
		}
	}

	@Override
	protected final void initSubTitle() {
		if (stock != null) {
			if (StockSnapshot.isSpecialType(stock.code)) {
				this.setSubTitles(dailyWeeklyTitles);

			} else {
				this.setSubTitles(tabTitles);
			}
		} else {
			this.setSubTitles(tabTitles);
		}
		
		if (subTitleBar != null) {
			// A stored type of 1 to 4 selects the matching tab only when isChecked is true; the
			// intraday and 60-minute tabs only in four-tab mode. Any other type keeps the current
			// selectedTitle.
			SharedPreferences preferences = CStock.instance.getSharedPreferences("kxSetting", Context.MODE_PRIVATE);
			boolean isChecked = false;
			int type = 0;
			type = preferences.getInt("type", 0);
			isChecked = preferences.getBoolean("isChecked", false);
			switch(type){
			case 1://分时
				if(isChecked && subTitles == tabTitles){
					klineType2 = -1;
					subTitleBar.selectIndex(1 - 1);
					selectedTitle = tabTitles[0];
				}
				break;
			case 2://60分
				if(isChecked && subTitles == tabTitles){
					klineType2 = 103;
					subTitleBar.selectIndex(2 - 1);
					selectedTitle = tabTitles[1];
				};
				break;
			// Daily and weekly look up their index in whichever set is shown, so in two-tab mode
			// "日K" selects index 0; the stored title is the same string either way.
			case 3://日K
				if(isChecked){
					klineType2 = 0;
					subTitleBar.selectIndex(indexOfTitle(tabTitles[2], subTitles));
					selectedTitle = tabTitles[2];
				};
				break;
			case 4://周K
				if(isChecked){
					klineType2 = 1;
					subTitleBar.selectIndex(indexOfTitle(tabTitles[3], subTitles));
					selectedTitle = tabTitles[3];
				};
				break;
			default:
				subTitleBar.selectIndex(indexOfTitle(selectedTitle, subTitles));
				break;
			}
		}
		
	}

	public final void loadZoomIcon(String time) {
		// Only records the title; the next loadData selects and loads it.
		selectedTitle = time;
	}

	@Override
	public final void loadData() {
		if (subTitleBar != null) {
			subTitleBar.selectIndex(indexOfTitle(selectedTitle, subTitles));
		}
		int code = stock.code;
		if (StockSnapshot.isSpecialType(code)) {
			if (selectedTitle.equals(dailyWeeklyTitles[0]) && dayChart != null) {
				dayChart.onQuoteSet(stock);
				// isMarket11 codes draw in mode 1 and all other special codes in mode 0.
				if (StockSnapshot.isMarket11(code)) {
					dayChart.setDrawMode(1);
				} else {
					dayChart.setDrawMode(0);
				}
				dayChart.setPeriod((byte) 0);
				currentChart = dayChart;
				selectTabByTitle(selectedTitle);

				if (AppConfig.netAvailable) {
					weekChart.onQuoteSet(stock);
					if (StockSnapshot.isMarket11(code)) {
						weekChart.setDrawMode(1);
					} else {
						weekChart.setDrawMode(0);
					}
					weekChart.setPeriod((byte) 1);
				}
			} else if (selectedTitle.equals(dailyWeeklyTitles[1]) && weekChart != null) {
				weekChart.onQuoteSet(stock);
				if (StockSnapshot.isMarket11(code)) {
					weekChart.setDrawMode(1);
				} else {
					weekChart.setDrawMode(0);
				}
				weekChart.setPeriod((byte) 1);
				currentChart = weekChart;
				selectTabByTitle(selectedTitle);

				if (AppConfig.netAvailable) {
					dayChart.onQuoteSet(stock);
					if (StockSnapshot.isMarket11(code)) {
						dayChart.setDrawMode(1);
					} else {
						dayChart.setDrawMode(0);
					}
					dayChart.setPeriod((byte) 0);
				}
			}
		} else if (selectedTitle.equals(tabTitles[0])) {
			// The intraday tab has no K-line chart, so currentChart is cleared and the trend chart
			// loads instead.
			if (trendChart != null) {
				currentChart = null;
				trendChart.onQuoteSet(stock);
				trendChart.loadData();
				selectTabByTitle(selectedTitle);

				if (dayChart != null && AppConfig.netAvailable) {
					dayChart.onQuoteSet(stock);
					dayChart.setDrawMode(0);
					dayChart.setPeriod((byte) 0);
				}
			}
		} else {
			// A selectedTitle that matches none of these tabs loads no K-line chart, but the trend
			// chart below still loads when the network is up.
			if (selectedTitle.equals(tabTitles[1]) && hour60Chart != null) {
				hour60Chart.onQuoteSet(stock);
				hour60Chart.setDrawMode(0);
				hour60Chart.setPeriod((byte) 103);
				currentChart = hour60Chart;
				selectTabByTitle(selectedTitle);

				if (AppConfig.netAvailable) {
					dayChart.onQuoteSet(stock);
					dayChart.setDrawMode(0);
					dayChart.setPeriod((byte) 0);
				}
			} else if (selectedTitle.equals(tabTitles[2]) && dayChart != null) {
				dayChart.onQuoteSet(stock);
				dayChart.setDrawMode(0);
				dayChart.setPeriod((byte) 0);
				currentChart = dayChart;
				selectTabByTitle(selectedTitle);

				if (AppConfig.netAvailable) {
					hour60Chart.onQuoteSet(stock);
					hour60Chart.setDrawMode(0);
					hour60Chart.setPeriod((byte) 103);
				}
			} else if (selectedTitle.equals(tabTitles[3]) && weekChart != null) {
				weekChart.onQuoteSet(stock);
				weekChart.setDrawMode(0);
				weekChart.setPeriod((byte) 1);
				currentChart = weekChart;
				selectTabByTitle(selectedTitle);

				if (AppConfig.netAvailable) {
					dayChart.onQuoteSet(stock);
					dayChart.setDrawMode(0);
					dayChart.setPeriod((byte) 0);
				}
			}

			// For the K-line tabs, the trend chart is loaded as well whenever the network is
			// available.
			if (trendChart != null && AppConfig.netAvailable) {
				trendChart.onQuoteSet(stock);
				trendChart.loadData();
			}
		}

		if (infoGroup != null) {
			try {
				// The info group receives a duplicate rather than the shared stock object. If
				// duplication fails, the trace is printed and loadData still runs with whatever
				// quote the group already held.
				infoGroup.onQuoteSet(stock.duplicate());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			infoGroup.loadData();
		}
	}

	@Override
	protected final boolean zoom(int factor) {
		return false;
	}

	@Override
	protected final void drawContent(Canvas canvas) {}

	@Override
	protected final void drawBars(Canvas canvas) {}

	@Override
	protected final void drawOverlay(Canvas canvas) {}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c); 
	}

	@Override
	protected void fillPriceArea(StockSnapshot m) {
		if (m == null) {
			return;
		}
		
		if (priceArea != null) {
			HisTextPainter painter = new HisTextPainter(textPaint);
			painter.code = m.code;
	 		
			String where = "";
			
			painter.fieldType = 0;
	 		painter.prevClose = m.prevClose;
	 		
	 		painter.fieldType = 2;
	 		painter.value = m.currentPrice;
	 		where = painter.format();
	 		
	 		painter.fieldType = 41;
	 		// Change is zero when either price is zero, so a missing price shows 0 rather than a
	 		// drop of the full previous close. Positive values get a leading plus.
	 		painter.value = (m.currentPrice == 0 || m.prevClose == 0) ? 0 : (m.currentPrice - m.prevClose);
	 		String sDP = painter.format();
	 		if (painter.value > 0) {
	 			sDP = "+" + sDP;
	 		}
	 		
	 		painter.fieldType = 42;
	 		// The percentage is in ten-thousandths of prevClose, rounded half away from zero by
	 		// working in hundred-thousandths and adding or subtracting 5 before dividing by 10.
	 		// Example: prevClose 3000 and price 3008 give 800000/3000 = 266, plus 5 is 271,
	 		// divided by 10 is 27. Price 2992 gives -266, minus 5 is -271, divided by 10 is -27.
	 		if (painter.prevClose <= 0 || m.currentPrice == 0) {
	 			painter.value = 0;
	 		} else {
	 			if (m.currentPrice - painter.prevClose > 0) { //上涨固定四舍五入
					painter.value = (int)(100000L * (m.currentPrice - m.prevClose) / m.prevClose + 5L) / 10;
				} else if (m.currentPrice - painter.prevClose < 0) { //下跌四舍必须五入
					painter.value = (int)(100000L * (m.currentPrice - m.prevClose) / m.prevClose - 5L) / 10;
				} else {
					painter.value = (int)(10000L * (m.currentPrice - m.prevClose) / m.prevClose);
				}
	 		}
	 		String sUDP = painter.format();
	 		
	 		if (priceArea != null) {
	 			// Suspended quotes switch to layout 10 without updating the texts. Otherwise the
	 			// texts are set when the price formats to something non-empty, and the layout is 8
	 			// normally or 9 in full screen.
	 			if(m.suspended){
	 				priceArea.setLayoutStyle(10);
	 			}else{
	 				if (where.length() > 0) {
	 					priceArea.setTextColor(painter.getColor());
	 					priceArea.setAllTexts(where, sDP, sUDP, m.name);
	 				}
	 				
	 				if (!fullScreen) {
	 					priceArea.setLayoutStyle(8);
	 				} else {
		    			priceArea.setLayoutStyle(9);
		    		}
	 			}
	    		priceArea.invalidate();
	    	}

	 		
	 		fillQuoteText(m, painter);
	 		
	 		// Sizes the lower grid from its current texts, with a blank 2-by-2 default. Outside
	 		// full screen it always has 4 cells, chosen the same way as in fillQuoteText. In full
	 		// screen, special snapshots get 2 cells (52-week high and low). Other snapshots get a
	 		// 2-by-3 grid of previous close, high, inner volume, open, low and outer volume.
	 		// setGrid is called only when the cell count has to change.
	 		if (priceDiffBelow != null) {
	 			CharSequence[][] strings = new CharSequence[2][2];
		 		if (priceDiffBelow != null) {
		 			if (priceDiffBelow.getTexts() == null || priceDiffBelow.getColors() == null) {
		 				// With no texts yet the grid is reset, and strings stays the blank 2-by-2
		 				// array.
		 				priceDiffBelow.resetTexts();
					} else {
						priceDiffBelow.setTypeface(Typeface.DEFAULT_BOLD);
						if (priceDiffBelow.getTexts().length > 0 && priceDiffBelow.getColors().length > 0) {
							strings = priceDiffBelow.getTexts();
							priceDiffBelow.getColors();
						}
					}
		 		}
		 		
		 		int length = strings.length;
				int len2 = strings[0].length;
				CharSequence[] labels = new CharSequence[length * len2];
				
				if (!fullScreen) {
					if (labels.length != 4) {
						labels = new CharSequence[4];
					}
					if(StockSnapshot.isSpecialSnapshot(m)){
						painter.fieldType = 0;
						painter.value = m.getValue(painter.fieldType);
						labels[0] = "昨收:" + shortenPrice(painter.format());

						painter.fieldType = 3;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[1] = "最高:--";
						} else {
							labels[1] = "最高:" + shortenPrice(painter.format());
						}

						painter.fieldType = 1;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[2] = "今开:--";
						} else {
							labels[2] = "今开:" + shortenPrice(painter.format());
						}

						painter.fieldType = 4;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[3] = "最低:--";
						} else {
							labels[3] = "最低:" + shortenPrice(painter.format());
						}
					}else{
						if (m.code == 1 || m.code == 1399001) {
							painter.fieldType = 6;
							painter.value = m.getValue(painter.fieldType);
							labels[0] = "成交额:" + shortenPrice(painter.format());
					
							painter.fieldType = 99;
							painter.value = m.getValue(painter.fieldType);
							String sUp = shortenPrice(painter.format());
							painter.fieldType = 97;
							painter.value = m.getValue(painter.fieldType);
							labels[1] = "涨/跌家数:" + shortenPrice(painter.format()) + "/" + sUp;
						
							painter.fieldType = 1004;
							painter.value = m.getValue(painter.fieldType);
							labels[2] = "市盈率:" + shortenPrice(painter.format());
							
							painter.fieldType = 20;
							painter.value = m.getValue(painter.fieldType);
							labels[3] = "资金:" + shortenPrice(painter.format());
						} else {
							painter.fieldType = 6;
							painter.value = m.getValue(painter.fieldType);
							if (m.suspended) {
								labels[0] = "成交额:--";
							} else {
								labels[0] = "成交额:" + shortenPrice(painter.format());
							}
							
							painter.fieldType = 91;
							painter.value = m.getValue(painter.fieldType);
							if (m.suspended) {
								labels[1] = "换手率:--";
							} else {
								labels[1] = "换手率:" + shortenPrice(painter.format());
							}

							painter.fieldType = 1004;
							painter.value = m.getValue(painter.fieldType);
							labels[2] = "市盈率:" + shortenPrice(painter.format());

							if (StockSnapshot.isOrdinaryStock(m.code)) {
								if (m.suspended) {
									painter.fieldType = 1007;
									painter.value = m.getValue(painter.fieldType);
									labels[3] = "流通A股:" + shortenPrice(painter.format());
								} else {
									painter.fieldType = 20;
									painter.value = m.getValue(painter.fieldType);
									labels[3] = "资金:" + shortenPrice(painter.format());
								}
							} else {
								painter.fieldType = 1007;
								painter.value = m.getValue(painter.fieldType);
								labels[3] = "流通A股:" + shortenPrice(painter.format());
							}
						}
					}
					
				} else {
					if (StockSnapshot.isSpecialSnapshot(m)) {
						if (labels.length != 2) {
							priceDiffBelow.setGrid(1, 2);
							labels = new CharSequence[2];
						}

						painter.fieldType = 3;
						// The 52-week values come directly from fields on the snapshot rather than
						// through getValue.
						painter.value = m.yearHigh;
						labels[0] = "52周最高:" + shortenPrice(painter.format());

						painter.fieldType = 4;
						painter.value = m.yearLow;
						labels[1] = "52周最低:" + shortenPrice(painter.format());
						
					} else {
						if (labels.length != 6) {
							priceDiffBelow.setGrid(2, 3);
							labels = new CharSequence[6];
						}

						painter.fieldType = 0;
						painter.value = m.getValue(painter.fieldType);
						labels[0] = "昨收:" + shortenPrice(painter.format());

						painter.fieldType = 3;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[1] = "最高:--";
						} else {
							labels[1] = "最高:" + shortenPrice(painter.format());
						}

						painter.fieldType = 1029;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[2] = "内盘:--";
						} else {
							labels[2] = "内盘:" + shortenPrice(painter.format());
						}

						painter.fieldType = 1;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[3] = "今开:--";
						} else {
							labels[3] = "今开:" + shortenPrice(painter.format());
						}

						painter.fieldType = 4;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[4] = "最低:--";
						} else {
							labels[4] = "最低:" + shortenPrice(painter.format());
						}

						painter.fieldType = -5;
						painter.value = m.getValue(painter.fieldType);
						if (m.suspended) {
							labels[5] = "外盘:--";
						} else {
							labels[5] = "外盘:" + shortenPrice(painter.format());
						}
					}
				}
				// Colours are passed as null here, whereas fillQuoteText passes a fixed colour for
				// every cell.
				priceDiffBelow.setTexts(labels, null);
		 	}
	 	}
	}

	@Override
	public final void onIndexChanged(int times) {
		// Captures the code before the superclass switches stock, so refreshForMarket can tell
		// whether the stock changed; stock must already be set.
		int oldCode = stock.code;
		super.onIndexChanged(times);
		refreshForMarket(oldCode);
	}

	@Override
	public final void onQuoteSet(StockSnapshot m) {
		// Same order as onIndexChanged: the old code first, then the superclass stores the new
		// quote, then the tabs and info group follow the new code.
		int oldCode = stock.code;
		super.onQuoteSet(m);
		refreshForMarket(oldCode);
	}
	
	private int netTimer = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it has no effect here; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                    return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
