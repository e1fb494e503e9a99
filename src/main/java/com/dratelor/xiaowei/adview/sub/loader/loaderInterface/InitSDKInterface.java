package com.dratelor.xiaowei.adview.sub.loader.loaderInterface;

/**
 * Told how loading the ad SDK goes: download status codes while it updates, then success or
 * failure with a reason.
 */
public interface InitSDKInterface {
    void updateStatus(int downSchedule);

    void initSuccessed();

    void initFailed(String msg);
}
