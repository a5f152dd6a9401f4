/*
 * Shows one recommendation entry (a ChildInfo): its module's name and icon, a day label with a
 * session word, the text with its stocks rendered as links, and a five-day stock list. All widgets
 * are filled in initV2Views, which runs on every activate and resume, and loadData has nothing to
 * do. A stock tapped in the list goes through openLink, which opens a stock pager and releases
 * this view. Content links are replaced by StockLinkSpan objects built with this view and their
 * stock. Taps on the module icon, module name or "more" text call openFather. That method opens a
 * FatherView or a GoodStockDescView depending on whether the module code is among the app's stock
 * codes, or requests the module list when no groups are loaded.
 */
package cn.galvizo.v2.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.adapter.FiveDaysAdapter;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.stock.CStock;
import cn.galvizo.v2.service.GoodStockListTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.CodeUtil;
import cn.galvizo.v2.util.DateUtil;
import cn.galvizo.v2.util.StringUtil;

import java.util.HashMap;

public class MyStockDescView extends CBlock implements View.OnClickListener, AdapterView.OnItemClickListener {

    Context context;
    public final void setStockDesc(ChildInfo stockDesc) {
        this.stockDesc = stockDesc;
    }

    /**
     * Must be set through setStockDesc before the view is shown. initV2Views reads it on every show
     * and resume.
     */
    ChildInfo stockDesc = null;

    private ImageView fatherIcon;
    private TextView fatherName;
    private TextView timeTitle;
    private TextView contentText;
    private TextView moreText;
    private ListView listView;
    private FiveDaysAdapter adapter;

    private TextView footerView = null;

    /**
     * Returns null until initV2Views has run.
     */
    final TextView getMoreText() {
        return moreText;
    }

    public MyStockDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyStockDescView(Context context, CBlock parent) {
        super(context, parent);
        this.context = context;
    }

