/*
 * Shows the warning home: the total and unread counts of the first filter entry, one row per
 * category, and buttons that open the full list and the settings. filterTypes is a static array
 * that C_YStockWaringList also uses as its filters, and typeByCode maps a type code to one of its
 * entries. loadData sends a HomeWarningRequest with this block's cache and a WarningDataCallback.
 * bindViews runs from both initViews and activate, so the rows are rebuilt each time.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model2.WarningSummary;
import cn.galvizo.push.request.HomeWarningRequest;
import cn.galvizo.ui.CBlock;

import java.util.Map;

public class C_YStockWaringMain extends CBlock
{
	/**
	 * Order matters: typeByCode reads fixed indices 0 to 5, and index 0 supplies the header counts
	 * and the fallback filter.
	 */
	public static WarningSummary[] filterTypes =
	{ 
		new WarningSummary("全部预警", 0, 0, 0, ""),
		new WarningSummary("财经", 0, 0, 1, ""), 
		new WarningSummary("异动", 0, 0, 2, ""),
		new WarningSummary("自选", 0, 0, 3, ""), 
		new WarningSummary("提示", 0, 0, 4, ""),
		new WarningSummary("伴侣", 0, 0, 5, "")
	};

	private LinearLayout typesArea = null;
	private TextView allButton = null;
	/**
	 * 全部预警总数
	 */
	private TextView allCountView = null;
	/**
	 * 全部预警中未读数
	 */
	private TextView unreadCountView = null;
	/**
	 * 预警设置按钮
	 */
	private TextView settingsButton = null;

	public C_YStockWaringMain(Context con)
	{
		super(con);
		title = "预  警";
		// Sent with HomeWarningRequest in loadData.
		initCache("warning");
	}

	public C_YStockWaringMain(Context con, AttributeSet attrs)
	{
		super(con, attrs);
		title = "预  警";
		initCache("warning");
	}

	public C_YStockWaringMain(Context con, CBlock frmblock)
	{
		super(con, frmblock);
		title = "预  警";
		initCache("warning");
	}
	
	@Override
	public final void activate() 
	{
		super.activate();
		bindViews();
	}

	private void bindViews() 
	{
		allCountView = (TextView)findViewById(R.id.ystock_waring_text_all);
		unreadCountView = (TextView)findViewById(R.id.ystock_waring_text_unread);
		
		updateCounts();

		allButton = (TextView)findViewById(R.id.ystock_waring_allbtn);
		if (allButton != null) 
		{
			allButton.setOnClickListener(new WarningListOpener(this));
		}

		typesArea = (LinearLayout)findViewById(R.id.ystock_waring_main_typesarea);
		
		buildTypeItems();
		
		settingsButton = (TextView)findViewById(R.id.ystock_waring_main_settings);
		if (settingsButton != null)
		{
			settingsButton.setOnClickListener(new WarningSettingOpener(this));
		}
	}
	
	protected final void updateCounts()
	{
		// Skipped until both count views have been found by bindViews.
		if(allCountView==null||unreadCountView==null)
		{
			return;
		}
		
		allCountView.setText(""+filterTypes[0].todayCount);
		
		// A negative unread count is shown as 0.
		unreadCountView.setText((filterTypes[0].unreadCount>=0?filterTypes[0].unreadCount:0)+"");
	}
	
	/**
	 * 创建分类条目，未登录时不显示“伴侣”分类
	 */
	protected final synchronized void buildTypeItems()
	{
		if(typesArea==null)
		{
			return;
		}
		// Rows are removed and rebuilt on every call, so repeated calls never duplicate rows.
		typesArea.removeAllViews();
		if (filterTypes==null||filterTypes.length<=0)
		{
			return;
		}
		
		for (WarningSummary v : filterTypes)
		{
			if(!AppConfig.isLoggedIn()&&v.getTypeCode().equals("sm"))
			{//未登录不去显示“伴侣”分类，
				continue;
			}
			
			//去掉“全部预警”
			if(v.type==0)
				continue;
			
			// Each category row is 60dp high and spans the full width.
			View item = inflate(getContext(), R.layout.ystock_waring_main_item, null);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-1, AppConfig.dpToPx(getContext(), 60.0F));
			item.setLayoutParams(params);
			
			TextView title = (TextView)item.findViewById(R.id.ystock_waring_label_1);
			if (title != null) {
				title.setText(v.label);
			}
			
			TextView info = (TextView)item.findViewById(R.id.ystock_waring_info_1);
			if (info != null)
			{
				// The count description is HTML and is rendered through Html.fromHtml.
				info.setText(Html.fromHtml(v.describeCounts()));
			}
			TextView iconT=(TextView)item.findViewById(R.id.ystock_waringitem_icon);
			if (iconT!=null)
			{
				iconT.setCompoundDrawablesWithIntrinsicBounds(v.getIcon(), 0, 0, 0);
			}
			
			// A row click opens that category's WarningSummary through WarningCategoryOpener.
			item.setOnClickListener(new WarningCategoryOpener(this, v));
			typesArea.addView(item);
		}
		// Hides the divider of the last row added.
		typesArea.getChildAt(typesArea.getChildCount()-1).findViewById(R.id.ystock_divide).setVisibility(View.INVISIBLE);
	}

	public static WarningSummary typeByCode(String s)
	{
		// An unknown or null code falls back to the "all" entry.
		return "all".equals(s) ? filterTypes[0]
				: "yw".equals(s) ? filterTypes[1]
				: "yd".equals(s) ? filterTypes[2]
				: "gg".equals(s) ? filterTypes[3]
				: "ts".equals(s) ? filterTypes[4]
				: "sm".equals(s) ? filterTypes[5]
				: filterTypes[0];
	}


	@Override
	public final String buildKey()
	{
		// Fixed key, the same for every instance.
		return "Ystock_Waring_Last_PushInfo";
	}

	@Override
	public final void initViews() 
	{
		super.initViews();
		bindViews();
	}

	@Override
	protected final void initTitle()
	{
		if (titleBar != null)
		{
			titleBar.inflateTitle(R.layout.ystock_title_imgboth);

			TextView titleView = (TextView) titleBar.findViewById(R.id.title_text);
			if (titleView != null)
			{
				titleView.setText(title);
			}	
		}
	}

	@Override
	public final void loadData()
	{
		HomeWarningRequest request = new HomeWarningRequest((CStock)getContext());
		// The failure count is reset before each send.
		request.resetFailureCount();
		request.setCache(getCacheStore());
		request.setCallback(new WarningDataCallback(this));
		request.sendRequest();
	}

	@Override
	public final void applyParams(Map data) 
	{
		// The passed data is ignored; any call simply reloads.
		loadData();
	}

	@Override
	public final View getHeaderView() 
	{
		return headerView;
	}

}
