/*
 * Base for the indicator panes of a history chart, where each of count lines has a start bar from
 * valueAt and a per-bar value from getSample, both overridable by subclasses. computeRange
 * rebuilds min and max over a bar span through updateRange and balances them around zero, and the
 * drawing methods turn values into pixels through the owner's valueToY, so the range must be
 * computed for the visible span before drawing. drawLabelRowColored writes the text row for one
 * chosen bar, and getSelectedCodes, byteSize and writeShorts give the indicator's code list and
 * its serialized form.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.model.TypedIntList;

import java.io.DataOutputStream;
import java.io.IOException;

class IndicatorBase {
	/**
	 * Bounds found by computeRange; they hold a real sample only once initialized is true.
	 */
	long min;
	String label;
	long max;
	/**
	 * Index into AppConfig.indicatorItems; out-of-range values make getSelectedCodes go through
	 * createIndicatorItem instead.
	 */
	int selector;
	/**
	 * Text prefix per line; it has seven slots, so count must stay at or below seven for the label
	 * row.
	 */
	String[] labels;
	/**
	 * Set by drawExpiredNotice when it reaches the notice step.
	 */
	boolean noticeShown;
	/**
	 * Tells updateRange whether min and max already hold a sample; computeRange clears it before
	 * each rebuild.
	 */
	boolean initialized;
	boolean customRange;
	final CBlockPicHis owner;
	int count;

	IndicatorBase(CBlockPicHis owner) {
		this.owner = owner;
		this.count = 0;
		this.selector = -1;
		this.max = 0L;
		this.min = 0L;
		this.initialized = false;
		this.label = "";
		this.labels = new String[7];
		this.noticeShown = false;
	}

	/**
	 * Joins the values with commas and no spaces, e.g. {3, 14} gives "3,14"; an empty array gives
	 * an empty string.
	 */
	static String joinShorts(short[] values) {
		String text = "";

		for (int i = 0; i < values.length; ++i) {
			text = new StringBuilder(String.valueOf(text)).append(values[i])
					.toString();
			if (i != values.length - 1) {
				text = new StringBuilder(String.valueOf(text)).append(",")
						.toString();
			}
		}

		return text;
	}

	static String formatCodes(short[] values) {
		return joinShorts(values);
	}

	/**
	 * Rebuilds the labels through the subclass hook.
	 */
	void prepare() {
		initLabels();
	}

	/**
	 * Writes a one-byte count followed by each value as a two-byte big-endian short; null writes
	 * just a zero count.
	 */
	static void writeShorts(DataOutputStream stream, short[] values) {
		try {
			int length;
			if (values == null) {
				length = 0;
			} else {
				length = values.length;
			}

			// Only the low eight bits of the length are stored, e.g. 300 values give a count byte
			// of 44 while all 300 shorts still follow.
			stream.writeByte((byte) length);

			for (int i = 0; i < length; ++i) {
				stream.writeShort(values[i]);
			}
		} catch (IOException e) {
			return;
		}
	}

	float toPixelY(long value) {
		return this.owner.valueToY(value);
	}

	/**
	 * Returns 0 here whatever the count field holds.
	 */
	public int getCount() {
		return 0;
	}

	/**
	 * Start bar of a line, read from the owner's stateIndex; a negative start keeps the line out
	 * of the range and out of drawing.
	 */
	int valueAt(int line) {
		return this.owner.stateIndex[line];
	}

	long getSample(int bar, int line) {
		return ((SeriesBuffer) this.owner.bars.elementAt(bar)).amounts[line];
	}

	/**
	 * Widens min and max with the line's samples for bars from up to but not including to,
	 * skipping bars before the line's start; the first sample taken seeds both, e.g. samples 5,
	 * -2, 8 give min -2 and max 8.
	 */
	final void updateRange(int line, int from, int to) {
		for (; from < to; ++from) {
			if (from >= this.valueAt(line)) {
				long value = this.getSample(from, line);
				if (!this.initialized) {
					this.min = value;
					this.max = value;
					this.initialized = true;
				} else {
					if (this.max < value) {
						this.max = value;
					}

					if (this.min > value) {
						this.min = value;
					}
				}
			}
		}

	}

	void drawLabelRow(Canvas canvas, float x, float y, int index, short kind) {
		this.drawLabelRowColored(canvas, x, y, index, kind,
				AppConfig.colorPaletteF);
	}

	/**
	 * Draws the indicator label in yellow, then for each line whose start is at or before index
	 * its prefix plus the formatted sample at index, in that line's palette colour, moving left
	 * past each drawn entry.
	 */
	final void drawLabelRowColored(Canvas canvas, float x, float y,
			int index, short kind, int[] colors) {
		AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT,
				AppConfig.yellowColor, 12.0F, this.owner.textPaint);
		float left = x + this.owner.textPaint.measureText(this.label);
		HisTextPainter painter = new HisTextPainter(this.owner.textPaint);
		painter.textSize = 12;
		// The formatter takes its decimal places and value scale from the owner's stock.
		painter.precision = this.owner.stock.decimals;
		painter.valueScale = this.owner.stock.lotSize;
		painter.kind = kind;
		int size = this.owner.bars.size();

		for (int line = 0; line < this.count; ++line) {
			int start = this.valueAt(line);
			if (index >= start) {
				String text = this.labels[line];
				// A line with a negative start shows only its prefix; an index outside the bars
				// shows a value of 0.
				if (start >= 0) {
					if (index >= 0 && index < size) {
						painter.value = this.getSample(index, line);
					} else {
						painter.value = 0L;
					}

					text = new StringBuilder(String.valueOf(text)).append(
							painter.formatText()).toString();
				}

				if (text != null) {
					int color;
					// Lines beyond the palette's length fall back to colour -1.
					if (line < colors.length) {
						color = colors[line];
					} else {
						color = -1;
					}

					AppConfig.drawTextAndMeasure(canvas, text, left, y,
							Paint.Align.LEFT, color, 12.0F, this.owner.textPaint);
					// Each entry is followed by a fifth of spacing, e.g. 20 adds 4.
					left += this.owner.textPaint.measureText(text)
							+ this.owner.spacing / 5.0F;
				}
			}
		}

	}

	/**
	 * Draws every line in its palette colour from colorPaletteF, which must have at least count
	 * entries.
	 */
	void drawSeries(Canvas canvas, int from, int to) {
		for (int line = 0; line < this.count; ++line) {
			this.drawLines(canvas, line, from, to,
					AppConfig.colorPaletteF[line]);
		}

	}

	/**
	 * Draws one line as segments joining each drawn bar to the last point drawn, so bars left out
	 * do not break the line; a negative start skips the line.
	 */
	void drawLines(Canvas canvas, int line, int from, int to, int color) {
		int start = this.valueAt(line);
		if (start >= 0) {
			this.owner.textPaint.setAntiAlias(false);
			this.owner.textPaint.setColor(color);
			float lastY = -1.0F;
			float lastX = -1.0F;

			for (int bar = from; bar < to; ++bar) {
				if (bar >= start) {
					float x = this.owner.barX(bar - from);
					long value = this.getSample(bar, line);
					// Zero values after the marker time are left out
					if (value != 0L
							|| ((SeriesBuffer) this.owner.bars
									.elementAt(bar)).pos <= this.owner.refTime
							|| this.owner.refTime <= 0) {
						float y = this.toPixelY(value);
						// The first drawn point links back to the previous bar when that bar is on
						// screen and not before the start, otherwise it begins with a zero-length
						// segment at itself.
						if (lastX < 0.0F || lastY < 0.0F) {
							if (bar - from > 0 && bar > start) {
								lastX = this.owner.barX(bar - from - 1);
								lastY = this.toPixelY(this.getSample(bar - 1,
										line));
							} else {
								lastY = y;
								lastX = x;
							}
						}

						canvas.drawLine(lastX, lastY, x, y,
								this.owner.textPaint);
						lastY = y;
						lastX = x;
					}
				}
			}

		}
	}

	void writeState(DataOutputStream stream) {
	}

	/**
	 * Serialized length matching writeShorts: one count byte plus two bytes per code, e.g. three
	 * codes give 7.
	 */
	int byteSize() {
		return this.getSelectedCodes().length * 2 + 1;
	}

	/**
	 * Rebuilds min and max from scratch over bars from..to for every line with a non-negative
	 * start; if no bar qualifies, min and max keep their earlier values.
	 */
	void computeRange(int from, int to) {
		this.initialized = false;

		for (int line = 0; line < this.count; ++line) {
			if (this.valueAt(line) >= 0) {
				this.updateRange(line, from, to);
			}
		}

		// When the range crosses zero, extend the smaller side to mirror the larger one
		long absMax = Math.abs(this.max);
		long absMin = Math.abs(this.min);
		// E.g. max 10 and min -4 give absMax 10 at least absMin 4, so min becomes -11; max 3 and
		// min -9 make max 10; when both bounds share a sign nothing changes.
		if ((absMax > absMin ? absMax : absMin) == absMax) {
			if (this.min < 0L) {
				this.min = -absMax - 1L;
			}
		} else if (this.max > 0L) {
			this.max = absMin + 1L;
		}
	}

	/**
	 * Finds the first bar in the span whose position is later than refTime, only when refTime is
	 * positive, and for klineType above 7 draws the fixed two-line message from just before that
	 * bar to the chart's right edge.
	 */
	final void drawExpiredNotice(Canvas canvas, int from, int to) {
		int expiredBar = 0;
		this.noticeShown = false;

		for (int bar = from; bar < to; ++bar) {
			// 0 marks "not found", so a match at bar 0 counts as none.
			expiredBar = expiredBar == 0
					&& ((SeriesBuffer) this.owner.bars.elementAt(bar)).pos > this.owner.refTime
					&& this.owner.refTime > 0 ? bar : expiredBar;
		}

		if (expiredBar > 0 && !this.noticeShown) {
			this.noticeShown = true;
			float x = this.owner.barX(expiredBar - from - 1);
			if (this.owner.klineType > 7) {
				this.owner.drawMessage(canvas, new String[] { "特色功能已过期，咨询400-555-0100",
						"过期" }, x, this.owner.subTop,
						this.owner.chartRight, this.owner.subBottom);
			}
		}
	}

	/**
	 * Empty hook; subclasses fill label and labels here.
	 */
	void initLabels() {
	}

	final void drawDots(Canvas canvas, int from, int to) {
		if (this.valueAt(0) >= 0) {
			// One less than half the bar width, e.g. width 9 gives 3.
			int halfWidth = this.owner.barWidth / 2 - 1;
			float zeroY = this.toPixelY(0L) + 1.0F;

			for (int bar = from; bar < to; ++bar) {
				SeriesBuffer buffer = (SeriesBuffer) this.owner.bars
						.elementAt(bar);
				float x = this.owner.barX(bar - from);
				float y = this.toPixelY(this.getSample(bar, 0));
				if (buffer.close >= buffer.open) {
					if (Math.abs(y - zeroY) < 1.0F) {
						AppConfig.drawColoredLine(canvas, x - (float) halfWidth,
								zeroY, x + (float) halfWidth, zeroY,
								AppConfig.redColor, this.owner.textPaint);
					} else {
						AppConfig.drawRectOutline(canvas, x - (float) halfWidth
								- 0.5F, y, x + (float) halfWidth, zeroY,
								AppConfig.redColor, this.owner.textPaint);
					}
				} else if (Math.abs(y - zeroY) < 1.0F) {
					AppConfig.drawColoredLine(canvas, x - (float) halfWidth, zeroY,
							x + (float) halfWidth + 1.0F, zeroY,
							AppConfig.tealColor, this.owner.textPaint);
				} else {
					AppConfig.fillRect(canvas, x - (float) halfWidth - 1.0F, y,
							x + (float) halfWidth, zeroY, AppConfig.tealColor,
							this.owner.textPaint);
				}
			}

		}
	}

	final void drawBars(Canvas canvas, int from, int to) {
		if (this.valueAt(2) >= 0) {
			float zeroY = this.toPixelY(0L);

			for (int bar = from; bar < to; ++bar) {
				long value = this.getSample(bar, 2);
				float x = this.owner.barX(bar - from);
				float y = this.toPixelY(value);
				if (value >= 0L) {
					this.owner.textPaint.setColor(AppConfig.redColor);
				} else {
					this.owner.textPaint.setColor(AppConfig.greenColor);
				}

				canvas.drawLine(x, zeroY, x, y, this.owner.textPaint);
			}

		}
	}

	/**
	 * Looks up the TypedIntList for selector, creating one through createIndicatorItem when
	 * selector is out of range, and copies its values into a short array of getCount length; a
	 * null item gives an empty array.
	 */
	final short[] getSelectedCodes() {
		short[] codes = new short[0];
		TypedIntList item;
		if (this.selector >= 0
				&& this.selector < AppConfig.indicatorItems.size()) {
			item = (TypedIntList) AppConfig.indicatorItems
					.elementAt(this.selector);
		} else {
			item = AppConfig.createIndicatorItem(AppConfig.indicatorItems,
					this.selector);
		}

		if (item != null) {
			codes = new short[item.getCount()];
			int[] values = item.getValues();

			for (int i = 0; i < codes.length && i < values.length; ++i) {
				// Narrowing keeps the low 16 bits, e.g. 70000 becomes 4464; slots beyond the
				// available values stay 0.
				codes[i] = (short) values[i];
			}

			return codes;
		} else {
			return codes;
		}
	}
}
