/*
 * Scrolls a PullToRefreshBase vertically from one y to another over about 190 ms by reposting
 * itself on a Handler every 16 ms. Each run maps elapsed time to an eased fraction and scrolls to
 * that point, and stop() ends the loop.
 */
package cn.galvizo.ctrl;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/** 实现头部平滑过渡 */
// 通过handler的postDelayed循环执行run，逐步scrollTo到目标位置
final class SmoothScrollRunnable implements Runnable {
	/** 用于循环投递自身的Handler */
	private final Handler handler;
	/** 是否继续滚动 */
	private boolean running;
	/** 从哪里滚动到哪里，from -> to */
	private final int from;
	private final int to;
	/** 插值器 */
	private final Interpolator interpolator;
	private long startTime;
	private int scrollY;
	
	final PullToRefreshBase target;

	/** 构造函数，主要用来初始化下拉刷新效果的变量 */
	public SmoothScrollRunnable(PullToRefreshBase target, Handler handler, int fromY, int toY) {
		this.target = target;
		running = true;
		startTime = -1L;
		scrollY = -1;
		this.handler = handler;
		this.from = fromY;
		this.to = toY;
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	/** 停止滚动 */
	public final void stop() {
		this.running = false;
		this.handler.removeCallbacks(this);
	}

	/** 回调函数，根据传进来的handler运行在对应的线程中 */
	@Override
	public final void run() {
		// 首次运行时记录开始时间，用于计算scroll的进度
		if (startTime == -1L) {
			// The first run only stamps the start time; it still reposts because scrollY is still
			// -1.
			startTime = System.currentTimeMillis();
		} 
		else {
			// 将已用时间按190ms换算为0到1000的进度
		    long progress = Math.max(Math.min((1000L * (System.currentTimeMillis() - startTime)) / 190L, 1000L), 0L);
		    float distance = this.from - this.to;
		    // 计算scroll的位置，然后将坐标设为（0， fromY - (distance * process)）
			int newScrollValue = Math.round(distance * this.interpolator.getInterpolation(progress / 1000.0F));
			this.scrollY = this.from - newScrollValue;
			this.target.scrollTo(0, this.scrollY);
		}
		// 未停止且未滚动到目标位置时，16ms后再次执行
		if ((this.running) && (this.to != this.scrollY)) {
			// At progress 1000 the easing returns 1, so scrollY equals to and reposting stops.
			this.handler.postDelayed(this, 16L);
		}
	}
}
