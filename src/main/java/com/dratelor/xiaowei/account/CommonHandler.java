package com.dratelor.xiaowei.account;

import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.utils.NetWorkUtil;

/**
 * Checks made before an account-layer request: the phone's network, the account server
 * connection (the last server event, 1 = connected) and the login. A failed check reports its
 * error to the listener.
 */
public class CommonHandler {
    /** The phone has no network. */
    public static final int ERROR_NO_NETWORK = 1;
    /** The account server is not connected. */
    public static final int ERROR_SERVER_DISCONNECTED = 2;
    /** Not logged in. */
    public static final int ERROR_NOT_LOGIN = 3;

    protected <T> boolean interceptNetOther(ResponseListener<T> listener) {
        if (!NetWorkUtil.IsNetWorkEnable()) {
            if (listener != null) {
                listener.onError(new RequestError(ERROR_NO_NETWORK, "network unavailable"));
            }
            return false;
        }
        return true;
    }

    protected <T> boolean interceptNetByServer(ResponseListener<T> listener) {
        if (!interceptNetOther(listener)) {
            return false;
        }
        if (MySharedPreference.getInt("server_event_type", 0) != 1) {
            if (listener != null) {
                listener.onError(new RequestError(ERROR_SERVER_DISCONNECTED, "server disconnected"));
            }
            return false;
        }
        return true;
    }

    protected boolean interceptLogin() {
        return JVAccountManager.getInstance().isLogin();
    }
}
