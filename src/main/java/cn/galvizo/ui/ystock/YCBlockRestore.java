/*
 * Reuses the login block under a new title and, after the inherited views are set up, attaches a
 * RestoreClickListener to the restore text view.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;

public class YCBlockRestore extends YCBlockLogin
{
	@Override
	protected final void initTitle()
	{
		super.initTitle();
		this.titleText.setText("还原所有设置");
	}

	@Override
	public final void initViews()
	{
		super.initViews();
		// The view is looked up through the activity rather than the block, so the block's context
		// must be a CStock.
		TextView restoreText = (TextView)((CStock)this.getContext()).findViewById(R.id.txt_restore);
		restoreText.setOnClickListener(new RestoreClickListener(this));
	}

	public YCBlockRestore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YCBlockRestore(Context context)
	{
		super(context);
	}

}
