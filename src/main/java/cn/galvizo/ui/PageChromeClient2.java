/*
 * WebChromeClient for the refreshable web page block. It replaces the page's JavaScript alert and
 * confirm boxes with native dialogs that can't be cancelled, and copies each received page title
 * onto the hosting activity. Each dialog button gets a listener that holds the JsResult.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.galvizo.stock.CStock;

public final class PageChromeClient2 extends WebChromeClient
{
	final CBlockRefreshWebPage page;

	public PageChromeClient2(CBlockRefreshWebPage page)
	{
		super();
		this.page = page;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		// The page's context is cast to CStock, so the block must be hosted by that activity.
		AlertDialog.Builder builder = new AlertDialog.Builder((CStock) this.page.getContext());
		builder.setTitle("提示对话框");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new JsAlertClickListener(this, result));
		// With cancelling off, the back key can't close the dialog without a button settling the
		// JsResult.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells WebView the dialog is handled here, so it shows no default one.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder((CStock) page.getContext());
		builder.setTitle("带选择的对话框");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result));
		// Confirm offers two outcomes, so its JsResult goes to a separate listener on each button.
		builder.setNeutralButton(android.R.string.cancel, new JsResultCancelListener(this, result));
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{

	}

	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		((CStock) this.page.getContext()).setTitle(title);
		super.onReceivedTitle(view, title);
	}
}
