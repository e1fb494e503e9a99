/*
 * Holds a point in time as six separate int fields, from year down to second, and renders them as
 * a JSON-style string. Nothing checks ranges, so a month of 13 or a negative second is stored and
 * printed as given.
 */
package com.dratelor.xiaowei.multiplay.bean;

public class PreciseTime {

    /**
     * 年份
     */
    private int posYear;
    /**
     * 月份
     */
    private int posMonth;
    /**
     * 日
     */
    private int posDay;
    /**
     * 小时
     */
    private int posHour;
    /**
     * 分钟
     */
    private int posMin;
    /**
     * 秒
     */
    private int posSec;

    public int getPosYear() {
        return posYear;
    }

    public void setPosYear(int posYear) {
        this.posYear = posYear;
    }

    public int getPosMonth() {
        return posMonth;
    }

    public void setPosMonth(int posMonth) {
        this.posMonth = posMonth;
    }

    public int getPosDay() {
        return posDay;
    }

    public void setPosDay(int posDay) {
        this.posDay = posDay;
    }

    public int getPosHour() {
        return posHour;
    }

    public void setPosHour(int posHour) {
        this.posHour = posHour;
    }

    public int getPosMin() {
        return posMin;
    }

    public void setPosMin(int posMin) {
        this.posMin = posMin;
    }

    public int getPosSec() {
        return posSec;
    }

    public void setPosSec(int posSec) {
        this.posSec = posSec;
    }

    @Override
    public String toString() {
        // Built by string concatenation with a fixed key order and no zero padding. A new object
        // prints every key with value 0, starting with "posYear":0 and ending with "posSec":0,
        // because ints default to 0.
        return "{" +
                "\"posYear\":" + posYear +
                ",\"posMonth\":" + posMonth +
                ",\"posDay\":" + posDay +
                ",\"posHour\":" + posHour +
                ",\"posMin\":" + posMin +
                ",\"posSec\":" + posSec +
                '}';
    }
}
