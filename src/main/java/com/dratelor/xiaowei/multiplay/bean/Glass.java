package com.dratelor.xiaowei.multiplay.bean;

import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.mydevice.Channel;

/**
 * 玻璃：多路播放窗口中的一个画面格子。
 * Its type is also the view type of the glass adapters: 2 C1 IPC, 3 C1 cat, 17 C2 (OCT) IPC,
 * 33 S1 IPC, 34 S1 cat, -1 empty glass, -2 plus glass. The protocol is the family of the type:
 * 1 for C1, 16 for C2, 32 for S1.
 */
public class Glass {

    private int type;
    private int no;
    private int windowNo;
    private Channel channel;
    private BasePlayHelper playHelper;
    private String groupName;
    private boolean apMode;
    private boolean local;
    private boolean checked;
    private boolean installed;
    private boolean streamStartToChange;

    public Glass(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 协议族：C1 为 1，C2 为 16，S1 为 32；空玻璃与加号玻璃为 0
     */
    public int getProtocol() {
        if (type >= 32) {
            return 32;
        } else if (type >= 16) {
            return 16;
        } else if (type > 0) {
            return 1;
        }
        return 0;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getWindowNo() {
        return windowNo;
    }

    public void setWindowNo(int windowNo) {
        this.windowNo = windowNo;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public BasePlayHelper getPlayHelper() {
        return playHelper;
    }

    public void setPlayHelper(BasePlayHelper playHelper) {
        this.playHelper = playHelper;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isApMode() {
        return apMode;
    }

    public void setApMode(boolean apMode) {
        this.apMode = apMode;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isStreamStartToChange() {
        return streamStartToChange;
    }

    public void setStreamStartToChange(boolean streamStartToChange) {
        this.streamStartToChange = streamStartToChange;
    }

    /**
     * 玻璃尺寸（像素）
     */
    public static class Size {
        public int width;
        public int height;
    }
}
