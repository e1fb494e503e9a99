/*
 * Carries one notification as an integer tag, normally one of the eight constants below, plus an
 * optional payload of any type; both can be changed after construction.
 */
package com.dratelor.xiaowei.doorbell;

public class JVDoorbellEvent {

    public static final int DOORBELL_EVENT_TAG_ALARM_PLAY_URL_CHANGED = 1;
    public static final int DOORBELL_EVENT_TAG_ALARM_LIST_CHECKED_CHANGED = 2;
    public static final int DOORBELL_EVENT_TAG_ALARM_LIST_DELETE_SUCCESS = 3;
    public static final int DOORBELL_EVENT_TAG_SETTINGS_CHANGED = 4;
    public static final int DOORBELL_EVENT_TAG_IMAGE_SAVE_SUCCESS = 5;
    public static final int DOORBELL_EVENT_TAG_ALARM_ITEM_SELECTED = 6;
    public static final int DOORBELL_EVENT_TAG_ALARM_DELETE = 7;
    public static final int DOORBELL_EVENT_TAG_NEED_UPDATE = 8;

    private int eventTag;
    private Object obj;

    /**
     * Leaves obj null, so getObj returns null for events built this way; the tag is stored without
     * being checked against the constants.
     */
    public JVDoorbellEvent(int  eventTag) {
        this.eventTag = eventTag;
    }

    public JVDoorbellEvent(int eventTag, Object obj) {
        this.eventTag = eventTag;
        this.obj = obj;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
