/*
 * A singleton that forwards miscellaneous requests to one lazily created OtherMgr and adds a
 * language code to the URL and update queries. That code is fixed when the instance is built, from
 * AppConsts.CURRENT_LAN. Each request method wraps one OtherMgr call in a TaskBuilder listener and
 * hands it to BackgroundHandler.execute with the caller's ResponseListener. Every method except
 * doFeedback also calls setCheckLogin(false) on its builder.
 */
package com.dratelor.xiaowei.account;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.zenveria.comm.OtherMgr;

/**
 * 杂项，如反馈，更新等。
 */
public class JVOtherManager {
    private OtherMgr otherMgr;
    private static JVOtherManager otherManager;
    /**
     * Defaults to "ch", which also covers any CURRENT_LAN value other than 1, 2 or 3.
     */
    private String mCurrentLan = "ch";

    private JVOtherManager() {
        // Read only here, once per instance, so while the singleton lives a later change to
        // CURRENT_LAN does not alter the code that is sent. For example, 2 gives "en", and 7 keeps
        // "ch".
        switch (AppConsts.CURRENT_LAN) {
            case 1:
                mCurrentLan = "ch";
                break;
            case 2:
                mCurrentLan = "en";
                break;
            case 3:
                mCurrentLan = "tw";
                break;
            default:

                break;
        }
    }

    /**
     * The same double-checked creation as the other managers in this package.
     */
    public static JVOtherManager getInstance() {
        if (otherManager == null) {
            synchronized (JVOtherManager.class) {
                if (otherManager == null) {
                    otherManager = new JVOtherManager();
                }
            }
        }
        return otherManager;
    }

    /**
     * Same as updateSession followed by updateServiceUrl.
     */
    public void init(String server_session, String serverUrl) {
        updateSession(server_session);
        updateServiceUrl(serverUrl);
    }

    /**
     * 鉴权成功后，需要设置鉴权s
     *
     * @param server_session session
     */
    public void updateSession(String server_session) {
        getOtherMgr().SetSession(server_session);
    }

    /**
     * 需要切换到其它环境的时候，需要设置这个
     *
     * @param serviceUrl 服务器的地址
     */
    public void updateServiceUrl(String serviceUrl) {
        getOtherMgr().SetUrl(serviceUrl);
    }

    /**
     * 获取web地址
     * @param callback  回调结果
     */
    public <T> void getWebUrl(ResponseListener<T> callback) {
        TaskBuilder<T> builder = new TaskBuilder("getWebUrl", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                return getOtherMgr().getWebUrl(mCurrentLan);
            }
        });
        // This builder is told to skip the login check; doFeedback is the only request here that
        // leaves that setting alone.
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }

    public <T> void getAdsUrl(String version, ResponseListener<T> callback) {
        TaskBuilder<T> builder = new TaskBuilder("getAdsUrl", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                // version is effectively final, so the listener can capture it without a copy.
                return getOtherMgr().getAdsURL(version, mCurrentLan);
            }
        });
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }


    /**
     * 检查APP更新
     *
     * @param client_app_version 客户端app版本
     * @param app_key            APP类型
     * @param callback           更新的结果
     */
    public <T> void getAPPUpdate(int client_app_version, int app_key,
                                 ResponseListener<T> callback) {

        // Final copies for the anonymous listener; the language code is added as the third
        // argument.
        final int fApp_key = app_key;
        final int fClient_app_version = client_app_version;

        TaskBuilder<T> builder = new TaskBuilder("getAPPUpdate", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                return getOtherMgr().getAPPUpdate(fClient_app_version, fApp_key, mCurrentLan);
            }
        });
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }

    /**
     * 设备固件更新信息
     *
     * @param device_version 设备版本
     * @param device_type    设备类型
     */
    public <T> void getDeviceUpdate(String device_version,
                                    String device_type, ResponseListener<T> callback) {
        final String fDevice_version = device_version;
        final String fDevice_type = device_type;

        TaskBuilder<T> builder = new TaskBuilder("getDeviceUpdate", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                return getOtherMgr().getDeviceUpdate(fDevice_version, fDevice_type, mCurrentLan);
            }
        });
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }

    /**
     * 执行反馈
     *
     * @param content 反馈内容
     * @param contact 联系方式
     */
    public <T> void doFeedback(String content, String contact,
                               ResponseListener<T> callback) {
        final String fContent = content;
        final String fContact = contact;

        TaskBuilder<T> builder = new TaskBuilder("doFeedback", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                // Submits content and contact with no language code, unlike the URL and update
                // calls.
                return getOtherMgr().submitAdvice(fContent, fContact);
            }
        });
        BackgroundHandler.execute(builder);
    }

    /**
     * 获取三方报警模式
     */
    public <T> void getThridPartyAlarm(ResponseListener<T> callback) {
        TaskBuilder<T> builder = new TaskBuilder("getThridPartyAlarm", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                return getOtherMgr().getThridPartyAlarm();
            }
        });
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }

    public <T> void FrameStatistics(String I_GUID, long Startts, long LoginSuccessts, long RealOtime,
                                    long RealItime, int DeviceOfflineErrno, int ChannelStatus, int MediaStatus,
                                    int AppType, int Networktype, int Provider, ResponseListener<T> callback) {
        // Each argument is copied to a final local for capture. They reach
        // OtherMgr.FrameStatistics in the same order they were received.
        final String fI_GUID = I_GUID;
        final long fStartts = Startts;
        final long FLoginSuccessts = LoginSuccessts;
        final long fRealOtime = RealOtime;
        final long fRealItime = RealItime;
        final int fDeviceOfflineErrno = DeviceOfflineErrno;
        final int fChannelStatus = ChannelStatus;
        final int fMediaStatus = MediaStatus;
        final int fAppType = AppType;
        final int fNetworktype = Networktype;
        final int fProvider = Provider;
        TaskBuilder<T> builder = new TaskBuilder("FrameStatistics", callback, new TaskBuilder.OnTaskListener() {
            @Override
            public String execute() {
                return getOtherMgr().FrameStatistics(fI_GUID, fStartts, FLoginSuccessts, fRealOtime, fRealItime, fDeviceOfflineErrno,
                        fChannelStatus, fMediaStatus, fAppType, fNetworktype, fProvider);
            }
        });
        builder.setCheckLogin(false);
        BackgroundHandler.execute(builder);
    }

    /**
     * Synchronized lazy creation, with two null arguments, of the OtherMgr that every task in this
     * class uses.
     */
    private synchronized OtherMgr getOtherMgr() {
        if (otherMgr == null) {
            otherMgr = new OtherMgr(null, null);
        }
        return otherMgr;
    }
}
