/*
 * Draws a pill-shaped on/off switch and toggles it on each tap. A tap goes onClick, then
 * setChecked, then invalidate, then onDraw. The listener hears only taps, after the new state is
 * stored.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: a track with a knob, on at the right in green, off at the left in grey. A tap toggles it
 * and tells the listener; setChecked does not.
 */
public class VSwitchButton extends View implements View.OnClickListener {

	private static final int ON_COLOR = 0xFF2E9E3E;
	private static final int OFF_COLOR = 0xFF6E6E6E;
	private static final int KNOB_COLOR = 0xFFF0F0F0;

	private boolean checked;
	private BooleanCallback listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public VSwitchButton(Context context) {
		this(context, null);
	}

	public VSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(this);
	}

	/**
	 * Setting the current state again is a no-op, so it causes no redraw.
	 */
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
		}
	}

	public void setOnCheckedChangeListener(BooleanCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// The state flips before the listener is called, so the listener gets the new value.
		setChecked(!checked);
		if (listener != null)
			listener.onSwitchChanged(checked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// It asks for 52 by 28 dp, which resolveSize fits to the parent's limits; at density 2
		// that is 104 by 56 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(checked ? ON_COLOR : OFF_COLOR);
		// A corner radius of half the height rounds the track's ends into semicircles.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		// The knob is 3 px smaller than the track's half-height, leaving a rim. With h 56 its
		// radius is 25, centred at x 28 when off or at w minus 28 when on.
		float radius = h / 2 - 3;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, radius, paint);
	}
}
