/*
 * Builds the gateway service URLs as strings, each a path on URL_BASE plus query parameters that
 * end with the current session id from AccountServiceImpl.
 */
package com.dratelor.xiaowei.gateway;

import android.net.Uri;

import com.dratelor.xiaowei.server.AccountServiceImpl;

import java.util.Locale;

public class ServerRequest {

    private static final String URL_BASE = "http://192.168.10.12:8080/ThridService/gateWay";

    public static String GW_GATEWAY_BIND(String deviceGuid, String username, String password) {
        // Username and password go through Uri.encode, but deviceGuid is inserted as given, so it
        // must contain no characters that need escaping in a query string.
        return String.format(Locale.CHINA, URL_BASE + "/gateWayBind?deviceGuid=%s&username=%s&password=%s&sid=%s",
                deviceGuid, Uri.encode(username), Uri.encode(password), AccountServiceImpl.getInstance().getSession()
        );
    }

    public static String GW_LOCK_BIND(String deviceGuid, String username, String password) {
        return String.format(Locale.CHINA, URL_BASE + "/deviceBind?deviceGuid=%s&username=%s&password=%s&sid=%s",
                deviceGuid, Uri.encode(username), Uri.encode(password), AccountServiceImpl.getInstance().getSession());
    }

    public static String GW_DEVICE_LIST() {
        return String.format(Locale.CHINA, URL_BASE + "/infoList?sid=%s", AccountServiceImpl.getInstance().getSession());
    }

    /**
     * For example id 5 and nickname "a b" give URL_BASE + "/modify?id=5&nickName=a%20b&sid="
     * followed by the session id.
     */
    public static String GW_GATEWAY_MODIFY_NICKNAME(int id, String nickname) {
        return String.format(Locale.CHINA, URL_BASE + "/modify?id=%d&nickName=%s&sid=%s", id, Uri.encode(nickname), AccountServiceImpl.getInstance().getSession());
    }

    public static String GW_GATEWAY_DEL(int id) {
        return String.format(Locale.CHINA, URL_BASE + "/del?id=%d&sid=%s",id, AccountServiceImpl.getInstance().getSession());
    }
}
