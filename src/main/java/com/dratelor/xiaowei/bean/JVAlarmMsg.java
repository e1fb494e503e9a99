/*
 * Alarm message filled by fastjson, whose annotated setters map short JSON keys such as atss, apic
 * and dguid onto fields. Two groups of setters derive extra state. setAlarmTime splits the
 * timestamp into date, time, weekday and a numeric header id. setGuid and setAlarmPicUrl together
 * build a local cloud image path from the picture URL. The path needs both the guid and the URL,
 * and whichever of the two arrives last computes it, so the order of keys in the JSON does not
 * change the result.
 */
package com.dratelor.xiaowei.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.AppConsts;

import java.io.File;

public class JVAlarmMsg{

    private String mAlarmTime;
    private String mGuid;
    private int mAlarmType;
    private int mRead;
    private String mAlarmMsg;
    private String mAlarmPicUrl;
    private String mAlarmVideoUrl;
    private int mMsgType;
    private String mMsgID;
    private String mThirdDeviceName;
    private String mLow;

    private String mDate;//日期
    private String mTime;//时间
    private int mWeek;//星期几

    /**
     * Derived from the date part with its dashes removed, so messages from the same day share one
     * value.
     */
    private long mHeaderID;

    /**
     * Starts true for each new message.
     */
    private boolean isChecked = true;

    private String mImageFilePath;
    private String mImageUrl;
    /**
     * Starts as an empty string rather than null.
     */
    private String days = "";

    public String getGuid() {
        return mGuid;
    }

