/*
 * Base view that runs a fixed-rate draw loop on its own thread while its surface exists.
 * surfaceCreated starts the thread, and each pass sleeps, calls the subclass's frameUpdate, locks
 * the canvas, paints it black and passes it to drawCanvas before posting it. surfaceDestroyed ends
 * the loop after the current pass, while pausing skips updating and drawing but keeps the thread
 * alive.
 */
package hfg.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 自定义循环绘制
 */
public abstract class LoopSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * 拿在手里，SurfaceView底层就像在你手里一样
	 */
	private SurfaceHolder surfaceHolder;

	private volatile boolean isRunning;

	private volatile boolean isPaused;

	private Paint paint;

	/**
	 * Sleep per frame in milliseconds, shared by every instance because it is static; 33 gives
	 * about 30 frames a second.
	 */
	private static int millis = 33;

	public static void setFPS(int fps) {
		// Integer division: setFPS(30) gives 33 ms and setFPS(60) gives 16; an fps of 0 throws
		// ArithmeticException, and an fps above 1000 gives 0 ms.
		millis = 1000 / fps;
	}

	public LoopSurfaceView(Context context) {
		super(context);
		prepareSurfaceHolder();
	}

	public LoopSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepareSurfaceHolder();
	}

	public LoopSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepareSurfaceHolder();
	}

	/**
	 * 准备SurfaceHolder
	 */
	private final void prepareSurfaceHolder() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.setFocusable(true);
		isRunning = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isRunning = true;
		// A new loop thread is started each time the surface is created.
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
	}

	@Override
	public void run() {

		while (isRunning) {

			// 休眠
			try {
				Thread.sleep(millis);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 暂停中
			if (isPaused)
				continue;

			// 更新所有值
			frameUpdate();

			// 锁定
			synchronized (surfaceHolder) {

				// 拿到一张即将用来显示的图片
				Canvas canvas = this.surfaceHolder.lockCanvas();

				// A null canvas ends the loop and its thread, which start again only when
				// surfaceCreated runs.
				if (surfaceHolder == null || canvas == null) {
					break;
				}

				// 画背景
				canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
						paint);
				// 设置锯齿滤波，就是平滑
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				drawCanvas(canvas);

				// 释放
				this.surfaceHolder.unlockCanvasAndPost(canvas);
			}

		}
	}

	protected abstract void frameUpdate();

	protected abstract void drawCanvas(Canvas canvas);

	// 暂停游戏
	public final synchronized void loopPause() {
		isPaused = true;
	}

	// 继续游戏
	public final synchronized void loopResume() {
		isPaused = false;
	}

	/**
	 * 是否暂停中
	 */
	public final synchronized boolean isPaused() {
		return isPaused;
	}

}
