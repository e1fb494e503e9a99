/*
 * A singleton for device operations that forwards each request to one lazily created DeviceMgr:
 * adding, editing, deleting, listing, sharing and querying devices. init, or updateSession and
 * updateServiceUrl, configure that DeviceMgr and should run before any request. Each request
 * method logs its arguments and wraps one DeviceMgr call in a TaskBuilder listener that returns
 * the call's String result. It then passes the builder to BackgroundHandler.execute with the
 * caller's ResponseListener. Unlike JVAlarmManager, these request methods are not synchronized;
 * only getDeviceManager takes the instance lock.
 */
package com.dratelor.xiaowei.account;

import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.DeviceMgr;

/**
 * 设备相关的处理，包括添加修改删除等..
 * 只能通过getInstance()获得实例。
 */
public class JVDeviceManager {
    /**
     * Set once by getInstance and never cleared.
     */
    private static JVDeviceManager manager;
    /**
     * Only read through getDeviceManager, which creates it on first use.
     */
    private DeviceMgr deviceManager;

    private JVDeviceManager() {
    }

    /**
     * The fast path returns the existing instance without locking. Inside the class lock the check
     * is repeated, so a thread that waited does not replace the instance another thread has just
     * set.
     */
    public static JVDeviceManager getInstance() {
        if (manager != null) {
            return manager;
        }

        synchronized (JVDeviceManager.class) {
            if (manager != null) {
                return manager;
            }

            manager = new JVDeviceManager();
            return manager;
        }
    }

    /**
     * Equivalent to updateSession followed by updateServiceUrl on the shared DeviceMgr.
     */
    public void init(String serverSession, String serverUrl) {
        updateSession(serverSession);
        updateServiceUrl(serverUrl);
    }

    /**
     * 鉴权成功后，需要设置鉴权s
     *
     * @param serverSession session
     */
    public void updateSession(String serverSession) {
        // Every later task uses this same DeviceMgr, so the new session applies to all of them.
        getDeviceManager().SetSession(serverSession);
    }

    /**
     * 需要切换到其它环境的时候，需要设置这个
     *
     * @param serviceUrl 服务器地址
     */
    public void updateServiceUrl(String serviceUrl) {
        getDeviceManager().SetUrl(serviceUrl);
    }

    /**
     * 添加设备
     *
     * @param deviceGuid 设备id
     * @param userName   设备用户名
     * @param userPwd    设备密码
     * @param nickName   设备昵称
     * @param callback   添加设备的结果
     */

