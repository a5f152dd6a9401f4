/*
 * A stock detail pager that adds a title bar, a rank tag in the title, and a bottom bar with the
 * refresh time, the trading state and a watch-list button. onQuoteSet and onIndexChanged refresh
 * all three parts, while onAttached and onShow refresh only the rank tag. Each refresh reads the
 * current stock. getCurrentPageIndex works out the trading state from local time and, while
 * trading, posts refreshTask to run eight seconds later on a single Handler. The constructors set
 * the three page layouts and let the activity rotate with the sensor.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.TitleLeftListener;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class C_YStockPager extends CBlockPager {
    private View bottomBar;
    /**
     * Month-day then 24-hour time, e.g. "03-07, 14:05:09".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd, HH:mm:ss");
    /**
     * Created lazily on the first trading-time refresh, so it binds to the looper of the thread
     * calling getCurrentPageIndex.
     */
    private Handler refreshHandler = null;
    private Runnable refreshTask = new PagerRefreshRunnable(this);

    public C_YStockPager(Context context) {
        super(context);
        updatePagerSwipe();
    }

    public C_YStockPager(Context context, AttributeSet attribute) {
        super(context, attribute);
        updatePagerSwipe();
    }

    private int getTradingStatus(Date now) {
        /*
         当前时间在    交易状态
         周六日    0
         平常    1（盘中休息）
         交易    2（盘中）
         收盘    0
         */
        int result = 1;

        // Returns 0 when there is no stock, or on Saturday or Sunday (getDay 6 or 0).
        if (this.stock == null || now.getDay() == 6 || now.getDay() == 0) {
            result = 0; // 收盘
        } else {
            // Local time is packed as HHMMSS, e.g. 10:30:15 becomes 103015, so the ranges compare
            // as plain integers.
            int currTime = now.getHours() * 10000 + now.getMinutes() * 100 + now.getSeconds();
            if (this.stock.isHkStock()) {// 港股
                // Closed at or before 9:12:00 or at or after 15:18:00. Trading before 11:32:00 or
                // after 12:58:00. From 11:32:00 to 12:58:00 inclusive is the break, e.g. 113200
                // gives 1.
                if (currTime <= 91200 || currTime >= 151800) { // 收盘
                    result = 0;
                } else if (currTime < 113200 || currTime > 125800) { //盘中
                    result = 2;
                } else { //盘中休息
                    result = 1;
                }
            } else if (this.stock.isOptionMarket()) {
                // Closed strictly before 9:30 or after 16:00; break strictly between 12:00 and
                // 13:00, so 120000 and 130000 both count as trading.
                if (currTime < 93000 || currTime > 160000) {// 收盘
                    result = 0;
                } else if (currTime > 120000 && currTime < 130000) {//盘中休息
                    result = 1;
                } else {//盘中
                    result = 2;
                }
            } else { // 沪深
                // Uses the same break window as above, but closes at or before 9:13:00 and at or
                // after 15:02:00; e.g. 150159 is still trading and 150200 is closed.
                if (currTime <= 91300 || currTime >= 150200) { // 收盘
                    result = 0;
                } else if (currTime < 113200 || currTime > 125800) { //盘中
                    result = 2;
                } else { //盘中休息
                    result = 1;
                }
            }

        }
        return result;
    }

    /** Adds (1) or removes (2) the code in the server watch list (socket 3005). */
    final void toggleWatch(int code, short operation, ResultCallback callback) {
        // A new CBlockAddZXG is built just for this request; it gets this pager, the operation and
        // the code, and reports to callback while its save progress is shown.
        CBlockAddZXG request = new CBlockAddZXG(getContext());
        request.setOperation(this, operation, code, true);
        request.setListener(callback);
        request.showSaveProgress();
    }

    private void updateRankTitle() {
        TextView rankText;

        if (this.stock == null || this.titleBar == null) {
            return;
        }
        rankText = (TextView) this.titleBar.findViewById(R.id.title_rank);
        if (rankText != null) {
            // The tag is shown only when it is non-null, non-empty and not "无"; otherwise the view
            // is hidden.
            if (this.stock.tag != null && this.stock.tag.length() != 0 && !this.stock.tag.equals("无")) {
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(this.stock.tag);
                rankText.setOnClickListener(new PicHisNavClickListener(this));
            } else {
                rankText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean setupMenuBar() {
        // The first call looks up the menu bar; later calls refresh the current page layout
        // instead.
        if (this.menuBar == null) {
            this.menuBar = (CMenuBar) this.findView(R.id.c_menubar);
        } else {
            this.updateCurrentPageLayout();
        }

        // The bar is inflated once at 40dp height and added to the menu bar only while it has no parent.
        if (this.bottomBar == null) {
            // The bar is inflated once, full width and 40dp tall, with the mbar background.
            this.bottomBar = inflate(this.getContext(), R.layout.ystock_pager_bottombar, null);
            this.bottomBar.setLayoutParams(new LinearLayout.LayoutParams(-1, AppConfig.dpToPx(this.getContext(), 40.0F)));
            this.bottomBar.setBackgroundResource(R.drawable.mbar);
            // The texts and watch-list button are filled right after inflation; updateFavButton
            // reads stock.code, so a stock must already be set.
            this.getCurrentPageIndex();
            this.updateFavButton();
        }

        // The bar is added only while it has no parent, so repeated calls never attach it twice.
        if (this.bottomBar.getParent() == null) {
            menuBar.addView(this.bottomBar);
        }
        if (this.showBars) {
            this.menuBar.setVisibility(VISIBLE);
        } else {
            this.menuBar.setVisibility(GONE);
        }

        // Always returns false.
        return false;
    }

    private void updatePagerSwipe() {
        // All three pages use the same layout.
        this.pageLayoutIds = new int[]{R.layout.ystock_goods_group_pichis, R.layout.ystock_goods_group_pichis, R
                .layout.ystock_goods_group_pichis};

        ((CStock) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void updateFavButton() {
        TextView favButton;

        if (this.bottomBar != null) {
            favButton = (TextView) this.bottomBar.findViewById(R.id.bar_btnaddordelete);
            if (favButton != null) {
                // Reads stock.code, so a stock must be set whenever the bottom bar exists.
                if (AppConfig.indexOfEntry(AppConfig.watchList, this.stock.code) >= 0) {
                    favButton.setText("-删除自选");
                } else {
                    favButton.setText("+添加自选");
                }
                favButton.setOnClickListener(new WatchlistToggleListener(this, favButton));
            }
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        this.updateRankTitle();
    }

    @Override
    public final void onPause() {
        // The current page gets its own pause only when it is a CBlock, and before the pager's own
        // pause runs.
        if ((Object) this.pager instanceof CBlock) {
            ((CBlock) (Object) this.pager).onPause();
        }

        super.onPause();
    }

    @Override
    public final void onQuoteSet(StockSnapshot q) {
        // A null quote is ignored entirely, and the base is not told.
        if (q != null) {
            super.onQuoteSet(q);
            this.updateFavButton();
            this.getCurrentPageIndex();
            this.updateRankTitle();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onShow(boolean anim) {
        super.onShow(anim);
        this.updateRankTitle();
    }

    protected final void getCurrentPageIndex() {
        Date currTime;
        TextView timeText;

        if (this.bottomBar != null) {
            timeText = (TextView) this.bottomBar.findViewById(R.id.bar_text);
            if (timeText != null) {
                timeText.setText("刷新时间：" + this.timeFormat.format(new Date()));
            }
            timeText = (TextView) this.bottomBar.findViewById(R.id.btn_state);
            if (timeText != null) {
                currTime = new Date();
                int tradeState = this.getTradingStatus(currTime);
                // States 0, 1 and 2 each map to a label; any other value leaves the text
                // unchanged.
                if (tradeState == 0) {
                    timeText.setText("已收盘");
                } else if (tradeState == 1) {
                    timeText.setText("盘中休息");
                } else if (tradeState == 2) {
                    timeText.setText("盘中");
                }
            }
        }

        // This runs even without a bottom bar. Removing first keeps at most one refreshTask
        // pending. Outside trading time nothing is posted, and a task already posted is left in
        // place.
        currTime = new Date();
        if (this.getTradingStatus(currTime) == 2) {
            if (this.refreshHandler == null) {
                this.refreshHandler = new Handler();
            }
            this.refreshHandler.removeCallbacks(this.refreshTask);
            this.refreshHandler.postDelayed(this.refreshTask, 8000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBack runs and the key still goes to the base handler, so both act on back.
            this.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void setupTitleClick() {
        // The quote part view, when present, gets PagerActionClickListener for taps.
        View imgView = this.findView(R.id.ystock_his_quotepart);
        if (imgView != null) {
            imgView.setOnClickListener(new PagerActionClickListener(this));
        }
    }

    @Override
    protected final void initTitle() {
        TextView backButton;

        if (this.titleBar == null) {
            return;
        }
        this.titleBar.setLayout(R.layout.ystock_title_goodspage);

        // btn_optional is labelled as the back button and wired to TitleLeftListener on this title
        // bar.
        backButton = (TextView) this.titleBar.findViewById(R.id.btn_optional);
        if (backButton != null) {
            backButton.setText("返回");
            // The left button goes back as every title's left button does (CTitleBar gives btn_left this).
            backButton.setOnClickListener(new TitleLeftListener(this.titleBar));
        }

        // showBars sets the title bar's visibility, matching the menu bar rule in setupMenuBar.
        if (this.showBars) {
            this.titleBar.setVisibility(VISIBLE);
        } else {
            this.titleBar.setVisibility(GONE);
        }

    }

    @Override
    public final void loadData() {
        super.loadData();
    }

    @Override
    public final void onIndexChanged(int position) {
        super.onIndexChanged(position);
        this.updateFavButton();
        this.getCurrentPageIndex();
        this.updateRankTitle();
    }
}
