package com.dratelor.xiaowei.cloudstorage;

/**
 * 视频卡（云存储权益）：卡类型、卡号与领取时间，由服务器列表 fastjson 解析。
 */
public class JVVideoCard {

    private int type;
    private String videocard;
    private String addtime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideocard() {
        return videocard;
    }

    public void setVideocard(String videocard) {
        this.videocard = videocard;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
