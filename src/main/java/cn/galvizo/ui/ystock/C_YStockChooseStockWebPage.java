/*
 * A web page for picking a stock, with a title bar that switches between three modes and a
 * back-key history of earlier pages. setTitleMode stores the mode in pageMode and redraws the
 * title. Mode 0 goes through initTitle, and modes 1 and 2 use the left-button layout, with mode 2
 * adding a stock code label. initTitle reads pageMode, so a later rebuild of the title follows the
 * last mode set. The back key pops history entries and reloads them before falling back to the
 * base handling.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.HisTextPainter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class C_YStockChooseStockWebPage extends CBlockBaseWebPage {
    /**
     * Each entry must be a BasicNameValuePair holding a URL as name and the JSON params as value,
     * as onKeyDown casts and reads them; the last entry is the newest.
     */
    public List history = new ArrayList();
    protected boolean hasLoaded = false;
    /**
     * Starts at 2, so initTitle uses the left-button layout until setTitleMode changes the mode.
     */
    int pageMode = 2;

    public C_YStockChooseStockWebPage(Context context) {
        super(context);
        // Both constructors register the "goods" bridge, so it exists whichever constructor builds
        // the page.
        registerGoodsCallback();
    }

    public C_YStockChooseStockWebPage(Context context, AttributeSet attribute) {
        super(context, attribute);
        registerGoodsCallback();
    }

    // Switches the title bar layout for the given mode and shows the text or the stock code
    static void setTitleMode(C_YStockChooseStockWebPage page, int mode, String text) {
        // The mode is stored even without a title bar, so a later initTitle uses it; modes other
        // than 0, 1 and 2 only store the value.
        page.pageMode = mode;
        switch (mode) {
            case 0:
                if (page.titleBar != null) {
                    page.title = text;
                    page.initTitle();
                }
                break;
            case 1:
                if (page.titleBar != null) {
                    page.titleBar.setLayout(R.layout.ystock_title_btninleft);
                    page.title = text;
                    TextView titleText = (TextView) page.titleBar.findViewById(R.id.title_text);
                    if (titleText != null) {
                        titleText.setText(page.title);
                    }
                    page.updateBackButton();
                }
                break;
            case 2:
                if (page.titleBar != null) {
                    page.titleBar.setLayout(R.layout.ystock_title_btninleft);
                    // Mode 2 reads page.stock, so a quote must already be set.
                    int code = page.stock.code;
                    HisTextPainter codeText = new HisTextPainter(new Paint());
                    codeText.style = -2;
                    codeText.value = code;
                    String codeLabel = codeText.format();
                    // For block codes, a label longer than four characters keeps only its last
                    // four, and "BK" is prefixed to the result. A six-character label drops its
                    // first two characters; shorter labels are kept whole.
                    if (StockSnapshot.isBlock(code)) {
                        int length = codeLabel.length();
                        if (length > 4) {
                            length -= 4;
                            codeLabel = codeLabel.substring(length);
                        }
                        codeLabel = "BK" + codeLabel;
                    }
                    // The title shows the stock name when known, else the code label; the label is
                    // also shown in its own view.
                    if (page.stock.name == null) {
                        page.title = codeLabel;
                    } else {
                        page.title = page.stock.name;
                    }
                    LinearLayout titleContent = (LinearLayout) page.titleBar.findViewById(R.id.title_textcontent);
                    TextView codeView = new TextView(page.getContext());
                    // Width matches the parent, height wraps the text, and weight 1 lets the label
                    // share the row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.weight = 1.0F;
                    codeView.setLayoutParams(params);
                    codeView.setTextSize(15.0F);
                    codeView.setTextColor(-10132123);
                    codeView.setGravity(17);
                    codeView.setText(codeLabel);
                    // The layout must contain title_textcontent, because the lookup result is used
                    // without a check.
                    titleContent.addView(codeView);
                    TextView titleText = (TextView) page.titleBar.findViewById(R.id.title_text);
                    if (titleText != null) {
                        titleText.setTextSize(15.0F);
                        titleText.setTextColor(-2631721);
                        titleText.setText(page.title);
                    }
                    page.updateBackButton();
                }
                break;
            default:
                break;
        }
    }

    private void registerGoodsCallback() {
        addJsInterface("goods", new ChooseStockWebBridge(this));
    }

    @Override
    protected final void initTitle() {
        if (this.titleBar != null) {
            switch (this.pageMode) {
                case 0:
                    this.titleBar.setLayout(R.layout.ystock_title_imgboth);
                    break;
                case 1:
                case 2:
                    this.titleBar.setLayout(R.layout.ystock_title_btninleft);
                    break;
                default:
                    break;
            }
            TextView titleText = (TextView) this.titleBar.findViewById(R.id.title_text);
            if (titleText != null) {
                titleText.setText(this.title);
            }
            updateBackButton();
        }
    }

    /** The page's loading indicator (the base page's progress bar). */
    final View getLoadingView() {
        return this.progressBar;
    }

    final void updateBackButton() {
        // titleBar is not checked here, so callers must have one; the callers shown check it
        // before calling.
        TextView leftButton = (TextView) this.titleBar.findViewById(R.id.btn_left);
        if (leftButton != null) {
            leftButton.setText("返回");
            leftButton.setOnClickListener(new BackKeyClickListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Base handling applies when there is no web view, the key is not back, or the history is
        // empty.
        if (this.webView == null || keyCode != KeyEvent.KEYCODE_BACK || this.history.size() <= 0) {
            return super.onKeyDown(keyCode, event);
        }
        // The newest entry is removed, and url and jsonParams are restored before loading, so
        // later loads see the earlier page. Returning true consumes the key.
        BasicNameValuePair pair = (BasicNameValuePair) this.history.remove(this.history.size() - 1);
        this.jsonParams = pair.getValue();
        this.url = pair.getName();
        this.webView.loadUrl(pair.getName());
        return true;
    }

    @Override
    public final void loadData() {
        // Same rule as the goods pages: a stopped page loads its url only once.
        if ((!this.stopped || !this.urlLoaded) && this.webView != null && this.url != null) {
            this.webView.loadUrl(this.url);
            this.urlLoaded = true;
        }
    }

    @Override
    public final View getContentView() {
        return this.contentView;
    }

    @Override
    public final void onTitleRefresh() {
    }

    @Override
    public final boolean isPaintable() {
        // Never paintable; quotes passed to onQuoteSet are ignored, and title mode 2 reads
        // page.stock instead.
        return false;
    }

    @Override
    public final void onQuoteSet(StockSnapshot quote) {
    }
}
