package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Shows a voice recording (model 1) or its playback (model 2) as a row of level bars that follow
 * the volume, with the seconds under them: while recording, the seconds left of the longest
 * allowed recording, calling {@link OnCountDownListener#onCountDown()} when they run out; while
 * playing, the seconds played.
 */
public class RecordView extends View {
	public static final int MODEL_RECORD = 1;
	public static final int MODEL_PLAY = 2;

	/** Longest recording, in seconds. */
	private static final int MAX_RECORD_SECONDS = 60;
	private static final int BAR_COUNT = 15;
	private static final int MAX_VOLUME = 100;
	private static final int BAR_COLOR = 0xFF3CA0F0;
	private static final int TEXT_COLOR = 0xFF666666;

	public interface OnCountDownListener {
		void onCountDown();
	}

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] levels = new int[BAR_COUNT];
	private int model = MODEL_RECORD;
	private boolean running;
	private long startTime;
	private OnCountDownListener listener;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			if (model == MODEL_RECORD && elapsedSeconds() >= MAX_RECORD_SECONDS) {
				running = false;
				invalidate();
				if (listener != null) {
					listener.onCountDown();
				}
				return;
			}
			invalidate();
			postDelayed(this, 1000);
		}
	};

	public RecordView(Context context) {
		this(context, null);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(BAR_COLOR);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** {@link #MODEL_RECORD} or {@link #MODEL_PLAY}. */
	public void setModel(int model) {
		this.model = model;
		invalidate();
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	public void start() {
		Arrays.fill(levels, 0);
		running = true;
		startTime = SystemClock.elapsedRealtime();
		removeCallbacks(ticker);
		postDelayed(ticker, 1000);
		invalidate();
	}

	public void cancel() {
		running = false;
		removeCallbacks(ticker);
		Arrays.fill(levels, 0);
		invalidate();
	}

	/** Adds the current volume (0-100) as the newest bar. */
	public void setVolume(int volume) {
		if (!running) {
			return;
		}
		System.arraycopy(levels, 1, levels, 0, BAR_COUNT - 1);
		levels[BAR_COUNT - 1] = Math.max(0, Math.min(volume, MAX_VOLUME));
		invalidate();
	}

	private int elapsedSeconds() {
		return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = textPaint.getTextSize() * 1.5f;
		float barArea = getHeight() - textHeight;
		float slot = getWidth() / (float) BAR_COUNT;
		float barWidth = slot * 0.6f;
		float centerY = barArea / 2f;
		for (int i = 0; i < BAR_COUNT; i++) {
			float half = Math.max(barWidth / 2f, barArea / 2f * levels[i] / MAX_VOLUME);
			float left = i * slot + (slot - barWidth) / 2f;
			canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, barPaint);
		}
		if (running) {
			int seconds = model == MODEL_RECORD ? MAX_RECORD_SECONDS - elapsedSeconds() : elapsedSeconds();
			canvas.drawText(Math.max(seconds, 0) + "\"", getWidth() / 2f, getHeight() - textHeight / 4f, textPaint);
		}
	}
}
