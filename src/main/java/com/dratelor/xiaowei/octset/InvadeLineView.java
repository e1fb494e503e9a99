/*
 * Draws a list of InvadeLine segments over the view and lets the user drag the current one.
 * setLines supplies the list and checkedLine picks the current line. onDraw fills in any missing
 * start, end and center points from the view size, then draws other lines in blue and the current
 * one in red. It also stores the current line's own Point objects in mStartPoint, mEndPoint and
 * mCenterPoint. onTouchEvent moves those same objects, so a drag changes the InvadeLine in the
 * list directly, and each invalidate redraws it.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.InvadeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 拌线
 */

public class InvadeLineView extends View {
    private static final String TAG = "InvadeLineView";

    /**
     * Created only in onSizeChanged, so onDraw relies on a size change having happened before the
     * first draw.
     */
    private
    @Nullable
    Paint mPaint; // 画笔
    private
    @Nullable
    List<InvadeLine> mLines; // 拌线列表
    /**
     * These three fields hold the Point objects of whichever line was current at the last draw,
     * not copies; touch handling reads and moves them.
     */
    private Point mCenterPoint; // 中心点
    private Point mStartPoint; // 起点
    private Point mEndPoint; // 终点
    /**
     * Set from onSizeChanged; these are the bounds that drags are clamped to and that default line
     * positions are computed from.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Written only by getAB, and allocated in onSizeChanged.
     */
    private
    @Nullable
    Point mAPoint; // 与中心点连线的点A
    private
    @Nullable
    Point mBPoint; // 与中心点连线的点B

    // 控制点半径
    private final int RADIUS = LocalDisplay.dp2px(7.5f);
    // 是否在中心点拖动
    private boolean insideCenterPoint = false;
    // 是否在起点拖动
    private boolean insideStartPoint = false;
    // 是否在终点拖动
    private boolean insideEndPoint = false;

    // 是否只显示当前编辑的那个拌线
    private boolean onlyShowCurrent = false;

