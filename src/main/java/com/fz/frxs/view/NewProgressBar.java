package com.fz.frxs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.fz.utils.DensityUtils;

public class NewProgressBar extends View {

	/**
	 * One full countdown is 3600 seconds.
	 */
	private final static int mTotalSecond = 3600;
	private TimeCount mTime;
	private long mStartTime;
	private OnFinishListener onFinishListener = null; // 倒计时完成事件
	private int mProgressStrokeWidth = 6;// 画笔宽度
	

	Paint paint, bgPaint;
	RectF oval;// 用于定义的圆弧的形状和大小的界限
	Shader mShader; // 定义一个线性渐变

	private int delaysec = 5;// 每个进度单位的秒数
	private int leftSecond = mTotalSecond;// 剩余时间
	/**
	 * With 5 seconds per unit the bar has 3600 / 5 = 720 steps, so progress moves one step every
	 * five ticks.
	 */
	private int maxProgress = mTotalSecond / delaysec;// progress最大值
	private int progress = (mTotalSecond - leftSecond) / delaysec;
	private float radius = 12;// 风火轮半径
	private float mTextHeight = 0;
	private String mTextTips = "距离订单送达还有";

	private int currentProgress = 0;// 当前进度

	// 倒计时内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * update() never takes leftSecond below 1, so only this line sets it to 0, which shows as
		 * 00:00. The listener runs afterwards.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			leftSecond = 0;
			update();
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}

		/**
		 * Each tick shows the whole seconds left, rounded up from millisUntilFinished (update()
		 * takes one off), so a late or skipped tick does not leave the shown time behind.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			leftSecond = (int) ((millisUntilFinished + 999) / 1000) + 1;
			update();
		}
	}

	// 倒数完成后的回调接口
	public interface OnFinishListener {
		public void onFinish();
	}

	public NewProgressBar(Context context) {
		super(context);
		init();
	}

	public NewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		oval = new RectF();
		paint = new Paint(); // 实例化画笔
		bgPaint = new Paint(); // 实例化画笔

		mShader = new LinearGradient(DensityUtils.dip2px(getContext(), 210) / 2, mProgressStrokeWidth,
				DensityUtils.dip2px(getContext(), 210) / 2, DensityUtils.dip2px(getContext(), 210)
						- mProgressStrokeWidth, Color.rgb(246, 111, 106), Color.rgb(222, 39, 33), Shader.TileMode.REPEAT);

		bgPaint.setShader(mShader);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int width = this.getWidth();// 获取控件宽度
		int height = this.getHeight();// 获控件高度

		// The smaller side is used for both, so the ring stays circular, anchored at the top-left
		// corner.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		/*
		 * 画灰色的圆
		 */
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(150, 150, 150));

		canvas.drawColor(Color.TRANSPARENT);// 设置背景颜色
		paint.setStrokeWidth(mProgressStrokeWidth);// 设置圆环的宽度
		paint.setStyle(Paint.Style.STROKE);// 设置空心
		// The bounds are inset by half the stroke plus the dot radius, so neither the ring nor the
		// end dot is clipped.
		oval.left = mProgressStrokeWidth / 2 + radius; // 左上角x
		oval.top = mProgressStrokeWidth / 2 + radius; // 左上角y
		oval.right = width - mProgressStrokeWidth / 2 - radius; // 右下角x
		oval.bottom = height - mProgressStrokeWidth / 2 - radius; // 右下角y

		canvas.drawArc(oval, -90, 360, false, paint); // 绘制灰色的背景圆环

		/*
		 * 画进度圆
		 */
		paint.setColor(Color.rgb(241, 83, 83));

		paint.setStrokeWidth(mProgressStrokeWidth); // 设置圆环宽度
		paint.setStrokeCap(Paint.Cap.ROUND); // 定义每段圆环两端的形状

		// The arc starts at 12 o'clock (-90) and sweeps clockwise, e.g. progress 360 of 720 gives
		// 180 degrees. The division is in float, so a maxProgress of 0 does not throw.
		canvas.drawArc(oval, -90, 360 * (progress / (float) maxProgress), false, paint);

		paint.setStyle(Paint.Style.FILL);
		// The dot sits at the arc end, since toRadians(f) * 360 equals toRadians(f * 360),
		// measured clockwise from the top around the view centre. The y term uses width, which
		// equals height here.
		canvas.drawCircle((float) ((width - radius * 2 - 2) / 2 + (width - radius * 2 - 2) / 2
				* Math.sin(Math.toRadians(progress / (float) maxProgress) * 360) + radius + 1), (float) ((width
				- radius * 2 - 2) / 2 - (width - radius * 2 - 2) / 2
				* Math.cos(Math.toRadians(progress / (float) maxProgress) * 360) + radius + 1), radius, paint);

		// mTextHeight is overwritten with height / 4 before it is read.
		if (mTextHeight == 0)
			mTextHeight = height / 15;
		/*
		 * 画 "距离订单送达还有"
		 */
		paint.setTextSize(DensityUtils.dip2px(getContext(), 17));
		paint.setColor(Color.rgb(150, 150, 150));

		paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体加粗
		paint.setFakeBoldText(true); // 使用伪加粗
		int textWidth = (int) paint.measureText(mTextTips, 0, mTextTips.length());
		canvas.drawText(mTextTips, width / 2 - textWidth / 2, DensityUtils.dip2px(getContext(), 90), paint);

		String time = getTime();

		/*
		 * 画时间 大字体
		 */
		mTextHeight = height / 4;

		paint.setTextSize(DensityUtils.dip2px(getContext(), 52));
		paint.setTypeface(Typeface.DEFAULT);
		paint.setFakeBoldText(false);
		textWidth = (int) paint.measureText(time, 0, time.length());
		// The baseline sits at height / 1.7 + height / 8, e.g. height 600 gives about 353 + 75 =
		// 428 px.
		canvas.drawText(time, width / 2 - textWidth / 2, height / 1.7f + mTextHeight / 2, paint);
	}

	private String getTime() {
		// Each part is padded to two digits: 65 gives "01:05" and 3600 gives "60:00".
		String min_left = String.valueOf(leftSecond / 60);
		String sec_left = String.valueOf(leftSecond % 60);

		if (min_left.length() < 2) {
			min_left = "0" + min_left;
		}
		if (sec_left.length() < 2) {
			sec_left = "0" + sec_left;
		}
		return min_left + ":" + sec_left;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Called once per tick and stops at 1; onFinish's 0 is redrawn too. Progress is recomputed
	 * here, so a value from setProgress lasts only until the next tick. invalidate() must run on
	 * the UI thread.
	 */
	public void update() {
		if (leftSecond > 1) {
			leftSecond--;
		}
		progress = (mTotalSecond - leftSecond) / delaysec;
		invalidate();
	}

	/**
	 * For callers off the UI thread; postInvalidate schedules the redraw on the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public long getmStartTime() {
		return mStartTime;
	}

	/**
	 * Any running countdown is cancelled, then the count resumes from the elapsed time. For
	 * example, a start 600500 ms ago gives leftSecond 3000, progress 120 and a timer of 2999500
	 * ms. If more than an hour has passed, no timer is started: leftSecond is 0, the ring is
	 * full and the finish listener is called.
	 */
	public void setStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
		if (mTime != null) {
			mTime.cancel();
		}
		long passedTime = System.currentTimeMillis() - mStartTime;
		if (passedTime / 1000 <= mTotalSecond) {
			leftSecond = (int) (mTotalSecond - passedTime / 1000);
			if (leftSecond <= 0)
				leftSecond = 0;
			progress = (mTotalSecond - leftSecond) / delaysec;
			mTime = new TimeCount(mTotalSecond * 1000 - passedTime, 1000);
			mTime.start();
		} else {
			leftSecond = 0;
			progress = maxProgress;
			invalidate();
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}

	}

	/**
	 * leftSecond and progress stay as they are, and the finish listener is not called.
	 */
	public void stopProgress() {
		if (mTime != null) {
			mTime.cancel();
		}
	}

	/**
	 * The count stops with the view's window; setStartTime starts it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopProgress();
	}

	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

}
