/*
 * Draws short labelled values in a grid of equal cells inside the padding, each cell's text in its
 * own colour. Callers either hand over ready 2-D text and colour arrays, or a flat label list that
 * setTexts lays out row by row, reshaping the grid when the count changes. setGrid fixes a shape
 * and blanks every cell. onDraw reads rows and columns from the texts array, not from the stored
 * shape.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A grid of short price texts ("高:12.30"), each in its own colour. The grid is 2×2 until setGrid
 * changes it. In below mode the texts start at the left of their cells, otherwise they are
 * centred.
 */
public class CTrlPriceDiffArea extends View {

	private static final int DEFAULT_COLOR = 0xFFD7D7D7;

	public boolean belowMode = false;

	/**
	 * The shape used by the flat setTexts, resetTexts and setGrid; arrays given directly may have
	 * other sizes.
	 */
	private int rows = 2;
	private int columns = 2;
	private CharSequence[][] texts;
	private int[][] colors;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public CTrlPriceDiffArea(Context context) {
		this(context, null);
	}

	public CTrlPriceDiffArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(13);
	}

	public CharSequence[][] getTexts() {
		return texts;
	}

	public int[][] getColors() {
		return colors;
	}

	public void setTexts(CharSequence[][] texts) {
		this.texts = texts;
		invalidate();
	}

	public void setColors(int[][] colors) {
		this.colors = colors;
		invalidate();
	}

	/** Fills the grid row by row; without colours every text takes the default colour. */
	public void setTexts(CharSequence[] labels, int[] labelColors) {
		if (labels == null)
			return;
		// Reshapes only when the count differs: 5 labels give 2 rows and (5+1)/2 = 3 columns with
		// one blank cell, and 1 label gives 1×1.
		if (rows * columns != labels.length) {
			rows = labels.length < 2 ? 1 : 2;
			columns = (labels.length + rows - 1) / rows;
		}
		texts = new CharSequence[rows][columns];
		colors = new int[rows][columns];
		for (int i = 0; i < rows * columns; i++) {
			texts[i / columns][i % columns] = i < labels.length && labels[i] != null ? labels[i] : "";
			colors[i / columns][i % columns] = labelColors != null && i < labelColors.length ? labelColors[i]
					: DEFAULT_COLOR;
		}
		invalidate();
	}

	/** Empties the grid, keeping its shape. */
	public void resetTexts() {
		texts = new CharSequence[rows][columns];
		colors = new int[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				texts[i][j] = "";
				colors[i][j] = DEFAULT_COLOR;
			}
		}
		invalidate();
	}

	public void setGrid(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		resetTexts();
	}

	/** The size is in sp. */
	public void setTextSize(float size) {
		// Converts sp to pixels with the display's scaled density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (texts == null)
			return;
		int rowCount = texts.length;
		if (rowCount == 0)
			return;
		// Each row gets an equal share of the padded height.
		float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / rowCount;
		float ascent = -paint.ascent();
		float descent = paint.descent();
		for (int i = 0; i < rowCount; i++) {
			int columnCount = texts[i].length;
			if (columnCount == 0)
				continue;
			float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
			// Centres the ascent-to-descent box in the row: cellHeight 40, ascent 12 and descent 3
			// put the baseline 24.5 below the row's top.
			float y = getPaddingTop() + cellHeight * i + (cellHeight + ascent - descent) / 2;
			for (int j = 0; j < columnCount; j++) {
				if (texts[i][j] == null)
					continue;
				String text = texts[i][j].toString();
				// A missing or short colour array falls back to the default colour.
				paint.setColor(colors != null && i < colors.length && j < colors[i].length ? colors[i][j]
						: DEFAULT_COLOR);
				float x = getPaddingLeft() + cellWidth * j;
				if (!belowMode)
					x += (cellWidth - paint.measureText(text)) / 2;
				canvas.drawText(text, x, y, paint);
			}
		}
	}
}
