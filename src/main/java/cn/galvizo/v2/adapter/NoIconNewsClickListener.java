/*
 * Shows a short toast with the module name of the ChildInfo stored in the tapped view's tag.
 */
package cn.galvizo.v2.adapter;

import android.view.View;
import android.widget.Toast;

import cn.galvizo.v2.model.ChildInfo;

final class NoIconNewsClickListener implements View.OnClickListener {
	final NoIconNewsAdapter adapter;
	NoIconNewsClickListener(NoIconNewsAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		ChildInfo childInfo = (ChildInfo) v.getTag();
		Toast.makeText(adapter.context, childInfo.getModule().getName(), Toast.LENGTH_SHORT).show();
	}

}
