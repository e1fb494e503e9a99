/*
 * A lazily built singleton that forwards alarm-message and cloud-storage requests to one AlarmMgr
 * and one CloudStorage, both created on first use with two null arguments. init, updateSession and
 * updateServiceUrl push the same session and URL into both objects, so they should run before the
 * request methods. Each request method builds a TaskBuilder whose listener's execute makes one
 * AlarmMgr or CloudStorage call and returns its String result. It hands that builder, together
 * with the caller's ResponseListener, to BackgroundHandler.execute. The client call happens only
 * when execute is invoked, not inside the request method.
 */
package com.dratelor.xiaowei.account;

import android.util.Log;

import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.AlarmMgr;
import com.zenveria.comm.CloudStorage;

/**
 * 小微报警管理类
 */

public class JVAlarmManager {
    /**
     * Created lazily by getAlarmMgr and getCsAlarmMgr. Read them only through those getters, since
     * the fields stay null until first use.
     */
    private AlarmMgr alarmMgr;
    private CloudStorage csMgr;

    /**
     * Once getInstance has built it, the field is never reset.
     */
    private static JVAlarmManager alarmManager = null;

    private JVAlarmManager() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, keeps a thread that waited on the lock from replacing an instance that another
     * thread has just created.
     */
    public static JVAlarmManager getInstance() {
        if (alarmManager == null) {
            synchronized (JVAlarmManager.class) {
                if (alarmManager == null) {
                    alarmManager = new JVAlarmManager();
                }
            }
        }
        return alarmManager;
    }

    /**
     * Same as calling updateSession and then updateServiceUrl.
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
        // The session goes to both AlarmMgr and CloudStorage, so one call keeps alarm and
        // cloud-storage requests on the same session.
        getAlarmMgr().SetSession(serverSession);
        getCsAlarmMgr().SetSession(serverSession);
    }

    /**
     * 需要切换到其它环境的时候，需要设置这个
     *
     * @param serviceUrl 服务器的地址
     */
    public void updateServiceUrl(String serviceUrl) {
        // Both clients get the same address; nothing here can point them at different servers.
        getAlarmMgr().SetUrl(serviceUrl);
        getCsAlarmMgr().SetUrl(serviceUrl);
    }

    /**
     * Synchronized on this instance so that concurrent first calls end with a single AlarmMgr that
     * all later tasks share.
     */
    private synchronized AlarmMgr getAlarmMgr() {
        if (alarmMgr == null) {
            alarmMgr = new AlarmMgr(null, null);
        }
        return alarmMgr;
    }

    /**
     * Same lazy pattern as getAlarmMgr, for the CloudStorage client used by the Cs methods and by
     * updateSession and updateServiceUrl.
     */
    private synchronized CloudStorage getCsAlarmMgr() {
        if (csMgr == null) {
            csMgr = new CloudStorage(null, null);
        }
        return csMgr;
    }

