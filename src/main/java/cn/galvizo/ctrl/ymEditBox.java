/*
 * On-screen keyboard view: a vertical LinearLayout holding an optional input box above an inflated
 * key pad. create picks the number or letter subclass, whose buildKeyboard inflates the pad before
 * the base version binds keys and adds views. Most key clicks return to onClick, which edits the
 * linked EditText through insertText, deleteChar or clear, or swaps the pad between the number and
 * letter layouts and rebinds. The ok and close keys carry the listeners stored by setOkListener
 * and setCloseListener instead. The context must be an Activity, since layouts are inflated
 * through it.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;

/** 自定义键盘，继承自LinearLayout */
public class ymEditBox extends LinearLayout implements View.OnClickListener {
	//-----------注意，这个用来保存不同键盘的开关 -----------------------------------------------
	private int keyboardMode = 0;			// 键盘显示模式,0为数字，其它为字母
	
	protected ViewGroup keyboardView;		// 键盘父容器
	protected EditText editText;				// 关联的输入框
	
	protected int flags = 0;
	/**
	 * insertText checks this against the whole resulting text; setEditText lowers it to 6, while a
	 * box made by buildKeyboard keeps 20.
	 */
	protected int maxLength = 20;    // 最大长度限制
	
	//-------------------------------- 键盘上所有按钮  -----------------------------------------
	protected TextView digit0Key;		// 0-9数字键
	protected TextView digit1Key;
	protected TextView digit2Key;
	protected TextView digit3Key;
	protected TextView digit4Key;
	protected TextView digit5Key;
	protected TextView digit6Key;
	protected TextView digit7Key;
	protected TextView digit8Key;
	protected TextView digit9Key;
	protected TextView spaceKey;	//空格
	protected TextView numPadKey; //数字标签
	protected TextView letterPadKey; //字母标签
	protected View closeKey;     //关闭按钮键
	protected TextView okKey;      //确定按钮键
	protected View deleteKey; //删除按钮键
	protected TextView clearKey;  //清除按钮键
	
	protected TextView stock300Key; //300
	protected TextView stock600Key; //600
	protected TextView stock000Key; //000
	
	protected TextView stock002Key; //002
	protected TextView stock601Key; //601
	protected TextView stock603Key; //603
	
	
	
	//************************字母所有按钮******************************************
	protected TextView letterKeyA; 
	protected TextView letterKeyB;
	protected TextView letterKeyC;
	protected TextView letterKeyD;
	protected TextView letterKeyE;
	protected TextView letterKeyF;
	protected TextView letterKeyG;
	protected TextView letterKeyH;
	protected TextView letterKeyI; 
	
	protected TextView letterKeyJ;
	protected TextView letterKeyK;
	protected TextView letterKeyL;
	protected TextView letterKeyM;
	protected TextView letterKeyN;
	protected TextView letterKeyO;
	protected TextView letterKeyP;
	protected TextView letterKeyQ;
	protected TextView letterKeyR; 
	
	protected TextView letterKeyS;
	protected TextView letterKeyT;
	protected TextView letterKeyU;
	protected TextView letterKeyV;
	protected TextView letterKeyW;
	protected TextView letterKeyX;
	protected TextView letterKeyY;
	protected TextView letterKeyZ;
	//********************************************************************
	
	protected View.OnClickListener okListener = null; //确定按钮监听器
	/**
	 * Both listeners are stored so bindKeys can put them back on the new ok and close keys after a
	 * pad switch.
	 */
	protected View.OnClickListener closeListener = null; //关闭按钮监听器

