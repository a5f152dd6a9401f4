/*
 * SAR indicator that draws each visible bar's series-0 value as a small circle instead of a line.
 * Circles are coloured by the sign of series 1: red above zero, green below, light at zero. The
 * title lists the selected codes, which are also the saved state.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

final class SarIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	SarIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		count = 1;
		selector = 19;
		label = "SAR(" + formatCodes(getSelectedCodes()) + ")";
		labels[0] = "BB=";
	}

	

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "SAR(" + formatCodes(getSelectedCodes()) + ")";
	}

	@Override
	final void drawSeries(Canvas canvas, int lo, int hi)
	{
		float lastx = -1;
		float lasty = -1;
		float x;
		float y;
		int limit = valueAt(0);
		if (limit >= 0)
		{
			chart.paint.setAntiAlias(false);
			long val0;
			
			// Stroke style makes the circles outlines. The shared chart paint is set back to fill
			// after the loop, so later drawing with it isn't left hollow.
			chart.paint.setStyle(Paint.Style.STROKE);
			for (int i = lo; i < hi; i++)
			{
				if (i >= limit)
				{
					x = chart.indexToValue(i - lo);
					val0 = getSample(i, 0);

					long val1 = getSample(i, 1);
					int color = val1 > 0 ? AppConfig.redColor :
								val1 < 0 ? AppConfig.greenColor : AppConfig.lightColor;
					
					// While refTime is set, zero values on bars after it are skipped.
					if (val0 == 0 && chart.bars.elementAt(i).pos > chart.refTime && chart.refTime > 0) continue;
					y = toPixelY(val0);

					if ((lastx < 0) || (lasty < 0))
					{
						if ((i - lo > 0) && (i > limit))
						{
							lastx = chart.indexToValue(i - lo - 1);
							lasty = toPixelY(chart.bars.elementAt(i - 1).amounts[0]);
						}
					}
					// The radius is half the bar width less one, at least 1. For example, barWidth
					// 9 gives 3, and barWidth 2 gives 1.
					int r = (chart.barWidth/2) - 1;
					if (r <= 0) r = 1;
					// y is nudged back from subTop and subBottom by the radius before the circle
					// is drawn centred at y-r.
					if (y-r < chart.subTop)
						y = chart.subTop + r;
					else if (y+r > chart.subBottom)
						y = chart.subBottom - r;
					
					chart.paint.setColor(color);
					canvas.drawCircle(x, y-r, r, chart.paint);
					lastx = x;
					lasty = y;
					
				}
			}
			
			chart.paint.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	final void writeState(DataOutputStream dos)
	{
		try
		{
			writeShorts(dos, getSelectedCodes());
		}
		catch (Exception ex)
		{

		}
	}
}
