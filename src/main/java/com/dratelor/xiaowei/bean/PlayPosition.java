package com.dratelor.xiaowei.bean;

/**
 * 180° 全景相机画面上绑定的一个点：名称、绑定的设备号、坐标，以及相对画面宽高的比例位置。
 */
public class PlayPosition {

    private String posName;
    private String posYstNum;
    private float posX;
    private float posY;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float xPercent;
    private float yPercent;

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public String getPosYstNum() {
        return posYstNum;
    }

    public void setPosYstNum(String posYstNum) {
        this.posYstNum = posYstNum;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getxPercent() {
        return xPercent;
    }

    public void setxPercent(float xPercent) {
        this.xPercent = xPercent;
    }

    public float getyPercent() {
        return yPercent;
    }

    public void setyPercent(float yPercent) {
        this.yPercent = yPercent;
    }
}
