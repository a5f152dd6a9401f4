/*
 * Shows the description page for one subscribable module: its name, type icon, price, usage time,
 * notes, subscribe button, ad image and a five-day stock list. When a module was set through
 * setStock, loadData binds it at once. Otherwise loadData shows a progress dialog and starts a
 * GoodStockTask keyed on the category id. Every task started here is given callback, a
 * GoodStockDescMessageHandler built around this view. The view lookups in initV2Views run on
 * activate and onResume, and they must run before bindData or populateList touch any widget.
 * Tapping subscribe either starts a BuyYjTask or, for a user who is not logged in, opens the login
 * page with the module stored in static CBlock fields.
 */
package cn.galvizo.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockPager;
import cn.galvizo.ui.ystock.YCBlockLogin;
import cn.galvizo.v2.IconResources;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.adapter.FiveDaysAdapter;
import cn.galvizo.v2.model.Advertisement;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.service.BriefStockTask;
import cn.galvizo.v2.service.BuyYjTask;
import cn.galvizo.v2.service.GoodStockTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.CodeUtil;
import cn.galvizo.v2.widget.MyListView;
import cn.galvizo.v2.widget.MyScrollView;

import java.util.HashMap;

/**
 * 优选股票的描述页面
 */
public class GoodStockDescView extends CBlock implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 可以滚动的视图 */
	private MyScrollView scrollView;
	/** 产品的广告 */
	private ImageView adImage;
	/** 产品的名称 */
	private TextView nameText;
	/** 类型的图片 */
	private ImageView typeImage;
	/** 价格 */
	private TextView priceText;
	/** 适用时间 */
	private TextView useTimeText;
	/** 订阅按钮 */
	private Button buyButton;
	/** 注意事项 */
	private TextView notesText;
	/** 选股列表 */
	private MyListView listView;
	/** 五日选股的适配器 */
	private FiveDaysAdapter adapter;
	/** 脚布局 */
	private TextView footerView = null;

	/**
	 * 回调函数
	 */
	private BaseHandler callback = new GoodStockDescMessageHandler(this);

	/** 上下文引用 */
	Context context;
	/** 等待框 */
	ProgressDialog progressDialog;

	/**
	 * 模块信息
	 */
	ModuleInfo stock;

	/**
	 * Its id forms the request key in loadData when stock is null.
	 */
	private Advertisement category;

	public GoodStockDescView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GoodStockDescView(Context context, CBlock parent) {
		super(context, parent);
		this.context = context;
	}

	public GoodStockDescView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 初始化视图
	 */
	private void initV2Views() {
		// These lookups run again on every activate and resume, and each run also creates a new
		// adapter.
		scrollView = (MyScrollView) findViewById(R.id.v2_ui_goodstockdesc_sv_scrollView);
		adImage = (ImageView) findViewById(R.id.v2_ui_goodstockdesc_iv_advertisement);
		nameText = (TextView) findViewById(R.id.v2_ui_goodstockdesc_tv_name);
		typeImage = (ImageView) findViewById(R.id.v2_ui_goodstockdesc_iv_type);
		priceText = (TextView) findViewById(R.id.v2_ui_goodstockdesc_tv_price);
		useTimeText = (TextView) findViewById(R.id.v2_ui_goodstockdesc_tv_useTime);
		buyButton = (Button) findViewById(R.id.v2_ui_goodstockdesc_bt_buy);
		notesText = (TextView) findViewById(R.id.v2_ui_goodstockdesc_tv_notes);
		listView = (MyListView) findViewById(R.id.v2_ui_goodstockdesc_lv_listView);
		listView.setOnItemClickListener(this);
		adapter = new FiveDaysAdapter(context);

		// The ad image is made focusable and asks for focus once the views are found.
		adImage.setFocusable(true);
		adImage.setFocusableInTouchMode(true);
		adImage.requestFocus();
	}

	/**
	 * 绑定页面的数据
	 */
	final void bindData() {
		// With no module set this does nothing, so a null stock leaves the page blank.
		if (stock != null) {
			// 更新数据库，更新此栏目为已读
			ModuleDatabase.getInstance(getContext()).setLooked(stock.getId());

			nameText.setText(stock.getName());
			// The module's icon type must be a key of IconResources.iconByType, because the
			// looked-up value is unboxed to an int resource id.
			typeImage.setImageResource((Integer) IconResources.iconByType.get(stock.getIconType()));
			// A price of zero or less shows a blank. Otherwise the double is appended after the
			// currency sign, so a price of 30 shows "￥30.0".
			if (stock.getPrice() <= 0.0) {
				priceText.setText(" ");
			} else {
				priceText.setText("￥" + stock.getPrice());
			}
			useTimeText.setText(stock.getUseTime());
			notesText.setText(stock.getNotes());
			// Here login ends as 1 for modules not yet subscribed and 0 for subscribed ones. For
			// example, an unsubscribed module priced 0.0 gets bt_cost and "免费使用", one priced 9.9
			// gets "立即订阅", and a subscribed one gets bt_cost_over and "已订阅".
			int login = 1;
			double price = stock.getPrice();
			if (login == 1) {
				if (stock.isSubscribed()) {
					login = 0;
				}
			}
			if (login == 1) {
				buyButton.setBackgroundResource(R.drawable.bt_cost);
				if (price <= 0.0) {
					buyButton.setText("免费使用");
				} else {
					buyButton.setText("立即订阅");
				}
			} else {
				buyButton.setBackgroundResource(R.drawable.bt_cost_over);
				buyButton.setText("已订阅");
			}
			// The listener is set even for subscribed modules, but onClick takes no action for
			// them.
			buyButton.setOnClickListener(this);

			CStock.instance.loadImage(adImage, stock.getImageUrl());

			// Items already on the module fill the list directly. With none, a BriefStockTask is
			// sent with id 2 and the key "module_ad_sd" plus the module id, so id 12 gives
			// "module_ad_sd12".
			if (stock.getItems() != null && stock.getItems().size() > 0) {
				populateList();
			} else {
				BriefStockTask task = new BriefStockTask(context, callback, 2);
				HashMap type = new HashMap();
				// stock was checked for null above, so this key always comes from the module id.
				if (stock != null) {
					type.put("type", "module_ad_sd" + stock.getId());
				} else {
					type.put("type", "module_ad_sd" + category.getId());
				}
				// The task's execute takes an array of maps, and one map carries every request
				// field.
				HashMap<String, String>[] params = new HashMap[]{type};
				task.execute(params);
			}
		}
	}

	/**
	 * 填充list
	 */
	final void populateList() {
		// The items check is repeated, so a module whose item list is empty leaves the list
		// untouched.
		if (stock.getItems() != null && stock.getItems().size() > 0) {
			// Removing before adding keeps a single footer when the list is filled again. The
			// footer TextView is built on first use and reused after that.
			listView.removeFooterView(footerView);
			if (footerView == null) {
				footerView = new TextView(context);
				footerView.setTextColor(Color.WHITE);
				footerView.setTextSize(12);
				footerView.setText("*注：入选后涨跌幅");
			}
			// The footer is added before setAdapter, which older ListView versions require.
			listView.addFooterView(footerView);
			adapter.setItems(stock.getItems());
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Call this before loadData so the page binds this module instead of fetching one by category.
	 */
	public final void setStock(ModuleInfo stock) {
		this.stock = stock;
	}

	/** Redraws the page with the module marked as subscribed. */
	final void onSubscribed() {
		// The ModuleInfo given to setStock is changed in place, so a list that holds the same
		// instance also sees it as subscribed.
		stock.setSubscribed(true);
		bindData();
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
        titleBar.inflateTitle(R.layout.ystock_title_btninleft);
        TextView title_text = (TextView) titleBar.findViewById(R.id.title_text);
        if (title_text != null) {
            title_text.setText(title);
        }
	}

	@Override
	public final void loadData() {
		// With no module, the progress dialog is kept in progressDialog and the request is keyed
		// "module_tc_last" plus the category id, along with the push token.
		if (stock == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.dialog_msg));
			progressDialog.show();
			GoodStockTask task = new GoodStockTask(context, callback);
			HashMap type = new HashMap();
			type.put("token", AppConfig.pushToken);
			type.put("type", "module_tc_last" + category.getId());

			HashMap<String, String>[] params = new HashMap[]{type};
			task.execute(params);
		} else {
			bindData();
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.v2_ui_goodstockdesc_bt_buy: { // 订阅股票
				// Only unsubscribed modules start a purchase or a login, so taps on a subscribed
				// module do nothing.
				if (!stock.isSubscribed()) {
					boolean login = YSApplication.getInstance().isLoggedIn();
					if (login) {
						// A dialog already created by loadData is reused rather than built again.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(context);
						}
						progressDialog.setMessage(context.getResources().getString(R.string.dialog_msg));
						progressDialog.show();
						// This branch runs only for unsubscribed modules, so flag is always sent
						// as "1". lanmu carries the module id.
						BuyYjTask task = new BuyYjTask(context, callback, 3);
						HashMap type = new HashMap();
						type.put("token", AppConfig.pushToken);
						type.put("lanmu", stock.getId());
						if (stock.isSubscribed()) {
							type.put("flag", "0");
						} else {
							type.put("flag", "1");
						}
						HashMap<String, String>[] params = new HashMap[]{type};
						task.execute(params);
					} else {
						// The static fields hold the module for the login page, and the login
						// block takes this page's parent as its own.
						CBlock.isAdLogin = true;
						CBlock.adColumn = stock;
						YCBlockLogin block = (YCBlockLogin) inflateFrame(R.layout.ystock_login_page);
						block.parentBlock = this.parentBlock;
						BlockManager.instance.attachToLayout(block);
					}
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row item is a BriefStock, and its code is parsed into a stock snapshot.
		BriefStock bs = (BriefStock) parent.getAdapter().getItem(position);
		StockSnapshot stock = new StockSnapshot(CodeUtil.parseCode(bs.getCode()), bs.getName());
		CBlockPager pager = createPager(this, new StockSnapshot(stock.code, (stock.name.replaceAll(" ", "").replaceAll("　", "").trim()), stock.tag));
		AppConfig.currentStockName = stock.name;
		BlockManager.instance.showBlock(pager);
		this.release();
	}
}
