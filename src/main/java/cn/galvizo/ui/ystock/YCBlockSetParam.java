/*
 * Runs the parameter settings page on top of the login block. onRestore binds the stock,
 * market-setting and column rows to onClick and sets up the two refresh-rate seek bars. onClick
 * does one of three things: it replaces the page's content with a chart-type chooser whose choice
 * is read from the "kxSetting" preferences, it opens one of two setting sub-pages, or it handles
 * the left button. restoreMode is the state these paths share. It is set true when the chooser
 * replaces the settings rows and cleared when the left button leaves it. It decides whether the
 * left button rebuilds this page or returns to the system page.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;

/**
 * 参数设置首页
 */
public class YCBlockSetParam extends YCBlockLogin {
    /**
     * The market bar's progress is offset by minMarketRate; the info bar's progress is the number
     * of seconds as it stands.
     */
    private SeekBar marketRefreshBar;
    private SeekBar infoRefreshBar;

    /**
     * This is the offset between the market bar's progress and AppConfig.timeoutSeconds. Progress
     * 0 stands for 5 seconds, so the bar's range of 0 to 25 covers 5 to 30 seconds.
     */
    private final int minMarketRate = 5;

    TextView marketRefreshText;
    TextView infoRefreshText;

    public YCBlockSetParam(Context context) {
        super(context);
        // A fresh page shows its settings rows rather than the chooser, so the left button must
        // lead back to the system page.
        restoreMode = false;
    }

    public YCBlockSetParam(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        restoreMode = false;
    }

    @Override
    public final void initViews() {
        super.initViews();
    }

