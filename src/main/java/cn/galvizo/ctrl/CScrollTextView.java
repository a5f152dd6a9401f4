/*
 * A ticker-style text view that draws its own text instead of TextView's. prepare() measures the
 * current text and sizes, and start() sets scrolling and triggers a redraw. Each onDraw then
 * advances the animation by half a pixel and invalidates again, so the frames drive themselves.
 * The text first rises from one view height below its baseline into place, then slides left until
 * its right end is inside the view. The view then stops itself and posts a ScrollResetTask after
 * scrollDelay. refreshText() swaps in the next ad text and prepares again; only scrollOffset and
 * the scrolling flag go into saved state.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.galvizo.ui.CBlock;

public class CScrollTextView extends TextView
{
	public static final String TAG = CScrollTextView.class.getSimpleName();
	
	/**
	 * Delay in milliseconds between a finished pass and the posted ScrollResetTask: 5 * 1000 =
	 * 5000.
	 */
	protected static int scrollDelay = 5 * 1000;
	
	float textWidth = 0;		// width of the scroll text
	private float viewWidth = 0;			// width of the view
	float scrollOffset = 0;	// scroll offset -- measured in pixels
	private float baselineY = 0;			// baseline of the text
	float verticalOffset = 0;
	private float startX = 0;
	
	public boolean scrolling = false;
	private Paint paint = null;
	private String text = "";
	
	// the object of Handler
	private Handler handler = new Handler();
	
	public CScrollTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CScrollTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CScrollTextView(Context context)
	{
		super(context);
	}
	
	static void resetVerticalOffset(CScrollTextView view)
	{
		view.verticalOffset = 0;
	}
	
	public final void start()
	{
		scrolling = true;
		finished = false;
		
		invalidate();
	}
	
	public final void prepare(WindowManager wm)
	{
		// Copies the text and paint at this moment. A later setText is not drawn until prepare
		// runs again, and until the first call paint stays null, so onDraw draws nothing.
		paint = getPaint();
		text = getText().toString();
		textWidth = paint.measureText(text);
		
		// saves view size
		viewWidth = getWidth();
		// Before the first layout getWidth() is 0, so the display width is used instead when a
		// WindowManager is given.
		if (viewWidth == 0 && wm != null)
		{
			viewWidth = wm.getDefaultDisplay().getWidth();
		}
		
		// initialize scroll
		scrollOffset = textWidth;
		// scrollOffset and startX start equal, so the text's x (startX - scrollOffset) begins at
		// 0, the left edge.
		startX = textWidth;
		// onDraw adds the view height minus verticalOffset to this baseline, so the text starts
		// one full view height lower and rises into place.
		baselineY = (float) (getTextSize() + getPaddingTop());
		verticalOffset = 0;
		
	}
	
	public final void stop()
	{
		scrolling = false;
		finished = false;
		
		invalidate();
	}
	
	public final void refreshText()
	{
		setText(CBlock.nextAdText());
		// The view's context must be an Activity, or this cast throws ClassCastException.
		prepare(((Activity) this.getContext()).getWindowManager());
	}
	
	public boolean finished = false;
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (paint == null) return;
		
		// The whole view height, not a font metric, sets how far the text rises.
		float fontHeight = getHeight();
		
		// Flags are cleared for the white rule at paddingTop, then anti-aliasing is turned back on
		// for the text.
		paint.setFlags(0);
		paint.setColor(Color.WHITE);
		float lineY = getPaddingTop();
		canvas.drawLine(-getPaddingLeft(), lineY, getWidth() - getPaddingRight(), lineY, paint);
		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		
		canvas.drawText(text, startX - scrollOffset, baselineY + fontHeight - verticalOffset, paint);
		canvas.save();
		
		if (scrolling)
		{
			// There are two phases at 0.5 px per frame: rise until verticalOffset reaches the view
			// height, then move left. In a 40 px tall view the rise takes 80 frames.
			if (verticalOffset < fontHeight)
			{
				verticalOffset += 0.5f;
			}
			else
			{
				scrollOffset += 0.5f;
			}
			
			// Stops once the text's right end, at textWidth - (scrollOffset - startX), is left of
			// viewWidth. Text narrower than the view makes the right side negative, so it stops on
			// the frame the rise completes.
			if (scrollOffset - startX > textWidth - viewWidth && verticalOffset >= fontHeight)
			{
				finished = true;
				scrolling = false;
				
				handler.postDelayed(new ScrollResetTask(this), scrollDelay);
			}
			// Requesting a redraw only while scrolling keeps the frame loop alive. Once the pass
			// finishes or stop() runs, no further frames are requested.
			invalidate();
		}
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof SavedState)
		{
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			
			// Only these two fields come back. In a new instance paint, the widths and
			// verticalOffset stay at their defaults until prepare runs, so nothing is drawn before
			// then.
			scrollOffset = ss.scrollOffset;
			scrolling = ss.scrolling;
		}
		else
		{
			super.onRestoreInstanceState(state);
		}
		
	}
	
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		
		ss.scrollOffset = scrollOffset;
		ss.scrolling = scrolling;
		
		return ss;
	}

	/** The scroll position kept across a configuration change. */
	static class SavedState extends View.BaseSavedState
	{
		float scrollOffset;
		boolean scrolling;
		
		SavedState(Parcelable superState)
		{
			super(superState);
		}
		
		private SavedState(Parcel in)
		{
			super(in);
			// Fields are read after the superclass state, in the order writeToParcel writes them.
			// The boolean is carried as an int, 1 or 0.
			scrollOffset = in.readFloat();
			scrolling = in.readInt() != 0;
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeFloat(scrollOffset);
			out.writeInt(scrolling ? 1 : 0);
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}
			
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
