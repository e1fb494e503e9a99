package com.dratelor.xiaowei.multiplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滑动条（云台速度）：底部为 0，顶部为最大值。拖动时依次回调开始、进度、结束。
 */
public class VerticalSeekBar extends View {

    /**
     * 滑动回调
     */
    public interface SlideChangeListener {
        void onStart(VerticalSeekBar v, int progress);

        void onProgress(VerticalSeekBar v, int progress);

        void onStop(VerticalSeekBar v, int progress);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mThumbRadius;

    private int mMaxProgress = 100;
    private int mProgress;
    private SlideChangeListener mListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(0xFF3F8EFC);
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
            setProgress(mProgress);
        }
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        mListener = listener;
    }

    private int progressAt(float y) {
        float top = mThumbRadius;
        float bottom = getHeight() - mThumbRadius;
        if (bottom <= top) {
            return mProgress;
        }
        float ratio = (bottom - Math.max(top, Math.min(y, bottom))) / (bottom - top);
        return Math.round(ratio * mMaxProgress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(progressAt(event.getY()));
                if (null != mListener) {
                    mListener.onStart(this, mProgress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getY()));
                if (null != mListener) {
                    mListener.onProgress(this, mProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(progressAt(event.getY()));
                if (null != mListener) {
                    mListener.onStop(this, mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float top = mThumbRadius;
        float bottom = getHeight() - mThumbRadius;
        float half = mThumbRadius / 4;
        float thumbY = bottom - (bottom - top) * mProgress / mMaxProgress;
        mRect.set(centerX - half, top, centerX + half, bottom);
        canvas.drawRoundRect(mRect, half, half, mTrackPaint);
        mRect.set(centerX - half, thumbY, centerX + half, bottom);
        canvas.drawRoundRect(mRect, half, half, mProgressPaint);
        canvas.drawCircle(centerX, thumbY, mThumbRadius, mThumbPaint);
    }
}
