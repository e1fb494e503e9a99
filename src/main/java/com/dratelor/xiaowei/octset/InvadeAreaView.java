/*
 * Custom Android view that draws a list of polygon areas and lets the user edit the one marked
 * current by touch. Each onDraw pulls every area's points inside the view, gives an empty area one
 * centre point, and draws the current area with red dashed edges and red dots. Other areas get
 * thin solid blue edges, and any area with three or more points is closed and filled
 * translucently. onDraw also exposes the current area's point list as mPoints and sets
 * canAddNewPoint, and onTouchEvent then drags or appends points in that list. Public methods swap
 * the area list, change, add or remove the current area, or hide the other areas, and each ends
 * with invalidate.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.InvadeArea;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class InvadeAreaView extends View {
    private static final String TAG = "InvadeAreaView";
    /**
     * Radius of a drawn dot in pixels; touches count as hitting a point within twice this
     * distance, and it is also the drag threshold in onTouchEvent.
     */
    private final int RADIUS = LocalDisplay.dp2px(7.5f);

    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    // 当前区域最多可画的点数
    private int mMaxCount = 10;
    /**
     * mPath and mPaint are created in onSizeChanged, and onDraw relies on that having run first.
     */
    private Path mPath;

    private List<InvadeArea> mData = new ArrayList<>();

    /**
     * Same list object as the current area's points, so edits made by touch change the area inside
     * mData directly; reassigned on every draw.
     */
    private List<Point> mPoints = new ArrayList<>();
    /**
     * Recomputed on every draw; true when the current area allows new points or still has fewer
     * than three.
     */
    private boolean canAddNewPoint = false;
    private boolean onlyShowCurrent = false;

    // 触摸到的点的序号，-1 表示没有
    private int mTouchPointPosition = -1;
    private int mDownX;
    private int mDownY;
    /**
     * Set when a gesture that did not start on a point moves more than RADIUS on both axes. If
     * RADIUS were 15 px, moving 20 px right and 3 px down leaves it false. When set, the ACTION_UP
     * that follows adds no point.
     */
    private boolean mMoveWithoutPoint = false;

    public InvadeAreaView(Context context) {
        super(context);
    }

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for clamping points in onDraw and onTouchEvent.
        mWidth = w;
        mHeight = h;
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLog.e(TAG, "onDraw: data count=" + mData.size());
        // Reset before the loop, so when no area is current, touches see an empty list and cannot
        // add points.
        mPoints = new ArrayList<>();
        canAddNewPoint = false;
        if (mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                InvadeArea area = mData.get(i);
                if (area.getPoints() == null) {
                    area.setPoints(new ArrayList<Point>());
                }

                if (area.getPoints().size() == 0) {
                    // An empty area is seeded in place with the centre point; in a 400x300 view
                    // that is (200, 150).
                    area.getPoints().add(new Point(mWidth / 2, mHeight / 2));
                }

                // Clamping rewrites the stored points, so shrinking the view moves them for good.
                for (Point point : area.getPoints()) {
                    if (point.x < 0) {
                        point.x = 0;
                    }
                    if (point.x > mWidth) {
                        point.x = mWidth;
                    }
                    if (point.y < 0) {
                        point.y = 0;
                    }
                    if (point.y > mHeight) {
                        point.y = mHeight;
                    }
                }

                // One path is shared by all areas, so it is cleared before each one; otherwise a
                // fill would also cover earlier areas.
                mPath.reset();

                if (area.isCurrent()) {
                    mPoints = area.getPoints();
                    // An area whose flag is false but has only two points can still take taps
                    // until it reaches three.
                    canAddNewPoint = area.isCanAddNewPoint() || mPoints.size() < 3;
                    MyLog.e(TAG, "onDraw: mPoints.size = " + mPoints.size());
                    if (mPoints.size() > 1) {
                        mPath.moveTo(mPoints.get(0).x, mPoints.get(0).y);

                        // Edges are drawn one by one while the path is built; the path is used
                        // only for the fill.
                        for (int j = 1; j < mPoints.size(); j++) {
                            mPath.lineTo(mPoints.get(j).x, mPoints.get(j).y);

                            mPaint.setColor(getResources().getColor(R.color.red_alarm));
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setStrokeWidth(LocalDisplay.dp2px(2));
                            mPaint.setPathEffect(new DashPathEffect(new float[]{LocalDisplay.dp2px(4), LocalDisplay.dp2px(2)}, 0));

                            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                            if (j == 1) {
                                canvas.drawLine(mPoints.get(0).x, mPoints.get(0).y, mPoints.get(j).x, mPoints.get(j).y, mPaint);
                            } else {
                                canvas.drawLine(mPoints.get(j - 1).x, mPoints.get(j - 1).y, mPoints.get(j).x, mPoints.get(j).y, mPaint);
                            }
                        }

                        // The closing edge and the fill need at least three points. Alpha 26 of
                        // 255 gives about 10% opacity.
                        if (mPoints.size() > 2) {
                            canvas.drawLine(mPoints.get(mPoints.size() - 1).x, mPoints.get(mPoints.size() - 1).y, mPoints.get(0).x, mPoints.get(0).y, mPaint);

                            mPaint.setAlpha(26);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }

                    // 画点
                    mPaint.setColor(getResources().getColor(R.color.red_alarm));
                    // The setColor just above also restores full alpha after the 26 used for the
                    // fill, so dots are opaque.
                    mPaint.setStyle(Paint.Style.FILL);
                    for (int j = 0; j < mPoints.size(); j++) {
                        canvas.drawCircle(mPoints.get(j).x, mPoints.get(j).y, RADIUS, mPaint);
                    }
                } else {
                    // Hidden areas are still clamped and seeded above; only their drawing is
                    // skipped.
                    if (onlyShowCurrent) {
                        continue;
                    }

                    if (area.getPoints().size() > 1) {
                        mPath.moveTo(area.getPoints().get(0).x, area.getPoints().get(0).y);

                        for (int j = 1; j < area.getPoints().size(); j++) {
                            mPath.lineTo(area.getPoints().get(j).x, area.getPoints().get(j).y);

                            mPaint.setColor(getResources().getColor(R.color.blue_alarm));
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setStrokeWidth(LocalDisplay.dp2px(1));
                            // The dash effect may remain from the current area's edges, so it is
                            // cleared for solid lines.
                            mPaint.setPathEffect(null);

                            if (j == 1) {
                                canvas.drawLine(area.getPoints().get(0).x, area.getPoints().get(0).y, area.getPoints().get(j).x, area.getPoints().get(j).y, mPaint);
                            } else {
                                canvas.drawLine(area.getPoints().get(j - 1).x, area.getPoints().get(j - 1).y, area.getPoints().get(j).x, area.getPoints().get(j).y, mPaint);
                            }
                        }

                        if (area.getPoints().size() > 2) {
                            canvas.drawLine(area.getPoints().get(area.getPoints().size() - 1).x, area.getPoints().get(area.getPoints().size() - 1).y, area.getPoints().get(0).x, area.getPoints().get(0).y, mPaint);

                            mPaint.setAlpha(26);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        MyLog.e(TAG, "onTouchEvent: (" + curX + ", " + curY + ")");

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;

                // The lowest-indexed point within 2 * RADIUS of the touch is taken.
                for (int i = 0; i < mPoints.size(); i++) {
                    if (isInsidePoint(curX, curY, mPoints.get(i).x, mPoints.get(i).y)) {
                        mTouchPointPosition = i;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The range check guards against mPoints having been swapped for a shorter list by
                // a redraw during the gesture.
                if (mTouchPointPosition > -1 && mTouchPointPosition < mPoints.size()) {
                    // The finger position is clamped the same way onDraw clamps stored points.
                    if (curX < 0) {
                        curX = 0;
                    }
                    if (curX > mWidth) {
                        curX = mWidth;
                    }
                    if (curY < 0) {
                        curY = 0;
                    }
                    if (curY > mHeight) {
                        curY = mHeight;
                    }

                    // The dragged point moves only when the finger is more than 2 * RADIUS from
                    // every other point. This stops two points from being stacked on each other.
                    boolean hitted = false;
                    for (int i = 0; i < mPoints.size(); i++) {
                        Point point = mPoints.get(i);
                        if (i != mTouchPointPosition && isInsidePoint(curX, curY, point.x, point.y)) {
                            hitted = true;
                            break;
                        }
                    }

                    // When blocked, the point stays at its last accepted position until the finger
                    // moves clear.
                    if (!hitted) {
                        mPoints.get(mTouchPointPosition).x = curX;
                        mPoints.get(mTouchPointPosition).y = curY;
                        invalidate();
                    }
                } else {
                    mMoveWithoutPoint = Math.abs(curX - mDownX) > RADIUS && Math.abs(curY - mDownY) > RADIUS;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 没有拖动、也没有按在已有的点上，则落点
                if (!mMoveWithoutPoint) {
                    // The new point is appended, so it becomes the last vertex and the closing
                    // edge runs from it back to the first point.
                    if (mTouchPointPosition == -1 && mPoints.size() < mMaxCount && canAddNewPoint) {
                        mPoints.add(new Point(curX, curY));
                        invalidate();
                    }
                }
                // Cleared on every release, so the next gesture starts with no point grabbed.
                mTouchPointPosition = -1;
                mMoveWithoutPoint = false;
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }

    /**
     * Euclidean distance test against 2 * RADIUS. If RADIUS were 15 px, a touch 20 px from a point
     * hits it because 20 <= 30.
     */
    public boolean isInsidePoint(int curX, int curY, int targetX, int targetY) {
        int a = Math.abs(curX - targetX);
        int b = Math.abs(curY - targetY);
        double c = Math.sqrt(a * a + b * b);
        return c <= RADIUS * 2;
    }

    /**
     * Null is ignored and the previous list is kept. The list is stored as given, so edits made in
     * the view show up in the caller's list.
     */
    public void setData(List<InvadeArea> data) {
        if (data == null) {
            return;
        }
        mData = data;
        invalidate();
    }

    public List<InvadeArea> getData() {
        return mData;
    }

    /**
     * A position past the end is ignored. A negative one clears the current flag on every area, so
     * touches then edit nothing.
     */
    public void checkArea(int position) {
        if (mData == null || position >= mData.size()) {
            return;
        }

        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setCurrent(i == position);
        }

        invalidate();
    }

    /**
     * Returns the first area marked current, or -1 if there is none.
     */
    public int getCheckedIndex() {
        if (null != mData) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isCurrent()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Every existing area loses its current flag and its permission to add points. The new area is
     * the only one open for taps.
     */
    public void addArea() {
        if (null == mData) {
            return;
        }

        for (InvadeArea area : mData) {
            area.setCurrent(false);
            area.setCanAddNewPoint(false);
        }

        InvadeArea area = new InvadeArea();
        area.setCurrent(true);
        area.setCanAddNewPoint(true);
        mData.add(area);

        invalidate();
    }

    /**
     * After removal, the last remaining area becomes current, not the neighbour. With three areas,
     * removing index 0 makes the old index 2 current. Its add-point flag is left unchanged.
     */
    public void removeArea() {
        int currentIndex = getCheckedIndex();
        if (mData == null || currentIndex < 0 || currentIndex >= mData.size()) {
            return;
        }
        mData.remove(currentIndex);
        int last = mData.size() - 1;
        if (last >= 0) {
            mData.get(last).setCurrent(true);
        }
        invalidate();
    }

    /**
     * Affects drawing only; touches still edit the current area.
     */
    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }
}
