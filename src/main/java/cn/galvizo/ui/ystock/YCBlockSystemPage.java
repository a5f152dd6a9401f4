/*
 * Runs the system settings home page. initViews shows the login state, binds two switches to
 * AppConfig flags, and shows the data-flow and cache sizes through formatSize. It also makes this
 * page the click listener of every row. onClick then opens the matching sub-page, asks for
 * confirmation before resetting data flow or clearing the cache, or starts an upgrade from the
 * version text. cacheSize links the two: initViews measures it and onClick uses it to skip the
 * clear dialog. uiHandler, showProgressMessage and onCacheCleared are the page's hooks for the
 * cache-clearing helpers.
 */
package cn.galvizo.ui.ystock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.model2.KeyValue;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.YSApplication;

import java.text.DecimalFormat;

/**
 * 系统设置首页
 */
public class YCBlockSystemPage extends CBlock implements
        View.OnClickListener {
    /**
     * This field is static, so all instances share it; each initViews run points it at the latest
     * page's version view.
     */
    public static TextView versionText = null;
    protected TextView dataflowText = null;
    protected TextView clearCacheText = null;

    /**
     * Holds the bytes in the cache folders as last measured by initViews, and stays at that value
     * until initViews runs again.
     */
    protected long cacheSize = 0;

    /**
     * Both constructors build it as a CacheClearHandler bound to this page.
     */
    Handler uiHandler = null;

    public YCBlockSystemPage(Context context) {
        super(context);
        uiHandler = new CacheClearHandler(this);
    }

    public YCBlockSystemPage(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        uiHandler = new CacheClearHandler(this);
    }

    /** Shows the progress dialog with the given text while the caches are cleared. */
    static void showProgressMessage(YCBlockSystemPage page, String text) {
        page.loadingText = text;
        page.createProgressDialog();
        page.progressDialog.setMessage(text);
        page.progressDialog.show();
    }

    /** Called on the clearing thread when every cache folder is cleared; closes the progress dialog. */
    final void onCacheCleared() {
        dismissProgress();
    }

    /**
     * Turns a byte count into a megabyte string with two decimals. Gbyte is the whole number of
     * 1048576-byte units and Mbyte is the remaining whole 1024-byte units, so bytes below a
     * kilobyte are dropped. For example, 1572864 gives Gbyte 1 and Mbyte 512, and 1 + 512/1024
     * formats as "1.50MB".
     */
    private static String formatSize(long size) {
        long Gbyte = size / 1024 / 1024;
        double Mbyte = ((size - Gbyte * 1024 * 1024) / 1024);

        String msg = (new DecimalFormat("0.00")).format(Gbyte + Mbyte / 1024.0);
        return msg + "MB";
    }

    @Override
    public final boolean copyFrom(CBlock block) {
        return false;
    }

    @Override
    public final void initViews() {
        // Shown again (BACK from one of its pages), the page is attached to a new frame whose menu
        // bar is empty; the base sets up a bar only when the page holds none.
        if (menuBar != null && menuBar != CStock.instance.findViewById(R.id.c_menubar))
            menuBar = null;
        super.initViews();

        //判断是否登录
        if (YSApplication.getInstance().isLoggedIn()) {
            // The row shows AppConfig.mobileNumber only while logged in; otherwise the layout's
            // text stays.
            TextView tv = (TextView) findViewById(R.id.ystock_system_loginstyle);
            if (tv != null) {
                tv.setText(AppConfig.mobileNumber + " 已登录");
            }
        }

        // initViews runs again each time the page is attached or activated (PageManager.attachToLayout,
        // CBlock.activate); the login row is added once.
        if (findViewById(R.id.layout_goto_login) == null) {
            View vLoginAndBack = ((CStock) getContext()).getLayoutInflater().inflate(R.layout.ycstock_system_login, null);
            this.addView(vLoginAndBack);
        }

        TextView txtsubJs = (TextView) findViewById(R.id.ystock_speedup_subtxt);

        VSwitchButton vbtnJs = (VSwitchButton) findViewById(R.id.self_tab_js);
        if (vbtnJs != null) {
            // The speed switch mirrors AppConfig.networkCheckEnabled. When it is enabled, the
            // subtitle shows the value of the mode found for AppConfig.speedMode, and an unknown
            // mode leaves the subtitle as it was.
            vbtnJs.setChecked(AppConfig.networkCheckEnabled);
            if (AppConfig.networkCheckEnabled) {
                KeyValue mode = AppConfig.findSpeedMode(AppConfig.speedMode);
                if (mode != null) {
                    txtsubJs.setText(mode.value);
                }
            } else {
                txtsubJs.setText("");
            }
            // The listener is set only after setChecked, so it does not see the state being
            // restored; it also receives the subtitle view.
            CacheToggleListener cacheToggleListener = new CacheToggleListener(
                    this, txtsubJs);
            vbtnJs.setOnCheckedChangeListener(cacheToggleListener);
        }

        VSwitchButton vbtn = (VSwitchButton) findViewById(R.id.self_tab_cache);
        if (vbtn != null) {
            // The cache switch mirrors AppConfig.soundOn.
            vbtn.setChecked(AppConfig.soundOn);
            CacheFlagListener cacheFlagListener = new CacheFlagListener(this);
            vbtn.setOnCheckedChangeListener(cacheFlagListener);
        }

        dataflowText = (TextView) findViewById(R.id.txt_dataflow);
        if (dataflowText != null) {
            // AppConfig.userGroup is shown as a byte count through formatSize.
            dataflowText.setText(formatSize(AppConfig.userGroup));
        }

        clearCacheText = (TextView) findViewById(R.id.txt_clearcache);
        if (clearCacheText != null) {
            // Sums the five data folders and the "web" folder; onClick relies on this total to
            // decide whether clearing is offered.
            cacheSize = CStock.instance.getCacheSize(new String[]{"cur",
                    "goods", "grid", "his", "zxglist"});
            cacheSize += CStock.instance.getCacheSize(new String[]{"web"});
            clearCacheText.setText(formatSize(cacheSize));
        }

        LinearLayout layoutGotoLogin = (LinearLayout) findView(R.id.layout_goto_login);
        LinearLayout layoutGotoParam = (LinearLayout) findView(R.id.layout_goto_param);
        LinearLayout layoutGotoWarning = (LinearLayout) findView(R.id.layout_goto_warning);
        LinearLayout layoutGotoRestore = (LinearLayout) findView(R.id.layout_goto_restore);
        LinearLayout layoutGotoFeedback = (LinearLayout) findView(R.id.layout_goto_feedback);
        LinearLayout layoutGotoPartner = (LinearLayout) findView(R.id.layout_goto_partner);
        LinearLayout layoutDataflow = (LinearLayout) findView(R.id.layout_dataflow);
        LinearLayout layoutSpeedUp = (LinearLayout) findView(R.id.layout_speedup);
        LinearLayout layoutClearcache = (LinearLayout) findView(R.id.layout_clearcache);
        LinearLayout layoutAbout = (LinearLayout) findView(R.id.layout_about);
        LinearLayout layoutRiskhint = (LinearLayout) findView(R.id.layout_riskhint);
        LinearLayout layoutUseragreement = (LinearLayout) findView(R.id.layout_useragreement);
        versionText = (TextView) findView(R.id.txt_version);

        versionText.setOnClickListener(this);

        // The version text starts an upgrade when tapped, and it is shown only once
        // AppConfig.initialized is set.
        if (AppConfig.initialized) {
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }

        // Each row found above is used without a null check, so every one of these ids must exist
        // in the page's layouts; all of their clicks land in onClick.
        layoutGotoLogin.setOnClickListener(this);
        layoutGotoParam.setOnClickListener(this);
        layoutGotoWarning.setOnClickListener(this);
        layoutGotoRestore.setOnClickListener(this);
        layoutGotoFeedback.setOnClickListener(this);
        layoutGotoPartner.setOnClickListener(this);
        layoutDataflow.setOnClickListener(this);
        layoutSpeedUp.setOnClickListener(this);
        layoutClearcache.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutRiskhint.setOnClickListener(this);
        layoutUseragreement.setOnClickListener(this);
    }

    @Override
    protected final void initTitle() {
        // Without a title bar nothing is set. Otherwise the bar gets ystock_title_imgboth with the
        // settings title, and its left part and title_cxgpcontent part are hidden, so this top
        // page has no back control.
        if (titleBar != null) {
            titleBar.setLayout(R.layout.ystock_title_imgboth);

            TextView titleView = (TextView) titleBar
                    .findViewById(R.id.title_text);
            if (titleView != null) {
                titleView.setText(R.string.txt_set);
            }

            View leftView = titleBar.findViewById(R.id.title_leftpart);
            if (leftView != null) {
                leftView.setVisibility(View.GONE);
            }
            View contentView = titleBar.findViewById(R.id.title_cxgpcontent);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is loaded on resume; all of the page's state is set in initViews.
     */
    @Override
    public final void onResume() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each navigation case builds the block from its layout, sets parentBlock to this
            // page, and then shows it through BlockManager.
            case R.id.layout_goto_param:
                YCBlockSetParam block = (YCBlockSetParam) createBlock(R.layout.ystock_param_page);
                block.parentBlock = this;
                BlockManager.instance.showBlock(block);
                break;
            case R.id.layout_goto_login:
                YCBlockLogin loginBlock = (YCBlockLogin) createBlock(R.layout.ystock_login_page);
                loginBlock.parentBlock = this;
                BlockManager.instance.showBlock(loginBlock);
                break;
            case R.id.layout_goto_warning:
                C_YStockSettingWaring warningBlock = (C_YStockSettingWaring) createBlock(R.layout.ystock_setting_waring_page);
                warningBlock.parentBlock = this;
                BlockManager.instance.showBlock(warningBlock);
                break;
            case R.id.layout_goto_restore:
                YCBlockRestore restoreBlock = (YCBlockRestore) createBlock(R.layout.ystock_restore_page);
                restoreBlock.parentBlock = this;
                BlockManager.instance.showBlock(restoreBlock);
                break;
            case R.id.layout_goto_feedback:
                YCBlockFeedback feed = (YCBlockFeedback) createBlock(R.layout.ystock_feed_page);
                feed.parentBlock = this;
                BlockManager.instance.showBlock(feed);
                break;
            case R.id.layout_goto_partner:
                // Web pages get their title and URL before they are shown, and onResume is called
                // after showBlock. The partner URL carries AppConfig.maxRetry as its p parameter.
                YCBlockCommonWeb web = (YCBlockCommonWeb) createBlock(R.layout.ystock_setting_commonweb);
                web.parentBlock = this;
                web.title = this.getResources().getString(R.string.txt_partnter);
                web.setUrl("http://wap2.stockapp.example/spread/android.aspx?t=1&p="
                        + AppConfig.maxRetry);
                BlockManager.instance.showBlock(web);
                web.onResume();
                break;
            case R.id.layout_dataflow:
                // Resetting the data-flow figure waits for the user: the positive button goes to
                // ResetCacheDialogListener and the negative one to DismissDialogListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getContext());
                builder
                        .setTitle("温馨提示")
                        .setMessage("是否确定清空流量统计？")
                        .setPositiveButton("确定",
                                new ResetCacheDialogListener(this))
                        .setNegativeButton("取消", new DismissDialogListener(this));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.layout_speedup:
                C_YStockSettingSpeedUpSub speedupBlock = (C_YStockSettingSpeedUpSub) createBlock(R.layout.ystock_setting_speedup_subpage);
                speedupBlock.parentBlock = this;
                speedupBlock.backText = "设置";
                BlockManager.instance.showBlock(speedupBlock);
                break;
            case R.id.layout_clearcache:
                // 显示确认清除Dialog.
                if (cacheSize == 0) {
                    Toast toast = Toast.makeText(getContext(), "当前没有任何缓存！",
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }

                AlertDialog.Builder builder_cache = new AlertDialog.Builder(
                        getContext());
                // Confirming hands over to CacheClearConfirmListener, and cancelling goes to
                // CancelDialogListener.
                builder_cache
                        .setTitle("清除缓存")
                        .setMessage("确定清除所有缓存?")
                        .setPositiveButton("确定", new CacheClearConfirmListener(this))
                        .setNegativeButton("取消", new CancelDialogListener(this));

                AlertDialog builder_cache_alertDialog = builder_cache.create();
                builder_cache_alertDialog.show();
                break;
            case R.id.layout_riskhint:
                // goto 风险提示
                YCBlockCommonWeb riskWeb = (YCBlockCommonWeb) createBlock(R.layout.ystock_setting_commonweb);
                riskWeb.parentBlock = this;
                riskWeb.title = this.getResources().getString(R.string.txt_riskhint);
                riskWeb.setUrl("http://m.stockapp.example/yhxy/fxts.html");
                BlockManager.instance.showBlock(riskWeb);
                riskWeb.onResume();
                break;
            case R.id.layout_useragreement:
                // goto 用户协议
                YCBlockCommonWeb userAgreementWeb = (YCBlockCommonWeb) createBlock(R.layout.ystock_setting_commonweb);
                userAgreementWeb.parentBlock = this;
                userAgreementWeb.title = this.getResources().getString(R.string.txt_useragreement);
                userAgreementWeb.setUrl("http://m.stockapp.example/yhxy/yhxy_hg.html");
                BlockManager.instance.showBlock(userAgreementWeb);
                userAgreementWeb.onResume();
                break;
            case R.id.layout_about:
                YCBlockAbout aboutBlock = (YCBlockAbout) createBlock(R.layout.ystock_about_page);
                aboutBlock.parentBlock = this;
                BlockManager.instance.showBlock(aboutBlock);
                break;
            case R.id.txt_version:
                // Tapping the version text starts the upgrade through the activity instance.
                CStock.instance.startUpgrade();
                break;
            default:
                break;
        }
    }

    @Override
    public final View getDefaultItem() {
        // This page offers no default item.
        return null;
    }
}
