/*
 * Header view for pull-to-refresh lists that shows an arrow, a title and a refresh-time line,
 * switching between pull, release, loading and reset looks. The constructor inflates the layout
 * into this frame and builds two 150 ms linear rotations. showRelease turns the arrow to -180
 * degrees and showReset turns it back, so the two are meant to alternate. showLoading swaps the
 * arrow for the progress bar, and only showPull hides the progress bar again and shows the arrow.
 * Every state call rewrites the time line with the current time.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.stock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PullToRefreshHeaderView extends FrameLayout {
	/** 箭头图标 */
	private final ImageView arrowImage;
	/** 进度条图标 */
	private final ProgressBar progressBar;
	/** 更新时间文字 */
	private final TextView timeText;
	/** 标题文字 */
	private final TextView titleText;
	
	// 通过旋转实现箭头上下翻转
	/** 头部松手，箭头翻转 */
	private final Animation rotateUpAnimation;
	/** 头部准备下拉，箭头翻转 */
	private final Animation rotateDownAnimation;
	
	/** 放开松手文字 */
	private String releaseText;
	/** 准备下拉 */
	private String pullText;
	/** 加载中文字 */
	private String loadingText;
	
	// 构造函数，5个参数分别是：上下文，箭头方向类型，松手文字，下拉文字，加载中文字
	public PullToRefreshHeaderView(Context context, int flipType, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// 加载头部布局并获取各个子View
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header1, this);
		titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		timeText = (TextView) header.findViewById(R.id.pull_to_refresh_data);
		// Fixed pixel padding and a 12sp text size override whatever the layout sets for the time
		// line.
		timeText.setPadding(5, 10, 5, 0);
		timeText.setTextSize(12);

		// 下面代码，主要是设置翻转箭头图标的动画
		/** 匀速翻转 */
		final LinearInterpolator interpolator = new LinearInterpolator();
		// rotateUpAnimation 将箭头从0度转到-180度，rotateDownAnimation 再转回0度
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(interpolator);
		rotateUpAnimation.setDuration(150);
		// Fill-after keeps the arrow at its end angle once the rotation finishes, so it stays
		// flipped until the next animation.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(interpolator);
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);
		
		this.releaseText = releaseLabel;
		this.pullText = pullLabel;
		this.loadingText = refreshingLabel;

		// Only flipType 2 selects the up arrow; any other value, including 0, uses the down arrow.
		switch (flipType) {
		// 类型为2时箭头向上
		case 2:
			arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	/** 获取当前系统时间，用于显示为刷新时间 */
	private static String getCurrentTime() {
		// A new formatter is built on each call with the default locale: year, month and day with
		// Chinese unit characters, then 24-hour time to the second.
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
	}

	/** 状态机，显示下拉状态 */
	public final void showPull() {
		progressBar.setVisibility(View.GONE);
		titleText.setText(pullText);
		timeText.setText("更新时间:" + getCurrentTime());
		arrowImage.setVisibility(View.VISIBLE);
	}

	/** 设置显示文字的颜色 */
	public final void setTextColor(int color) {
		titleText.setTextColor(color);
		timeText.setTextColor(color);
	}
	
	/** 设置下拉显示的文字 */
	public final void setPullText(String text) {
		this.pullText = text;
		// Besides storing the text for later showPull or showReset calls, this also updates the
		// visible title right away.
		if(titleText != null) {
			titleText.setText(text);
		}
		if(timeText != null) {
			timeText.setText("更新时间:" + getCurrentTime());
		}
	}

	/** 状态机，显示松手刷新状态 */
	public final void showRelease() {
		titleText.setText(releaseText);
		timeText.setText("更新时间:" + getCurrentTime());
		// Clearing first drops any running or filled-after rotation, so the new one begins from
		// its own start angle.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
	}

	/** 状态机，显示加载中 */
	public final void showLoading() {
		titleText.setText(loadingText);
		timeText.setText("更新时间:" + getCurrentTime());
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/** 状态机，重置状态 */
	public final void showReset() {
		titleText.setText(pullText);
		timeText.setText("更新时间:" + getCurrentTime());
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDownAnimation);
	}
}
