/*
 * Pairs an int tag with an untyped payload; the only defined tag is 1. Receivers must cast obj
 * themselves, and it is null when the one-argument constructor was used.
 */
package com.dratelor.xiaowei.event;

public class JVStreamEvent {

    /**
     * 设置发生变更
     */
    public static final int STREAM_EVENT_TAG_SETTINGS_CHANGED = 1;

    public JVStreamEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public JVStreamEvent(int eventTag, Object obj) {
        this.eventTag = eventTag;
        this.obj = obj;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    private int eventTag;
    private Object obj;


    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
