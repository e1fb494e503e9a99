/* Stand-in for the Udesk customer-service SDK (cn.udesk, not served by any registry): plain, called members only; no chat service is reached. */
package cn.udesk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Holds the customer's identity for the chat; the chat service itself is not reachable here, so entering the chat only logs. */
public class UdeskSDKManager {
    private static UdeskSDKManager instance;
    private String sdkToken;
    private final Map<String, String> userInfo = new HashMap<String, String>();

    public static synchronized UdeskSDKManager getInstance() {
        if (instance == null) {
            instance = new UdeskSDKManager();
        }
        return instance;
    }

    public void setUserInfo(Context context, String sdkToken, Map<String, String> info) {
        this.sdkToken = sdkToken;
        userInfo.clear();
        if (info != null) {
            userInfo.putAll(info);
        }
    }

    public void setUpdateUserinfo(Map<String, String> info) {
        if (info != null) {
            userInfo.putAll(info);
        }
    }

    public void entryChat(Context context) {
        Log.d("UdeskSDKManager", "entryChat for " + sdkToken + " " + userInfo + ": no chat service in this build");
    }
}
