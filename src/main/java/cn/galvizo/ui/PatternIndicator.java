/*
 * Seven-line indicator that plots each series and then scans the visible bars for four threshold
 * patterns on the bars' amounts[0..2]. It paints the patterns as a green band under the zero line,
 * a red band between 0 and 8000, and a blue band and a red outline between the top edge and the
 * 100000 line. Each pattern keeps the start and end bar index of an open run, which grows while
 * bars match and is drawn once the run ends. computeRange keeps the upper bound and sets the lower
 * one to 0 or a mirror of the upper.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class PatternIndicator extends ObvIndicator2
{
	final CBlockPicHis patternChart;

	PatternIndicator(CBlockPicHis chart2)
	{
		super(chart2);
		patternChart = chart2;
		initialized = true;
		count = 7;
		selector = 22;
		initLabels();
	}

	/**
	 * True when the two amounts swap order from i to hi, e.g. 5 over 3, then 2 under 4. An equal
	 * pair on either bar, or a null buffer, gives false.
	 */
	private static boolean isCross(SeriesBuffer i, SeriesBuffer hi, int itemid, int itemid2)
	{
		boolean rt = false;
		if ((i != null) && (hi != null))
		{
			long ia = i.amounts[itemid];
			long ib = hi.amounts[itemid];
			long ic = i.amounts[itemid2];
			long id = hi.amounts[itemid2];
			if (((ia > ic) && (ib < id)) || ((ia < ic) && (ib > id)))
			{
				rt = true;
			}
		}
		return rt;
	}

	/**
	 * Maps valueRange[0] to ypixel1 and valueRange[2] to ypixel2, each inset from its edge by
	 * 8000/valueRange[0] of the height. E.g. height 200 with valueRange[0] 100000 gives a 16 px
	 * inset.
	 */
	@Override
	final float toPixelY(long x)
	{
		float y1 = (float) (patternChart.subBottom - patternChart.subTop);
		float ypixel1 = patternChart.subTop + (patternChart.valueRange[0] > 0 ? 8000 * y1 : 0) / patternChart.valueRange[0];
		float ypixel2 = patternChart.subBottom - (patternChart.valueRange[0] > 0 ? 8000 * y1 : 0) / patternChart.valueRange[0];

		float y = ((patternChart.valueRange[0] - x) * ypixel2 + (x - patternChart.valueRange[2]) * ypixel1);
		// A flat range would divide by zero, so every value lands on the upper inset line.
		if ((patternChart.valueRange[0] - patternChart.valueRange[2]) == 0) 
			y = ypixel1;
		else 
			y = y / (patternChart.valueRange[0] - patternChart.valueRange[2]);
		
		// Out-of-range values may pass the inset lines by at most 10 px. For example, with ypixel1
		// at 30, anything higher clamps to 20.
		if (y < ypixel1 - 10) y = ypixel1 - 10;
		else if (y > ypixel2 + 10) y = ypixel2 + 10;
			
		return y;
	}

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "";
		labels[0] = "短";
		labels[1] = "中";
		labels[2] = "长";
		labels[3] = "1=";
		labels[4] = "2=";
		labels[5] = "3=";
		labels[6] = "4=";
	}

	@Override
	final void drawLabelRow(Canvas canvas, float width, float y, int index, short codeIndex)
	{
		// These are the same colours in the same order as in drawSeries, so each label matches its
		// line.
		int[] cs = {0xff8c8a8c, 0xffffff00, 0xffff009c, 0xff3165ce, 0xff00ff00, 0xff9c659c,
				0xffff659c};
		drawLabelRowColored(canvas, width, y, index, codeIndex, cs);
	}

	@Override
	final void drawLines(Canvas canvas, int idx, int lo, int hi, int color)
	{
		float lastx = -1;
		float lasty = -1;
		float x;
		float y;
		// valueAt(idx) is used as the first bar the series is drawn from. A negative value draws
		// nothing.
		int j = valueAt(idx);
		if (j >= 0)
		{
			patternChart.paint.setAntiAlias(false);
			patternChart.paint.setColor(color);
			long k;
			for (int i = lo; i < hi; i++)
			{
				if (i >= j)
				{
					x = patternChart.indexToValue(i - lo);
					k = getSample(i, idx);

					// While refTime is set, zero samples on bars after it are skipped, and the
					// next drawn point joins the last one across the gap.
					if (k == 0 && patternChart.bars.elementAt(i).pos > patternChart.refTime && patternChart.refTime > 0) continue;
					y = toPixelY(k);

					if ((lastx < 0) || (lasty < 0))
					{
						// For the first point, the line starts from the previous bar when that bar
						// is inside the window and at or after j. Otherwise the first segment has
						// zero length.
						if (!((i - lo > 0) && (i > j)))
						{
							lasty = y;
							lastx = x;
						}
						else
						{
							lastx = patternChart.indexToValue(i - lo - 1);
							lasty = toPixelY(getSample(i - 1, idx));
						}
					}
					canvas.drawLine(lastx, lasty, x, y, patternChart.paint);
					lastx = x;
					lasty = y;
				}
			}
		}
	}

	@Override
	final void drawSeries(Canvas canvas, int lo, int hi)
	{
		int i = 0, c = 0;
		int color[] = {0xff8c8a8c, 0xffffff00, 0xffff009c, 0xff3165ce, 0xff00ff00,
				0xff9c659c, 0xffff659c};

		// All seven series are plotted first, so the pattern bands are painted over them.
		for (i = 0; i < count; i++)
		{
			c = color[i];
			drawLines(canvas, i, lo, hi, c);
		}

		// A value of -1 means no run of that pattern is open.
		int st_buy = -1;
		int ed_buy = -1;
		int st_sell1 = -1;
		int ed_sell1 = -1;

		int st_ladder = -1;
		int ed_ladder = -1;
		
		int st_keeplong = -1;
		int ed_keeplong = -1;

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		rows:
		for (i = lo; i < hi; i++)
		{
		
			SeriesBuffer sb = patternChart.bars.elementAt(i);
			// Bars after refTime, when it is set, take no part in the pattern scan.
			if (sb.pos > patternChart.refTime && patternChart.refTime > 0)
			{
				continue;
			}

			SeriesBuffer cur = patternChart.bars.elementAt(i);
			SeriesBuffer ps = null;

			// Half a bar width, used to widen the bands out to the bar edges.
			int w = patternChart.barWidth / 2;

			// 天梯横盘
			do
			{
				// bars without a predecessor are skipped entirely
				if (i - 1 <= 0 || i - 1 >= patternChart.bars.size()) continue rows;
				ps = patternChart.bars.elementAt(i - 1);
				boolean succ =
						(
								(cur.amounts[2] < 12000 && cur.amounts[1] < 8000 && (cur.amounts[0] < 7200 || ps.amounts[0] < 5000) && (cur.amounts[1] > ps.amounts[1] || cur.amounts[0] > ps.amounts[0])
								) ||

								(cur.amounts[2] < 8000 && cur.amounts[1] < 7000 && cur.amounts[0] < 15000 && (cur.amounts[0] > ps.amounts[0])) ||
								(cur.amounts[2] < 10000 && cur.amounts[1] < 7000 && cur.amounts[0] < 1000)
						);
				
				if (succ)
				{
					ed_ladder = i;
					if (st_ladder < 0) st_ladder = i;
				}
				else
				{
					// A run closes only once two bars have passed since its last hit, or at the
					// last bar, so a single miss is bridged. Example: hits at 10 and 11, a miss at
					// 12, a hit at 13, then misses at 14 and 15 close one run covering 10 to 13.
					if (st_ladder >= 0 && ((i - ed_ladder >= 2) || (i == patternChart.bars.size() - 1)))
					{
						// The green band reaches one bar past each end of the run, from just under
						// the zero line down to the bottom edge.
						AppConfig.fillRect(canvas, patternChart.indexToValue(st_ladder - lo - 1) , toPixelY(0) + 1, patternChart.indexToValue(ed_ladder - lo + 1) , patternChart.subBottom, AppConfig.greenColor, mPaint);
						
						st_ladder = -1;
						ed_ladder = -1;
					}
				}
				
				
			} while (false);

			// 起涨买入
			do
			{
				// Buy needs ps's amounts 1 and 0 above 85000 and amount 2 above 65000, then
				// amounts 2 and 0 crossing between ps and cur. This run is closed in the signal
				// block, not here.
				if (ps.amounts[1] > 85000 && ps.amounts[0] > 85000 && ps.amounts[2] > 65000)
				{
					if (isCross(ps, cur, 2, 0))
					{
						ed_buy = i;
						if (st_buy < 0) st_buy = i;
					}
				}
			} while (false);
			
			
			
			//红柱放量
			do 
			{
				
				// the remaining checks need two preceding bars
				if (i - 2 <= 0 || i - 2 >= patternChart.bars.size())
					continue rows;
				SeriesBuffer ps2 = patternChart.bars.elementAt(i - 2);
				// Inside do { } while (false), a plain continue jumps to the false test. It only
				// leaves this block, and the later blocks still run for this bar.
				if (ps2 == null || ps == null || cur == null)
					continue;
				
				//底部放量
				if (cur.amounts[2] < 15000 
						&& ps.amounts[2] < 15000 
						&& cur.amounts[1] < 18000 
						&& cur.amounts[0] > ps.amounts[0]
						&& isCross(cur, ps, 0, 2)
						&& cur.amounts[0] > cur.amounts[1]
						&& (ps.amounts[0] < 5000 || ps2.amounts[0] < 5000)
						&& (cur.amounts[1] >= cur.amounts[2] || ps.amounts[0] < 1000)
						)
				{
					ed_keeplong = i;
					if (st_keeplong < 0) st_keeplong = i;
				}
				else
				{
					w = patternChart.barWidth / 2;
					if (st_keeplong >= 0 && ((i - ed_keeplong >= 2) || (i == patternChart.bars.size() - 1)))
					{
					
						
						// The red band spans from the 8000 line down to just under the zero line,
						// widened by half a bar on each side.
						AppConfig.fillRect(canvas, patternChart.indexToValue(st_keeplong - lo) - w, toPixelY(8000), patternChart.indexToValue(ed_keeplong - lo) + w, toPixelY(0) + 1, AppConfig.redColor, mPaint);
						
						st_keeplong = -1;
						ed_keeplong = -1;
					}
				}
				
				
			} while (false);
			
			// 投机卖出
			do
			{
				
				// i is at least 3 here, because the block above leaves the row for any i up to 2.
				SeriesBuffer ps2 = patternChart.bars.elementAt(i - 2);

				if (cur.amounts[1] < ps.amounts[1] && ps.amounts[1] > 80000
						&& (ps.amounts[0] > 95000 || ps2.amounts[0] > 95000)
						&& cur.amounts[2] > 60000
						&& cur.amounts[0] < 83500
						&& cur.amounts[0] < cur.amounts[1] 
						&& cur.amounts[0] < cur.amounts[2] + 4000
						)
				{
					ed_sell1 = i;
					if (st_sell1 < 0) st_sell1 = i;
				}
				else
				{
					// The outline is drawn here, but the run is not reset, so the signal block can
					// still compare it with the buy run. That block resets it afterwards.
					if (st_sell1 >= 0 && ((i - ed_sell1 >= 2) || (i == patternChart.bars.size() - 1)))
					{
						float x1 = patternChart.indexToValue(st_sell1 - lo - 1);
						float y1 = patternChart.subTop;
						float x2 = patternChart.indexToValue(ed_sell1 - lo + 1);
						float y2 = toPixelY(100000) - 1;
						mPaint.setStrokeWidth(2);
						AppConfig.drawRectOutline(canvas, x1, y1, x2, y2, AppConfig.redColor, mPaint);
						mPaint.setStrokeWidth(1);
					}
					
				}

			} while (false);

			// 绘制信号
			do
			{
				if (st_buy >= 0 && ((i - ed_buy >= 2) || (i == patternChart.bars.size() - 1)))
				{
					// With no open sell run, st_sell1 is -1, which is never above ed_buy, so the
					// blue band is drawn. The buy run resets whether it is drawn or not.
					if (st_sell1 <= ed_buy || ed_sell1 > st_buy)
					{
						w = patternChart.barWidth / 2;
						AppConfig.fillRect(canvas, patternChart.indexToValue(st_buy - lo) - w, patternChart.subTop, patternChart.indexToValue(ed_buy - lo) + w, toPixelY(100000), Color.BLUE, mPaint);
					}

					st_buy = -1;
					ed_buy = -1;
				}
				if (st_sell1 >= 0 && ((i - ed_sell1 >= 2) || (i == patternChart.bars.size() - 1)))
				{
					{
						st_sell1 = -1;
						ed_sell1 = -1;
					}
				}
			} while (false);

		}
	}

	@Override
	final void writeState(DataOutputStream dos)
	{
		try
		{
			dos.writeByte(0);
		}
		catch (Exception ex)
		{
			// Failures are rethrown unchecked, whereas ObvIndicator2's version drops them.
			throw new RuntimeException(ex);
		}
	}

	@Override
	final int byteSize()
	{
		return 1;
	}

	@Override
	final void computeRange(int lo, int hi)
	{
		initialized = false;
		for (int i = 0; i < count; i++)
		{
			// Only series with data, where valueAt is not negative, feed the range.
			if (valueAt(i) < 0) continue;

			updateRange(i, lo, hi);
		}
		// am1 is at least 100 and am2 is always 0, so the first branch is the one taken. max stays
		// as found, and min becomes -am1-1 if negative, else 0. For example, max 250 with min -40
		// gives min -251.
		long am1 = Math.abs(max);
		if (am1 <= 100)
		{
			am1 = 100;
		}
		long am2 = Math.abs(min);
		// the lower magnitude is always taken as zero
		if (am2 != 0)
		{
			am2 = 0;
		}

		if (Math.max(am1, am2) == am1)
		{
			if (min < 0)
				min = -am1 - 1;
			else min = am2;
		}
		else
		{
			long newMax = 100;
			if (max > 0)
			{
				newMax = am2 + 1;
			}
			else if (am2 > 100)
			{
				newMax = am2;
			}
			max = newMax;
		}
	}
}