	// ---------------------------函数-------------------------------------------------------------
	/** 初始化键盘基本属性 */
	public ymEditBox(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/** 初始化键盘基本属性 */
	public ymEditBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/** 创建一个键盘，数字还是字母 */
	public static ymEditBox create(Context context, int mode, boolean bCreateEdit) {
		// Mode 0 gives the number pad subclass; any other value gives the letter pad, and
		// keyboardMode keeps the given value.
		ymEditBox keyboardView = null;
		if (mode == 0) {

			keyboardView = new ymEditBoxStock(context);
		} else {
			keyboardView = new ymEditBoxLetter(context);
		}

		// buildKeyboard runs before keyboardMode is set, so the mode is not yet available while
		// building.
		keyboardView.buildKeyboard(bCreateEdit);
		keyboardView.keyboardMode = mode;
		return keyboardView;
	}

	/** 绑定所有键盘的按钮 */
	private void bindKeys() {

			
		// Every lookup is null-checked, so one method serves both pad layouts and a layout may
		// omit any key; each key found sends its clicks to onClick.
		digit0Key = (TextView) keyboardView.findViewById(R.id.letter_0);
		if(digit0Key != null)
			digit0Key.setOnClickListener(this);

			
		digit1Key = (TextView) keyboardView.findViewById(R.id.letter_1);
		if(digit1Key != null)
			digit1Key.setOnClickListener(this);

			
		digit2Key = (TextView) keyboardView.findViewById(R.id.letter_2);
		if(digit2Key != null)
			digit2Key.setOnClickListener(this);

			
		digit3Key = (TextView) keyboardView.findViewById(R.id.letter_3);
		if(digit3Key != null)
			digit3Key.setOnClickListener(this);

			
		digit4Key = (TextView) keyboardView.findViewById(R.id.letter_4);
		if(digit4Key != null)
			digit4Key.setOnClickListener(this);

			
		digit5Key = (TextView) keyboardView.findViewById(R.id.letter_5);
		if(digit5Key != null)
			digit5Key.setOnClickListener(this);

			
		digit6Key = (TextView) keyboardView.findViewById(R.id.letter_6);
		if(digit6Key != null)
			digit6Key.setOnClickListener(this);

			
		digit7Key = (TextView) keyboardView.findViewById(R.id.letter_7);
		if(digit7Key != null)
			digit7Key.setOnClickListener(this);

			
		digit8Key = (TextView) keyboardView.findViewById(R.id.letter_8);
		if(digit8Key != null)
			digit8Key.setOnClickListener(this);

			
		digit9Key = (TextView) keyboardView.findViewById(R.id.letter_9);
		if(digit9Key != null)
			digit9Key.setOnClickListener(this);
	

		// Prefix keys also go through onClick, which inserts their displayed text as one piece.
		stock600Key = (TextView) keyboardView.findViewById(R.id.letter_600);
		if(stock600Key != null)
			stock600Key.setOnClickListener(this);

		stock000Key = (TextView) keyboardView.findViewById(R.id.letter_000);
		if(stock000Key != null)
			stock000Key.setOnClickListener(this);
			
		stock300Key = (TextView) keyboardView.findViewById(R.id.letter_300);
		if(stock300Key != null)
			stock300Key.setOnClickListener(this);

		
		letterKeyA = (TextView) keyboardView.findViewById(R.id.letter_a);
		if(letterKeyA != null)
			letterKeyA.setOnClickListener(this);

		letterKeyB = (TextView) keyboardView.findViewById(R.id.letter_b);
		if(letterKeyB != null)
			letterKeyB.setOnClickListener(this);

		letterKeyC = (TextView) keyboardView.findViewById(R.id.letter_c);
		if(letterKeyC != null)
			letterKeyC.setOnClickListener(this);

		letterKeyD = (TextView) keyboardView.findViewById(R.id.letter_d);
		if(letterKeyD != null)
			letterKeyD.setOnClickListener(this);

		letterKeyE = (TextView) keyboardView.findViewById(R.id.letter_e);
		if(letterKeyE != null)
			letterKeyE.setOnClickListener(this);

		letterKeyF = (TextView) keyboardView.findViewById(R.id.letter_f);
		if(letterKeyF != null)
			letterKeyF.setOnClickListener(this);

		letterKeyG = (TextView) keyboardView.findViewById(R.id.letter_g);
		if(letterKeyG != null)
			letterKeyG.setOnClickListener(this);

		letterKeyH = (TextView) keyboardView.findViewById(R.id.letter_h);
		if(letterKeyH != null)
			letterKeyH.setOnClickListener(this);

		letterKeyI = (TextView) keyboardView.findViewById(R.id.letter_i);
		if(letterKeyI != null)
			letterKeyI.setOnClickListener(this);

		letterKeyJ = (TextView) keyboardView.findViewById(R.id.letter_j);
		if(letterKeyJ != null)
			letterKeyJ.setOnClickListener(this);

		letterKeyK = (TextView) keyboardView.findViewById(R.id.letter_k);
		if(letterKeyK != null)
			letterKeyK.setOnClickListener(this);

		letterKeyL = (TextView) keyboardView.findViewById(R.id.letter_l);
		if(letterKeyL != null)
			letterKeyL.setOnClickListener(this);

		letterKeyM = (TextView) keyboardView.findViewById(R.id.letter_m);
		if(letterKeyM != null)
			letterKeyM.setOnClickListener(this);

		letterKeyN = (TextView) keyboardView.findViewById(R.id.letter_n);
		if(letterKeyN != null)
			letterKeyN.setOnClickListener(this);

		letterKeyO = (TextView) keyboardView.findViewById(R.id.letter_o);
		if(letterKeyO != null)
			letterKeyO.setOnClickListener(this);

		letterKeyP = (TextView) keyboardView.findViewById(R.id.letter_p);
		if(letterKeyP != null)
			letterKeyP.setOnClickListener(this);

		letterKeyQ = (TextView) keyboardView.findViewById(R.id.letter_q);
		if(letterKeyQ != null)
			letterKeyQ.setOnClickListener(this);

		letterKeyR = (TextView) keyboardView.findViewById(R.id.letter_r);
		if(letterKeyR != null)
			letterKeyR.setOnClickListener(this);
			
		letterKeyS = (TextView) keyboardView.findViewById(R.id.letter_s);
		if(letterKeyS != null)
			letterKeyS.setOnClickListener(this);

		letterKeyT = (TextView) keyboardView.findViewById(R.id.letter_t);
		if(letterKeyT != null)
			letterKeyT.setOnClickListener(this);

		letterKeyU = (TextView) keyboardView.findViewById(R.id.letter_u);
		if(letterKeyU != null)
			letterKeyU.setOnClickListener(this);

		letterKeyV = (TextView) keyboardView.findViewById(R.id.letter_v);
		if(letterKeyV != null)
			letterKeyV.setOnClickListener(this);

		letterKeyW = (TextView) keyboardView.findViewById(R.id.letter_w);
		if(letterKeyW != null)
			letterKeyW.setOnClickListener(this);

		letterKeyX = (TextView) keyboardView.findViewById(R.id.letter_x);
		if(letterKeyX != null)
			letterKeyX.setOnClickListener(this);

		letterKeyY = (TextView) keyboardView.findViewById(R.id.letter_y);
		if(letterKeyY != null)
			letterKeyY.setOnClickListener(this);

		letterKeyZ = (TextView) keyboardView.findViewById(R.id.letter_z);
		if(letterKeyZ != null)
			letterKeyZ.setOnClickListener(this);
			
		numPadKey = (TextView) keyboardView.findViewById(R.id.edt_123);
		if(numPadKey != null){
			numPadKey.setOnClickListener(this);
	        }
		letterPadKey = (TextView) keyboardView.findViewById(R.id.edt_abc);
		if(letterPadKey != null){
			letterPadKey.setOnClickListener(this);
	        }
		
		// When AppConfig reports a screen width of 800 or more, the delete label gets 15 px side
		// padding.
		deleteKey= keyboardView.findViewById(R.id.edt_delete);
		if(deleteKey != null){
			deleteKey.setOnClickListener(this);
			
			//屏幕宽度>=800时调整内边距
			View text=deleteKey.findViewById(R.id.edt_delete_text);
			if(text!=null&&AppConfig.getScreenWidth()>=800)
			{
				text.setPadding(15, 0,15, 0);
			}
	        }
		
		// The ok and close keys are not tied to onClick; they get the stored listener only if one
		// was set beforehand.
		okKey= (TextView) keyboardView.findViewById(R.id.edt_ok);
		if(okKey != null){
			if(okListener != null)
				okKey.setOnClickListener(okListener);
	        }
		
		closeKey = keyboardView.findViewById(R.id.edt_close);
		if(closeKey != null){
			if(closeListener != null)
				closeKey.setOnClickListener(closeListener);
	        }
			
		//屏幕宽度>=800时调整内边距
		View closeText=keyboardView.findViewById(R.id.edt_close_Text);
		if(closeText!=null&&AppConfig.getScreenWidth()>=800)
		{
			closeText.setPadding(15, 0,15, 0);
		}
		
		stock002Key = (TextView) keyboardView.findViewById(R.id.letter_002);
		if(stock002Key != null)
			stock002Key.setOnClickListener(this);
		
		stock601Key = (TextView) keyboardView.findViewById(R.id.letter_601);
		if(stock601Key != null)
			stock601Key.setOnClickListener(this);
		
		stock603Key = (TextView) keyboardView.findViewById(R.id.letter_603);
		if(stock603Key != null)
			stock603Key.setOnClickListener(this);
		
		clearKey = (TextView) keyboardView.findViewById(R.id.tv_clear);
		if(clearKey!=null)
			clearKey.setOnClickListener(this);
		
		spaceKey = (TextView) keyboardView.findViewById(R.id.edt_space);
		if(spaceKey!=null)
			spaceKey.setOnClickListener(this);
	}

	/** 获取当前键盘模式，字母or数字 */
	public final int getKeyboardMode() {
		return keyboardMode;
	}

	/** 设置键盘确定之后的监听器 */
	public final void setOkListener(OnClickListener okListener) {
		// Applied to the current ok key now, and stored for later rebinding.
		if(this.okKey!=null){
			this.okKey.setOnClickListener(okListener);
		}
		this.okListener = okListener;
	}

	/** 设置关联的输入框 */
	public final void setEditText(EditText edtText) {
		editText = edtText;
		// Linking an external box also caps insertText at 6 characters; for example, after six
		// digits further key presses are ignored.
		maxLength = 6;
	}

	/** 在指定的光标位置输入文字 */
	public final void insertText(String text) {
		if (editText != null) {
			// 获取光标位置
			int cursorPos = editText.getSelectionEnd();
			// The text is split at the selection end, so input lands at the cursor rather than
			// being appended.
			String leftString = "";
			String rigString = "";

			// 光标左边一段文字和右边一段文字
			if (editText != null && editText.getText() != null) {
				String Alltext = editText.getText().toString();

				leftString = Alltext.substring(0, cursorPos);
				rigString = Alltext.substring(cursorPos, Alltext.length());
			}

			// 拼接得到新的字符串，超过最大长度则不输入
			String newSrc = leftString + text + rigString;
			// Null or empty text is ignored, and an insertion that would exceed maxLength is
			// dropped whole, not truncated; with maxLength 6, inserting "600" into "6005" would
			// give 7 characters and is refused.
			if (text != null && !text.equals("") && newSrc.length() <= maxLength) {
				editText.setText(newSrc);
				Editable etext = editText.getEditableText();
				String valueStr = (etext != null) ? etext.toString() : "";

				// After a successful insert the cursor moves to the end of the text, not just past
				// the inserted part.
				editText.setSelection(valueStr.length());
			}
		}
	}

	/** 真正的创建键盘函数，外部不能调用 */
	protected void buildKeyboard(boolean bCreateEdit) {
		// Does nothing unless a subclass has already put the inflated pad in keyboardView, so
		// subclasses must set it before calling here.
		if (this.keyboardView != null) {
			this.bindKeys();
			// Clears existing children first; on a repeat call, an already linked editText is not
			// added again.
			this.removeAllViews();

			final Activity activity = (Activity) getContext();
			if (this.editText == null && bCreateEdit) {
				// The box is created only when requested and when no box is linked yet; it gets
				// its own 20-character filter and a single line.
				editText = (EditText) activity.getLayoutInflater().inflate(R.layout.edt_input, null);
				// 限制最大输入长度为20
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				editText.setMaxLines(1);

				editText.setOnTouchListener(new EditBoxTouchListener(this));

				// Added before the pad, so in this vertical layout the box sits above the keys.
				this.addView(editText);
			}
			if (this.keyboardView != null) {
				this.addView(this.keyboardView);
			}
		}
	}

	public final void performOk() {
		// Fires the ok key's click listener from code; nothing happens if the current pad has no
		// ok key.
		if (this.okKey != null)
			this.okKey.performClick();
	}

	/** 设置关闭按钮监听器 */
	public final void setCloseListener(View.OnClickListener closeListener) {
		// Same pattern as setOkListener: applied now if a close key exists, and stored for
		// bindKeys.
		if (this.closeKey != null)
			this.closeKey.setOnClickListener(closeListener);

		this.closeListener = closeListener;
	}

	/** 删除光标前的一个字符 */
	public final void deleteChar() {
		// 检查是否有关联的输入框
		if (editText != null) {
			// 光标左边一段文字和右边一段文字
			String alltext = editText.getText().toString();

			String leftString = "";
			String rigString = "";
			// Removes the character before the selection end and rebuilds the text from both
			// sides; for example, "600519" with the cursor at 3 becomes "60519".
			int pos = editText.getSelectionEnd();

			if (editText != null) {
				// At position 0 there is nothing to the left, so the text is rewritten unchanged
				// except that the cursor goes to the end.
				if (pos - 1 >= 0) {
					leftString = alltext.substring(0, pos - 1);
					if (leftString == null)
						leftString = "";
				}

				rigString = alltext.substring(pos, alltext.length());
				if (rigString == null)
					rigString = "";
			}

			// 拼接得到新的字符串
			String newSrc = leftString + rigString;

			// The result is written only if it is at most 20 characters; a longer external text is
			// left untouched.
			if (newSrc != null && newSrc.length() <= 20) {
				// 显示设置后的字符串
				editText.setText(newSrc);
				if (newSrc.length() <= 20) {
					editText.setSelection(newSrc.length());
				} else {
					editText.setSelection(20);
				}
			}
		}
	}
	
	/** 获取关联的输入框 */
	public final EditText getEditText() {
		return editText;
	}
	
	/** 覆盖回调函数 */
	@Override
	public void onClick(View v) {
		// All clicks are ignored while no input box is linked.
		if (editText != null) {
			if (v.equals(numPadKey) || v.equals(letterPadKey)) {
				if (v != null) {
					final Activity activity = (Activity) getContext();
					
					// Pad switch: the current pad is removed, the other layout is inflated at full
					// size and added after the input box, and bindKeys then rebinds every key,
					// including the stored ok and close listeners.
					this.removeView(this.keyboardView);
					
					LinearLayout.LayoutParams prmts = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					// 如果是数字
					if (v.equals(numPadKey)) {

						// 0 marks the number pad and 2 the letter pad, while create may have
						// stored some other non-zero value for letters.
						this.keyboardMode = 0;
						this.keyboardView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ykeyboard_num, null);

						this.keyboardView.setLayoutParams(prmts);
						this.addView(this.keyboardView);

						// Only the key that switches back is set here; bindKeys then finds it
						// again along with the rest.
						this.letterPadKey = ((TextView) this.keyboardView.findViewById(R.id.edt_abc));
					} else if (v.equals(letterPadKey)) {
						this.keyboardMode = 2;
						this.keyboardView = ((ViewGroup) activity.getLayoutInflater().inflate(R.layout.ykeyboard_zm, null));

						this.keyboardView.setLayoutParams(prmts);
						this.addView(this.keyboardView);

						this.numPadKey = ((TextView) this.keyboardView.findViewById(R.id.edt_123));
					}
					// 重新绑定
					this.bindKeys();
				}
			} else {
				// Delete, clear and space are matched by identity, and the ok and close branches
				// do nothing.
				if (v.equals(deleteKey))  		//删除
					deleteChar();
				else if(v.equals(clearKey)){   	//全部清除
					if(editText!=null)
						editText.setText("");
				}
				else if (v.equals(okKey))//确定
				{
				} else if (v.equals(closeKey)) // 关闭
				{
				}else if(v.equals(spaceKey)){
					if(editText!=null){
						// The space key inserts a string resource rather than its label, still
						// subject to maxLength.
						insertText(getContext().getString(R.string.edt_letter_space));
					}
						
				}
				 else {
					// Any other key inserts its displayed label, so digit, letter and prefix keys
					// all work through this one branch.
					TextView tv = (TextView) v;
					insertText(tv.getText().toString());
				}
			}
		}
	}
}
