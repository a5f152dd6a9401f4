/*
 * Base view for a single-stock detail screen: it builds the title bar, fills the price and
 * price-difference panels from a quote, and moves to the previous or next stock. Stepping comes
 * from the parent grid or, in list mode, from AppConfig.pendingList with wrap-around. The chosen
 * quote is pushed to BlockManager's current block through syncToParent, which reloads it.
 * currentMarket and marketName travel between blocks through copyStateTo, copyFrom and
 * syncToParent, all using the same three-way rule. onEnter must run initTitleBar before
 * bindPriceViews so the title views exist before setTitleText and fillPriceArea use them.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.ctrl.CTrlPriceArea;
import cn.galvizo.ctrl.CTrlPriceDiffArea;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;

import java.util.ArrayList;

/*个股详情基类
 * */
public class CBlockGoods extends CBlock {
	
	public CBlockGoods(Context context) {
		super(context);
		// Long-click is enabled in both constructors so press-and-hold gestures reach the block.
		setLongClickable(true);
	}
	 
	public CBlockGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
	}
	
	/**
	 * When true, prev/next stepping walks AppConfig.pendingList instead of a parent grid.
	 */
	protected boolean listMode = false;
	protected boolean flagL = false;
	/**
	 * Market code of the shown stock; positive values, -14 and negative values set for index-range
	 * items each take a different branch when state is copied or stepped.
	 */
	public short currentMarket = 0;
	public String marketName = "";
	protected boolean dataReady = false;
	/**
	 * One row is a twelfth of the screen width, for example 60 px on a 720 px wide screen.
	 */
	protected float rowHeight = AppConfig.getScreenWidth() / 12;
	protected float priceAreaHeight;
	
	{
		// Portrait gives a taller price area: on a 720 px wide screen, 720 / 1.2 = 600 in portrait
		// against 720 / 1.4 ≈ 514 in landscape. The orientation is read once, when the instance is
		// created.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			priceAreaHeight = (float)(AppConfig.getScreenWidth() / 1.2);
		} else {
			priceAreaHeight = (float)(AppConfig.getScreenWidth() / 1.4);
		}
	}
	
	protected GestureDetector gestureDetector = null;
	protected GoodsGestureListener touchHandler = null;
	protected boolean isPaused = false;
	protected boolean showLoading = false;
	
	/**
	 * Cleared whenever the quote, index or copied state changes, so it only holds entries for the
	 * current stock.
	 */
	protected ArrayList goodsList = new ArrayList();
	
	protected ArrayList historyList = new ArrayList();
	
	protected ArrayList pendingList = new ArrayList();
	
	protected RelativeLayout layoutOne = null;
	protected RelativeLayout layoutTwo = null;
	protected RelativeLayout layoutThree = null;
	protected RelativeLayout layoutFour = null;
	protected RelativeLayout layoutFive = null;
	protected RelativeLayout layoutSix = null;
	protected RelativeLayout layoutSeven = null;
	protected RelativeLayout layoutEight = null;
	protected RelativeLayout layoutNine = null;
	protected RelativeLayout layoutTen = null;
	protected RelativeLayout layoutEleven = null;
	protected RelativeLayout layoutTwelve = null;
	protected RelativeLayout layoutThirteen = null;
	protected RelativeLayout headerLayout = null;
	protected RelativeLayout priceLayout = null;
	protected RelativeLayout extraLayout = null;
	/** The block shown in the content area. */
	protected CBlock contentLayout = null;
	/** The block that built the price layouts. */
	protected CBlock loader = null;
	protected String extraInfo = null;
	protected RelativeLayout layoutFourteen = null;
	
	protected TextView titleLeftView = null;
	protected TextView titleRightView = null;
	
	protected View.OnClickListener leftClickListener = null;
	protected View.OnClickListener rightClickListener = null;
	
	protected CTrlPriceArea priceArea = null;
	protected CTrlPriceDiffArea priceDiffArea = null;
	protected CTrlPriceDiffArea priceDiffBelow;
	/**
	 * Assigned by reference in copyFrom, so a copied block shares one list with its source.
	 */
	private ArrayList cachedList = new ArrayList();
	/**
	 * Gates the progress dialog in loadData; a load still starts when this is false, just without
	 * the dialog.
	 */
	protected boolean showLoadingFlag = false;
	@Override
	public final void onQuoteChanged(StockSnapshot quote) {
		// Any non-null quote refreshes the title, but the name is only taken over when the quote's
		// code matches the shown stock.
		if (quote != null) {
			if (quote.code == stock.code)
				stock.name = quote.name;
			refreshTitle();
		}
	}	
	
	/**
	 * Static, so one pending quote is shared by every instance; loadData applies its name to
	 * whichever block loads next and then clears it.
	 */
	protected static StockSnapshot pendingQuote = null;
	
	/**
	 * Returns false here; subclasses may override it to report types they accept.
	 */
	protected boolean acceptsType(byte type) {
		return false;
	}
	
	/**
	 * On screens 540 px wide or narrower, drops the decimals when the integer part has more than
	 * four digits: "12345.67" becomes "12345", while "1234.56" and any string without a dot pass
	 * through.
	 */
	protected static String shortenPrice(String s) {
		if (AppConfig.getScreenWidth() <= 540) {
			if (s != null && s.contains(".")) {
				if (s.substring(0, s.indexOf(".")).length() > 4) {
					return s.substring(0, s.indexOf("."));
				}
			}
		}
		return s;
	}
	
	protected final void copyStateTo(CBlockGoods block) {
		// Returns without touching the target when it or its stock is null, so goodsList is
		// cleared only for a target with a stock.
		if (block == null) return;
		if (block.stock == null) return;
		// Market state is copied for index-range stocks, for positive markets and for -14 (which
		// gets its fixed name); any other value leaves the target's market fields untouched.
		if (block.stock.isIndexRange()) {
			block.currentMarket = this.currentMarket;
			block.marketName = this.marketName;
		} else if(this.currentMarket > 0 ) {
			block.currentMarket = this.currentMarket;
			block.marketName = this.marketName;
		} else if(this.currentMarket == -14) {//创业板
			block.currentMarket = this.currentMarket;
			block.marketName = "创业板";
		}
		block.goodsList.clear();
	}
	
	@Override
	public boolean copyFrom(CBlock srcBlock) {
		boolean result = false;
		// Only a CBlockGoods source whose base copy succeeds is linked; every other case clears
		// linkedBlock and returns false.
		if (srcBlock instanceof CBlockGoods) {
			if (super.copyFrom(srcBlock)) {
				this.currentMarket = ((CBlockGoods)srcBlock).currentMarket;
				this.marketName = ((CBlockGoods)srcBlock).marketName;
				this.extraInfo = ((CBlockGoods)srcBlock).extraInfo;
				this.cachedList = ((CBlockGoods)srcBlock).cachedList;
				this.linkedBlock = srcBlock;
				result = true;
			} else {
				this.linkedBlock = null;
			}
		} else {
			this.linkedBlock = null;
		}
		return result;
	}
	
	protected CBlock linkedBlock;

	protected boolean hasExtraRows() {
		return false;
	}

	@Override
	public void onLayoutChanged(boolean portrait) {
		// The layout may have been swapped for the new orientation, so the price views are looked
		// up again.
		super.onLayoutChanged(portrait);
		bindPriceViews();
	}

	@Override
	public void releaseViews() {
		// Each layout is emptied, detached and nulled, so later null checks see it as gone; only
		// the header and layouts one to five are handled here.
		super.releaseViews();
		if (headerLayout != null) {
			headerLayout.removeAllViewsInLayout();
			removeView(headerLayout);
			headerLayout = null;
		}
		
		if (layoutOne != null) {
			layoutOne.removeAllViewsInLayout();
			removeView(layoutOne);
			layoutOne = null;
		}
		if (layoutTwo != null) {
			layoutTwo.removeAllViewsInLayout();
			removeView(layoutTwo);
			layoutTwo = null;
		}
		if (layoutThree != null) {
			layoutThree.removeAllViewsInLayout();
			removeView(layoutThree);
			layoutThree = null;
		}
		if (layoutFour != null) {
			layoutFour.removeAllViewsInLayout();
			removeView(layoutFour);
			layoutFour = null;
		}
		if (layoutFive != null) {
			layoutFive.removeAllViewsInLayout();
			removeView(layoutFive);
			layoutFive = null;
		}
	}
	
	protected void bindPriceViews() {
		// Views are looked up on every call, so repeated calls pick up a replaced layout.
		priceArea = (CTrlPriceArea)findViewById(R.id.goods_pricearea);
		priceDiffArea = (CTrlPriceDiffArea)findViewById(R.id.goods_pricediffarea);
		priceDiffBelow = (CTrlPriceDiffArea)findViewById(R.id.goods_pricediffarea_below);
		if (priceDiffBelow != null) {
			// Flags the lower difference area so it can draw in its below-price mode.
			priceDiffBelow.belowMode = true;
		}
	}
	
	protected final void initTitleBar () {
		// Arrow buttons are set up only when stepping is possible; both checks use the same
		// condition.
		if (canMoveRight() && canMoveLeft()) {
			// An existing title_left view is reused; otherwise one is inflated, given a fixed
			// height of 40, and inserted at index 0 so it sits left of the title.
			titleLeftView = (TextView)findView(R.id.title_left);
			if (titleLeftView == null) {
				LinearLayout titleLeft = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_left, null);
				LinearLayout title = (LinearLayout)findView(R.id.title_content);
				title.addView(titleLeft, 0);
				titleLeft.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40));
				titleLeftView = (TextView)titleLeft.findViewById(R.id.title_left);
				titleLeftView.setPadding(0, 0, 20, 0);
				titleLeftView.setTextSize(19);
			}
			
			titleRightView = (TextView)findView(R.id.title_right);
			if (titleRightView == null) {
				LinearLayout titleRight = (LinearLayout)CStock.instance.getLayoutInflater().inflate(R.layout.title_right, null);
				LinearLayout title = (LinearLayout)findView(R.id.title_content);
				// The right arrow is appended at the end of title_content, to the right of the
				// title.
				title.addView(titleRight);
				titleRight.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40));
				titleRightView = (TextView)titleRight.findViewById(R.id.title_right);
				titleRightView.setPadding(20, 0, 0, 0);
				titleRightView.setTextSize(15);
			}
			
			if (titleLeftView != null) {
				if (canMoveLeft()) {
					titleLeftView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.left_move), null);
					titleLeftView.setOnClickListener(new GoodsPrevClickListener(this));
				} 
				
			}
			
			if (titleRightView != null) {
				if (canMoveRight()) {
					titleRightView.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.right_move), null, null, null);
					titleRightView.setOnClickListener(new GoodsNextClickListener(this));
				} 
				
			}
    	}
		LinearLayout titleLayout = (LinearLayout)findView(R.id.title_textcontent);
		blockTitle = (TextView)titleLayout.findViewById(R.id.title_text);
		if (blockTitle != null) {
			blockTitle.setTextSize(19);
			blockTitle.setGravity(Gravity.CENTER);
		}
		if (subTitleView != null) {
			// Android throws IllegalStateException when a view that still has a parent is added,
			// so the subtitle is detached first.
			if (subTitleView.getParent() != null) {
				((ViewGroup)subTitleView.getParent()).removeView(subTitleView);
			}
		}
		if (subTitleView == null) {
			subTitleView = new TextView(this.getContext());
			LinearLayout.LayoutParams subViewlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			subViewlp.weight = 1;
			subTitleView.setLayoutParams(subViewlp);
			subTitleView.setTextSize(15);
			subTitleView.setTextColor(this.getResources().getColor(R.color.ystock_textcolor_gray_deep));
		}
		subTitleView.setGravity(Gravity.CENTER);
		// Portrait stacks the subtitle under the title; landscape places it beside the title.
		if (CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			titleLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Removing and re-adding moves the subtitle to the last position even when it is already a
		// child.
		titleLayout.removeView(subTitleView);
		titleLayout.addView(subTitleView);
		titleLayout.requestLayout();
	}
	
	protected final void clearContainer() {
		// Both branches empty the content block; only a CBlockPicHis is also reset.
		if (this instanceof CBlockPicHis == false) {
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
		} else {
			if (contentLayout != null) {
				contentLayout.removeAllViews();
				contentLayout.reset();
			}
		}
	}
	
	protected final void clearGoodsList() {
		goodsList.clear();
	}
	
	protected final boolean canMoveLeft() {
		// Stepping needs a grid parent or list mode, and setNavEnabled(false) turns it off.
		return ((parentBlock instanceof CBlockGrid) || listMode) && navEnabled;
	}
	
	protected final boolean canMoveRight() {
		return ((parentBlock instanceof CBlockGrid) || listMode) && navEnabled;
	}
	
	/**
	 * In grid mode the previous item comes from the grid and market state follows the same rule as
	 * copyStateTo. In list mode the search wraps: with three entries and the current stock at
	 * index 0, entry 2 is returned. A stock that is not in the list yields null, and syncToParent
	 * then does nothing.
	 */
	protected final StockSnapshot selectPrevGoods() {
		StockSnapshot ret = null;
		if (parentBlock instanceof CBlockGrid) {
			CBlockGrid grid = (CBlockGrid)parentBlock;
			StockSnapshot item = grid.prevItem();
			if (item.isIndexRange()) {
				// For grid type 18 the market comes from the item's own flag; otherwise from the
				// grid type, negated in both cases.
				if (grid.blockType == 18) {
					currentMarket = (short)(-item.marketFlag);
				} else {
					currentMarket = (short)(-grid.blockType);
				}
				marketName = item.name;
			} else if (currentMarket > 0) {
				currentMarket = grid.blockType;
				marketName = grid.title;
			} else if(this.currentMarket == -14) {//创业板
				currentMarket = grid.blockType;
				marketName = "创业板";
			}
			ret = item;
		} else if (listMode) {
			int index = AppConfig.indexOfEntry(AppConfig.pendingList, stock.code);
			if (index >= 0) {
				if (index == 0) {
					Notice notice = (Notice)AppConfig.pendingList.get(AppConfig.pendingList.size() - 1);
					ret = new StockSnapshot(notice.code, notice.title);
				} else {
					Notice notice = (Notice)AppConfig.pendingList.get(index - 1);
					ret = new StockSnapshot(notice.code, notice.title);
				}
			}
		}
		syncToParent(ret);
		return ret;
	}

	/**
	 * Mirror of selectPrevGoods: at the last list index it wraps to entry 0, and it also checks
	 * that pendingList is non-null and non-empty.
	 */
	protected final StockSnapshot selectNextGoods() {
		StockSnapshot ret = null;
		if (parentBlock instanceof CBlockGrid) {
			CBlockGrid grid = (CBlockGrid)parentBlock;
			StockSnapshot item = grid.nextItem();
			if (item.isIndexRange()) {
				if (grid.blockType == 18) {
					currentMarket = (short)(-item.marketFlag);
				} else {
					currentMarket = (short)(-grid.blockType);
				}
				marketName = item.name;
			} else if(currentMarket > 0) {
				currentMarket = grid.blockType;
				marketName = grid.title;
			} else if(this.currentMarket == -14) {//创业板
				currentMarket = grid.blockType;
				marketName = "创业板";
			}
			ret = item;
		} else if (listMode && AppConfig.pendingList != null && AppConfig.pendingList.size() != 0) {
			int index = AppConfig.indexOfEntry(AppConfig.pendingList, stock.code);
			if (index >= 0) {
				if (index == AppConfig.pendingList.size() - 1) {
					Notice notice = (Notice)AppConfig.pendingList.get(0);
					ret = new StockSnapshot(notice.code, notice.title);
				} else {
					Notice notice = (Notice)AppConfig.pendingList.get(index + 1);
					ret = new StockSnapshot(notice.code, notice.title);
				}
			}
		}
		syncToParent(ret);
		return ret;
	}
	
	public final void resetViews() {
		// Nothing happens without a loader; otherwise the loader is released and the block drops
		// its references to the price and numbered layouts it built, leaving headerLayout and
		// layoutFourteen as they are.
		if(loader != null){
			loader.release();
			priceLayout = null;
			layoutTwo = null;
			layoutFour = null;
			layoutThree = null;
			layoutFive = null;
			layoutTwelve = null;
			layoutSix = null;
			layoutOne = null;
			layoutTen = null;
			extraLayout = null;
			layoutSeven = null;
			layoutEight = null;
			layoutNine = null;
			layoutEleven = null;
			layoutThirteen = null;
		}
	}
	
	/**
	 * Empty here; subclasses may override it.
	 */
	public void onPageHidden() {
		
	}
	
	@Override
	public void onQuoteSet(StockSnapshot quote) {
		super.onQuoteSet(quote);
		// Runs after super.onQuoteSet and reads the category from this.stock, then drops list
		// entries that belonged to the previous stock.
		currentMarket = this.stock.getCategory();
		goodsList.clear();
		if (quote.code >= 0) {
			int code = quote.code;
		}
	}
	
	@Override
	public final void setTitleText(String title) {
		if (title == null) return;
		
		// The split layout is used when arrows are available or a subtitle view exists; otherwise
		// the whole string goes to the base title.
		if ((canMoveLeft() && canMoveRight()) || subTitleView != null) {
			// Only the first "-" splits: "ABC-123" shows "ABC" as the title and "123" as the
			// subtitle, while a title with no "-" or a leading "-" is shown whole.
			int index = title.indexOf("-");
			if (titleLeftView != null) {
				// Arrows that are no longer usable lose their icon and get a different click
				// listener.
				if (!canMoveLeft()) {
					titleLeftView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					titleLeftView.setOnClickListener(new GoodsBlankClickListener(this));
				}
			}
			
			if (titleRightView != null) {
				if (!canMoveRight()) {
					titleRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);				
					titleRightView.setOnClickListener(new GoodsIdleClickListener(this));
				}
			}
			
			if (blockTitle != null) {
				if (index > 0) {
					blockTitle.setText(title.substring(0, index));
					blockTitle.setTextSize(15);
					blockTitle.setTextColor(0xFFD7D7D7);
					if (subTitleView != null) {
						if (index < title.length()) {
							subTitleView.setTextSize(15);
							subTitleView.setTextColor(0xFF656565);
							subTitleView.setText(title.substring(index + 1, title.length()));
						}
					}
				} else {
					blockTitle.setText(title);					
				}
			}
		} else {			
			// refreshTitle builds "code-code" when the name is missing. If both halves match the
			// stock code and the current block's stock has a name longer than one character, the
			// first half is replaced: "123-123" becomes "<name>-123".
			if (title.contains("-")) {
				String[] strTitles = title.split("-");
				if (strTitles.length > 1 && strTitles[0].equals(strTitles[1])
						&& BlockManager.instance != null
						&& BlockManager.instance.currentBlock != null
						&& BlockManager.instance.currentBlock.stock != null
						&& BlockManager.instance.currentBlock.stock.name != null
						&& strTitles[1] != null
						&& BlockManager.instance.currentBlock.stock.name.length() > 1
						&& strTitles[1].equals(this.stock.code + "")) {	
						title = BlockManager.instance.currentBlock.stock.name
						+ "-" + (strTitles[1]);
				}
			}
			super.setTitleText(title);
		}
	}
	
	@Override
	public String buildKey() {
		// Appending the stock code gives each stock its own key.
		return super.buildKey() + this.stock.code;
	}
	
	protected void syncToParent(StockSnapshot quote) {
		// Only acts when BlockManager's current block is a CBlockGoods and a quote was chosen.
		CBlock parent = BlockManager.instance.currentBlock;
		if (parent != null
			&& quote != null
			&& parent instanceof CBlockGoods) {
			if (quote.isIndexRange()) {
				((CBlockGoods)parent).currentMarket = this.currentMarket;
				((CBlockGoods)parent).marketName = this.marketName;
			} else if (this.currentMarket > 0) {
				((CBlockGoods)parent).currentMarket = this.currentMarket;
				((CBlockGoods)parent).marketName = this.marketName;
			} else if (this.currentMarket == -14) {//创业板
				((CBlockGoods)parent).currentMarket = this.currentMarket;
				((CBlockGoods)parent).marketName = "创业板";
			}			
			
			// busy is cleared before loadData, because loadData starts a request only when the
			// block is not busy.
			parent.busy = false;
			parent.onQuoteSet(new StockSnapshot(quote.code, quote.name, quote.tag));
			parent.onBack();
			parent.loadData();
		}
	}
	
	/**
	 * Read only by canMoveLeft and canMoveRight, so it hides the arrows and blocks click stepping,
	 * but key handling calls the select methods directly.
	 */
	private boolean navEnabled = true;
	public void setNavEnabled(boolean v) {
		navEnabled = v;
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Focus lets onKeyDown receive the back and D-pad keys.
		this.setFocusable(true);
		requestFocus();
		// The title bar comes first so the views used by setTitleText exist before the price views
		// are bound.
		this.initTitleBar();
		this.bindPriceViews();
	}
	
	protected void fillPriceArea(StockSnapshot quote) {
		if (quote != null) {
			if(priceArea != null){
				HisTextPainter textPainter = new HisTextPainter(paint);
				textPainter.code = quote.code;
				textPainter.mode = 0;
				textPainter.prevClose = quote.prevClose;
				textPainter.mode = 2;
				textPainter.value = quote.currentPrice;
				
				// Price text comes from the current price; the change is 0 unless both current
				// price and previous close are non-zero, and a positive change gets a "+".
				String price = textPainter.format();
				textPainter.mode = 41;
				textPainter.value = ((quote.currentPrice != 0 && quote.prevClose != 0) ? quote.currentPrice - quote.prevClose : 0);
				String change = textPainter.format();
				if (textPainter.value > 0) {
					change = "+" + change;
				} 
				
				// change in percent, rounded to one decimal
				textPainter.mode = 42;
				// The percentage is scaled by 100000 and rounded half away from zero on the last
				// digit. Close 1000 and price 1050 give 50*100000/1000 = 5000, +5 = 5005, /10 =
				// 500. Price 995 gives -500 - 5 = -505, /10 = -50, because integer division
				// truncates toward zero.
				if (textPainter.prevClose > 0 && quote.currentPrice != 0) {
					if (quote.currentPrice - textPainter.prevClose > 0) {
						textPainter.value = (int)(((quote.currentPrice - quote.prevClose) * 100000l) / quote.prevClose + 5) / 10;
					} else if (quote.currentPrice - textPainter.prevClose < 0) {
						textPainter.value = (int)(((quote.currentPrice - quote.prevClose) * 100000l) / quote.prevClose - 5) / 10;
					} else {
						textPainter.value = (int)(((quote.currentPrice - quote.prevClose) * 10000l) / quote.prevClose);
					}
				} else {
					textPainter.value = 0;
				}
				String pt = textPainter.format();
				if (priceArea != null) {
					// An empty price string leaves the panel's text and colour unchanged.
					if (price.length() > 0) {
						priceArea.setTextColor(textPainter.getColor());
						priceArea.setPriceChangeTexts(price, change, pt);
					}
				}
				
				
				CharSequence[][] src = new CharSequence[2][2];
				int[][] colors = new int[2][2];
				// Existing text and colour arrays are reused when both are non-empty; otherwise a
				// blank 2x2 grid is used. All four cells are then written below.
				if (this.priceDiffArea != null &&
					this.priceDiffArea.getTexts() != null && this.priceDiffArea.getColors() != null) {
					priceDiffArea.setTypeface(Typeface.DEFAULT_BOLD);
					if (this.priceDiffArea.getTexts().length > 0 && this.priceDiffArea.getColors().length > 0) {
						src = this.priceDiffArea.getTexts();
						colors = this.priceDiffArea.getColors();
					}
				} else {
					for (int i = 0; i < src.length; i++) {
						for (int j = 0; j < src[i].length; j++) {
							src[i][j] = "";
						}
					}
				}
				
				textPainter.mode = 91;
				textPainter.value = quote.getFieldValue(textPainter.mode);
				src[0][0] = "换:" + shortenPrice(textPainter.format());
				colors[0][0] = AppConfig.yellowColor;
				
				textPainter.mode = 3;
				textPainter.value = quote.getFieldValue(textPainter.mode);
				src[0][1] = "高:" + shortenPrice(textPainter.format());
				colors[0][1] = textPainter.getColor();
				
				// Index-range stocks and category 11 show the amount field in lightColor in the
				// lower-left cell instead of the opening value.
				if (!this.stock.isIndexRange() && this.stock.getCategory() != 11) {
					textPainter.mode = 1;
					textPainter.value = quote.getFieldValue(textPainter.mode);
					src[1][0] = "开:" + shortenPrice(textPainter.format());
					colors[1][0] = textPainter.getColor();
				} else {
					textPainter.mode = 6;
					textPainter.value = quote.getFieldValue(textPainter.mode);
					src[1][0] = "额:" + shortenPrice(textPainter.format());
					colors[1][0] = AppConfig.lightColor;
				}
				
				textPainter.mode = 4;
				textPainter.value = quote.getFieldValue(textPainter.mode);
				src[1][1] = "低:" + shortenPrice(textPainter.format());
				colors[1][1] = textPainter.getColor();
				
				if (this.priceDiffArea != null) {
					priceDiffArea.setTexts(src);
					priceDiffArea.setColors(colors);
					priceDiffArea.setTextSize(15);
				}
			}
		}
	}
	
	@Override
	public void onTitleSet(String subTitle) {
		super.onTitleSet(subTitle);
	}
	
	@Override
	public void onIndexChanged(int index) {
		super.onIndexChanged(index);
		currentMarket = this.stock.getCategory();
		goodsList.clear();
	}

	@Override
	public void refreshTitle() {
		if (this.stock == null) return;
		
		String strCode;
		// Special snapshots show their remark in place of a formatted code.
		if (StockSnapshot.isSpecialSnapshot(this.stock)) {
			strCode = this.stock.remark;
		} else {
			HisTextPainter textPainter = new HisTextPainter(paint);
			textPainter.mode = -2;
			textPainter.value = this.stock.code;
			strCode = textPainter.format();
		}
		
		// A missing name triggers a lookup in the recent entries, but the title found there goes
		// into marketName, not into the stock's name.
		if ((this.stock.name == null
			 || this.stock.name.equals(""))) {
			int index = AppConfig.indexOfEntry(AppConfig.recentEntries, this.stock.code);
			if (index >= 0) {
				marketName = ((Notice)AppConfig.recentEntries.elementAt(index)).title;
			}
		}
		
		String strTitle;
		// Without a usable name or positive code the title becomes "code-code", which setTitleText
		// can later replace with a real name. Otherwise ASCII and full-width spaces are removed
		// from the name.
		if (this.stock.name == null 
			|| this.stock.code <= 0 
			|| this.stock.name.length() <= 0) {
			strTitle = strCode + "-" + strCode;
		} else {
			strTitle = this.stock.name.replaceAll(" ","").replaceAll("　","") + "-" + strCode;
		}		
		setTitleText(strTitle);
	}

	private void clearPending() {
		resetLoaded();
	}

	private int requestCount() {
		return requestCount;
	}

	@Override
	public void loadData()
	{
		// A load starts only when the block is idle and has requests; its progress dialog is
		// shown only when showLoadingFlag is set.
		clearPending();
		// A load starts only when the block is not busy and has queued requests; the dialog is
		// created the first time it is needed.
		if(!this.busy){
			if(requestCount() != 0){
				if(showLoadingFlag){
					if(progressDialog == null)
						createProgressDialog();
					
					progressDialog.setMessage("正在请求数据...");
					progressDialog.show();
				}
				startLoad();
			}
		}
		
		// A queued name is applied once and then cleared, and the title is refreshed even when no
		// load started.
		if (this.pendingQuote != null) {
			this.stock.name = this.pendingQuote.name;
			this.pendingQuote = null;
		}
		this.refreshTitle();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		switch (keyCode) {
		// Back is consumed here; the D-pad keys are not marked handled, so they also reach the
		// base handler after stepping.
		case KeyEvent.KEYCODE_BACK:
			BlockManager.instance.goBack();
	        bHandled = true;
	        break;
	        
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The current block is told it is leaving before the step, because syncToParent then
			// reloads that same block with the new stock.
			if (BlockManager.instance != null && BlockManager.instance.currentBlock != null) {
				BlockManager.instance.currentBlock.onLeave();
			}
			selectPrevGoods();
	        break;
	        
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (BlockManager.instance != null && BlockManager.instance.currentBlock != null) {
				BlockManager.instance.currentBlock.onLeave();
			}
			selectNextGoods();
	        break;
		}
		if (!bHandled) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Gestures the detector consumes stop here; the rest go to the base handling.
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(me)) {
				return true;
			}
		}
		return super.onTouchEvent(me);
	}
}
