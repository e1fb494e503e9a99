/*
 * Pairs an event tag with a command tag. The constants reuse 0 and 1: eventTag takes the
 * hang-up/answer pair and cmdTag takes the not-sent/sent pair. A cmdTag that is never set reads 0,
 * which equals EVENT_TAG_CMD_NOT_SEND.
 */
package com.dratelor.xiaowei.event;

public class JVCatEvent {

    /**
     * 挂断标识
     */
    public static final int EVENT_TAG_HANG_UP = 0;
    /**
     * 接听标识
     */
    public static final int EVENT_TAG_ANSWER = 1;

    /**
     * 命令未发送标识
     */
    public static final int EVENT_TAG_CMD_NOT_SEND = 0;
    /**
     * 命令已发送标识
     */
    public static final int EVENT_TAG_CMD_SEND = 1;

    public JVCatEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    /**
     * 事件标识
     */
    private int eventTag;

    public int getEventTag() {
        return eventTag;
    }

    private int cmdTag;

    public void setCmdTag(int cmdTag) {
        this.cmdTag = cmdTag;
    }

    public int getCmdTag() {
        return cmdTag;
    }

}