    public <T> void addDevice(final String deviceGuid, final String userName,
                              final String userPwd, final String nickName,
                              ResponseListener<T> callback) {
        // The password is logged as a fixed mask, so its value never reaches the log, while the
        // guid, user name and nickname do.
        MyLog.fmt("addDevice thread start guid=%s,username=%s,password=%s,nickname=%s", deviceGuid, userName, "******", nickName);
        TaskBuilder<T> builder = new TaskBuilder<>("addDevice", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // The final parameters are captured by the anonymous listener and used
                        // only when the task runs.
                        return getDeviceManager().addDevice(deviceGuid, userName, userPwd, nickName);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 删除设备
     *
     * @param deviceGuid 设备id
     * @param callback   删除设备的结果
     */
    public <T> void deleteDevice(final String deviceGuid, ResponseListener<T> callback) {
        MyLog.fmt("guid=%s", deviceGuid);

        TaskBuilder<T> builder = new TaskBuilder<>("deleteDevice", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().delDevice(deviceGuid);
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 获取设备列表
     *
     * @param callback 获取设备列表的结果
     */
    public <T> void getDevices(ResponseListener<T> callback) {
        MyLog.fmt("getDevices thread start ");
        TaskBuilder<T> builder = new TaskBuilder<>("getDevices", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().getDevices();
                    }
                });
        // Among this class's methods, only getDevices sets login-failure follow-up work on its
        // builder, here with the value 1.
        builder.setLoginFailedFollowUpWork(1);
        BackgroundHandler.execute(builder);
    }

    /**
     * 共享设备给其他人，需要设备id
     *
     * @param deviceid 设备id
     */
    public <T> void shareDevice(ResponseListener<T> callback, String deviceid,
                                final String... username) {
        MyLog.fmt("shareDevice thread start deviceid=%s", deviceid);
        // Copied into a final local so the anonymous listener can capture it; username is already
        // final.
        final String fDeviceId = deviceid;
        TaskBuilder<T> builder = new TaskBuilder<>("shareDevice", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // Joins the names when the task runs. For example, {"ann", "bob"} builds
                        // "ann,bob,", and the substring drops the trailing comma to give
                        // "ann,bob". The trim assumes at least one name was passed.
                        String names = "";
                        for (int i = 0; i < username.length; i++) {
                            names = names + username[i] + ",";
                        }

                        names = names.substring(0, names.length() - 1);
                        // Note the argument order: DeviceMgr receives the joined names first, then
                        // the device id.
                        return getDeviceManager().shareDevice(names, fDeviceId);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 取消共享，需要id
     *
     * @param deviceid 设备id
     */
    public <T> void cancelShare(String deviceid,
                                ResponseListener<T> callback) {
        MyLog.fmt("cancelShare thread start deviceid=%s", deviceid);
        // A final copy so the listener can capture it.
        final String fDeviceId = deviceid;
        TaskBuilder<T> builder = new TaskBuilder<>("cancelShare", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().cancelShare(fDeviceId);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 删除共享，需要 deviceid和username
     *
     * @param username 用户名
     * @param deviceid 设备id
     * @param callback 结果
     */
    public <T> void deleteShare(String username, String deviceid,
                                ResponseListener<T> callback) {
        MyLog.fmt("deleteShare thread username=%s,deviceid=%s", username,
                deviceid);

        // Final copies of both parameters for the anonymous listener. delSharee gets the user name
        // first, then the device id.
        final String fUserName = username;
        final String fDeviceId = deviceid;
        TaskBuilder<T> builder = new TaskBuilder<>("deleteShare", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().delSharee(fUserName, fDeviceId);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 修改设备，入参设备id
     *
     * @param deviceGuid 设备id
     * @param userName   用户名
     * @param userPwd    用户密码
     * @param callback   结果
     */
    public <T> void modifyDevice(final String deviceGuid, final String userName,
                                 final String userPwd, ResponseListener<T> callback) {
        // As in addDevice, the password appears in the log only as a mask.
        MyLog.fmt("modifyDevice thread guid=%s,username=%s,password=%s", deviceGuid, userName, "******");

        TaskBuilder<T> builder = new TaskBuilder<>("modifyDevice", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().modifyDevice(deviceGuid, userName, userPwd);
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * Only the nickname goes to deviceModifyNickname; user name and password are handled
     * separately by modifyDevice.
     */
    public <T> void modifyDeviceNickName(final String deviceGuid, final String nickName, ResponseListener<T> callback) {
        MyLog.fmt("modifyDeviceNickName thread guid=%s, nickname=%s", deviceGuid, nickName);

        TaskBuilder<T> builder = new TaskBuilder<>("modifyDeviceNickName", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().deviceModifyNickname(deviceGuid, nickName);
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 分享列表，人是哪些，入参设备id
     *
     * @param deviceGuid 设备id
     */
    public <T> void getShareList(final String deviceGuid, ResponseListener<T> callback) {
        MyLog.fmt("getShareList thread guid=%s", deviceGuid);

        TaskBuilder<T> builder = new TaskBuilder<>("getShareList", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().getShareeList(deviceGuid);
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 获取设备信息，入参设备id
     */
    public <T> void getDeviceInfoNew(ResponseListener<T> callback, final String gid) {
        MyLog.fmt("getDeviceInfoNew thread start gids=%s", gid);

        // The task name embeds the device id, so requests for different devices carry different
        // names; for example, gid "D1" gives "getDeviceInfoNew D1". The version and unread-count
        // methods below name their tasks the same way.
        TaskBuilder<T> builder = new TaskBuilder<>(String.format("getDeviceInfoNew %s", gid), callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().getDeviceInfoNew(gid);
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 获取版本信息，入参设备id
     */
    public <T> void getDeviceVersionInfo(ResponseListener<T> callback, final String gid) {
        MyLog.fmt("getDeviceVersionInfo thread start gids=%s", gid);

        TaskBuilder<T> builder = new TaskBuilder<>(String.format("getDeviceVersionInfo %s", gid), callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().getDeviceVersionInfo(gid);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 查看未读报警数
     */
    public <T> void getDeviceUnreadAlarmNumInfo(ResponseListener<T> callback, final String gid) {
        MyLog.fmt("getDeviceUnreadAlarmNumInfo thread start gids=%s", gid);

        TaskBuilder<T> builder = new TaskBuilder<>(String.format("getDeviceUnreadAlarmNumInfo %s", gid), callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().getDeviceUnreadAlarmNumInfo(gid);
                    }
                });
        BackgroundHandler.execute(builder);

    }

    /**
     * 获取二维码
     */
    public <T> void getShareQr(final String gids, final String sharedmemo, ResponseListener<T> callback) {
        // Only gids is logged; sharedmemo is passed to genQRCode but not recorded.
        MyLog.fmt("getShareQr thread guid=%s", gids);

        TaskBuilder<T> builder = new TaskBuilder<>("getShareQr", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // The counterpart on the receiving side is addShareDevByQr, which sends
                        // gids, sharedmemo and a token through deviceShareAdd.
                        return getDeviceManager().genQRCode(gids, sharedmemo);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * 扫码请求分享==被分享端
     */
    public <T> void addShareDevByQr(final String gids, final String sharedmemo, final String token, ResponseListener<T> callback) {
        // token is not logged here; it passes straight to deviceShareAdd as the third argument.
        MyLog.fmt("addShareDevByQr thread guid=%s", gids);

        TaskBuilder<T> builder = new TaskBuilder<>("addShareDevByQr", callback,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getDeviceManager().deviceShareAdd(gids, sharedmemo, token);
                    }
                });
        BackgroundHandler.execute(builder);
    }

    /**
     * Synchronized on the singleton so that concurrent first calls end with one DeviceMgr. It is
     * built with two null arguments and kept for all later tasks.
     */
    private synchronized DeviceMgr getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new DeviceMgr(null, null);
        }
        return deviceManager;
    }
}
