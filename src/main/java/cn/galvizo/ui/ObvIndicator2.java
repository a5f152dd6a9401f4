/*
 * Single-series indicator labelled OBV that draws its one line in white. PatternIndicator and
 * PsyIndicator2 extend it. Its saved state is one zero byte, which matches byteSize's 1.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Color;

import java.io.DataOutputStream;

class ObvIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	ObvIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		initialized = true;
		// There is only one series, so only labels[0] is set.
		count = 1;
		label = "OBV ";
		labels[0] = "OBV=";
	}

	@Override
	void drawLabelRow(Canvas canvas, float width, float y, int index, short codeIndex)
	{
		drawLabelRowColored(canvas, width, y, index, codeIndex, new int[] {Color.WHITE});
	}

	@Override
	void drawSeries(Canvas canvas, int lo, int hi)
	{
		int i = 0, c = Color.WHITE;

		drawLines(canvas, i, lo, hi, c);
	}

	@Override
	void writeState(DataOutputStream dos)
	{
		try
		{
			dos.writeByte(0);
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	int byteSize()
	{
		return 1;
	}
}
