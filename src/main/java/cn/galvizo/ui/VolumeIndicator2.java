/*
 * Volume indicator whose series 0 is labelled VOL, followed by one series per selected code, so
 * initLabels rebuilds count and labels from the codes. Only the code series are drawn as
 * palette-coloured lines, after which drawDots is called. The lower range bound is pinned at 0.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

class VolumeIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	VolumeIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		selector = 1;
		initLabels();
	}

	@Override
	public final int getCount()
	{
		// This reports 2 whatever count holds.
		return 2;
	}

	@Override
	final void drawSeries(Canvas canvas, int lo, int hi)
	{
		int i = 0;
		short[] codes = getSelectedCodes();

		// Series 0 gets no line here. i runs over the code series 1 to codes.length, picking the
		// palette colour by the same index.
		for (i = 1; i < codes.length + 1; i++)
		{
			drawLines(canvas, i, lo, hi, AppConfig.colorPaletteF[i]);
		}
		drawDots(canvas, lo, hi);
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
	
	@Override
	final void computeRange(int lo, int hi)
	{
		super.computeRange(lo, hi);
		// The lower bound is kept at zero whatever the base range found.
		min = 0;
	}

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "";
		count = 1 + getSelectedCodes().length;
		labels[0] = "VOL=";
		for (int i = 0; i < getSelectedCodes().length; i++)
		{
			labels[i + 1] = String.valueOf(getSelectedCodes()[i]) + '=';
		}
	}
}
