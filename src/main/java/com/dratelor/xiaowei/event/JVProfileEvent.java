/*
 * Carries a profile-related tag with an optional nickname and a bind-result string. The tag is
 * fixed in the constructor and has no setter. The constants start at 1, so none equals the int
 * default 0. Both payload fields stay null until their setters run.
 */
package com.dratelor.xiaowei.event;

public class JVProfileEvent {

    /**
     * 获取用户信息
     */
    public static final int EVENT_TAG_GET_USERINFO = 1;
    /**
     * 更新用户昵称
     */
    public static final int EVENT_TAG_MODIFY_NICK = 2;
    /**
     * 更新用户头像
     */
    public static final int EVENT_TAG_MODIFY_HEAD = 3;
    /**
     * 绑定
     */
    public static final int EVENT_TAG_BIND = 4;

    public JVProfileEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * 事件标识
     */
    private int eventTag;

    public int getEventTag() {
        return eventTag;
    }

    /**
     * 用户昵称
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 绑定的结果数据
     */
    private String bindData;

    public String getBindData() {
        return bindData;
    }

    public void setBindData(String bindData) {
        this.bindData = bindData;
    }

}
