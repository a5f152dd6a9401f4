/*
 * Draws a seven-series indicator as lines, then marks runs of bars with shapes: a green fill below
 * scale(0), a red fill between scale(8000) and scale(0), a red outline near the top and a blue
 * fill from subTop to scale(100000). Each shape keeps a start and end bar index; a run closes once
 * two bars pass without a match, or at the last bar, and its shape is drawn then. Scaling,
 * drawLine, the y-range and serialization are overridden, and write emits one zero byte.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class TrendBandIndicator extends ObvIndicator {
	final CBlockHisChart chart;
	
	TrendBandIndicator(CBlockHisChart chart) {
		super(chart);
		this.chart = chart;
		dirty = true;
		// Seven series match the seven colors in drawHeader and drawAll; init fills all seven
		// labels.
		count = 7;
		index = 22;
		init();
	}
	/**
	 * True if the two series move in opposite directions between the two slots.
	 */
	private static boolean isCross(SeriesBuffer one, SeriesBuffer two,
			int oneIndex, int twoIndex) {
		
		boolean result = false;
		
		if(one != null && two != null) {
			
			// Compares slot oneIndex with slot twoIndex inside each buffer, and is true when that
			// order is strict and opposite in the two. With b at 90000/86000 and a at 80000/84000
			// on slots 2 and 0, b has slot 2 higher and a lower, so the result is true; equal
			// values never count.
			long oneAfter2 = one.amounts[oneIndex];
			long twoAfter2 = two.amounts[oneIndex];
			long oneBefore2 = one.amounts[twoIndex];
			long twoBefore2 = two.amounts[twoIndex];
			
			if((oneAfter2 > oneBefore2 && twoAfter2 < twoBefore2) ||
					(oneAfter2 < oneBefore2 && twoAfter2 > twoBefore2)) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * Maps a value to a y coordinate, clamped to a little beyond the scaled area.
	 */
	@Override
	final float scale(long value) {
		
		float height = chart.subBottom - chart.subTop;
		// When valueRange[0] is positive, both ends are inset by
		// 8000*height/valueRange[0]. For example, height 100 and range 100000 give 8 pixels.
		float top = chart.subTop
				+ (chart.valueRange[0] <= 0 ? 0f : 8000f * height / chart.valueRange[0]);
		float bottom = chart.subBottom
				- (chart.valueRange[0] > 0 ? 8000f * height / chart.valueRange[0] : 0f);
		// Linear map: valueRange[0] lands on top and valueRange[2] on bottom.
		float sum = (value - chart.valueRange[2]) * top + (chart.valueRange[0] - value) * bottom;
		float scale;
		
		// A zero span maps every value to top, which avoids dividing by zero.
		if(chart.valueRange[0] - chart.valueRange[2] == 0) {
			scale = top;
		} else {
			scale = sum / (chart.valueRange[0] - chart.valueRange[2]);
		}
		// Results are clamped to 10 pixels beyond top and bottom.
		if(scale < top - 10) {
			scale = top - 10;
		} else if(scale > bottom + 10) {
			scale = bottom + 10;
		}
		return scale;
		
	}
	@Override
	final void drawHeader(Canvas canvas, float x, float y, int end,
			short precision) {
		
		drawLegend(canvas, x, y, end, precision, new int[] {
				0xFF8C8A8C, 0xFFFFFF00, 0xFFFF009C, 
				0xFF3165CE, 0xFF00FF00, 0xFF9C659C, 0xFFFF659C
		});
	}
	@Override
	final void drawAll(Canvas canvas, int lower, int upper) {
		
		int[] colors = new int[] {
			0xFF8C8A8C, 0xFFFFFF00, 0xFFFF009C, 
			0xFF3165CE, 0xFF00FF00, 0xFF9C659C, 0xFFFF659C
		};
		
		// All seven lines are drawn before any band, so the bands paint over them.
		for(int i = 0 ; i < count ; i ++) {
			drawLine(canvas, i, lower, upper, colors[i]);
		}
		int greenStart = -1;
		int greenEnd = -1;
		int outlineStart = -1;
		int outlineEnd = -1;
		int redEnd = -1;
		int blueStart = -1;
		int blueEnd = -1;
		int redStart = -1;
		SeriesBuffer a, b, c;
		// One antialiased paint serves every band; its stroke width is raised to 2 only for
		// outlines.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for(int i = lower ; i < upper ; i ++) {
			
			// Bars after a positive markerTime take no part in any band.
			if(((SeriesBuffer)chart.dataList.elementAt(i)).pos > chart.markerTime &&
					chart.markerTime > 0) {
				continue;
			}
			
			a = (SeriesBuffer)chart.dataList.elementAt(i);
			
			// Bands start at bar index 2, because bar i-1 must have an index above 0.
			if((i - 1) > 0 && (i - 1) < chart.dataList.size()) {
				
				b = (SeriesBuffer)chart.dataList.elementAt(i - 1);
			} else {
				continue;
			}
			
			// Green matches on any of three threshold sets over series 0 to 2 of this bar; the
			// first and second sets also compare against the previous bar.
			if((a.amounts[2] < 12000 && a.amounts[1] < 8000 && 
					(a.amounts[0] < 7200 || b.amounts[0] < 5000) &&
					(a.amounts[1] > b.amounts[1] || a.amounts[0] > b.amounts[0])) ||
					(a.amounts[2] < 8000 && a.amounts[1] < 7000 && 
							a.amounts[0] < 15000 && a.amounts[0] > b.amounts[0]) ||
					(a.amounts[2] < 10000 && a.amounts[1] < 7000 && 
							a.amounts[0] < 1000)) {
				
				greenEnd = i;
				if(greenStart < 0) {
					greenStart = i;
				}
			} else {
				// A run closes after two bars without a match, or at the last bar. It is filled
				// green from scale(0)+1 to subBottom, widened one bar on each side.
				if(greenStart >= 0 && 
						((i - greenEnd >= 2 || i == chart.dataList.size() - 1))) {
					
					AppConfig.fillRect(canvas, chart.indexToValue(greenStart - lower - 1),
							scale(0) + 1, chart.indexToValue(greenEnd - lower + 1), chart.subBottom, AppConfig.greenColor, p);
					
					greenEnd = -1;
					greenStart = -1;
				}
			}
			
			// Blue needs the previous bar at series 1 and 0 above 85000 and series 2 above 65000,
			// and the order of series 2 and 0 must flip between that bar and this one.
			if((b.amounts[1] > 85000 && b.amounts[0] > 85000 && b.amounts[2] > 65000) &&
					isCross(b, a, 2, 0)) {
				
				blueEnd = i;
				if(blueStart < 0) {
					blueStart = i;
				}
			}
			
			// The red and outline checks need bar i-2, so they start at index 3; a bar without it
			// skips the rest of the loop, blue closing included.
			if((i - 2) > 0 && (i - 2) < chart.dataList.size()) {
				
				c = (SeriesBuffer)chart.dataList.elementAt(i - 2);
			} else {
				continue;
			}
			
			if(c != null && b != null && a != null) {
				if((a.amounts[2] < 15000 && b.amounts[2] < 15000 && 
						a.amounts[1] < 18000 && a.amounts[0] > b.amounts[0] &&
						isCross(a, b, 0, 2) && a.amounts[0] > a.amounts[1] &&
						(b.amounts[0] < 5000 || c.amounts[0] < 5000) &&
						(a.amounts[1] >= a.amounts[2] || b.amounts[0] < 1000))) {
					
					redEnd = i;
					if(redStart < 0) {
						redStart = i;
					}
				} else {
					// Red fills are widened by half a bar beyond the run's first and last bars.
					int xx = chart.barWidth / 2;
					if(redStart >= 0 && ((i - redEnd) >= 2 || i == chart.dataList.size() - 1)) {
						
						AppConfig.fillRect(canvas, chart.indexToValue(redStart - lower) - xx,
								scale(8000), chart.indexToValue(redEnd - lower) + xx, scale(0) + 1, AppConfig.redColor, p);
						
						redEnd = -1;
						redStart = -1;
					}
				}
			}
			// The outline needs series 1 falling from above 80000, series 0 above 95000 on one of
			// the two prior bars, series 2 above 60000, and series 0 below 83500, below series 1
			// and below series 2 plus 4000.
			if((a.amounts[1] < b.amounts[1] && b.amounts[1] > 80000 && 
					(b.amounts[0] > 95000 || c.amounts[0] > 95000) &&
					a.amounts[2] > 60000 && a.amounts[0] < 83500 && 
					a.amounts[0] < a.amounts[1] && a.amounts[0] < a.amounts[2] + 4000)) {
				
				outlineEnd = i;
				if(outlineStart < 0) {
					outlineStart = i;
				}
			} else if(outlineStart >= 0 && ((i - outlineEnd >= 2 || i == chart.dataList.size() - 1))) {
				
				// The outline runs from subTop to scale(100000)-1 and is widened one bar on each
				// side.
				float x = chart.indexToValue(outlineStart - lower - 1); 
				float y = chart.subTop;
				float w = chart.indexToValue(outlineEnd - lower + 1); 
				float h = scale(100000) - 1;
				
				p.setStrokeWidth(2);
				AppConfig.drawRectOutline(canvas, x,  y, w, h , AppConfig.redColor, p);
				p.setStrokeWidth(1);
			}
			
			// The outline run is reset only after this check, so blue still compares against the
			// current outline run.
			if(blueStart >= 0 && ((i - blueEnd >= 2 || i == chart.dataList.size() - 1))) {
				
				if(outlineStart <= blueEnd || outlineEnd > blueStart) {
					int xx = chart.barWidth / 2;
					AppConfig.fillRect(canvas, chart.indexToValue(blueStart - lower) - xx,
							chart.subTop, chart.indexToValue(blueEnd - lower) + xx, scale(100000), 
							0xFF0000FF, p);
				}
				blueEnd = -1;
				blueStart = -1;
			}
			
			if(outlineStart >= 0 && ((i - outlineEnd >= 2 || i == chart.dataList.size() - 1))) {
				
				outlineEnd = -1;
				outlineStart = -1;
			}
		}
	}
	@Override
	final void drawLine(Canvas canvas, int target, int lower, int upper, int color) {
		
		// Each segment joins the last drawn point to this bar, and a negative first index draws
		// nothing.
		int limit = getLimit(target);
		
		if(limit < 0) {
			return;
		}
		
		chart.paint.setAntiAlias(false);
		chart.paint.setColor(color);
		long val = 0;
		float x1, y1, x2, y2;
		x1 = y1 = x2 = y2 = -1;
		for(int i = lower ; i < upper ; i ++) {
			
			if(i < limit) {
				continue;
			}
			x2 = chart.indexToValue(i - lower);
			val = getValue(i, target);
			// Zero values on bars past a positive markerTime are skipped without moving the last
			// point, so the next segment bridges the gap.
			if(val == 0 && ((SeriesBuffer)chart.dataList.elementAt(i)).pos > chart.markerTime &&
					chart.markerTime > 0) {
				
				continue;
			}
			y2 = scale(val);
			if(x1 < 0 || y1 < 0) {
				// A first point that is neither the first bar in view nor the series' first index
				// starts from the previous bar's value; otherwise it starts from itself as a
				// zero-length segment.
				if((i - lower) > 0 && i > limit) {
					x1 = chart.indexToValue(i - lower - 1);
					y1 = scale(getValue(i - 1, target));
				} else {
					x1 = x2;
					y1 = y2;
				}
			}
			canvas.drawLine(x1, y1, x2, y2, chart.paint);
			x1 = x2;
			y1 = y2;
		}
	}

	@Override
	final void write(DataOutputStream dout) {
		try {
			// Serializes as a single zero byte, matching byteSize 1.
			dout.writeByte(0);
		} catch (Exception e) {
		}
	}
	@Override
	final int byteSize() {
		return 1;
	}
	@Override
	final void computeExtremes(int lower, int upper) {
		// Series with a negative first index are left out of the range.
		dirty = false;
		for(int i = 0 ; i < count ; i ++) {
			if(getLimit(i) < 0) {
				continue;
			}
			updateRange(i, lower, upper);
		}
		// For example, maxValue 5000 with minValue -300 gives t 5000, m 0 and minValue -5001;
		// maxValue 40 with minValue 10 gives t 100, and minValue becomes 0.
		long t = (Math.abs(maxValue) > 100) ? Math.abs(maxValue) :  100;
		long m = (Math.abs(minValue) == 0) ? Math.abs(minValue) : 0;
		long v = (t > m) ? t : m;
		if(v == t) {
			if(minValue < 0)
				minValue = -t - 1;
			else
				minValue = m;
		} else {
			if(maxValue > 0)
				maxValue = m + 1;
			else
				maxValue = (m > 100) ? m : 100;
		}
	}
	@Override
	final void init() {
		// The title is empty; series 0 to 2 get one-character labels and series 3 to 6 get
		// numbered ones.
		label = "";
		seriesLabels[0] = "\u77ed";
		seriesLabels[1] = "\u4e2d";
		seriesLabels[2] = "\u957f";
		seriesLabels[3] = "1=";
		seriesLabels[4] = "2=";
		seriesLabels[5] = "3=";
		seriesLabels[6] = "4=";
	}
}
