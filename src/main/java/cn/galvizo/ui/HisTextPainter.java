package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;

/**
 * Formats and draws one quote value. fieldType is the field id that StockSnapshot.getValue takes:
 * -2 is the stock code, prices follow the market of code, percentages come in hundredths of a
 * percent, volumes and amounts get the 万/亿 units, the K-line indicators' kinds -100 to -103 three
 * decimals of thousandths, everything else is printed as is. The colour is
 * red above prevClose (or above 0 for changes) and green below; the volume field 27 takes the
 * colour of the trade direction in status.
 */
public class HisTextPainter {

	private static final short[] PRICE_FIELDS = { 0, 1, 2, 3, 4, 12, -11, 13, 15, 16, 17, 20, 21, 24, 25, 26, 39, 40,
			49, 50, 201, 203, 990, 991, 992, 993, 994, 995 };
	private static final short[] CHANGE_FIELDS = { 41 };
	private static final short[] PERCENT_FIELDS = { 42, 46, 91, 92, 93, -7, 10111 };
	private static final short[] VOLUME_FIELDS = { 5, 6, 14, 18, 19, 27, 28, 29, 30, 94, 97, 98, 99, 101, 102, 202, 204,
			1001, 1004, 1007, 1009, 1029, -5, -6 };

	public Paint paint;
	public short fieldType;
	public long value;
	public int code;
	public int prevClose;
	/** Trade direction for field 27: 1 buy, 0 none, -1 sell. */
	public byte status;
	/** The text size (sp) the caller sets on the paint before drawing. */
	public float textSize = 13;
	/** Decimal places of a value of no known field (0: a whole number). */
	public int precision = 0;
	/** Lot size that volumes and amounts are divided by (0 or 1: none). */
	public int valueScale = 0;
	/** Draws in the rise/fall colour; false keeps the paint's colour. */
	public boolean colored = true;

	private static final short UNSET = Short.MIN_VALUE;
	private static final int NONE = Integer.MIN_VALUE;
	private static final long NO_VALUE = Long.MIN_VALUE;
	/*
	 * The names some callers give the fields above. A name that a caller sets is taken over by
	 * sync() before the value is formatted, coloured or drawn.
	 */
	public short fieldId = UNSET, kind = UNSET, formatMode = UNSET, style = UNSET, valueType = UNSET, type = UNSET,
			dataType = UNSET, columnKey = UNSET, mode = UNSET;
	public int refValue = NONE, prev = NONE, basePrice = NONE, base = NONE;
	public long baseValue = NO_VALUE;
	public int stockCode = NONE, goodsCode = NONE, goodsId = NONE;
	public long data = NO_VALUE, priceData = NO_VALUE;
	public int decimals = NONE, decimalDigits = NONE, unit = NONE;

	public HisTextPainter(Paint paint) {
		this.paint = paint;
	}

	private static boolean contains(short[] fields, short field) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i] == field)
				return true;
		return false;
	}

	private void sync() {
		short[] types = { fieldId, kind, formatMode, style, valueType, type, dataType, columnKey, mode };
		for (int i = 0; i < types.length; i++)
			if (types[i] != UNSET)
				fieldType = types[i];
		int[] refs = { refValue, prev, basePrice, base };
		for (int i = 0; i < refs.length; i++)
			if (refs[i] != NONE)
				prevClose = refs[i];
		if (baseValue != NO_VALUE)
			prevClose = (int) baseValue;
		int[] codes = { stockCode, goodsCode, goodsId };
		for (int i = 0; i < codes.length; i++)
			if (codes[i] != NONE)
				code = codes[i];
		if (data != NO_VALUE)
			value = data;
		if (priceData != NO_VALUE)
			value = priceData;
		if (decimals != NONE)
			precision = decimals;
		if (decimalDigits != NONE)
			precision = decimalDigits;
		if (unit != NONE)
			valueScale = unit;
	}

	public String format() {
		sync();
		if (fieldType == -2)
			return AppConfig.padLeftZeros((int) (value % 1000000L), 6);
		// The K-line's indicators (kinds -100 to -103) come in thousandths, as CBlockHisChart's own levels (CCI ±100000).
		if (fieldType <= -100 && fieldType >= -103)
			precision = 3;
		if (contains(PRICE_FIELDS, fieldType) || contains(CHANGE_FIELDS, fieldType))
			return StockSnapshot.formatPrice((int) value, code);
		if (contains(PERCENT_FIELDS, fieldType))
			return StockSnapshot.formatRatio((int) value, code) + "%";
		if (contains(VOLUME_FIELDS, fieldType))
			return AppConfig.formatAmount(valueScale > 1 ? value / valueScale : value);
		if (precision <= 0)
			return String.valueOf(value);
		String digits = String.valueOf(Math.abs(value));
		while (digits.length() <= precision)
			digits = "0" + digits;
		int point = digits.length() - precision;
		return (value < 0 ? "-" : "") + digits.substring(0, point) + "." + digits.substring(point);
	}

	public int getColor() {
		sync();
		long sign = 0;
		if (contains(PRICE_FIELDS, fieldType)) {
			if (value != 0 && prevClose > 0)
				sign = value - prevClose;
		} else if (contains(CHANGE_FIELDS, fieldType) || contains(PERCENT_FIELDS, fieldType)) {
			sign = value;
		} else if (fieldType == 27) {
			sign = status;
		}
		return sign > 0 ? AppConfig.redColor : sign < 0 ? AppConfig.greenColor : AppConfig.lightColor;
	}

	/** Draws the formatted value in its colour with the given alignment. */
	public void draw(Canvas canvas, float x, float y, Paint.Align align) {
		if (paint == null)
			return;
		Paint.Align oldAlign = paint.getTextAlign();
		int oldColor = paint.getColor();
		paint.setTextAlign(align);
		if (colored)
			paint.setColor(getColor());
		canvas.drawText(format(), x, y, paint);
		paint.setTextAlign(oldAlign);
		paint.setColor(oldColor);
	}

	/** Other names of format(), getColor() and draw(). */
	public String build() {
		return format();
	}

	public String text() {
		return format();
	}

	public String formatText() {
		return format();
	}

	public String getText() {
		return format();
	}

	public int color() {
		return getColor();
	}

	public void drawValue(Canvas canvas, float x, float y, Paint.Align align) {
		draw(canvas, x, y, align);
	}
}
