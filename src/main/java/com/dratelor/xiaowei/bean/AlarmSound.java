package com.dratelor.xiaowei.bean;

/**
 * One alarm (or quick-reply) sound of a list: title, description and the file it plays. diy marks
 * a sound the user recorded, as opposed to a built-in one.
 */
public class AlarmSound {

    private String alarmTitle;
    private String alarmDetail;
    private String alarmFilePath;
    private boolean diy;

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getAlarmDetail() {
        return alarmDetail;
    }

    public void setAlarmDetail(String alarmDetail) {
        this.alarmDetail = alarmDetail;
    }

    public String getAlarmFilePath() {
        return alarmFilePath;
    }

    public void setAlarmFilePath(String alarmFilePath) {
        this.alarmFilePath = alarmFilePath;
    }

    public boolean isDiy() {
        return diy;
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
    }
}
