package com.dratelor.xiaowei.bean;

/**
 * One motion-detection rectangle of AlarmRects, in view pixels. exite tells whether the slot
 * holds a drawn rectangle.
 */
public class Rect {

    private float left;
    private float top;
    private float right;
    private float bottom;
    private boolean exite;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public boolean isExite() {
        return exite;
    }

    public void setExite(boolean exite) {
        this.exite = exite;
    }
}
