package com.dratelor.xiaowei.event;

/**
 * A new push token, to be handed to the account service.
 */
public class JVPushTokenEvent {
    private String token;

    public JVPushTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
