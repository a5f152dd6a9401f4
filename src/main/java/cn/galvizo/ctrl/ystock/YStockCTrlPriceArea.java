/*
 * Price area that draws the price on one row and the change and percent texts on a row below it.
 * The two paints are built from attribute indexes 0 and 1, with default sizes 24 and 13.
 * drawContent splits the leftover height into three equal gaps and colours the price by the sign
 * of the change text. It also places an optional icon to the right of the price and records the
 * icon's touch rectangle. The view consumes no touch events itself.
 */
package cn.galvizo.ctrl.ystock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.galvizo.ctrl.CTrlPriceArea;
import cn.galvizo.stock.R;

public class YStockCTrlPriceArea extends CTrlPriceArea {
    public YStockCTrlPriceArea(Context context) {
	super(context);
    }

    public YStockCTrlPriceArea(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public YStockCTrlPriceArea(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    protected final void initPricePaint(TypedArray a) {
	pricePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	// Index 0 of the typed array holds the price size; 24 is used when the attribute is absent.
	int priceSize = a.getInteger(0, 24);
	setPaintTextSize(pricePaint, priceSize);
	pricePaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected final void initChangePaint(TypedArray a) {
	changePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	changePaint.setFakeBoldText(true);
	// Index 1 holds the change size, defaulting to 13; the same paint also draws the percent text.
	int changeSize = a.getInteger(1, 13);
	setPaintTextSize(changePaint, changeSize);
    }

    @Override
    protected final void drawContent(Canvas canvas) {
	float priceAscent = -pricePaint.ascent();
	float changeAscent = -changePaint.ascent();
	float priceWidth;
	float changeWidth;
	float percentWidth;
	priceWidth = Layout.getDesiredWidth(priceText, pricePaint);
	changeWidth = Layout.getDesiredWidth(changeText, changePaint);
	percentWidth = Layout.getDesiredWidth(percentText, changePaint);
	// This is the height left after both ascents and the vertical padding. It is split into three
	// equal gaps: above the price, between the rows, and below the change row. Example: height 90,
	// ascents 24 and 12, padding 3 each gives (90-24-12-6)/3 = 16, a price baseline of 24+3+16 =
	// 43 and a change baseline of 43+16+12 = 71.
	float verticalSpaceRemain = viewHeight - priceAscent - changeAscent - (getPaddingTop() + getPaddingBottom());
	float textTop;
	float textLeft;
	float horizonSpaceRemain;
	verticalSpaceRemain = verticalSpaceRemain / 3;
	// The leftover width of the change row is split into three gaps. Example: width 200, no
	// padding, change and percent 40 wide each gives (200-40-40)/3 = 40.
	horizonSpaceRemain = viewWidth - changeWidth - percentWidth - (getPaddingLeft() + getPaddingRight());
	horizonSpaceRemain = horizonSpaceRemain / 3;
	textTop = priceAscent + getPaddingTop() + verticalSpaceRemain;
	textLeft = getPaddingLeft();
	canvas.save();
	String change = changeText.toString();
	int color;
	// Any '-' in the change text makes the price green, exactly "0.0" or "0.00" makes it white,
	// and everything else makes it red. YStockHorizontalPriceAreaItem uses the same rule for its
	// arrow.
	if (change.indexOf('-') >= 0) {
	    color = getResources().getColor(R.color.v2_green);
	} else if(change.equals("0.0") || change.equals("0.00")) {
	    color = getResources().getColor(R.color.v2_white);
	} else {
	    color = getResources().getColor(R.color.v2_red);
	}
	pricePaint.setColor(color);
	changePaint.setColor(-4276546);
	// This is the x at which a centred price would start, less one horizontal gap. Example: width
	// 200, price 80 wide, gap 40 gives 60-40 = 20, so the price goes at x=20, the change at 0 and
	// the percent at 200-80-40 = 80.
	float deltalSpace = (viewWidth - priceWidth) / 2 - horizonSpaceRemain;
	// When negative, the price is pinned at the left padding and both change-row texts shift right
	// by the same amount.
	if (deltalSpace < 0) {
	    canvas.drawText(priceText.toString(), textLeft, textTop, pricePaint);
	    canvas.drawText(changeText.toString(), textLeft - deltalSpace, textTop + verticalSpaceRemain + changeAscent, changePaint);
	    canvas.drawText(percentText.toString(), viewWidth + textLeft - horizonSpaceRemain * 2 - percentWidth - deltalSpace, textTop + verticalSpaceRemain + changeAscent, changePaint);
	} else {
	    canvas.drawText(priceText.toString(), textLeft + deltalSpace, textTop, pricePaint);
	    canvas.drawText(changeText.toString(), textLeft, textTop + verticalSpaceRemain + changeAscent, changePaint);
	    canvas.drawText(percentText.toString(), viewWidth + textLeft - horizonSpaceRemain * 2 - percentWidth, textTop + verticalSpaceRemain + changeAscent, changePaint);
	}

	if (shouldShowIcon()) {
	    // The icon starts where a centred price would end. If the icon would run past the view
	    // width, it is pulled back so its right edge meets that width.
	    float iconLeft = textLeft + (viewWidth + priceWidth) / 2;
	    if(viewWidth < iconLeft + icon.getWidth()) {
		iconLeft = viewWidth - icon.getWidth();
	    }
	    float iconTop = getPaddingTop() + 10;
	    canvas.drawBitmap(icon, iconLeft, iconTop, pricePaint);
	    // The stored rectangle matches exactly where the bitmap was drawn.
	    setTouchBounds(iconLeft, iconTop, iconLeft + icon.getWidth(), iconTop + icon.getHeight());
	}
	canvas.restore();
    }

    /**
     * Returning false consumes no touch, so the events go on to the parent view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return false;
    }
}
