/*
 * Builds the home page for picked stocks: an ad carousel with indicator dots above a list of
 * modules. loadData either requests the module list with a GoodStockListTask ("module_list")
 * behind a progress dialog, or calls loadStocks when the YSApplication singleton already holds
 * stock groups. Separately, it requests ads with an AdvertisementTask ("module_ad_list") while
 * adList is empty. Both tasks share callback, a GoodStockMessageHandler built around this view.
 * bindAds keeps the enabled ads, builds one dot per ad and sets the pager adapter. A tapped module
 * opens a FatherView when subscribed and a GoodStockDescView otherwise, and is then marked as
 * looked in ModuleDatabase.
 */
package cn.galvizo.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.BlockManager;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.adapter.ImagePagerAdapter;
import cn.galvizo.v2.adapter.StockListAdapter;
import cn.galvizo.v2.model.Advertisement;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.service.AdvertisementTask;
import cn.galvizo.v2.service.GoodStockListTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.widget.MyListView;
import cn.galvizo.v2.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 优选股首页
 * <p/>类名:GoodStockView
 */
public class GoodStockView extends CBlock implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * 整个大的部分是一个scrollView
     */
    private MyScrollView scrollView;

    /**
     * 每日一图的广告图片轮播
     */
    private ViewPager viewPager;

    /**
     * ViewPager的点
     **/
    private LinearLayout dotLayout;
    /**
     * 广告的点
     */
    private ImageView[] dots;

    /**
     * 股票的list控件
     **/
    private MyListView listView;
    /**
     * 列表的适配器
     **/
    private StockListAdapter adapter;

    /**
     * This raw list of Advertisement objects is package-visible. bindAds filters it, and loadData
     * skips the ad request while it holds any entries.
     */
    ArrayList adList;
    /**
     * 经过过滤的广告
     **/
    private ArrayList filteredAds;


    /**
     * 回调
     **/
    private BaseHandler callback = new GoodStockMessageHandler(this);
    /**
     * 上下文环境
     */
    Context context;

    public GoodStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GoodStockView(Context context, CBlock parent) {
        super(context, parent);
        this.context = context;
    }

    public GoodStockView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 初始化控件
     */
    private void initV2Views() {
        // These lookups run on every activate and resume, replacing the list adapter each time, so
        // they must come before loadStocks or bindAds.
        scrollView = (MyScrollView) findViewById(R.id.v2_ui_goodstock_sv_scrollView);
        viewPager = (ViewPager) findViewById(R.id.v2_ui_goodstock_vp_viewPager);
        viewPager.setOnPageChangeListener(this);
        dotLayout = (LinearLayout) findViewById(R.id.v2_ui_goodstock_layout_dot);
        listView = (MyListView) findViewById(R.id.v2_ui_goodstock_lv_listView);
        listView.setOnItemClickListener(this);
        adapter = new StockListAdapter(context, this);
    }

    /**
     * 设置Viewpager的小点
     */
    private void setupDots() {
        // There is one dot per enabled ad, so 3 enabled ads out of 5 give 3 dots. The page's
        // context must be a CStock instance for the cast to succeed.
        dots = new ImageView[filteredAds.size()];
        ImageView dot;
        for (int i = 0; i < dots.length; i++) {
            dot = new ImageView((CStock) this.getContext());
            dot.setImageResource(R.drawable.dot_off);
            dots[i] = dot;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so each dot gets 5 px on every side.
        params.setMargins(5, 5, 5, 5);
        for (int i = 0; i < dots.length; i++) {
            dotLayout.addView(dots[i], params);
        }
        // The first dot is lit to match setCurrentItem(0) in bindAds.
        highlightDot(0);
    }

    /**
     * 从全局来读取数据
     */
    final void loadStocks() {
        // Each group whose id equals a code in the app's stock codes is marked subscribed. For
        // codes ["a","b"] and group ids a and c, only group a is set. Groups are only ever set to
        // true here, never cleared.
        if (YSApplication.getInstance().getStockGroups() != null && YSApplication.getInstance().getStockGroups().size() > 0) {
            if (YSApplication.getInstance().getStockCodes() != null && YSApplication.getInstance().getStockCodes().length > 0) {
                for (int i = 0; i < YSApplication.getInstance().getStockCodes().length; i++) {
                    String code = YSApplication.getInstance().getStockCodes()[i];
                    for (int j = 0; j < YSApplication.getInstance().getStockGroups().size(); j++) {
                        if (code.equals(((ModuleInfo) YSApplication.getInstance().getStockGroups().get(j)).getId())) {
                            ((ModuleInfo) YSApplication.getInstance().getStockGroups().get(j)).setSubscribed(true);
                        }
                    }
                }
            }
            // The adapter receives the app-wide group list itself, so changes made here show in
            // every holder of that list.
            adapter.setItems(YSApplication.getInstance().getStockGroups());
            listView.setAdapter(adapter);
        }
    }

    /**
     * Viewpager高亮的点
     *
     * @param position 位置
     */
    private void highlightDot(int position) {
        // All dots are switched off first. A position at or beyond the dot count then leaves every
        // dot off.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(R.drawable.dot_off);
        }
        if (position < dots.length) {
            dots[position].setImageResource(R.drawable.dot_on);
        }
    }

    /**
     * Keeps the lit dot in step with the page the pager settles on.
     */
    @Override
    public final void onPageSelected(int position) {
        highlightDot(position);
    }

    /**
     * The pager listener interface requires this method, and scroll progress is ignored.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void activate() {
        super.activate();
        initV2Views();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * 绑定广告数据
     */
    public final void bindAds() {
        // A null or empty ad list leaves the pager and dots untouched.
        if (adList != null && adList.size() > 0) {
            ArrayList adList1 = adList;
            ArrayList data = new ArrayList();
            Iterator iterator = adList1.iterator();

            while (iterator.hasNext()) {
                Advertisement info1 = (Advertisement) iterator.next();
                if (info1.isEnabled()) {
                    data.add(info1);
                }
            }

            filteredAds = data;
            setupDots();
            // The pager adapter gets the filtered list, the shared image loader and display
            // options from CStock.instance, and this view.
            viewPager.setAdapter(new ImagePagerAdapter(filteredAds, (CStock) this.getContext(), CStock.instance.imageLoader, CStock.instance.displayOptions, this));
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Scroll state changes need no handling, and the method exists for the listener interface.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onResume() {
        super.onResume();
        initV2Views();
    }

    @Override
    protected final void initTitle() {
        // Pages without a title bar skip the title setup.
        if (titleBar == null) {
            return;
        }
        titleBar.inflateTitle(R.layout.ystock_title_imgboth);
        TextView title_text = (TextView) titleBar.findViewById(R.id.title_text);
        if (title_text != null) {
            title_text.setText(title);
        }
    }

    /**
     * 等待框
     */
    ProgressDialog progressDialog;

    @Override
    public final void loadData() {
        // The module list and the ads are requested independently, so either can come back first
        // through the same callback.
        if (YSApplication.getInstance().getStockGroups() == null || YSApplication.getInstance().getStockGroups().size() == 0) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.dialog_msg));
            progressDialog.show();
            GoodStockListTask task = new GoodStockListTask(context, callback);
            HashMap type = new HashMap();
            type.put("type", "module_list");

            HashMap<String, String>[] params = new HashMap[]{type};
            task.execute(params);
        } else {
            loadStocks();
        }

        // The ad request is sent only while no ads are held, so a later loadData reuses adList.
        if (adList == null || adList.size() == 0) {
            AdvertisementTask adTask = new AdvertisementTask(context, callback);
            HashMap type = new HashMap();
            type.put("type", "module_ad_list");

            HashMap<String, String>[] params = new HashMap[]{type};
            adTask.execute(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModuleInfo module = (ModuleInfo) parent.getAdapter().getItem(position);
        // Subscribed modules open their content view, while unsubscribed ones open the description
        // page where they can be bought.
        if (module.isSubscribed()) {
            FatherView view1 = (FatherView) inflateFrame(R.layout.v2_ui_father);
            view1.title = module.getName();
            view1.parentBlock = this;
            view1.setType(module.getTypeName());
            BlockManager.instance.attachToLayout(view1);
            // Content is set only after the block is attached to the layout.
            view1.setContent((View) view1.contentView);
        } else {
            // The tapped ModuleInfo instance is handed over as is, so a subscription made on that
            // page changes the object this list shows.
            GoodStockDescView block = (GoodStockDescView) inflateFrame(R.layout.v2_ui_goodstockdesc);
            block.title = module.getName();
            block.parentBlock = this;
            block.setStock(module);
            BlockManager.instance.attachToLayout(block);
            block.setContent((View) block.contentView);
        }

        // 更新数据库，更新此栏目为已读
        ModuleDatabase.getInstance(getContext()).setLooked(module.getId());
    }

}
