package com.dratelor.xiaowei.bean;

import java.io.Serializable;

/**
 * An account that logged in on this phone, kept in the database so the login screen can offer
 * it again.
 */
public class JVAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String nickname;

    public JVAccount(String username, String password, String nickname) {
        this.username = username;
        this.password = password;
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }
}
