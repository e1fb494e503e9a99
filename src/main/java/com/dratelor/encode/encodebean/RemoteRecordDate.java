package com.dratelor.encode.encodebean;

/**
 * 有录像的日期："yyyyMMdd" and its year, month and day.
 */
public class RemoteRecordDate {

    private String date;
    private int year;
    private int month;
    private int day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return date;
    }
}
