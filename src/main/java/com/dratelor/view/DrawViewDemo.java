/*
 * Draws a set of named markers on a transparent canvas and can add one movable marker that follows
 * the finger. Callers give the area size through setWidthAndHeight and the marker list through
 * setPointArray. onDraw sets up the paints and then calls drawPoints for each marker. drawPoints
 * paints a halo, a dot, a connector line and a rounded name label, and writes the label's hit box
 * back into the PlayPosition. onTouchEvent tests those stored boxes to find the tapped or
 * long-pressed label, reports its index to the hosting BaseActivity, and clamps the movable marker
 * inside the area; getCurrentRegion and hasOverlapPoint then read that marker's position.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

public class DrawViewDemo extends View {

    private Vibrator mVibrator;//震动

    /**
     * Position of the movable marker. setShowMovePosition resets it to the area centre and every
     * touch event overwrites it.
     */
    private float currentX = 200;
    private float currentY = 200;
    /**
     * These sizes are converted to pixels once, at construction, through dip2px and sp2px, so they
     * use the display density of that moment.
     */
    private float outRadius = dip2px(7.5F);//外圈半圆的半径
    private float radius = dip2px(3);//半圆的半径
    private float areaWidth = 0;//surface的宽度
    private float areaHeight = 0;//surface的高度
    /**
     * Upper bounds for the movable marker, set in setWidthAndHeight as the area size minus the
     * halo diameter. For example, a width of 1000 with an outRadius of 23 gives 954.
     */
    private float rangeWidth = 0f;//点移动范围（X轴）
    private float rangeHeight = 0f;//点移动范围（Y轴）
    private float lineWidth = dip2px(15);//点圈到文字背景的连线

    private int pointTextSize = sp2px(11f);
    private int helpTextSize = sp2px(14f);

    private float textBgHeight = dip2px(21);
    /**
     * drawPoints overwrites this for each label with the measured text width, so the value here is
     * only the starting default.
     */
    private float textBgWidth = dip2px(50);
    /**
     * getRound(45) gives 18 below density 2, 25 for densities from 2 up to 2.4, and 45 otherwise.
     * The result is used directly as a pixel corner radius.
     */
    private float textBgRound = getRound(45);//部署点名称背景圆角
    private float textPadding = dip2px(10);//Padding
    /**
     * Time of the last ACTION_DOWN. Presses of 500 ms or more are treated as long presses.
     */
    private long downTime = 0;
    private float helpTextHeight = dip2px(30);//帮助文字框高度
    private float strokeWidth = dip2px(0.5F);//点圈圆圈边宽
    private Bitmap invertedTriangleBitmap = null;

    /**
     * drawPoints writes each element's start and end fields, and onTouchEvent uses them as hit
     * boxes, so a marker can only be hit after it has been drawn once.
     */
    protected ArrayList<PlayPosition> playPositionArrayList = new ArrayList<PlayPosition>(); //部署点名称和坐标对应关系；

    /**
     * Index of the label hit by the last touch, or -1 when no label was hit. Every ACTION_DOWN
     * resets it.
     */
    private int longClickIndex = -1;//长按的index；

    private boolean showMovePosition = false;

    private Paint paintBgHalfTrans25 = new Paint();//文字背景（浮动）
    private Paint paintBgHalfTrans30 = new Paint();//文字背景（贴点圈）
    private Paint paintBgWhite = new Paint();//点圈背景
    private Paint paintBgGray = new Paint();//点圈背景
    private Paint paintPointText = new Paint();//文字
    private Paint paintPointTextBg = new Paint();//文字背景（贴点圈）线
    private Paint paintBgPoint = new Paint();//移动点中心圆点
    private Paint paintHelpText = new Paint();//帮助文字

    public DrawViewDemo(Context context) {
        super(context);
    }

    public DrawViewDemo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawViewDemo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置surface的宽度和高度
     */
    public void setWidthAndHeight(int width, int height) {
        // Until this is called the range values are 0, so onTouchEvent clamps any positive touch
        // coordinate to 0.
        areaWidth = width;
        areaHeight = height;
        rangeWidth = areaWidth - outRadius * 2;
        rangeHeight = areaHeight - outRadius * 2;
    }

    /**
     * 设置绘制点列表
     */
    public void setPointArray(ArrayList<PlayPosition> pointArray) {
        // Stores the caller's list itself, so drawPoints writes hit boxes into the caller's
        // PlayPosition objects.
        playPositionArrayList = pointArray;
    }

    /**
     * 刷新
     */
    public void refresh() {
        invalidate();
    }

    public void setVibrator(Vibrator vibrator) {
        mVibrator = vibrator;
    }

    public void setShowMovePosition(boolean show) {
        // Recentres the movable marker using the size from setWidthAndHeight; before that call it
        // lands at 0,0.
        currentX = areaWidth / 2;
        currentY = areaHeight / 2;
        showMovePosition = show;
        invalidate();
    }

    public boolean getShowMovePosition() {
        return showMovePosition;
    }

    /**
     * 设置长按交互选中
     *
     * @param index
     */
    public void setLongClickIndex(int index) {
        // Redraws after storing the index; the next ACTION_DOWN sets it back to -1.
        longClickIndex = index;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every paint is set up here on each draw, so the paints only have their colours and text
        // sizes after the first onDraw.
        paintBgHalfTrans25.setColor(getResources().getColor(R.color.halfstransparent_25));
        paintBgHalfTrans25.setAntiAlias(true);

        paintBgHalfTrans30.setColor(getResources().getColor(R.color.halfstransparent_30));
        paintBgHalfTrans30.setAntiAlias(true);

        paintBgWhite.setColor(getResources().getColor(R.color.white));
        paintBgWhite.setAntiAlias(true);

        paintBgGray.setColor(getResources().getColor(com.eltezo.demo_door.R.color.gray));
        paintBgGray.setAntiAlias(true);

        paintPointText.setColor(getResources().getColor(R.color.white));
        paintPointText.setTextSize(pointTextSize);
        paintPointText.setAntiAlias(true);

        paintPointTextBg.setColor(getResources().getColor(R.color.white));
        paintPointTextBg.setStyle(Paint.Style.STROKE);
        paintPointTextBg.setStrokeWidth(strokeWidth);
        paintPointTextBg.setAntiAlias(true);

        paintHelpText.setColor(getResources().getColor(R.color.menu_usable));
        paintHelpText.setStyle(Paint.Style.FILL);
        paintHelpText.setTextSize(helpTextSize);
        paintHelpText.setStrokeWidth(strokeWidth);
        paintHelpText.setAntiAlias(true);

        paintBgPoint.setColor(getResources().getColor(R.color.main_color_bottom));
        paintBgPoint.setAntiAlias(true);
        // Clears the canvas to full transparency so that only the markers show.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Named markers are drawn first, so the movable marker drawn after them appears on top.
        if (playPositionArrayList != null && playPositionArrayList.size() != 0) {
            for (int i = 0; i < playPositionArrayList.size(); i++) {
                drawPoints(canvas, playPositionArrayList.get(i), false);
            }
        }

        if (showMovePosition) {
            // The movable marker is a new PlayPosition on each draw, so the hit box drawPoints
            // writes into it is thrown away.
            PlayPosition position = new PlayPosition();
            position.setPosX(currentX);
            position.setPosY(currentY);
            position.setPosName(getResources().getString(R.string.point_area));
            position.setPosYstNum("");
            drawPoints(canvas, position, true);

        }

    }

    /*****************************************************************
     * 将字符串按GBK编码截取到12字节（中文2 英文1），超过长度加... *
     *
     ****************************************************************/
    public String getShortStr(String string) {
        // Cuts the string to at most 12 GBK bytes. A negative byte is counted as the first of a
        // two-byte character. For example, "A" followed by six two-byte characters is 13 bytes:
        // len goes 1, 3, 5, 7, 9, 11, the next step would reach 13, so the result is "A", five
        // characters and "...".
        String returnStr = string;
        try {
            if (string.getBytes("GBK").length > 12) {
                byte[] b = string.getBytes("GBK");
                int len = 0;
                while (len < 12) {
                    int step = b[len] < 0 ? 2 : 1;
                    // Stops before a two-byte character would be split at the limit.
                    if (len + step > 12) {
                        break;
                    }
                    len += step;
                }
                byte[] subSource = new byte[len];
                for (int i = 0; i < len; i++) {
                    subSource[i] = b[i];
                }
                returnStr = new String(subSource, "GBK") + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    /**
     * 点绘制方法
     *
     * @param isMovePoint 是否是移动点
     */
    public void drawPoints(Canvas canvas, PlayPosition position, boolean isMovePoint) {
        float posX = position.getPosX();
        float posY = position.getPosY();
        // The name is shortened before it is measured, so the label width matches the drawn text.
        String posName = getShortStr(position.getPosName());

        //画外圈背景
        canvas.drawCircle(posX, posY, outRadius, paintBgHalfTrans25);
        //画圆圈
        canvas.drawCircle(posX, posY, radius, paintBgWhite);

        // Each flag is set to false as soon as its help bubble is drawn. The bubble therefore
        // appears only in the first draw that reaches it, and only for the first named marker in
        // the list.
        boolean isFirst = MySharedPreference.getBoolean("first_show_position_view", true);
        boolean isFirstMoveShow = MySharedPreference.getBoolean("first_show_move_position_view", true);

        //定义帮助文字
        String helperStr = getResources().getString(R.string.help_devicebind_1);
        boolean showHelp = false;
        // The movable marker uses the second help string and named markers use the first; if
        // neither flag applies, showHelp stays false.
        if (isFirstMoveShow && isMovePoint) {
            helperStr = getResources().getString(R.string.help_devicebind_2);
            MyLog.e("uohmlsdnfk", "helperStr1=" + helperStr);
            MySharedPreference.putBoolean("first_show_move_position_view", false);
            showHelp = true;
        } else if (!isMovePoint && isFirst) {
            helperStr = getResources().getString(R.string.help_devicebind_1);
            MyLog.e("uohmlsdnfk", "helperStr2=" + helperStr);
            MySharedPreference.putBoolean("first_show_position_view", false);
            showHelp = true;
        }

        //绘制帮助文字框
        if (showHelp) {
            // Loads the downward triangle; it is swapped for an upright one below if the bubble
            // has to flip under the point.
            invertedTriangleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_inverted_triangle)).getBitmap();
            //文字框宽度=文字框宽度+padding
            float textWidth = getTextWidth(paintHelpText, helperStr);
            MyLog.e("uohmlsdnfk", "showHelp=" + showHelp);

            //设置左右范围
            float left = posX - invertedTriangleBitmap.getWidth();
            float right = posX - invertedTriangleBitmap.getWidth() + textWidth;
            // Shifts the bubble left by however far it runs past the right edge. For example, with
            // posX 900, a triangle 30 wide, a text width of 200 and an area width of 1000, the
            // bubble spans 870 to 1070, is moved 70 to the left, and ends up at 800 to 1000.
            if (right >= areaWidth) {
                float v = right - areaWidth;
                left -= v;
                right -= v;
            }

            //上下
            float top = posY - textBgHeight - invertedTriangleBitmap.getHeight() - helpTextHeight;
            // By default the bubble sits above the label height plus the triangle, with the text
            // baseline textPadding above its bottom.
            float bottom = posY - textBgHeight - invertedTriangleBitmap.getHeight();
            float textTop = posY - textBgHeight - invertedTriangleBitmap.getHeight() - textPadding;
            float triangleTop = posY - textBgHeight - invertedTriangleBitmap.getHeight() - 1;

            // If the bubble would cross the top edge, it is placed below the point instead, with
            // the triangle between the label and the bubble.
            if (top <= 0) {
                top = posY + textBgHeight + invertedTriangleBitmap.getHeight();
                bottom = posY + textBgHeight + invertedTriangleBitmap.getHeight() + helpTextHeight;
                textTop = posY + textBgHeight + invertedTriangleBitmap.getHeight() + helpTextHeight - textPadding;
                triangleTop = posY + textBgHeight;
                invertedTriangleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_normal_triangle)).getBitmap();
            }

            //画三角形
            Paint bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //过滤使Bitmap它的反锯齿和过滤将被打开
            bmpPaint.setFilterBitmap(true);
            bmpPaint.setDither(true);
            //画三角形
            canvas.drawBitmap(invertedTriangleBitmap, posX - invertedTriangleBitmap.getWidth() / 2, triangleTop, bmpPaint);

            //画入门提示框
            RectF rectF = new RectF(left, top, right, bottom);
            // Fixed corner radius of 15 pixels, not scaled by density.
            canvas.drawRoundRect(rectF, 15, 15, paintBgWhite);
            //画入门提示框文字
            canvas.drawText(helperStr, left + textPadding, textTop, paintHelpText);
        }

        //判断是否越界
        textBgWidth = getTextWidth(paintPointText, posName);
        // This width already includes the 20 dp padding added by getTextWidth.
        MyLog.e("textBgWidth", textBgWidth + "");
        // If a label on the right would run past areaWidth, the line and the label are mirrored to
        // the left of the point.
        if (textBgWidth + lineWidth + posX > areaWidth) {//右侧越界
            //画线
            canvas.drawLine(posX - lineWidth, posY, posX, posY, paintPointTextBg);
            //画文字背景
            canvas.drawRoundRect(new RectF(posX - lineWidth - textBgWidth, posY - textBgHeight / 2, posX - lineWidth, posY + textBgHeight / 2), textBgRound, textBgRound, paintBgHalfTrans30);
            //画文字背景框
            canvas.drawRoundRect(new RectF(posX - lineWidth - textBgWidth, posY - textBgHeight / 2, posX - lineWidth, posY + textBgHeight / 2), textBgRound, textBgRound, paintPointTextBg);
            //画文字
            canvas.drawText(posName, posX - lineWidth - textBgWidth + textPadding, posY + radius + strokeWidth, paintPointText);

            //记录名字框区域
            position.setStartX(posX - lineWidth - textBgWidth);
            // Hit box from the label's left edge to just past the dot on the right, covering the
            // full label height.
            position.setStartY(posY - textBgHeight / 2);
            position.setEndX(posX + radius);
            position.setEndY(posY + textBgHeight / 2);
        } else {//右侧不越界
            //画线
            canvas.drawLine(posX, posY, posX + lineWidth, posY, paintPointTextBg);
            //画文字背景
            canvas.drawRoundRect(new RectF(posX + lineWidth, posY - textBgHeight / 2, posX + lineWidth + textBgWidth, posY + textBgHeight / 2), textBgRound, textBgRound, paintBgHalfTrans30);
            //画文字背景框
            canvas.drawRoundRect(new RectF(posX + lineWidth, posY - textBgHeight / 2, posX + lineWidth + textBgWidth, posY + textBgHeight / 2), textBgRound, textBgRound, paintPointTextBg);
            //画文字
            canvas.drawText(posName, posX + lineWidth + textPadding, posY + radius + strokeWidth, paintPointText);

            //记录名字框区域
            position.setStartX(posX - radius);
            // Hit box from the dot's left edge to the label's right edge plus textPadding.
            position.setStartY(posY - textBgHeight / 2);
            position.setEndX(posX + lineWidth + textPadding + textBgWidth);
            position.setEndY(posY + textBgHeight / 2);
        }

        // Only the movable marker gets a filled centre dot, inset by the stroke width.
        if (isMovePoint) {
            //画中心圆点
            canvas.drawCircle(posX, posY, radius - strokeWidth, paintBgPoint);
        }

    }

    /**
     * 获取文字的宽度
     */
    public float getTextWidth(Paint paint, String text) {
        //空字符串，宽度为0
        float textWidth = 0;
        // Adds up the width of each character, each rounded up, then adds 20 dp of padding; null
        // or empty text gives the padding alone. For example, character widths of 10.2 and 10.2
        // give 11 + 11 = 22 plus the padding.
        if (text != null && text.length() > 0) {
            int len = text.length();
            //文字框的总宽度
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        //文字框宽度=文字框宽度+padding
        textWidth += dip2px(20);
        return textWidth;
    }

    /**
     * 触碰事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts timing the press and clears the selection.
                downTime = System.currentTimeMillis();
                longClickIndex = -1;
                break;

            case MotionEvent.ACTION_UP:
                //长按事件耗时
                int interval = (int) (System.currentTimeMillis() - downTime);
                // A press released within 500 ms counts as a single click.
                boolean isClick = interval < 500;

                // The first label whose stored box strictly contains the point wins. If none does,
                // -1 is reported.
                for (int i = 0; i < playPositionArrayList.size(); i++) {
                    PlayPosition op = playPositionArrayList.get(i);
                    //命中名字
                    if (event.getX() > op.getStartX() && event.getX() < op.getEndX() && event.getY() > op.getStartY() && event.getY() < op.getEndY()) {
                        longClickIndex = i;
                        break;
                    }
                }

                // getContext() must be a BaseActivity; otherwise this cast throws
                // ClassCastException.
                if (isClick) {
                    ((BaseActivity) getContext()).onNotify(SelfConsts.WHAT_SINGLE_CLICK_ON_PLAY_POSITION, longClickIndex, 0, null);
                } else {
                    ((BaseActivity) getContext()).onNotify(SelfConsts.WHAT_LONG_CLICK_ON_PLAY_POSITION, longClickIndex, 0, null);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                //长按事件耗时
                int interval2 = (int) (System.currentTimeMillis() - downTime);
                // Once the press passes 500 ms, every move event reports a long press again with
                // the current hit.
                boolean isLongClick = interval2 >= 500;

                if (isLongClick) {
                    for (int i = 0; i < playPositionArrayList.size(); i++) {
                        PlayPosition op = playPositionArrayList.get(i);
                        //命中名字
                        if (event.getX() > op.getStartX() && event.getX() < op.getEndX() && event.getY() > op.getStartY() && event.getY() < op.getEndY()) {
                            longClickIndex = i;
                            break;
                        }
                    }

                    ((BaseActivity) getContext()).onNotify(SelfConsts.WHAT_LONG_CLICK_ON_PLAY_POSITION, longClickIndex, 0, null);
                    invalidate();
                }
                break;

            default:
                break;
        }

        //记录新坐标
        currentX = event.getX();
        currentY = event.getY();

        // Keeps the movable marker between outRadius*2 and the range values. For example, with
        // rangeWidth 954 and outRadius 23, an x of 10 becomes 46 and an x of 980 becomes 954. The
        // upper check runs last, so it wins if the bounds cross.
        if (event.getX() < outRadius * 2) {
            currentX = outRadius * 2;
        }
        if (event.getY() < outRadius * 2) {
            currentY = outRadius * 2;
        }

        if (event.getX() > rangeWidth) {
            currentX = rangeWidth;
        }
        if (event.getY() > rangeHeight) {
            currentY = rangeHeight;
        }

        invalidate();
        MyLog.e("newPosition", "X=" + event.getX() + ";Y=" + event.getY());

        // Returning true consumes the gesture so the view keeps getting its later move and up
        // events.
        return true;
    }

    /**
     * 获取当前的点的网格坐标
     *
     * @return 返回x-y
     */
    public String getCurrentRegion() {
        // Gives the marker position as fractions of the area. For example, 500,250 in a 1000 by
        // 500 area gives "0.5-0.5".
        return (currentX / areaWidth) + "-" + (currentY / areaHeight);
    }

    /**
     * 判断当前的点是否存在重叠点
     */
    public boolean hasOverlapPoint() {
        if (playPositionArrayList != null && playPositionArrayList.size() != 0) {
            MyLog.e("newPosition", "X=" + currentX + ";Y=" + currentY);
            for (int i = 0; i < playPositionArrayList.size(); i++) {
                PlayPosition pp = playPositionArrayList.get(i);
                MyLog.e("newPosition", "position-X=" + pp.getPosX() + ";position-Y=" + pp.getPosY());
                // Compares floats exactly, so this is true only when a marker has the very same
                // coordinates.
                if (pp.getPosX() == currentX && pp.getPosY() == currentY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * dip转换单位为px
     */
    public float dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 but keeps the fraction, so 3 dp at density 3 gives 9.5.
        float f = dpValue * scale + 0.5f;
        MyLog.e("dip2px---", "dpValue=" + dpValue + ";pxValue=" + f);
        return f;
    }

    /**
     * px转换为dip 单位
     */
    public float px2dip(float pxValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to a whole number by adding 0.5 and casting to int.
        float dip = (int) ((pxValue / scale + 0.5f));
        MyLog.e("px2dip---", "pxValue=" + pxValue + ";dpValue=" + dip + ";scale=" + scale);
        return dip;
    }

    /**
     * 动态获取round值
     */
    public float getRound(float round) {
        float density = getResources().getDisplayMetrics().density;
        // Densities below 2 use 18 and densities from 2 up to 2.4 use 25; all others keep the
        // argument.
        if (density < 2) {
            round = 18;
        } else if (density >= 2 && density < 2.4) {
            round = 25;
        }
        return round;
    }

    ///////*根据手机的分辨率从 px(像素) 的单位 转成为 sp*///////
    public int px2sp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    ///////*根据手机的分辨率从sp 的单位 转成为 px(像素)  给字体设置大小用*///////
    public int sp2px(float spValue) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Rounds half up through the int cast. For example, 11 sp at scaledDensity 3 gives 33.5,
        // which becomes 33.
        return (int) (spValue * scale + 0.5f);
    }

}