    /**
     * 获取所有报警列表
     *
     * @param deviceGuid 设备id
     * @param pageSize   每页大小
     * @param PageNum    第几页
     * @param responseCb 最终结果
     */
    public synchronized <T> void getAlarms(final String deviceGuid,
                                           final int pageSize, final int PageNum, final String type,
                                           ResponseListener<T> responseCb) {
        MyLog.fmt("deviceGuid=%s, pageSize=%d, PageNum=%d, type=%s", deviceGuid, pageSize, PageNum, type);
        // The task name carries the type, so requests for different types get distinct names; for
        // example, type "x" gives "getAlarmsx".
        TaskBuilder<T> builder = new TaskBuilder<>(
                "getAlarms" + type,
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getAlarmMgr().getAlarms(
                                deviceGuid,
                                pageSize,
                                PageNum,
                                type
                        );
                    }
                });

        // After the hand-off this method does nothing more. The String result and responseCb are
        // left to TaskBuilder and BackgroundHandler, and the method's lock covers only building
        // the task.
        BackgroundHandler.execute(builder);
    }

    /**
     * 服务开关，当前为空实现
     *
     * @param deviceGuid 设备id
     * @param switchFlag 开关标志
     */
    public synchronized void switchChange(final String deviceGuid,
                                          final int switchFlag) {
    }

    /**
     * 删除报警消息
     *
     * @param deviceGuid 设备id
     * @param delType    全部删除或是部分删除
     * @param delContent 删除的内容
     * @param responseCb 结果
     */
    public synchronized <T> void delete(final String deviceGuid,
                                        final String delType, final String delContent, final String type,
                                        ResponseListener<T> responseCb) {
        // The device id is logged under the label cloudNo, and type is not logged.
        MyLog.fmt("cloudNo=%s, delType=%s, delContent=%s", deviceGuid, delType, delContent);

        TaskBuilder<T> builder = new TaskBuilder<>(
                "deleteAlarms",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // delType and delContent pass to alarmDeleteInfo unchanged and in the same
                        // order as this method receives them.
                        return getAlarmMgr().alarmDeleteInfo(
                                deviceGuid,
                                delType,
                                delContent,
                                type
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 更新消息状态为已读
     *
     * @param cloudNo    设备id
     * @param guids      消息id
     * @param responseCb 结果
     */
    public synchronized <T> void updateReadState(final String guids,
                                                 final String cloudNo,
                                                 ResponseListener<T> responseCb) {
        MyLog.fmt("msgID=%s, cloudNo=%s", guids, cloudNo);
        TaskBuilder<T> builder = new TaskBuilder<>(
                "updateReadState",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // The arguments are reordered here: this method takes guids first, but
                        // alarmUpdateReadstatus receives cloudNo first and then guids.
                        return getAlarmMgr().alarmUpdateReadstatus(
                                cloudNo,
                                guids
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 更新消息全部为已读
     *
     * @param cloudNo    设备id
     * @param type       消息类型
     * @param responseCb 结果
     */
    public synchronized <T> void updateReadStateAll(
            final String cloudNo, final String type,
            ResponseListener<T> responseCb) {
        // cloudNo is wrapped in an explicit Object array, giving the same arguments as a one-value
        // varargs call. type is not logged.
        MyLog.fmt("cloudNo=%s", new Object[]{cloudNo});
        TaskBuilder<T> builder = new TaskBuilder<>(
                "updateReadStateAll",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getAlarmMgr().alarmAllRead(
                                cloudNo,
                                type
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 设置云存储鉴权
     *
     * @param session    session
     * @param responseCb 结果返回
     */
    public synchronized <T> void setCsSession(final String session,
                                              ResponseListener<T> responseCb) {
        // Unlike updateSession, this sets only the CloudStorage session and leaves AlarmMgr
        // unchanged. It does so inside the task rather than at call time.
        TaskBuilder<T> builder = new TaskBuilder<>(
                "setCsSession",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        getCsAlarmMgr().SetSession(session);
                        // SetSession gives back nothing to forward, so the task returns null as
                        // its String result.
                        return null;
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 获取云存储服务开关状态
     *
     * @param deviceGuid 设备id
     * @param responseCb 结果返回
     */
    public synchronized <T> void getCsSwitchState(final String deviceGuid,
                                                  ResponseListener<T> responseCb) {
        TaskBuilder<T> builder = new TaskBuilder<>(
                "getCsSwitchState",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getCsAlarmMgr().getCsSwitchStatus(
                                deviceGuid
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * 设置云存储服务开关状态
     *
     * @param deviceGuid 设备id
     * @param status     开关状态
     * @param info       设备类型
     * @param responseCb 结果返回
     */
    public synchronized <T> void setCsSwitch(final String deviceGuid,
                                             final String status, final String info, ResponseListener<T> responseCb) {
        TaskBuilder<T> builder = new TaskBuilder<>(
                "setCsSwitchState",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        // status and info pass to setSsSwitch in that order; info is documented
                        // above as the device type.
                        return getCsAlarmMgr().setSsSwitch(
                                deviceGuid,
                                status,
                                info
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * Like the other Cs methods, the task name here differs from the method name, so look for
     * "getCloudStorage" rather than "getCsMyOwn".
     */
    public synchronized <T> void getCsMyOwn(final String deviceGuid, final String type, ResponseListener<T> responseCb) {
        TaskBuilder<T> builder = new TaskBuilder<>(
                "getCloudStorage",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        return getCsAlarmMgr().getCsMyOwn(
                                deviceGuid,
                                type
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }

    /**
     * Resolves a cloud-storage key through getCsGetURL. The key is written to the Android log at
     * error level just before that call.
     */
    public synchronized <T> void getCsAlarmPicUrl(final String key, ResponseListener<T> responseCb) {
        TaskBuilder<T> builder = new TaskBuilder<>(
                "getCsPicUrl",
                responseCb,
                new TaskBuilder.OnTaskListener() {
                    @Override
                    public String execute() {
                        Log.e("tag", "execute: key = " + key);
                        return getCsAlarmMgr().getCsGetURL(
                                key
                        );
                    }
                });

        BackgroundHandler.execute(builder);
    }
}
