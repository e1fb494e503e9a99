package com.dratelor.xiaowei.bean;

import android.graphics.Point;

/**
 * One intrusion line being edited: its end points and centre in view pixels, the crossing
 * direction it checks (checkMode), and whether it is the selected one.
 */
public class InvadeLine {

    private Point startPoint;
    private Point endPoint;
    private Point centerPoint;
    private int checkMode;
    private boolean current;

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
