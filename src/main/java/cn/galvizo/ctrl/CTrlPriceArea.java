/*
 * A custom view that draws a stock quote itself: the price in a large bold paint, and the change
 * and percent in a smaller one. layoutStyle arranges them: 8 puts name and price on one line, 10
 * draws a grey centred fixed text, and any other value puts price above change and percent.
 * onMeasure caches the measured size in viewWidth and viewHeight, and drawContent lays text out
 * from those cached values, so drawing depends on a prior measure pass. Text setters store the
 * strings, but only setPriceChangeTexts and setAllTexts also request layout and a redraw. When the
 * icon is shown, its drawn rectangle is recorded in touchBounds.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.View;

import cn.galvizo.stock.R;
import cn.galvizo.stock.StyleableAttrs;
import cn.galvizo.ui.CBlock;

public class CTrlPriceArea extends View {
	private Paint highlightPaint;
	private int layoutStyle = 9;
	protected CharSequence nameText = "----";
	protected CharSequence priceText = "0.00";
	protected CharSequence changeText = "0.0";
	protected CharSequence percentText = "0.0%";

	protected Bitmap icon;

	/**
	 * Corners of the icon's last drawn rectangle: [0] is the top-left x,y and [1] is the
	 * bottom-right x,y.
	 */
	protected float[][] touchBounds = new float[][] { { 0, 0 }, { 0, 0 } };

	protected TextPaint pricePaint = null;
	protected TextPaint changePaint = null;
	protected float extraHeight;
	protected int viewWidth = 0;
	protected int viewHeight = 0;
	protected int textColor = 0xFFFFEEAA;
	protected boolean showBitmap = false;

	protected View.OnTouchListener touchListener = null;

	public CTrlPriceArea(Context context) {
		this(context, null);
	}

	public CTrlPriceArea(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CTrlPriceArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attribute indexes used here: 0 is the price size in sp (default 26), 1 the change size
		// in sp (default 15), and 2 the extra height as a dimension (default 0).
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrSet12);

		extraHeight = a.getDimension(2, 0);

		initPricePaint(a);

		initChangePaint(a);

		icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.entrance_diagnose)).getBitmap();

		a.recycle();
	}

	public final void setTouchBounds(float lx, float ly, float rx, float ry) {
		touchBounds[0][0] = lx;
		touchBounds[0][1] = ly;
		touchBounds[1][0] = rx;
		touchBounds[1][1] = ry;
	}

	public final void setLayoutStyle(int style) {
		layoutStyle = style;
	}

	protected void initChangePaint(TypedArray a) {
		changePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		changePaint.setFakeBoldText(true);
		int size = a.getInteger(1, 15);

		setPaintTextSize(changePaint, size);
	}

	protected void drawContent(Canvas canvas) {
		float ascent = -pricePaint.ascent();
		float cAscent = -changePaint.ascent();

		float chInt = Layout.getDesiredWidth(changeText, changePaint);
		float chPercent = Layout.getDesiredWidth(percentText, changePaint);
		float twInt = Layout.getDesiredWidth(priceText, pricePaint);
		float sWidth = Layout.getDesiredWidth(nameText, pricePaint);

		float height = viewHeight;
		// The space left after padding and the two text ascents is split into three equal gaps.
		// With height 100, ascents 30 and 15 and padding 5 on each side, change_down is 15, the
		// price baseline 50 and the change baseline 80, leaving 15 below.
		float change_down = (height - ascent - cAscent - getPaddingTop() - getPaddingBottom()) / 3;
		// 单行布局时垂直居中
		if (layoutStyle == 8 || layoutStyle == 10) {
			// For example, height 100, ascent 30 and padding 5 on each side give 30, placing the
			// baseline at 65.
			change_down = (height - ascent - getPaddingTop() - getPaddingBottom()) / 2;
		}
		// Three equal gaps go around change and percent. With width 200, text widths 40 and 50 and
		// no padding, each gap is about 36.7, so change spans 36.7 to 76.7 and percent 113.3 to
		// 163.3.
		float space = (viewWidth - chInt - chPercent - getPaddingLeft() - getPaddingRight()) / 3;
		float x = getPaddingLeft();
		float y = getPaddingTop() + ascent + change_down;
		canvas.save();
		// Both paints take textColor on every draw, so setTextColor only shows on the next redraw.
		pricePaint.setColor(textColor);
		changePaint.setColor(textColor);

		switch (layoutStyle) {
		case 8:
			// Copied from pricePaint once, on the first style-8 draw; later size changes to
			// pricePaint do not reach it.
			if (highlightPaint == null) {
				highlightPaint = new Paint(pricePaint);
				highlightPaint.setColor(Color.WHITE);
			}

			float offset = 20;
			// Centres name, a 20 px gap and price as one group; x ends at the price's right edge,
			// where the icon goes.
			float context_x = ((float) viewWidth - twInt - sWidth - offset) / (float) 2 + x;
			// 最左侧的股票名称，白色字体
			canvas.drawText(nameText.toString(), context_x, y, highlightPaint);
			// 现价
			canvas.drawText(priceText.toString(), context_x + sWidth + offset, y, pricePaint);
			context_x += sWidth + offset;
			x = context_x + twInt;
			break;
		case 10:
			if (grayPaint == null) {
				grayPaint = new Paint(pricePaint);
				grayPaint.setColor(Color.GRAY);
			}
			String stopStatus = "停 牌" ;
			float widthStopStatus = Layout.getDesiredWidth(stopStatus, pricePaint);
			canvas.drawText(stopStatus, ((float) viewWidth - widthStopStatus) / (float) 2 + x, y, grayPaint);
			// For this style the icon position starts at the left edge.
			x = 0;
			break;
		default:
			canvas.drawText(priceText.toString(), ((float) viewWidth - twInt) / (float) 2 + x, y, pricePaint);
			// 涨跌点数
			canvas.drawText(changeText.toString(), x + space, y + change_down + cAscent, changePaint);
			// 涨跌百分比
			canvas.drawText(percentText.toString(), viewWidth + x - space - chPercent, change_down + y + cAscent,
					changePaint);
			// Right edge of the centred price, where the icon goes.
			x = (viewWidth + twInt) / (float) 2 + x;
			break;
		}
		if (shouldShowIcon()) {
			// Pulls the icon left so it ends at the view's right edge.
			if (viewWidth < x + icon.getWidth())
				x = viewWidth - icon.getWidth();
			float y1 = getPaddingTop() + 10;
			canvas.drawBitmap(icon, x, y1, pricePaint);

			setTouchBounds(x, y1, icon.getWidth() + x, icon.getHeight() + y1);
		}

		canvas.restore();
	}

	private Paint grayPaint = null;

	public final void setPaintTextSize(Paint paint, float size) {
		Context context = getContext();
		Resources res = context == null ? Resources.getSystem() : context.getResources();

		float rawSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics());

		// Converts sp to pixels with the display metrics, and requests layout only when the pixel
		// size actually changes.
		if (rawSize != paint.getTextSize()) {
			paint.setTextSize(rawSize);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Only stores the text. Unlike setPriceChangeTexts, it requests no layout or redraw, so the
	 * caller must trigger one.
	 */
	public final void setPriceText(CharSequence text) {
		priceText = text;
	}

	public final void setPriceChangeTexts(CharSequence pricetext, CharSequence changetext, CharSequence percenttext) {
		priceText = pricetext;
		changeText = changetext;
		percentText = percenttext;

		requestLayout();
		invalidate();
	}

	public final void setAllTexts(CharSequence pricetext, CharSequence changetext, CharSequence percenttext,
			CharSequence nametext) {
		nameText = nametext;
		priceText = pricetext;
		changeText = changetext;
		percentText = percenttext;

		requestLayout();
		invalidate();
	}

	public final boolean shouldShowIcon() {
		return showBitmap && CBlock.loginEnabled;
	}

	public final void setTextColor(int color) {
		textColor = color;
	}

	protected void initPricePaint(TypedArray a) {
		pricePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		int size = a.getInteger(0, 26);

		setPaintTextSize(pricePaint, size);
		pricePaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public final void setChangeText(CharSequence text) {
		changeText = text;
	}

	public final void setPercentText(CharSequence text) {
		percentText = text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawContent(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int width; // 最终结果
		int height;

		// Any mode other than EXACTLY starts from the parent's current width, or 0 with no parent;
		// UNSPECIFIED keeps that value.
		if (specMode != MeasureSpec.EXACTLY) {
			View parent = (View) getParent();
			size = parent != null ? parent.getWidth() : 0;
			String tt = priceText.toString();
			switch (layoutStyle) {
			case 8:
				// For style 8 a fixed placeholder string is prefixed to the price to reserve room
				// for the name.
				tt = "占位字符串" + tt;
				break;
			default:
				break;
			}

			int w1 = (int) FloatMath.ceil(Layout.getDesiredWidth(tt, pricePaint));
			int w2 = (int) FloatMath.ceil(Layout.getDesiredWidth(changeText, changePaint)
					+ Layout.getDesiredWidth(percentText, changePaint));

			// AT_MOST takes the wider of the price line and the change plus percent, then adds
			// horizontal padding.
			if (specMode == MeasureSpec.AT_MOST) {
				size = (w1 > w2 ? w1 : w2) + getPaddingLeft() + getPaddingRight();
			}
		}

		width = size;
		viewWidth = width;

		specMode = MeasureSpec.getMode(heightMeasureSpec);
		size = MeasureSpec.getSize(heightMeasureSpec);

		if (specMode != MeasureSpec.EXACTLY) {
			View parent = (View) getParent();
			height = parent != null ? parent.getHeight() : 0;

			if (specMode == MeasureSpec.AT_MOST) {
				// Style 8 fits one price line plus padding and 10 px. Style 9 fits both lines plus
				// 10 px and three times extraHeight: ascents 30 and 15, padding 10 and extraHeight
				// 5 give 80. Any other style keeps the parent height.
				switch (layoutStyle) {
				case 8:
					height = (int) -pricePaint.ascent() + getPaddingTop() + getPaddingBottom() + 10;
					break;
				case 9:
					height = (int) -pricePaint.ascent() + (int) -changePaint.ascent() + getPaddingTop()
							+ getPaddingBottom() + 10 + (int) (extraHeight * 3);
					break;
				default:
					break;
				}
			}
		} else {
			height = size;
		}
		// Cached for drawContent, which reads the size only from these fields.
		viewHeight = height;
		setMeasuredDimension(width, height);
	}
}
