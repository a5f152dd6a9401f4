package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;

/**
 * Formats and draws one quote value. fieldType is the field id that StockSnapshot.getValue takes:
 * -2 is the stock code, prices follow the market of code, percentages come in hundredths of a
 * percent, volumes and amounts get the 万/亿 units, everything else is printed as is. The colour is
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

	public HisTextPainter(Paint paint) {
		this.paint = paint;
	}

	private static boolean contains(short[] fields, short field) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i] == field)
				return true;
		return false;
	}

	public String format() {
		if (fieldType == -2)
			return AppConfig.padLeftZeros((int) (value % 1000000L), 6);
		if (contains(PRICE_FIELDS, fieldType) || contains(CHANGE_FIELDS, fieldType))
			return StockSnapshot.formatPrice((int) value, code);
		if (contains(PERCENT_FIELDS, fieldType))
			return StockSnapshot.formatRatio((int) value, code) + "%";
		if (contains(VOLUME_FIELDS, fieldType))
			return AppConfig.formatAmount(value);
		return String.valueOf(value);
	}

	public int getColor() {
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
		paint.setColor(getColor());
		canvas.drawText(format(), x, y, paint);
		paint.setTextAlign(oldAlign);
		paint.setColor(oldColor);
	}
}