    public InvadeLineView(Context context) {
        super(context);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // A fresh Paint is built on every size change; onDraw resets it before each use anyway.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mAPoint = new Point();
        mBPoint = new Point();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset clears the dash effect and style left by the previous frame, so each branch below
        // sets its own color, style and width.
        mPaint.reset();

        if (mLines != null) {
            for (InvadeLine line : mLines) {
                if (null == line.getStartPoint()) {
                    // Lines with no points get a horizontal default across the middle half; for an
                    // 800x400 view the start is (200,200), the end (600,200) and the center
                    // (400,200).
                    line.setStartPoint(new Point(mWidth / 4, mHeight / 2));
                }
                if (null == line.getEndPoint()) {
                    line.setEndPoint(new Point(mWidth / 4 * 3, mHeight / 2));
                }
                if (null == line.getCenterPoint()) {
                    // The center defaults to the integer midpoint of the start and end points,
                    // which is what the start and end drags keep fixed.
                    line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
                            (line.getStartPoint().y + line.getEndPoint().y) / 2));
                }

                if (line.isCurrent()) {
                    // Aliasing the line's points here is what lets onTouchEvent edit the line
                    // without writing it back.
                    mCenterPoint = line.getCenterPoint();
                    mStartPoint = line.getStartPoint();
                    mEndPoint = line.getEndPoint();

                    mPaint.setColor(getResources().getColor(R.color.red_alarm));
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(LocalDisplay.dp2px(2f));

                    // 非可编辑模式,绘制一个绑定了方向箭头的线段
                    if (line.getCheckMode() >= 0 && line.getCheckMode() <= 2) {
                        // 绘制线段
                        canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y,
                                line.getEndPoint().x, line.getEndPoint().y, mPaint);

                        // 绘制箭头
                        double atan2 = Math.atan2(mEndPoint.y - mCenterPoint.y, mEndPoint.x - mCenterPoint.x);
                        // atan2 measures the angle from the center to the end point. Negative
                        // results are folded into 0..180, so the badge angle does not depend on
                        // which end is called the start. For example, an end up and right of the
                        // center (dx 100, dy -100) gives -45, which becomes 135, and the canvas is
                        // rotated by 45.
                        float degree = (float) Math.toDegrees(atan2);
                        if (degree < 0) {
                            degree += 180;
                        }

                        canvas.save();
                        // 箭头图片旋转90度，与直线平行
                        canvas.rotate((degree - 90), mCenterPoint.x, mCenterPoint.y);
                        // The bitmap is rebuilt from a layout on every draw of every line; a null
                        // result simply skips the badge.
                        Bitmap arrowCurrent = getBitmap(true, line.getCheckMode());
                        // 绘制位图，需要矫正位置，否则位图无法与直线相交
                        if (null != arrowCurrent) {
                            canvas.drawBitmap(arrowCurrent,
                                    mCenterPoint.x - arrowCurrent.getWidth() / 2,
                                    mCenterPoint.y - arrowCurrent.getHeight() / 2,
                                    mPaint);
                        }
                        canvas.restore();
                    } else {
                        // 可编辑模式,绘制一个能自由调整的线段
                        // 绘制控制点(虚线)
                        mPaint.setPathEffect(new DashPathEffect(new float[]{LocalDisplay.dp2px(4f), LocalDisplay.dp2px(2f)}, 0));

                        // A layer type set here stays on the view for all later draws.
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                        canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y,
                                line.getEndPoint().x, line.getEndPoint().y, mPaint);

                        // Handles are solid discs, so the dash effect is removed before they are
                        // drawn; the center handle is drawn 1.5dp larger than the two end handles.
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setPathEffect(null);

                        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, RADIUS + LocalDisplay.dp2px(1.5f), mPaint);
                        canvas.drawCircle(mStartPoint.x, mStartPoint.y, RADIUS, mPaint);
                        canvas.drawCircle(mEndPoint.x, mEndPoint.y, RADIUS, mPaint);
                    }

                } else {
                    // When onlyShowCurrent is set, lines that are not current are not drawn at
                    // all.
                    if (!onlyShowCurrent) {
                        mPaint.setColor(getResources().getColor(R.color.blue_alarm));
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeWidth(LocalDisplay.dp2px(1.5f));

                        // 绘制线段
                        canvas.drawLine(line.getStartPoint().x, line.getStartPoint().y,
                                line.getEndPoint().x, line.getEndPoint().y, mPaint);

                        // Same angle folding as for the current line, but the badge is built
                        // without the A/B labels and with the non-current background.
                        if (line.getCheckMode() >= 0 && line.getCheckMode() <= 2) {
                            double atan2 = Math.atan2(line.getEndPoint().y - line.getCenterPoint().y, line.getEndPoint().x - line.getCenterPoint().x);
                            float degree = (float) Math.toDegrees(atan2);
                            if (degree < 0) {
                                degree += 180;
                            }

                            canvas.save();
                            canvas.rotate((degree - 90), line.getCenterPoint().x, line.getCenterPoint().y);
                            Bitmap arrowCurrent = getBitmap(false, line.getCheckMode());
                            if (null != arrowCurrent) {
                                canvas.drawBitmap(arrowCurrent,
                                        line.getCenterPoint().x - arrowCurrent.getWidth() / 2,
                                        line.getCenterPoint().y - arrowCurrent.getHeight() / 2,
                                        mPaint);
                            }
                            canvas.restore();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未添加拌线
        if (getCheckedIndex() == -1) {
            // Returning true even when nothing is edited keeps receiving the rest of the gesture.
            return true;
        }

        // 非编辑模式
        if (mLines.get(getCheckedIndex()).getCheckMode() >= 0) {
            // Only negative check modes are editable; any mode of 0 or more, including values
            // above 2, ignores touches.
            return true;
        }

        // Coordinates are truncated to int to match the Point fields.
        int pressX = (int) event.getX();
        int pressY = (int) event.getY();
        int xOffset;
        int yOffset;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触点在控制点上
                insideCenterPoint = isInsidePoint(pressX, pressY, mCenterPoint.x, mCenterPoint.y);
                // Each flag is tested on its own, so overlapping handles can set more than one;
                // MOVE then prefers the center, then the start.
                insideStartPoint = isInsidePoint(pressX, pressY, mStartPoint.x, mStartPoint.y);
                insideEndPoint = isInsidePoint(pressX, pressY, mEndPoint.x, mEndPoint.y);
                break;

            case MotionEvent.ACTION_MOVE:
                // 将点限制在画面上
                if (insideCenterPoint || insideStartPoint || insideEndPoint) {
                    // Dragging the center translates the whole segment by the finger's offset from
                    // the center, so the line keeps its length and angle.
                    if (insideCenterPoint) {
                        // 触点在中心点
                        xOffset = pressX - mCenterPoint.x;
                        yOffset = pressY - mCenterPoint.y;
                        // A move is applied in full only if both end points stay within 0..width
                        // and 0..height, inclusive.
                        if (mStartPoint.x + xOffset >= 0 && mStartPoint.x + xOffset <= mWidth &&
                                mStartPoint.y + yOffset >= 0 && mStartPoint.y + yOffset <= mHeight &&
                                mEndPoint.x + xOffset >= 0 && mEndPoint.x + xOffset <= mWidth &&
                                mEndPoint.y + yOffset >= 0 && mEndPoint.y + yOffset <= mHeight) {
                            mCenterPoint.x += xOffset;
                            mCenterPoint.y += yOffset;
                            mStartPoint.x += xOffset;
                            mStartPoint.y += yOffset;
                            mEndPoint.x += xOffset;
                            mEndPoint.y += yOffset;
                            invalidate();
                        } else if ((mStartPoint.x + xOffset > 0 && mStartPoint.x + xOffset < mWidth &&
                                mEndPoint.x + xOffset > 0 && mEndPoint.x + xOffset < mWidth) ||
                                (mStartPoint.y + yOffset < 0 || mStartPoint.y + yOffset > mHeight) ||
                                (mEndPoint.y + yOffset < 0 || mEndPoint.y + yOffset > mHeight)) {
                            // 仅X将点限制在画面上
                            if (!((mStartPoint.y + yOffset > 0 && mStartPoint.y + yOffset < mHeight &&
                                    mEndPoint.y + yOffset > 0 && mEndPoint.y + yOffset < mHeight) ||
                                    (mStartPoint.x + xOffset < 0 || mStartPoint.x + xOffset > mWidth) ||
                                    (mEndPoint.x + xOffset < 0 || mEndPoint.x + xOffset > mWidth))) {
                                // X-only case. For an 800x400 view with start (100,50) and end
                                // (300,150), an offset of (20,-80) pushes the start's y to -30.
                                // The x values 120 and 320 stay inside, so only x moves.
                                mCenterPoint.x += xOffset;
                                mStartPoint.x += xOffset;
                                mEndPoint.x += xOffset;
                                invalidate();
                            }
                        } else {
                            // 仅Y将点限制在画面上
                            mCenterPoint.y += yOffset;
                            // Y-only case. With the same line, an offset of (-150,10) pushes the
                            // start's x to -50, while y stays inside at 60 and 160, so only y
                            // moves.
                            mStartPoint.y += yOffset;
                            mEndPoint.y += yOffset;
                            invalidate();
                        }
                    } else if (insideStartPoint || insideEndPoint) {
                        // 触点移到中心点上时不处理
                        if (isInsidePoint(pressX, pressY, mCenterPoint.x, mCenterPoint.y)) {
                            // A drag of an end point that reaches the center's hit circle is
                            // ignored, so an end point cannot be pulled onto the center handle.
                            return true;
                        }

                        // 触点在起点
                        if (insideStartPoint) {
                            // The dragged end point moves by the offset and the other end moves by
                            // the opposite amount, so the midpoint stays put. For start (100,200),
                            // end (300,200) and a press at (120,180), the offset is (20,-20),
                            // giving start (120,180) and end (280,220) around the same center
                            // (200,200).
                            xOffset = pressX - mStartPoint.x;
                            yOffset = pressY - mStartPoint.y;
                            // Bounds are checked for both the moved point and the mirrored one,
                            // using the same full, X-only and Y-only fallbacks as the center drag.
                            if (mStartPoint.x + xOffset >= 0 && mStartPoint.x + xOffset <= mWidth &&
                                    mStartPoint.y + yOffset >= 0 && mStartPoint.y + yOffset <= mHeight &&
                                    mEndPoint.x - xOffset >= 0 && mEndPoint.x - xOffset <= mWidth &&
                                    mEndPoint.y - yOffset >= 0 && mEndPoint.y - yOffset <= mHeight) {
                                mStartPoint.x += xOffset;
                                mStartPoint.y += yOffset;
                                mEndPoint.x -= xOffset;
                                mEndPoint.y -= yOffset;
                                invalidate();
                            } else if ((mStartPoint.x + xOffset > 0 && mStartPoint.x + xOffset < mWidth &&
                                    mEndPoint.x - xOffset > 0 && mEndPoint.x - xOffset < mWidth) ||
                                    (mStartPoint.y + yOffset < 0 || mStartPoint.y + yOffset > mHeight) ||
                                    (mEndPoint.y - yOffset < 0 || mEndPoint.y - yOffset > mHeight)) {
                                // 仅X将点限制在画面上
                                if (!((mStartPoint.y + yOffset > 0 && mStartPoint.y + yOffset < mHeight &&
                                        mEndPoint.y - yOffset > 0 && mEndPoint.y - yOffset < mHeight) ||
                                        (mStartPoint.x + xOffset < 0 || mStartPoint.x + xOffset > mWidth) ||
                                        (mEndPoint.x - xOffset < 0 || mEndPoint.x - xOffset > mWidth))) {
                                    mStartPoint.x += xOffset;
                                    mEndPoint.x -= xOffset;
                                    invalidate();
                                }
                            } else {
                                // 仅Y将点限制在画面上
                                mStartPoint.y += yOffset;
                                mEndPoint.y -= yOffset;
                                invalidate();
                            }
                        } else {
                            // 触点在终点
                            xOffset = pressX - mEndPoint.x;
                            // Mirror of the start-point case, with the roles of end and start
                            // swapped.
                            yOffset = pressY - mEndPoint.y;
                            if (mEndPoint.x + xOffset >= 0 && mEndPoint.x + xOffset <= mWidth &&
                                    mEndPoint.y + yOffset >= 0 && mEndPoint.y + yOffset <= mHeight &&
                                    mStartPoint.x - xOffset >= 0 && mStartPoint.x - xOffset <= mWidth &&
                                    mStartPoint.y - yOffset >= 0 && mStartPoint.y - yOffset <= mHeight) {
                                mEndPoint.x += xOffset;
                                mEndPoint.y += yOffset;
                                mStartPoint.x -= xOffset;
                                mStartPoint.y -= yOffset;
                                invalidate();
                            } else if ((mEndPoint.x + xOffset > 0 && mEndPoint.x + xOffset < mWidth &&
                                    mStartPoint.x - xOffset > 0 && mStartPoint.x - xOffset < mWidth) ||
                                    (mEndPoint.y + yOffset < 0 || mEndPoint.y + yOffset > mHeight) ||
                                    (mStartPoint.y - yOffset < 0 || mStartPoint.y - yOffset > mHeight)) {
                                // 仅X将点限制在画面上
                                if (!((mEndPoint.y + yOffset > 0 && mEndPoint.y + yOffset < mHeight &&
                                        mStartPoint.y - yOffset > 0 && mStartPoint.y - yOffset < mHeight) ||
                                        (mEndPoint.x + xOffset < 0 || mEndPoint.x + xOffset > mWidth) ||
                                        (mStartPoint.x - xOffset < 0 || mStartPoint.x - xOffset > mWidth))) {
                                    mEndPoint.x += xOffset;
                                    mStartPoint.x -= xOffset;
                                    invalidate();
                                }
                            } else {
                                // 仅Y将点限制在画面上
                                mEndPoint.y += yOffset;
                                mStartPoint.y -= yOffset;
                                invalidate();
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clearing the flags means a later MOVE without a new DOWN changes nothing.
                insideCenterPoint = false;
                insideStartPoint = false;
                insideEndPoint = false;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * A null list becomes an empty list. Otherwise the caller's list is kept by reference, so
     * drags and removals change that list.
     */
    public void setLines(List<InvadeLine> lines) {
        this.mLines = null == lines ? new ArrayList<InvadeLine>() : lines;
        invalidate();
    }

    public List<InvadeLine> getLines() {
        return mLines;
    }

    /**
     * Marks exactly the line at index as current. An index at or past the size is ignored, and a
     * negative index leaves no line current.
     */
    public void checkedLine(int index) {
        if (mLines != null) {
            if (index < mLines.size()) {
                for (int i = 0; i < mLines.size(); i++) {
                    mLines.get(i).setCurrent(i == index ? true : false);
                }
                invalidate();
            }
        }
    }

    /**
     * Returns the first line whose current flag is set, or -1 when the list is null, empty or has
     * no current line.
     */
    public int getCheckedIndex() {
        if (mLines != null) {
            for (int i = 0; i < mLines.size(); i++) {
                if (mLines.get(i).isCurrent()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * After the current line is removed, the last remaining line becomes current; if none remain,
     * nothing is current.
     */
    public void removeLine() {
        int checkedIndex = getCheckedIndex();
        if (mLines != null && checkedIndex >= 0 && checkedIndex < mLines.size()) {
            mLines.remove(checkedIndex);
            int last = mLines.size() - 1;
            if (last >= 0) {
                mLines.get(last).setCurrent(true);
            }
            invalidate();
        }
    }

    /**
     * Hides every line that is not current and redraws.
     */
    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    /**
     * 点(x, y)是否在以点(centerX, centerY)为圆心,RADIUS * 2为半径的圆内,或者在圆周上
     */
    public boolean isInsidePoint(int x, int y, int centerX, int centerY) {
        // Uses the straight-line distance between the two points.
        int offsetX = Math.abs(x - centerX);
        int offsetY = Math.abs(y - centerY);
        // The hit radius is twice the drawn handle radius, giving a larger touch target than the
        // visible disc.
        double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        return distance <= RADIUS * 2;
    }

    /**
     * 求解直线A与B的坐标
     */
    private void getAB() {
        // 所在中线与水平线平行时
        if (mStartPoint.y == mEndPoint.y) {
            // 离底部近，从顶部近取点，离顶部近，从底部近取点
            int verticalOffset = Math.min(mCenterPoint.y, mHeight - mCenterPoint.y);
            // For a horizontal line the perpendicular is vertical: A and B sit above and below the
            // center, each at the center's distance from the nearer edge.
            mAPoint.x = mCenterPoint.x;
            mAPoint.y = verticalOffset;

            mBPoint.x = mCenterPoint.x;
            mBPoint.y = mHeight - verticalOffset;
        } else {
            // 求出中线所在的垂直线,与图像左侧的交点A
            float kHorizontal = ((mEndPoint.x - mStartPoint.x) / (float) (mEndPoint.y - mStartPoint.y));
            // kHorizontal is dx/dy, so dividing by kVertical equals multiplying by -kHorizontal. b
            // is then where the perpendicular through the center meets x = 0. For start (100,100),
            // end (300,300) and center (200,200), kVertical is -1 and b is 400.
            float kVertical = -1 / kHorizontal;
            float b = mCenterPoint.y - mCenterPoint.x / kVertical;
            mAPoint.x = 0;
            mAPoint.y = (int) b;

            // 根据中心点(CX, CY)对称,对称点的坐标为(2CX - AX, 2CY - AY)
            mBPoint.x = 2 * mCenterPoint.x;
            // B is A reflected through the center, so in the example above A is (0,400) and B is
            // (400,0).
            mBPoint.y = 2 * mCenterPoint.y - mAPoint.y;
        }
        // Logs both points at error level each time this runs.
        Log.e(TAG, "getAB: A(" + mAPoint.x + ", " + mAPoint.y + ")");
        Log.e(TAG, "getAB: B(" + mBPoint.x + ", " + mBPoint.y + ")");
    }

    /**
     * Renders the direction badge layout off-screen and returns its drawing cache as a bitmap.
     */
    private Bitmap getBitmap(boolean isCurrent, int checkMode) {
        // A new view is inflated on every call, with no parent.
        View ui = View.inflate(getContext(), R.layout.layout_alarm_line_direction, null);
        LinearLayout root = (LinearLayout) ui.findViewById(R.id.root_alarm_line_direction);
        ImageView iv = (ImageView) ui.findViewById(R.id.iv_alarm_line_direction);
        if (isCurrent) {
            root.setBackgroundResource(R.drawable.bg_alarm_line_direction_current);
            ui.findViewById(R.id.tv_a).setVisibility(VISIBLE);
            ui.findViewById(R.id.tv_b).setVisibility(VISIBLE);
        } else {
            root.setBackgroundResource(R.drawable.bg_alarm_line_direction_selected);
            ui.findViewById(R.id.tv_a).setVisibility(GONE);
            ui.findViewById(R.id.tv_b).setVisibility(GONE);
        }
        // Mode 0 shows the single-direction icon, mode 1 shows the same icon turned 180 degrees,
        // and mode 2 shows the two-way icon; any other mode leaves the layout's own image.
        if (checkMode == 0) {
            iv.setImageResource(R.drawable.icon_alarm_line_direction_single);
        } else if (checkMode == 1) {
            iv.setImageResource(R.drawable.icon_alarm_line_direction_single);
            iv.setRotation(180);
        } else if (checkMode == 2) {
            iv.setImageResource(R.drawable.icon_alarm_line_direction_2way);
        }

        // UNSPECIFIED lets the layout take its natural size, which then becomes the bitmap size.
        // onDraw uses that size to center the badge on the line's center point.
        ui.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = ui.getMeasuredWidth();
        int height = ui.getMeasuredHeight();
        // 调用layout方法布局后，可以得到view的尺寸大小
        ui.layout(0, 0, width, height);
        ui.buildDrawingCache();

        // The returned bitmap belongs to the inflated view's drawing cache and may be null.
        return ui.getDrawingCache();
    }
}