    @JSONField(name = "dguid")
    public void setGuid(String guid) {
        this.mGuid = guid;
        // Builds the path only when none is stored yet, a picture URL is present and the guid
        // starts with "M". The first derived path is kept, and later calls do not overwrite it.
        if(TextUtils.isEmpty(mImageFilePath) && !TextUtils.isEmpty(mAlarmPicUrl)
                && !TextUtils.isEmpty(mGuid) && mGuid.startsWith("M") && !TextUtils.isEmpty(mAlarmPicUrl)){
            try {
                // Treats the last three slash-separated URL segments as guid, day folder and file
                // name. For example, a URL ending "/G1/d1/p.jpg" gives CLOUD_IMAGE_PATH + "G1" +
                // separator + "d1" + separator + "p.jpg".
                String[] stringarray = mAlarmPicUrl.split("/");
                String imageName = stringarray[stringarray.length - 1];
                String day = stringarray[stringarray.length - 2];
                String picGuid = stringarray[stringarray.length - 3];
                String folder = AppConsts.CLOUD_IMAGE_PATH + picGuid + File.separator + day + File.separator + imageName;
                mImageFilePath = folder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    @JSONField(name = "atss")
    public void setAlarmTime(String atss) {
        // Null or empty input is ignored, which keeps any earlier time and the fields derived from
        // it.
        if(!TextUtils.isEmpty(atss)){
            this.mAlarmTime = atss;
            // doSettings is not wrapped in a try, so a value with no space or with non-numeric
            // date parts makes this setter throw.
            doSettings();
        }
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    @JSONField(name = "atype")
    public void setAlarmType(int alarmType) {
        this.mAlarmType = alarmType;
    }

    public int getRead() {
        return mRead;
    }

    @JSONField(name = "isread")
    public void setRead(int read) {
        this.mRead = read;
    }

    public String getAlarmMsg() {
        return mAlarmMsg;
    }

    @JSONField(name = "amsg")
    public void setAlarmMsg(String alarmMsg) {
        this.mAlarmMsg = alarmMsg;
    }

    public String getAlarmPicUrl() {
        return mAlarmPicUrl;
    }

    @JSONField(name = "apic")
    public void setAlarmPicUrl(String mAlarmPicUrl) {
        this.mAlarmPicUrl = mAlarmPicUrl;
        // Runs the same derivation as setGuid; this branch takes effect when the guid arrived
        // first.
        if(TextUtils.isEmpty(mImageFilePath) && !TextUtils.isEmpty(mAlarmPicUrl)
                && !TextUtils.isEmpty(mGuid) && mGuid.startsWith("M")){
            try {
                String[] stringarray = mAlarmPicUrl.split("/");
                String imageName = stringarray[stringarray.length - 1];
                String day = stringarray[stringarray.length - 2];
                String guid = stringarray[stringarray.length - 3];
                String folder = AppConsts.CLOUD_IMAGE_PATH + guid + File.separator + day + File.separator + imageName;
                mImageFilePath = folder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getAlarmVideoUrl() {
        return mAlarmVideoUrl;
    }

    @JSONField(name = "avd")
    public void setAlarmVideoUrl(String alarmVideoUrl) {
        this.mAlarmVideoUrl = alarmVideoUrl;
    }

    public int getMsgType() {
        return mMsgType;
    }

    @JSONField(name = "amt")
    public void setMsgType(int msgType) {
        this.mMsgType = msgType;
    }

    public String getMsgID() {
        return mMsgID;
    }

    @JSONField(name = "aguid")
    public void setMsgID(String msgID) {
        this.mMsgID = msgID;
    }

    public String getThirdDeviceName() {
        return mThirdDeviceName;
    }

    @JSONField(name = "dname")
    public void setThirdDeviceName(String mThirdDeviceName) {
        this.mThirdDeviceName = mThirdDeviceName;
    }

    public String getLow() {
        return mLow;
    }

    @JSONField(name = "other")
    public void setLow(String mLow) {
        this.mLow = mLow;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public int getWeek() {
        return mWeek;
    }

    public void setWeek(int mWeek) {
        this.mWeek = mWeek;
    }

    public long getHeaderID() {
        return mHeaderID;
    }

    public void setHeaderID(long mHeaderID) {
        this.mHeaderID = mHeaderID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getImageFilePath() {
        return mImageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.mImageFilePath = imageFilePath;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    @Override
    public String toString() {
        // Omits dname, other and days, and prints the video URL under the label mVideoPath.
        return "JVAlarm [mAlarmTime=" + mAlarmTime + ", mAlarmType="
                + mAlarmType + ", mGuid=" + mGuid + ", mRead=" + mRead
                + ", mAlarmMsg=" + mAlarmMsg + ", mAlarmPicUrl=" + mAlarmPicUrl
                + ", mVideoPath=" + mAlarmVideoUrl + ", mMsgType=" + mMsgType
                + ", mMsgID=" + mMsgID + ", mDate=" + mDate + ", mTime="
                + mTime + ", mWeek=" + mWeek + ", mHeaderID=" + mHeaderID
                + ", isChecked=" + isChecked + ", imageFilePath="+mImageFilePath+", imageUrl="+mImageUrl+"]";
    }

    /**
     * Expects mAlarmTime to be a dash-separated year, month and day, then a space, then a time
     * part. Only the first two space-separated pieces are used.
     */
    private void doSettings(){
        String[] time = mAlarmTime.split(" ");
        setDate(time[0]);
        setTime(time[1]);
        String[] date = time[0].split("-");
        // The three date parts are parsed as ints, so zero-padded values such as "07" are
        // accepted.
        setWeek(calcWeekByDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])));
        // Removing the dashes turns the date part into one long. When month and day are
        // zero-padded, the ids sort by year, then month, then day.
        setHeaderID(Long.parseLong(time[0].replace("-","")));
    }
    /**
     * 通过年月日 计算星期几
     */
    private int calcWeekByDate(int year, int month, int date){
        int iYear = year;
        int iMonth = month;
        int iDate = date;
        int week_day = -1;
        // January and February are counted as months 13 and 14 of the previous year, as the
        // formula requires. For example, month 1 of year 10 is computed as month 13 of year 9.
        if (iMonth == 1) {
            iMonth = 13;
            iYear--;
        }
        if (iMonth == 2) {
            iMonth = 14;
            iYear--;
        }
        // For a positive year every term is non-negative, so the modulo leaves a value from 0 to
        // 6.
        week_day = (iDate + 2 * iMonth + 3 * (iMonth + 1) / 5 + iYear + iYear
                / 4 - iYear / 100 + iYear / 400)
                % 7;
        return week_day ;
    }
}
