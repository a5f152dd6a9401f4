/*
 * List adapter that shows each URL in the page block's items as its own WebView row. Rows come
 * from createWebLayout, whose first child must be the WebView. A WebViewHolder tag caches that
 * WebView, so recycled rows only load the new URL.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public final class WebPageAdapter extends BaseAdapter
{
	// 成员变量 //
	CBlockRefreshWebPage page;

	@Override
	public final int getCount()
	{
		return page.items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return page.items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		String itemuri = page.items.get(position);

		WebViewHolder holder;
		if (convertView == null)
		{
			convertView = this.page.createWebLayout();

			holder = new WebViewHolder(this.page);
			holder.webView = (WebView) ((LinearLayout) convertView).getChildAt(0);
			convertView.setTag(holder);

		}
		else
		{
			holder = (WebViewHolder) convertView.getTag();
		}

		// 网页
		holder.webView.loadUrl(itemuri);

		return convertView;

	}
}
