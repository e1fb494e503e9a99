package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 回放时间刻度尺：一天 24 小时横向排开，每小时 5 格（每格 12 分钟），中线为当前时间。
 * Dragging moves the scale; when the finger lifts, the time under the centre line is reported
 * through {@link RulerHandler#markScrollto}. scrollToTime only moves the scale and reports nothing.
 */
public class Ruler extends View {

    private static final int BLOCKS_PER_HOUR = 5;
    private static final int MINUTES_PER_BLOCK = 12;
    private static final int MINUTES_PER_DAY = 24 * 60;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Width of one 12-minute block in pixels. */
    private float mBlockWidth;
    /** Minutes of the day (with fraction) under the centre line. */
    private float mCenterMinute;
    private float mLastX;
    private boolean mScrollable = true;
    private String mRulerTag = "";
    private RulerHandler mRulerHandler;

    public Ruler(Context context) {
        this(context, null);
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBlockWidth = dp(12);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(dp(1));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.RED);
        mCenterPaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRulerHandler(RulerHandler rulerHandler) {
        mRulerHandler = rulerHandler;
    }

    /**
     * 刻度尺上显示的标签（日期）
     */
    public void setRulerTag(String tag) {
        mRulerTag = null == tag ? "" : tag;
        invalidate();
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /**
     * 把 "HH:mm"（或 "HH:mm:ss"）移到中线
     */
    public void scrollToTime(String time) {
        if (null == time) {
            return;
        }
        String[] parts = time.split(":");
        if (parts.length < 2) {
            return;
        }
        try {
            float minute = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
            if (parts.length > 2) {
                minute += Integer.parseInt(parts[2].trim()) / 60f;
            }
            setCenterMinute(minute);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void setCenterMinute(float minute) {
        if (minute < 0) {
            minute = 0;
        } else if (minute > MINUTES_PER_DAY - 1) {
            minute = MINUTES_PER_DAY - 1;
        }
        mCenterMinute = minute;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScrollable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                setCenterMinute(mCenterMinute - dx / mBlockWidth * MINUTES_PER_BLOCK);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != mRulerHandler) {
                    int hour = (int) (mCenterMinute / 60);
                    float minuteInHour = mCenterMinute - hour * 60;
                    int block = (int) (minuteInHour / MINUTES_PER_BLOCK);
                    float fraction = (minuteInHour - block * MINUTES_PER_BLOCK) / MINUTES_PER_BLOCK;
                    mRulerHandler.markScrollto(hour, block, fraction);
                }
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
        float pxPerMinute = mBlockWidth / MINUTES_PER_BLOCK;
        // first and last block that can be seen
        int firstBlock = (int) Math.floor((mCenterMinute - centerX / pxPerMinute) / MINUTES_PER_BLOCK);
        int lastBlock = (int) Math.ceil((mCenterMinute + centerX / pxPerMinute) / MINUTES_PER_BLOCK);
        firstBlock = Math.max(firstBlock, 0);
        lastBlock = Math.min(lastBlock, 24 * BLOCKS_PER_HOUR);
        for (int block = firstBlock; block <= lastBlock; block++) {
            float x = centerX + (block * MINUTES_PER_BLOCK - mCenterMinute) * pxPerMinute;
            boolean hourMark = block % BLOCKS_PER_HOUR == 0;
            float lineHeight = hourMark ? height / 2f : height / 4f;
            canvas.drawLine(x, height, x, height - lineHeight, mLinePaint);
            if (hourMark) {
                canvas.drawText(String.format("%02d:00", block / BLOCKS_PER_HOUR), x,
                        height / 2f - dp(2), mTextPaint);
            }
        }
        canvas.drawText(mRulerTag, centerX, mTextPaint.getTextSize(), mTextPaint);
        canvas.drawLine(centerX, 0, centerX, height, mCenterPaint);
    }
}
