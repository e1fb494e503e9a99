/*
 * Moves a view around a circle in a loop while a search runs, and can put it back at the circle's
 * centre. start computes a ring of points and splits them into x and y arrays. It then runs two
 * value animators over those arrays together in one AnimatorSet, each moving the view so its
 * centre follows the current point. cancel stops the set and recentres the view; the isAnimating
 * flag makes cancel do nothing until start has run.
 */
package com.dratelor.xiaowei.adddevice;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

public class SearchAnimation {

    private final long DURATION = 2000L;

    private final int ILLEGAL_POSITION = -1;

    ArrayList<CPoint> pointList;

    private Context mContext;
    private Display display;

    private AnimatorSet circleAnim;

    private View animview;

    private boolean isAnimating;

    /**
     * Filled by createList and passed to ValueAnimator.ofFloat, which steps through the values in
     * order during each 2000 ms cycle.
     */
    private float xs[];//点x坐标集合
    private float ys[];//点y坐标集合
    private int originX;//中心点x坐标
    private int originY;//中心点y坐标

    /**
     * 类描述：点类
     */
    private class CPoint {
        float x, y;

        public CPoint() {
            x = 0;
            y = 0;
        }

        public CPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return String.format("(x=%f,y=%f", x, y);
        }
    }

    public SearchAnimation(Context ctx) {
        pointList = new ArrayList<>();
        circleAnim = new AnimatorSet();
        mContext = ctx;
        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        isAnimating = false;
    }

    /**
     * 开始动画
     *
     * @param view  动画看到的view
     */
    public void start(View view) {
        // The default circle is centred on the screen, with a radius of a quarter of half the
        // width. For example, a 1080 by 1920 display gives centre (540, 960) and radius 135.
        int x, y, r;
        x = display.getWidth() / 2;
        y = display.getHeight() / 2;
        r = x / 4;
        start(view, x, y, r);
    }

    /**
     * 开始动画
     *
     * @param view 动画看到的view
     * @param x    圆动画的x坐标（相对于屏幕左上角的坐标系）
     * @param y    圆动画的y坐标（相对于屏幕左上角的坐标系）
     * @param r    圆半径
     */
    public void start(View view, int x, int y, int r) {
        if (view == null) {
            return;
        }
        isAnimating = true;
        animview = view;

        originX = x;
        originY = y;

        createList(x, y, r);

        // Both animators share the same duration and infinite repeat, so matching x and y values
        // land at the same moment and the view traces the ring.
        ValueAnimator anim2 = ValueAnimator.ofFloat(xs);
        anim2.setDuration(2000);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Subtracting half the view size puts the view's centre on the point. Negative
                // positions are clamped to 0, so the view never moves past the left or top edge.
                float val = (Float) animation.getAnimatedValue() - animview.getWidth() / 2;

                animview.setX(val > 0 ? val : 0);
            }
        });

        ValueAnimator anim = ValueAnimator.ofFloat(ys);
        anim.setDuration(2000);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue() - animview.getHeight() / 2;
                animview.setY(val > 0 ? val : 0);
                animview.invalidate();
            }
        });

        circleAnim.play(anim2).with(anim);
        circleAnim.start();
    }

    /**
     * 停止动画
     */
    public void cancel() {
        if (!isAnimating) {//动画没有开始
            return;
        }
        MyLog.fmt("LOOOG_DEVICE", "originX %d,originalY %d", originX, originY);
        // Recentres the view on the origin saved by start, using the same half-size offset and
        // clamp as the update listeners.
        int x = originX - animview.getWidth() / 2;
        int y = originY - animview.getHeight() / 2;

        animview.setX(x > 0 ? x : 0);
        animview.setY(y > 0 ? y : 0);
        circleAnim.cancel();

        isAnimating = false;
    }

    /**
     * 通过封装的点类的x，y坐标构造两个float数组，用接属性动画切换到指定位置
     *
     * @param x 圆心坐标
     * @param y 圆心坐标
     * @param r 半径
     */
    private void createList(int x, int y, int r) {
        pointList.clear();
        // Walks the angle from 0 to 2π in steps of π/10, with sin feeding x and cos feeding y.
        // With centre (540, 960) and radius 135, the first point is (540, 1095) below the centre,
        // and the point at π/2 is (675, 960) to its right.
        for (double i = 0; i <= 2 * Math.PI; i += Math.PI / 10) {
            CPoint point = new CPoint(x, y);
            point.x += r * Math.sin(i);
            point.y += r * Math.cos(i);
            pointList.add(point);
        }

        xs = new float[pointList.size()];
        ys = new float[pointList.size()];
        for (int i = 0; i < pointList.size(); i++) {
            xs[i] = pointList.get(i).x;
            ys[i] = pointList.get(i).y;
        }
    }

}