    public MyStockDescView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 把内容中的股票显示为可点击的链接
     */
    private void renderContent(TextView textView, ChildInfo info) {
        // The text before "[" and after the last "]" is kept, and the middle becomes one anchor
        // per stock, joined by "、". For example, "今日[x]关注" with stocks 600000 A and 000001 B
        // becomes "今日<a href=''>600000A</a>、<a href=''>000001B</a>关注".
        String content = info.getContent();
        String begin = StringUtil.substringBefore(content, "[");
        String end = StringUtil.substringAfterLast(content, "]");

        StringBuffer sb = new StringBuffer();
        sb.append(begin);
        for (int i = 0; i < info.getStocks().size(); i++) {
            sb.append("<a href=''>");
            sb.append(((BriefStock) info.getStocks().get(i)).getCode()).append(((BriefStock) info.getStocks().get(i)).getName());
            sb.append("</a>");
            if (i < info.getStocks().size() - 1) {
                sb.append("、");
            }
        }
        sb.append(end);
        Spannable span = (Spannable) Html.fromHtml(sb.toString());
        textView.setText(span);
        // LinkMovementMethod lets the clickable spans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The URLSpans are removed, and the i-th one is replaced at the same range by a
        // StockLinkSpan for the i-th stock. This pairing relies on there being one anchor per
        // stock, in list order.
        URLSpan[] urls = span.getSpans(0, span.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(span);
        style.clearSpans();
        for (int i = 0; i < urls.length; i++) {
            style.setSpan(new StockLinkSpan(this, (BriefStock) info.getStocks().get(i)),
                    span.getSpanStart(urls[i]), span.getSpanEnd(urls[i]),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
    }

    /**
     * 打开超链接
     */
    final void openLink(BriefStock bs, CBlock parent) {
        // The raw code is parsed into the form StockSnapshot expects, and the name goes with it.
        StockSnapshot stock = new StockSnapshot(CodeUtil.parseCode(bs.getCode()), bs.getName());

        CBlockPager pager = createPager(parent, new StockSnapshot(stock.code, (stock.name.replaceAll(" ", "").replaceAll("　", "").trim()), stock.tag));
        AppConfig.currentStockName = stock.name;
        BlockManager.instance.showBlock(pager);
        // This view is released only after the pager has been shown.
        this.release();
    }

    /**
     * 初始化控件
     */
    private void initV2Views() {
        // The icon, module name and "more" text all share this as their click listener, and
        // onClick sends every one of them to openFather.
        fatherIcon = (ImageView) findViewById(R.id.v2_ui_mystockdesc_fatherIcon);
        fatherIcon.setOnClickListener(this);
        fatherName = (TextView) findViewById(R.id.v2_ui_mystockdesc_fatherName);
        fatherName.setOnClickListener(this);
        timeTitle = (TextView) findViewById(R.id.v2_ui_mystockdesc_timeTitle);
        contentText = (TextView) findViewById(R.id.v2_ui_mystockdesc_content);
        moreText = (TextView) findViewById(R.id.v2_ui_mystockdesc_more);
        moreText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.v2_ui_mystockdesc_listView);
        listView.setOnItemClickListener(this);
        adapter = new FiveDaysAdapter(context);
        if (stockDesc != null) {
            fatherName.setText(stockDesc.getModule().getName());
            // The stored time is in seconds. 1000L makes the multiplication long, so a value above
            // 2,147,483 does not overflow int. Period 1 gives "早盘", and any other value gives
            // "尾盘".
            timeTitle.setText(DateUtil.getDayLabel(stockDesc.getTime()*1000L)+(stockDesc.getPeriod() == 1 ? "早盘" : "尾盘")+"推荐");

            renderContent(contentText, stockDesc);

            // The footer is removed first and built only once, because initV2Views runs again on
            // every resume.
            listView.removeFooterView(footerView);
            if (footerView == null) {
                footerView = new TextView(context);
                footerView.setTextColor(Color.WHITE);
                footerView.setTextSize(12);
                footerView.setText("*注：入选后涨跌幅");
            }
            listView.addFooterView(footerView);
            // The list shows the entry's own items, and the footer is added before setAdapter as
            // older ListView versions require.
            adapter.setItems(stockDesc.getItems());
            listView.setAdapter(adapter);

            CStock.instance.loadImage(fatherIcon, stockDesc.getModule().getImageUrl());
            // The icon's tag holds the entry, while onClick reads the stockDesc field.
            fatherIcon.setTag(stockDesc);
        } else {
            // Without an entry every widget stays empty and only a short toast appears.
            Toast.makeText(context, "child is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开父类的信息
     */
    final void openFather(ChildInfo stockDesc) {
        // The group is looked up by the module's code. A missing group opens nothing, and
        // containsStockCode picks the content view over the purchase page.
        if (YSApplication.getInstance().getStockGroups() != null && YSApplication.getInstance().getStockGroups().size() > 0) {
            ModuleInfo father = YSApplication.getInstance().findGroupByName(stockDesc.getModule().getCode());
            if (father != null) {
                if (YSApplication.getInstance().containsStockCode(stockDesc.getModule().getCode())) {
                    FatherView view = (FatherView)inflateFrame(R.layout.v2_ui_father);
                    view.title = father.getName();
                    view.parentBlock = this;
                    view.setType(father.getTypeName());
                    BlockManager.instance.attachToLayout(view);
                    view.setContent((View) view.contentView);
                } else {
                    GoodStockDescView view = (GoodStockDescView) inflateFrame(R.layout.v2_ui_goodstockdesc);
                    view.title = father.getName();
                    view.parentBlock = this;
                    view.setStock(father);
                    BlockManager.instance.attachToLayout(view);
                    view.setContent((View) view.contentView);
                }
            }
        } else {
            // With no groups loaded, only the module list request is sent, and nothing is opened
            // from this call.
            GoodStockListTask task = new GoodStockListTask(context, callback);
            HashMap type = new HashMap();
            type.put("type", "module_list");

            HashMap<String, String>[] params = new HashMap[]{type};
            task.execute(params);
        }
    }

    /**
     * 回调函数
     */
    private BaseHandler callback = new MyStockDescMessageHandler(this);

    @Override
    public final void activate() {
        super.activate();
        initV2Views();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resuming rebuilds every widget from stockDesc, reusing the single footer.
        initV2Views();
    }

    @Override
    protected final void initTitle() {
        if (titleBar == null) {
            return;
        }
        titleBar.inflateTitle(R.layout.ystock_title_btninleft);
        TextView title_text = (TextView) titleBar.findViewById(R.id.title_text);
        if (title_text != null) {
            title_text.setText(title);
        }
    }

    /**
     * All data arrives through setStockDesc, so there is nothing to fetch.
     */
    @Override
    public final void loadData() {

    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is not checked, so all three listeners behave the same.
        openFather(stockDesc);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row item is a BriefStock, and it opens with this view as the pager's parent.
        BriefStock bs = (BriefStock) parent.getAdapter().getItem(position);
        openLink(bs, this);
    }
}
