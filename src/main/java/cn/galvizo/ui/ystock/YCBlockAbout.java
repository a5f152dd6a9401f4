/*
 * Reuses YCBlockLogin unchanged, except that its title text is replaced after the inherited title
 * setup has run.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

public class YCBlockAbout extends YCBlockLogin
{
	@Override
	protected final void initTitle()
	{
		super.initTitle();
		this.titleText.setText("关于");
	}

	public YCBlockAbout(Context context) {
		super(context);
	}
	
	public YCBlockAbout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
