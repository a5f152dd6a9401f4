/*
 * Submits the stock code typed in the input dialog: trims it to six characters, hands it to the
 * current block's onCodeInput, clears the shared input text, saves the keyboard mode, then closes
 * the dialog unless the code is all zeros.
 */
package cn.galvizo.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;

final class StockCodeClickListener implements View.OnClickListener {
	StockCodeClickListener(CBlock block, EditText et) {
		this.block = block;
		this.input = et;
	}

	private final EditText input;
	final CBlock block;

	@Override
	public final void onClick(View v) {
		// A tapped layout whose label holds the collapse text only closes the dialog; nothing is
		// submitted.
		if (v instanceof LinearLayout) {
			TextView tv = (TextView) (v.findViewById(R.id.edt_close_Text));
			if (tv != null && tv.getText().toString().contains("收起")) {
				if (block.inputDialog != null) {
					if (block.inputDialog.isShowing()) {
						block.inputDialog.dismiss();
					}
					block.inputDialog = null;
				}
				return;
			}
		}
		// The filter limits later typing but does not trim text already entered, hence the
		// substring. Example: 1234567 becomes 123456.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		String strcode = input.getText().toString();
		if (strcode.length() > 6) {
			strcode = strcode.substring(0, 6);
		}
		if (CStock.blockHost != null && strcode != null && strcode.length() > 0) {
			if (CStock.blockHost.currentBlock != null) {
				CStock.blockHost.currentBlock.onCodeInput(strcode);
			}
		}
		CBlock.inputText = "";
		if (block.inputEditBox != null)
			CBlock.inputPosition = block.inputEditBox.getKeyboardMode();
		// 000000 has already reached onCodeInput; the dialog stays open with a retry toast.
		if (strcode.equals("000000")) {
			Toast.makeText(block.getContext(), "匹配不成功请重新输入。", Toast.LENGTH_LONG).show();
			return;
		} else {
			if (block.inputDialog != null) {
				if (block.inputDialog.isShowing()) {
					block.inputDialog.dismiss();
				}
				block.inputDialog = null;
			}
		}
	}
}
