package com.dratelor.xiaowei.bean;

import android.graphics.Point;

import java.util.List;

/**
 * One intrusion area being edited: its corner points in view pixels, whether it is the selected
 * one, and whether a new corner may still be added to it.
 */
public class InvadeArea {

    private List<Point> points;
    private boolean current;
    private boolean canAddNewPoint;

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCanAddNewPoint() {
        return canAddNewPoint;
    }

    public void setCanAddNewPoint(boolean canAddNewPoint) {
        this.canAddNewPoint = canAddNewPoint;
    }
}
