/* Stand-in for the MXCHIP EasyLink SDK (io.fogcloud, JCenter only, not served by any registry): called members only. */
package io.fogcloud.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
