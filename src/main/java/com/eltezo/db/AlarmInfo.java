package com.eltezo.db;

/**
 * One door-lock record kept in the local database: which lock (uid), when, and what happened.
 */
public class AlarmInfo {
    private int id;
    private int uid;
    private long time;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
