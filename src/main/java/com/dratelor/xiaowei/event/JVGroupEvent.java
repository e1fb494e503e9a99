package com.dratelor.xiaowei.event;

/**
 * Group change event. Tag 1 asks the group list to reload; groupIds, when set, names the groups
 * whose devices changed.
 */
public class JVGroupEvent {
    private int tag;
    private String[] groupIds;

    public JVGroupEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public String[] getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String[] groupIds) {
        this.groupIds = groupIds;
    }
}
