/*
 * Pass-through activity that reads a "params" bundle from its launch intent and copies block,
 * goods and name into CStock. It then relaunches CStock with a rebuilt bundle and an action naming
 * the goods id, and finishes itself.
 */
package cn.galvizo.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.galvizo.BlockManager;

public class CDaoActivity extends Activity
{
	/**
	 * These keys must match the ones CStock reads from the "params" bundle.
	 */
	final private String PAR_BLOCKID= "blockid";
	final private String PAR_GOODSID= "goodsid";
	final private String PAR_GOODSNAME= "goodsname";
	final private String PAR_INFOMESSAGE= "infomsg";
	final private String PAR_INFOURL= "infourl";
	final private String PAR_JSONOBJ= "jsonobj";
	final private String PAR_BKID = "bkid";
	final private String PAR_NAME = "name";

	private int blockId;
	private int goodsId;// 代码
	private String goodsName;
	private String infoMsg;
	private String infoUrl;
	private String jsonObj;
	private String bkId = null;// 栏目ID
	/**
	 * This is set when either the action or the name parameter contains the widget goods-id
	 * prefix.
	 */
	private boolean fromWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        String actionStr = intent.getAction();
        this.fromWidget = false;

        // Without an action the bundle is never read, so the ids stay 0 and the strings stay null.
        if ((actionStr != null))
        {
			Bundle buddle = intent.getBundleExtra("params");
			if (actionStr.contains("stockwidget://goodsid")) {
				this.fromWidget = true;
			}

			if (buddle != null)
			{
				String s = buddle.getString(PAR_NAME);
				if (s != null && s.contains("stockwidget://goodsid")) {
					this.fromWidget = true;
				}

				int blockId = buddle.getInt(PAR_BLOCKID);
				this.blockId = blockId;
				// The layout id is set globally as soon as it is read, even if CStock is not
				// running yet.
				BlockManager.currentLayoutId = blockId;
				this.goodsId = buddle.getInt(PAR_GOODSID);
				this.goodsName = buddle.getString(PAR_GOODSNAME);
				this.infoMsg = buddle.getString(PAR_INFOMESSAGE);
				this.infoUrl = buddle.getString(PAR_INFOURL);
				this.jsonObj = buddle.getString(PAR_JSONOBJ);
				this.bkId = buddle.getString(PAR_BKID);
			}
		}

		// When CStock has no instance, only the outgoing intent carries the values.
		if (CStock.instance != null) {
			CStock.instance.widgetIntent = this.fromWidget;
			CStock.instance.goodsId = this.goodsId;
			CStock.blockId = this.blockId;
			CStock.instance.goodsName = this.goodsName;
		}

		Bundle params = new Bundle();
		params.putInt(PAR_BLOCKID, this.blockId);
		System.out.println("[CDaoActivity] blockid : " + this.blockId);
		params.putInt(PAR_GOODSID, this.goodsId);
		params.putString(PAR_GOODSNAME, this.goodsName);
		params.putString(PAR_NAME, "stockwidget://goodsid="+this.goodsId);
		params.putString(PAR_INFOMESSAGE, this.infoMsg);
		params.putString(PAR_INFOURL, this.infoUrl);
		params.putString(PAR_JSONOBJ, this.jsonObj);
		params.putString(PAR_BKID, this.bkId);

		Intent intent1 = new Intent(this, CStock.class);
		intent1.setAction("stockwidget://goodsid="+this.goodsId);
		// CLEAR_TOP removes any activities above an existing CStock in the task, so that instance
		// receives the new intent.
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.putExtra("params", params);
		this.startActivity(intent1);
		// Finishing here keeps this activity out of the back stack.
		finish();
    }
}
