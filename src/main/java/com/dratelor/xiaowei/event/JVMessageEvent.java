/*
 * Carries one of ten message-related tags (0 to 9) with optional payload fields: a cloud number,
 * message type, content, unread count, delete method, local password and a generic int arg1. The
 * constructor sets only the tag, and every other field is filled through its own setter. Fields
 * that are never set keep Java defaults, which are null for strings and 0 for ints; the message
 * type is the one exception.
 */
package com.dratelor.xiaowei.event;

public class JVMessageEvent {

    /**
     * 刷新消息
     */
    public static final int EVENT_TAG_NEW_MSG = 0;
    /**
     * 更新消息是否已读
     */
    public static final int EVENT_TAG_MSG_HASREAD = 1;
    /**
     * 删除消息
     */
    public static final int EVENT_TAG_MSG_DELETE = 2;
    /**
     * 变更消息推送的服务器
     */
    public static final int EVENT_TAG_MSG_SERVER_CONNECTED = 3;
    /**
     * 开启或关闭消息提醒
     */
    public static final int EVENT_TAG_MSG_SWITCH_OPEN = 4;
    /**
     * 将所有的消息都标记为已读
     */
    public static final int EVENT_TAG_MSG_READ_ALL = 5;

    /**
     * 门锁配对中
     */
    public static final int EVENT_TAG_DEVICE_ADD = 6;

    /**
     * 门锁离线密码
     */
    public static final int EVENT_TAG_AP_LOCAL_PWD = 7;

    /**
     * 检查默认网关是否更新
     */
    public static final int EVENT_TAG_GATEWAY_REFRESH = 8;

    /**
     * 分组数据发生变更
     */
    public static final int EVENT_TAG_GROUP_REFRESH = 9;

    public JVMessageEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * 事件标识
     */
    private int eventTag;

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    /**
     * Generic int payload whose meaning this class does not fix; it stays 0 until setArg1 is
     * called.
     */
    private int arg1;

    public int getEventTag() {
        return eventTag;
    }

    /**
     * Lets one instance be re-tagged after construction; any int is accepted, not only the
     * constants 0 to 9.
     */
    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * 设备云视通号
     */
    private String mCloudNo;

    public String getCloudNo() {
        return mCloudNo;
    }

    public void setCloudNo(String cloudNo) {
        this.mCloudNo = cloudNo;
    }

    /**
     * 消息类型
     */
    private int mMsgType = -1;

    /**
     * Returns -1 when setMsgType was never called, because the field starts at -1 rather than
     * Java's default 0.
     */
    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    /**
     * 消息内容
     */
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * 未读消息数
     */
    private int mUnReadNum;

    public int getUnReadNum() {
        return mUnReadNum;
    }

    public void setUnReadNum(int mUnReadNum) {
        this.mUnReadNum = mUnReadNum;
    }

    /**
     * 消息删除方式
     */
    private String mDelMethod;

    public String getDelMethod() {
        return mDelMethod;
    }

    public void setDelMethod(String mDelMethod) {
        this.mDelMethod = mDelMethod;
    }

    /**
     * 门锁离线密码
     */
    private String apPwd;

    public String getApPwd() {
        return apPwd;
    }

    public void setApPwd(String apPwd) {
        this.apPwd = apPwd;
    }

}
