package com.dratelor.xiaowei.multiplay.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多路播放页面内部的 EventBus 消息：消息标签与附带的 json 文本。
 */
public class MsgEvent {

    private int msgTag;
    private String attachment;

    public int getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(int msgTag) {
        this.msgTag = msgTag;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * 附带文本解析成的 json 对象；没有附带文本或不是 json 时返回 null
     */
    public JSONObject getJSONObject() {
        if (null == attachment) {
            return null;
        }
        try {
            return new JSONObject(attachment);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
