package com.dratelor.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 精准回放时间轴：一天按秒横向排开，中线为当前时间，录像时间段画在刻度上。
 * The view shows allBlockNum one-minute blocks across its width. scrollToTime and dragging move the
 * scale and report the time under the centre line ("HH:mm:ss") to the NumberListener. Dragging
 * marks the move as a manual scroll.
 */
public class ScaleView extends View {

    private static final int SECONDS_PER_BLOCK = 60;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * 时间变化回调
     */
    public interface NumberListener {
        /**
         * @param currentTime     中线时间 "HH:mm:ss"
         * @param isAutoScrolling 是否为自动滚动
         */
        void onChanged(String currentTime, boolean isAutoScrolling);
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint();
    private final Paint mAlarmPaint = new Paint();

    private int mAllBlockNum = 60;
    /** Seconds of the day under the centre line. */
    private float mCenterSecond;
    private float mLastX;
    private boolean isCanScroll = true;
    private boolean isManuScroll;
    private boolean isAutoScrolling;
    private boolean isScrolling;
    private NumberListener mNumberListener;
    /** Recorded segments: {start "HH:mm:ss", end "HH:mm:ss", record type}. */
    private ArrayList<String[]> mTimeList = new ArrayList<String[]>();

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(dp(1));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.RED);
        mCenterPaint.setStrokeWidth(dp(2));
        mNormalPaint.setColor(0x883F8EFC);
        mAlarmPaint.setColor(0x88FF5A5A);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 视图宽度内显示的格数（每格一分钟）
     */
    public void setAllBlockNum(int allBlockNum) {
        if (allBlockNum > 0) {
            mAllBlockNum = allBlockNum;
            invalidate();
        }
    }

    /**
     * 设置中线所在的秒数（不回调）
     */
    public void setCenterSecond(int second) {
        mCenterSecond = clamp(second);
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    public boolean isManuScroll() {
        return isManuScroll;
    }

    public void setManuScroll(boolean manuScroll) {
        isManuScroll = manuScroll;
    }

    public void setAutoScrolling(boolean autoScrolling) {
        isAutoScrolling = autoScrolling;
    }

    /**
     * 用户是否正在拖动
     */
    public boolean isScrolling() {
        return isScrolling;
    }

    public void setNumberListener(NumberListener numberListener) {
        mNumberListener = numberListener;
    }

    /**
     * 录像时间段
     */
    public void setTimeList(ArrayList<String[]> timeList) {
        mTimeList = null == timeList ? new ArrayList<String[]>() : timeList;
        invalidate();
    }

    /**
     * 把时间 "HH:mm:ss"（或 "HH:mm"）移到中线并回调
     */
    public void scrollToTime(String time) {
        int second = parseSecond(time);
        if (second < 0) {
            return;
        }
        mCenterSecond = clamp(second);
        invalidate();
        notifyChanged();
    }

    private void notifyChanged() {
        if (null != mNumberListener) {
            mNumberListener.onChanged(formatSecond((int) mCenterSecond), isAutoScrolling);
        }
    }

    private static float clamp(float second) {
        if (second < 0) {
            return 0;
        }
        if (second > SECONDS_PER_DAY - 1) {
            return SECONDS_PER_DAY - 1;
        }
        return second;
    }

    private static int parseSecond(String time) {
        if (null == time) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int second = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
            if (parts.length > 2) {
                second += Integer.parseInt(parts[2]);
            }
            return second;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String formatSecond(int second) {
        return String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    private float getPxPerSecond() {
        int width = getWidth();
        return width <= 0 ? 1 : (float) width / (mAllBlockNum * SECONDS_PER_BLOCK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanScroll) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                isScrolling = true;
                isManuScroll = true;
                isAutoScrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                mCenterSecond = clamp(mCenterSecond - dx / getPxPerSecond());
                invalidate();
                notifyChanged();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScrolling = false;
                notifyChanged();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float pxPerSecond = getPxPerSecond();

        // recorded segments
        for (String[] item : mTimeList) {
            if (null == item || item.length < 2) {
                continue;
            }
            int start = parseSecond(item[0]);
            int end = parseSecond(item[1]);
            if (start < 0 || end < start) {
                continue;
            }
            Paint paint = mNormalPaint;
            if (item.length > 2 && ("65".equals(item[2]) || "77".equals(item[2]) || "73".equals(item[2]))) {
                paint = mAlarmPaint;
            }
            float left = centerX + (start - mCenterSecond) * pxPerSecond;
            float right = centerX + (end - mCenterSecond) * pxPerSecond;
            canvas.drawRect(left, height / 2f, right, height, paint);
        }

        // one tick per minute, a long tick and label every ten minutes
        int firstMinute = (int) Math.max(0, Math.floor((mCenterSecond - centerX / pxPerSecond) / SECONDS_PER_BLOCK));
        int lastMinute = (int) Math.min(24 * 60, Math.ceil((mCenterSecond + centerX / pxPerSecond) / SECONDS_PER_BLOCK));
        for (int minute = firstMinute; minute <= lastMinute; minute++) {
            float x = centerX + (minute * SECONDS_PER_BLOCK - mCenterSecond) * pxPerSecond;
            boolean longTick = minute % 10 == 0;
            canvas.drawLine(x, height, x, height - (longTick ? height / 2f : height / 5f), mLinePaint);
            if (longTick) {
                canvas.drawText(String.format("%02d:%02d", minute / 60, minute % 60), x,
                        height / 2f - dp(2), mTextPaint);
            }
        }
        canvas.drawLine(centerX, 0, centerX, height, mCenterPaint);
    }
}