    @Override
    protected final void initTitle() {
        super.initTitle();

        // When the base leaves titleText unset, it is only looked up here and keeps the layout's
        // text; an already bound titleText gets the new title.
        if (titleText == null) {
            titleText = (TextView) findView(R.id.title_text);
        } else {
            titleText.setText("参数设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_layout:
                // Drops the settings rows and fills the page with the chooser layout. The title
                // and left button are relabelled so that the left button reads as the way back.
                this.removeAllViews();
                LayoutInflater inflate = ((CStock) getContext()).getLayoutInflater();
                View vBlock = inflate
                        .inflate(
                                R.layout.ycstock_one_stock,
                                null);

                vBlock.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                this.addView(vBlock);

                titleText.setText("个股首页内容");
                leftButton.setText("参数设置");

                RadioButton rbfs = (RadioButton) findView(R.id.rbfs);
                RadioButton rblsf = (RadioButton) findView(R.id.rblsf);
                RadioButton rbrk = (RadioButton) findView(R.id.rbrk);
                RadioButton rbzk = (RadioButton) findView(R.id.rbzk);
                SharedPreferences sp = CStock.instance.getSharedPreferences("kxSetting", Context.MODE_PRIVATE);

                int type = sp.getInt("type", 0);

                boolean isChecked = sp.getBoolean("isChecked", false);

                // Types 1 to 4 check their button only when isChecked is true, so type 3 with
                // isChecked false leaves all four unchecked. Any other type, including the default
                // 0 when nothing is stored, checks rbfs whatever isChecked says.
                switch (type) {
                    case 1:
                        if (isChecked) {
                            rbfs.setChecked(true);
                        }
                        break;
                    case 2:
                        if (isChecked) {
                            rblsf.setChecked(true);
                        }
                        break;
                    case 3:
                        if (isChecked) {
                            rbrk.setChecked(true);
                        }
                        break;
                    case 4:
                        if (isChecked) {
                            rbzk.setChecked(true);
                        }
                        break;
                    default:
                        rbfs.setChecked(true);
                        break;
                }

                // Each listener gets the page, the other three buttons and its own button. They
                // are attached only after the stored choice is checked, so that setChecked call
                // does not reach them.
                rbfs.setOnCheckedChangeListener(new ParamRadioListener1(this, rblsf, rbrk, rbzk, rbfs));

                rblsf.setOnCheckedChangeListener(new ParamRadioListener2(this, rbfs, rbrk, rbzk, rblsf));

                rbrk.setOnCheckedChangeListener(new ParamRadioListener3(this, rbfs, rblsf, rbzk, rbrk));

                rbzk.setOnCheckedChangeListener(new ParamRadioListener4(this, rbfs, rblsf, rbrk, rbzk));

                // Marks the chooser as showing, so the next left-button click rebuilds the
                // settings page instead of leaving it.
                restoreMode = true;
                break;
            case R.id.layout_mark_set:
                // Both sub-pages get this page as parentBlock before BlockManager shows them.
                C_YStockSettingBase baseBlock = (C_YStockSettingBase) createBlock(R.layout.ystock_setting_market_page);
                baseBlock.parentBlock = this;
                BlockManager.instance.showBlock(baseBlock);
                break;
            case R.id.layout_programa:
                baseBlock = (C_YStockSettingBase) createBlock(R.layout.ystock_setting_marketparam_page);
                baseBlock.parentBlock = this;
                BlockManager.instance.showBlock(baseBlock);
                break;
            case R.id.btn_left:
                // If the chooser is showing, a new settings page is built from ystock_param_page
                // and shown, and this instance's flag is cleared. Otherwise the current block is
                // hidden and the system page is shown.
                if (restoreMode) {
                    this.removeAllViews();
                    YCBlockSetParam param = (YCBlockSetParam) createBlock(R.layout.ystock_param_page);
                    BlockManager.instance.showBlock(param);
                    restoreMode = false;
                } else {
                    CBlock currentBlock = BlockManager.instance.currentBlock;
                    currentBlock.onHide();
                    YCBlockSystemPage systemPage = (YCBlockSystemPage) createBlock(R.layout.ystock_system_page);
                    BlockManager.instance.showBlock(systemPage);
                }
                break;
        }
    }

    @Override
    public final void onRestore() {
        // The stock row's label follows the stored chart type: 1 is 分时图, 2 is 60分, 3 is 日K and 4
        // is 周K. Any other value keeps the layout's text, and every row lookup is null-checked so
        // a missing row is skipped.
        LinearLayout layout = (LinearLayout) findView(R.id.stock_layout);
        if (layout != null) {
            TextView txt = (TextView) layout.findViewById(R.id.txt_fst);
            if (txt != null) {
                SharedPreferences sp = CStock.instance.getSharedPreferences("kxSetting", Context.MODE_PRIVATE);
                int type = sp.getInt("type", 0);
                switch (type) {
                    case 1:
                        txt.setText("分时图");
                        break;
                    case 2:
                        txt.setText("60分");
                        break;
                    case 3:
                        txt.setText("日K");
                        break;
                    case 4:
                        txt.setText("周K");
                        break;
                    default:
                        break;
                }
            }
            layout.setOnClickListener(this);
        }

        layout = (LinearLayout) findView(R.id.layout_mark_set);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = (LinearLayout) findView(R.id.layout_programa);
        if (layout != null) {
            layout.setOnClickListener(this);
        }

        marketRefreshBar = (SeekBar) this.findViewById(R.id.system_settings_market_refreshrate);
        infoRefreshBar = (SeekBar) this.findViewById(R.id.system_settings_info_refreshrate);
        marketRefreshText = (TextView) this.findViewById(R.id.system_settings_market_refreshratetxt);
        infoRefreshText = (TextView) this.findViewById(R.id.system_settings_info_refreshratetxt);

        if (marketRefreshBar != null && marketRefreshText != null) {
            // Timeouts under 5 seconds are raised to 5 and written back to AppConfig, since the
            // bar cannot show a value below minMarketRate. For example, timeoutSeconds 12 shows
            // "12秒" with progress 7 of 25.
            if (AppConfig.timeoutSeconds < 5) {
                AppConfig.timeoutSeconds = 5;
            }

            marketRefreshText.setText(AppConfig.timeoutSeconds + "秒");
            marketRefreshBar.setMax(30 - minMarketRate);
            marketRefreshBar.setProgress(AppConfig.timeoutSeconds - minMarketRate);

            ParamSeekBarListener listener = new ParamSeekBarListener(this);
            marketRefreshBar.setOnSeekBarChangeListener(listener);
        }

        if (infoRefreshBar != null && infoRefreshText != null) {
            // The info bar always restarts at 10 of 30 seconds; no stored setting is read for it
            // here.
            infoRefreshText.setText("10秒");
            infoRefreshBar.setMax(30);
            infoRefreshBar.setProgress(10);
            SecondsSeekBarListener listener = new SecondsSeekBarListener(this);
            infoRefreshBar.setOnSeekBarChangeListener(listener);
        }
    }
}
