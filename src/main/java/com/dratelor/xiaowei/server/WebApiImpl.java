package com.dratelor.xiaowei.server;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.xiaowei.request.RequestHandler;
import com.dratelor.xiaowei.server.entities.DnsXmlEntity;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;
import com.zenveria.comm.AccountMgr;
import com.zenveria.comm.AlarmMgr;
import com.zenveria.comm.CloudStorage;
import com.zenveria.comm.DeviceMgr;
import com.zenveria.comm.HttpComm;
import com.zenveria.comm.IHttpComm;
import com.zenveria.comm.OtherMgr;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The app's client of the web services (account, device, alarm, other, cloud-storage and
 * third-device services, whose addresses come from dns.xml through DnsXmlUtils). Every request
 * is a GET of "http://&lt;service&gt;/&lt;service&gt;Manage/&lt;name&gt;.do" carrying the session ("sid")
 * and its parameters; the com.zenveria.comm managers make the ones they hold.
 * <p>
 * The services answer JSON: {"root":{"errorCode":0,"msg":"...","data":...}}. A nonzero errorCode
 * reaches the listener as RequestError(errorCode, msg); otherwise the listener gets "data": as a
 * JSONObject (an empty one when the answer has none), a JSONArray, or text, as the request
 * yields. Requests run on a background thread; the listener is called on the main thread.
 */
public class WebApiImpl {
    private static final String TAG = "WebApiImpl";

    /** No answer from the service (network or server failure). */
    public static final int ERROR_NO_ANSWER = -1000;
    /** The answer is not what the services send. */
    public static final int ERROR_BAD_ANSWER = -1002;

    private static final int TYPE_OBJECT = 0;
    private static final int TYPE_ARRAY = 1;
    private static final int TYPE_STRING = 2;

    private static final String ACCOUNT = "/accountManage/";
    private static final String DEVICE = "/deviceManage/";
    private static final String ALARM = "/alarmManage/";
    private static final String OTHER = "/otherManage/";
    private static final String CS = "/csManage/";
    private static final String THIRD_DEVICE = "/thirdDeviceManage/";

    private static volatile WebApiImpl instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IHttpComm mHttpComm = new HttpComm();

    private WebApiImpl() {
    }

    public static WebApiImpl getInstance() {
        if (instance == null) {
            synchronized (WebApiImpl.class) {
                if (instance == null) {
                    instance = new WebApiImpl();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ request helper

    private static String session() {
        return AccountServiceImpl.getInstance().getSession();
    }

    private static String language() {
        return String.valueOf(AppConsts.CURRENT_LAN);
    }

    private static String service(String name) {
        return DnsXmlUtils.getServiceUrl(name);
    }

    /**
     * Parameters of a request: the session, then name/value pairs.
     */
    private static HashMap<String, Object> params(Object... nameValues) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("sid", session());
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            param.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
        }
        return param;
    }

    /**
     * A request to the service (a DnsXmlEntity service name), path "/xManage/" + name + ".do".
     */
    private Callable<String> get(final String service, final String manage, final String name,
                                 final HashMap<String, Object> param) {
        return new Callable<String>() {
            @Override
            public String call() {
                return mHttpComm.httpRequestGet("http://" + service(service) + manage + name + ".do", param);
            }
        };
    }

    /**
     * Runs the request in the background and hands its answer, as type, to the listener on the
     * main thread.
     */
    private void send(final Callable<String> request, final int type, final ResponseListener listener) {
        RequestHandler.execute(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    DnsXmlUtils.checkDnsFile();
                    // without the service addresses there is nowhere to send the request
                    if (DnsXmlUtils.isDnsNormal()) {
                        answer = request.call();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.d(TAG, "answer=" + answer);
                deliver(answer, type, listener);
            }
        });
    }

    private void deliver(String answer, int type, final ResponseListener listener) {
        Object result = null;
        RequestError error = null;
        if (answer == null) {
            error = new RequestError(ERROR_NO_ANSWER, ResourcesUnusualUtil.getString("web_error_network"));
        } else {
            try {
                JSONObject doc = JSON.parseObject(answer);
                JSONObject root = doc.containsKey("root") ? doc.getJSONObject("root") : doc;
                int errorCode = root.getIntValue("errorCode");
                if (errorCode != 0) {
                    error = new RequestError(errorCode, root.getString("msg"));
                } else {
                    Object data = root.get("data");
                    switch (type) {
                        case TYPE_ARRAY:
                            if (data == null) {
                                result = new JSONArray();
                            } else if (data instanceof JSONArray) {
                                result = data;
                            }
                            break;
                        case TYPE_STRING:
                            if (data == null) {
                                result = root.getString("msg");
                            } else {
                                result = data instanceof String ? data : JSON.toJSONString(data);
                            }
                            break;
                        default:
                            if (data == null) {
                                result = new JSONObject();
                            } else if (data instanceof JSONObject) {
                                result = data;
                            }
                            break;
                    }
                    if (result == null) {
                        error = new RequestError(ERROR_BAD_ANSWER, ResourcesUnusualUtil.getString("web_error_parse"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = new RequestError(ERROR_BAD_ANSWER, ResourcesUnusualUtil.getString("web_error_parse"));
            }
        }
        if (listener == null) {
            return;
        }
        final Object finalResult = result;
        final RequestError finalError = error;
        mMainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (finalError != null) {
                    listener.onError(finalError);
                } else {
                    listener.onSuccess(finalResult);
                }
            }
        });
    }

    private void account(String name, int type, ResponseListener listener, Object... nameValues) {
        send(get(DnsXmlEntity.ACCOUNT_SERVICE, ACCOUNT, name, params(nameValues)), type, listener);
    }

    private void device(String name, int type, ResponseListener listener, Object... nameValues) {
        send(get(DnsXmlEntity.DEVICE_SERVICE, DEVICE, name, params(nameValues)), type, listener);
    }

    private void alarm(String name, int type, ResponseListener listener, Object... nameValues) {
        send(get(DnsXmlEntity.ALARM_SERVICE, ALARM, name, params(nameValues)), type, listener);
    }

    private void other(String name, int type, ResponseListener listener, Object... nameValues) {
        send(get(DnsXmlEntity.OTHER_SERVICE, OTHER, name, params(nameValues)), type, listener);
    }

    private void cs(String name, int type, ResponseListener listener, Object... nameValues) {
        send(get(DnsXmlEntity.CS_SERVICE, CS, name, params(nameValues)), type, listener);
    }

    private AccountMgr accountMgr() {
        return new AccountMgr(session(), service(DnsXmlEntity.ACCOUNT_SERVICE));
    }

    private DeviceMgr deviceMgr() {
        return new DeviceMgr(session(), service(DnsXmlEntity.DEVICE_SERVICE));
    }

    private AlarmMgr alarmMgr() {
        return new AlarmMgr(session(), service(DnsXmlEntity.ALARM_SERVICE));
    }

    private OtherMgr otherMgr() {
        return new OtherMgr(session(), service(DnsXmlEntity.OTHER_SERVICE));
    }

    private CloudStorage cloudStorage() {
        return new CloudStorage(session(), service(DnsXmlEntity.CS_SERVICE));
    }

    // ------------------------------------------------------------------ account service

    public void getUserInfo(ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().requireInfo();
            }
        }, TYPE_OBJECT, listener);
    }

    public void validateCode(final String account, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().validateCode(account);
            }
        }, TYPE_OBJECT, listener);
    }

    public void isAccountExist(final String account, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().accountisExist(account);
            }
        }, TYPE_OBJECT, listener);
    }

    public void bindMailOrPhone(final String account, final int type, final String validateCode,
                                final String accinfo, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().bindMailOrPhone(account, type, validateCode, accinfo);
            }
        }, TYPE_OBJECT, listener);
    }

    public void register(final String account, final String password, final String validateCode,
                         ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().register(account, password, validateCode);
            }
        }, TYPE_OBJECT, listener);
    }

    /**
     * Sets a new password for an account that has lost it, with the code sent to it.
     */
    public void forgetPwd(final String account, final String newPwd, final String confirmPwd,
                          final String validateCode, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().forgetPwd(account, newPwd, confirmPwd, validateCode);
            }
        }, TYPE_OBJECT, listener);
    }

    public void modifyInfo(final String nickName, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().modifyInfo(nickName);
            }
        }, TYPE_OBJECT, listener);
    }

    public void modifyPwd(final String oldPwd, final String newPwd, final String confirmPwd, final String account,
                          ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return accountMgr().modifyPwd(oldPwd, newPwd, confirmPwd, account);
            }
        }, TYPE_OBJECT, listener);
    }

    public void sendWhenLogout(ResponseListener listener) {
        account("sendWhenLogout", TYPE_OBJECT, listener);
    }

    // ------------------------------------------------------------------ device service: devices

    public void getDevices(ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().getDevices();
            }
        }, TYPE_ARRAY, listener);
    }

    public void getDevicesFree(ResponseListener listener) {
        device("getDevicesFree", TYPE_ARRAY, listener);
    }

    public void getDevicesInGroup(String groupId, ResponseListener listener) {
        device("getDevicesInGroup", TYPE_ARRAY, listener, "groupId", groupId);
    }

    public void getDeviceInfoList(String deviceGuids, ResponseListener listener) {
        device("getDeviceInfoList", TYPE_ARRAY, listener, "deviceGuids", deviceGuids);
    }

    public void getDeviceOnlineList(String deviceGuids, ResponseListener listener) {
        device("getDeviceOnlineList", TYPE_ARRAY, listener, "deviceGuids", deviceGuids);
    }

    public void getDeviceInfoNew(ResponseListener listener, final String deviceGuid) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().getDeviceInfoNew(deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void getDeviceVersionInfo(ResponseListener listener, final String deviceGuid) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().getDeviceVersionInfo(deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void addDevice(final String deviceGuid, final String username, final String password,
                          final String nickname, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().addDevice(deviceGuid, username, password, nickname);
            }
        }, TYPE_OBJECT, listener);
    }

    /**
     * Binds a device found on its own access point; resetFlag 1 also resets its record on the
     * server.
     */
    public void addDevice(String deviceGuid, String username, String password, String nickname,
                          int resetFlag, ResponseListener listener) {
        device("deviceuserBind", TYPE_OBJECT, listener, "deviceGuid", deviceGuid,
                "deviceUsername", username, "devicePassword", password, "deviceName", nickname,
                "resetFlag", resetFlag);
    }

    public void addDeviceAndResetPwd(String deviceGuid, ResponseListener listener) {
        device("addDeviceAndResetPwd", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void deleteDevice(final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().delDevice(deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void modifyDevice(final String deviceGuid, final String username, final String password,
                             ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().modifyDevice(deviceGuid, username, password);
            }
        }, TYPE_OBJECT, listener);
    }

    public void modifyDeviceReset(String deviceGuid, String username, String password, int resetFlag,
                                  ResponseListener listener) {
        device("modifyDeviceReset", TYPE_OBJECT, listener, "deviceGuid", deviceGuid,
                "deviceUsername", username, "devicePassword", password, "resetFlag", resetFlag);
    }

    public void modifyDeviceNickName(final String deviceGuid, final String nickname, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().deviceModifyNickname(deviceGuid, nickname);
            }
        }, TYPE_OBJECT, listener);
    }

    /**
     * Succeeds (with the service's message) when the device is bound to nobody; error 203 when it
     * is bound to this account, 204 when to another.
     */
    public void isDeviceBindedNew(String deviceGuid, ResponseListener listener) {
        device("isDeviceBindedNew", TYPE_STRING, listener, "deviceGuid", deviceGuid);
    }

    public void getDevAddType(String deviceGuid, ResponseListener listener) {
        device("getDevAddType", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void bindNWDev(String deviceGuid, ResponseListener listener) {
        device("bindNWDev", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getNewWindInfo(String deviceGuid, ResponseListener listener) {
        device("getNewWindInfo", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void setNewWind(String deviceGuid, String key, String value, ResponseListener listener) {
        device("setNewWind", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "key", key, "value", value);
    }

    public void sendCmd2Device(String deviceGuid, int cmdType, int cmd, String sessionId, String sign,
                               ResponseListener listener) {
        device("sendCmd2Device", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "cmdType", cmdType,
                "cmd", cmd, "sessionId", sessionId, "sign", sign);
    }

    // ------------------------------------------------------------------ device service: groups

    public void getGroups(ResponseListener listener) {
        device("getGroups", TYPE_ARRAY, listener);
    }

    public void addGroup(String groupName, ResponseListener listener) {
        device("addGroup", TYPE_OBJECT, listener, "groupName", groupName);
    }

    public void deleteGroup(String groupId, ResponseListener listener) {
        device("deleteGroup", TYPE_OBJECT, listener, "groupId", groupId);
    }

    public void modifyGroupName(String groupId, String groupName, ResponseListener listener) {
        device("modifyGroupName", TYPE_OBJECT, listener, "groupId", groupId, "groupName", groupName);
    }

    public void setGroupSwitch(String groupId, int sendSwitch, ResponseListener listener) {
        device("setGroupSwitch", TYPE_OBJECT, listener, "groupId", groupId, "sendSwitch", sendSwitch);
    }

    public void addDeviceToGroup(String deviceGuids, String groupId, ResponseListener listener) {
        device("addDeviceToGroup", TYPE_OBJECT, listener, "deviceGuids", deviceGuids, "groupId", groupId);
    }

    public void removeDeviceFromGroup(String deviceGuids, String groupId, ResponseListener listener) {
        device("removeDeviceFromGroup", TYPE_OBJECT, listener, "deviceGuids", deviceGuids, "groupId", groupId);
    }

    // ------------------------------------------------------------------ device service: sharing

    public void getShareList(final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().getShareeList(deviceGuid);
            }
        }, TYPE_ARRAY, listener);
    }

    public void getShareQr(final String deviceGuid, final String nickname, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().genQRCode(deviceGuid, nickname);
            }
        }, TYPE_OBJECT, listener);
    }

    public void addShareDevByQr(final String deviceGuid, final String nickname, final String token,
                                ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().deviceShareAdd(deviceGuid, nickname, token);
            }
        }, TYPE_OBJECT, listener);
    }

    public void cancelShare(final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().cancelShare(deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void deleteShare(final String user, final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return deviceMgr().delSharee(user, deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void getShareIsShared(String deviceGuid, ResponseListener listener) {
        device("getShareIsShared", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getSharePermission(String account, String deviceGuid, ResponseListener listener) {
        device("getSharePermission", TYPE_OBJECT, listener, "account", account, "deviceGuid", deviceGuid);
    }

    public void setSharePermission(String account, String deviceGuid, String auth, ResponseListener listener) {
        device("setSharePermission", TYPE_OBJECT, listener, "account", account, "deviceGuid", deviceGuid,
                "auth", auth);
    }

    public void getAllSharedPermission(ResponseListener listener) {
        device("getAllSharedPermission", TYPE_ARRAY, listener);
    }

    // ------------------------------------------------------------------ device service: gateways, locks, cat-eyes

    public void getBinderDevice(String deviceGuid, String type, ResponseListener listener) {
        device("getBinderDevice", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "type", type);
    }

    public void bindLock(String lockUid, String account, String password, String gatewayGuid,
                         ResponseListener listener) {
        device("bindLock", TYPE_OBJECT, listener, "lockUid", lockUid, "deviceUsername", account,
                "devicePassword", password, "gatewayGuid", gatewayGuid);
    }

    public void bindLockCat(String lockUid, String catGuid, ResponseListener listener) {
        device("bindLockCat", TYPE_OBJECT, listener, "lockUid", lockUid, "catGuid", catGuid);
    }

    public void unBindLockCat(String lockUid, String catGuid, ResponseListener listener) {
        device("unBindLockCat", TYPE_OBJECT, listener, "lockUid", lockUid, "catGuid", catGuid);
    }

    public void gateWayBindCat(String gatewayGuid, String catGuid, ResponseListener listener) {
        device("gateWayBindCat", TYPE_OBJECT, listener, "gatewayGuid", gatewayGuid, "catGuid", catGuid);
    }

    public void gateWayBindCatCheck(String catGuid, String type, ResponseListener listener) {
        device("gateWayBindCatCheck", TYPE_OBJECT, listener, "catGuid", catGuid, "type", type);
    }

    public void gateWayUnBindCat(String gatewayGuid, String catGuid, ResponseListener listener) {
        device("gateWayUnBindCat", TYPE_OBJECT, listener, "gatewayGuid", gatewayGuid, "catGuid", catGuid);
    }

    public void bindGateway(String gatewayGuid, String account, String password, ResponseListener listener) {
        device("bindGateway", TYPE_OBJECT, listener, "deviceGuid", gatewayGuid, "deviceUsername", account,
                "devicePassword", password);
    }

    public void unBindGatewayOrLockOrNW(String deviceGuid, ResponseListener listener) {
        device("unBindGatewayOrLockOrNW", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void modifyGatewayOrLock(String deviceGuid, String nickname, ResponseListener listener) {
        device("modifyGatewayOrLock", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "deviceName", nickname);
    }

    public void getLockAlarmPeriod(String lockUid, ResponseListener listener) {
        device("getLockAlarmPeriod", TYPE_OBJECT, listener, "lockUid", lockUid);
    }

    public void modifyLockAlarmPeriod(String lockUid, String startTime, String endTime, ResponseListener listener) {
        device("modifyLockAlarmPeriod", TYPE_OBJECT, listener, "lockUid", lockUid, "startTime", startTime,
                "endTime", endTime);
    }

    public void modifyLockAlarmSwitch(String lockUid, int alarmSwitch, ResponseListener listener) {
        device("modifyLockAlarmSwitch", TYPE_OBJECT, listener, "lockUid", lockUid, "alarmSwitch", alarmSwitch);
    }

    // ------------------------------------------------------------------ device service: panorama camera binding

    public void bindDeviceTo180WholeCamera(ResponseListener listener, String wholeCameraGuid, String deviceGuid,
                                           String region) {
        device("bindDeviceTo180WholeCamera", TYPE_OBJECT, listener, "wholeCameraGuid", wholeCameraGuid,
                "deviceGuid", deviceGuid, "region", region);
    }

    public void deleteDeviceTo180WholeCamera(ResponseListener listener, String wholeCameraGuid, String deviceGuid) {
        device("deleteDeviceTo180WholeCamera", TYPE_OBJECT, listener, "wholeCameraGuid", wholeCameraGuid,
                "deviceGuid", deviceGuid);
    }

    public void get180WholeCameraBindDeviceList(ResponseListener listener, String wholeCameraGuid) {
        device("get180WholeCameraBindDeviceList", TYPE_ARRAY, listener, "wholeCameraGuid", wholeCameraGuid);
    }

    // ------------------------------------------------------------------ device service: doorbells

    public void getDoorbellConfig(String deviceGuid, String deviceType, ResponseListener listener) {
        device("getDoorbellConfig", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "deviceType", deviceType);
    }

    public void setDoorbellConfig(String deviceGuid, JSONObject config, ResponseListener listener) {
        device("setDoorbellConfig", TYPE_OBJECT, listener, "deviceGuid", deviceGuid,
                "config", config == null ? null : config.toJSONString());
    }

    public void getDoorbellDetail(String deviceGuid, ResponseListener listener) {
        device("getDoorbellDetail", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void checkDoorbellUpdate(String deviceGuid, String deviceType, ResponseListener listener) {
        device("checkDoorbellUpdate", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "deviceType", deviceType);
    }

    // ------------------------------------------------------------------ third-device service

    public void getThirdDevList(ResponseListener listener) {
        send(get(DnsXmlEntity.THIRD_DEVICE_SERVICE, THIRD_DEVICE, "getThirdDevList", params()), TYPE_ARRAY, listener);
    }

    // ------------------------------------------------------------------ alarm service

    public void getAlarms(final String deviceGuid, final int pageSize, final int pageNum, final String type,
                          ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return alarmMgr().getAlarms(deviceGuid, pageSize, pageNum, type);
            }
        }, TYPE_ARRAY, listener);
    }

    /**
     * Alarms of one day (date yyyyMMdd).
     */
    public void getAlarms(String deviceGuid, int pageSize, int pageNum, String type, String date,
                          ResponseListener listener) {
        alarm("alarmListData", TYPE_ARRAY, listener, "deviceGuid", deviceGuid, "pageSize", pageSize,
                "pageNum", pageNum, "type", type, "date", date);
    }

    public void getAlarms(String deviceGuid, String deviceType, int pageSize, int pageNum, String type,
                          String date, ResponseListener listener) {
        alarm("alarmListData", TYPE_ARRAY, listener, "deviceGuid", deviceGuid, "deviceType", deviceType,
                "pageSize", pageSize, "pageNum", pageNum, "type", type, "date", date);
    }

    /**
     * Doorbell alarms of one kind (alarmType) on one day.
     */
    public void getAlarmsByType(String deviceGuid, String deviceType, int pageSize, int pageNum,
                                String alarmType, String date, ResponseListener listener) {
        alarm("alarmListDataByType", TYPE_ARRAY, listener, "deviceGuid", deviceGuid, "deviceType", deviceType,
                "pageSize", pageSize, "pageNum", pageNum, "alarmType", alarmType, "date", date);
    }

    /**
     * The days (yyyyMMdd) on which the device has alarms.
     */
    public void getAlarmDate(String deviceGuid, ResponseListener listener) {
        alarm("alarmDate", TYPE_ARRAY, listener, "deviceGuid", deviceGuid);
    }

    public void getAlarmStatisByDate(String deviceGuid, String date, ResponseListener listener) {
        alarm("alarmStatisByDate", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "date", date);
    }

    /**
     * Deletes alarms: deleteType "all", "include" (the listed ones) or "exclude" (all but those).
     */
    public void delete(final String deviceGuid, final String deleteType, final String alarmGuids,
                       final String type, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return alarmMgr().alarmDeleteInfo(deviceGuid, deleteType, alarmGuids, type);
            }
        }, TYPE_OBJECT, listener);
    }

    public void updateReadState(final String alarmGuid, final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return alarmMgr().alarmUpdateReadstatus(deviceGuid, alarmGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void updateReadState(String alarmGuid, String deviceGuid, String type, ResponseListener listener) {
        alarm("alarmUpdateReadstatus", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "alarmGuid", alarmGuid,
                "type", type);
    }

    public void updateReadStateAll(final String deviceGuid, final String type, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return alarmMgr().alarmAllRead(deviceGuid, type);
            }
        }, TYPE_OBJECT, listener);
    }

    // ------------------------------------------------------------------ cloud-storage service

    public void getCsSwitchState(final String deviceGuid, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return cloudStorage().getCsSwitchStatus(deviceGuid);
            }
        }, TYPE_OBJECT, listener);
    }

    public void setCsSwitch(final String deviceGuid, final String status, final String deviceType,
                            ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return cloudStorage().setSsSwitch(deviceGuid, status, deviceType);
            }
        }, TYPE_OBJECT, listener);
    }

    public void getCsMyOwn(final String deviceGuid, final String lan, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return cloudStorage().getCsMyOwn(deviceGuid, lan);
            }
        }, TYPE_OBJECT, listener);
    }

    /**
     * The address of an alarm picture kept in cloud storage ("info", URL-safe Base64).
     */
    public void getCsAlarmPicUrl(final String key, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return cloudStorage().getCsGetURL(key);
            }
        }, TYPE_OBJECT, listener);
    }

    /**
     * The same request as an Observable of the whole answer text (made on the io scheduler).
     */
    public Observable<String> getCsAlarmPicUrl(final String key) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                DnsXmlUtils.checkDnsFile();
                String answer = DnsXmlUtils.isDnsNormal() ? cloudStorage().getCsGetURL(key) : null;
                if (answer == null) {
                    throw new Exception("no answer");
                }
                return answer;
            }
        }).subscribeOn(Schedulers.io());
    }

    public void getCsDetail(String deviceGuid, ResponseListener listener) {
        cs("csDetail", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getCsFreeOpen(String deviceGuid, ResponseListener listener) {
        cs("csFreeOpen", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void openCloudFreeOneDay(String deviceGuid, ResponseListener listener) {
        cs("openCloudFreeOneDay", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getCsShowBall(String deviceGuid, ResponseListener listener) {
        cs("csShowBall", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getCsBuyUrl(String deviceGuid, ResponseListener listener) {
        cs("csBuyUrl", TYPE_OBJECT, listener, "deviceGuid", deviceGuid, "lan", language());
    }

    public void getCsVideoCard(String deviceGuid, ResponseListener listener) {
        cs("csVideoCard", TYPE_OBJECT, listener, "deviceGuid", deviceGuid);
    }

    public void getCsVideoCardList(ResponseListener listener) {
        cs("csVideoCardList", TYPE_ARRAY, listener);
    }

    public void useCsVideoCard(String videoCard, ResponseListener listener) {
        cs("useCsVideoCard", TYPE_OBJECT, listener, "videocard", videoCard);
    }

    // ------------------------------------------------------------------ other service

    public void getAPPUpdate(final int version, final int appKey, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return otherMgr().getAPPUpdate(version, appKey, language());
            }
        }, TYPE_OBJECT, listener);
    }

    public void getDeviceUpdate(final String version, final String deviceType, ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return otherMgr().getDeviceUpdate(version, deviceType, language());
            }
        }, TYPE_OBJECT, listener);
    }

    public void getGwUpdate(String version, String deviceType, ResponseListener listener) {
        other("getGwUpdate", TYPE_OBJECT, listener, "version", version, "deviceType", deviceType,
                "language", language());
    }

    public void getThridPartyAlarm(ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return otherMgr().getThridPartyAlarm();
            }
        }, TYPE_OBJECT, listener);
    }

    public void getWebUrl(ResponseListener listener) {
        send(new Callable<String>() {
            @Override
            public String call() {
                return otherMgr().getWebUrl(language());
            }
        }, TYPE_ARRAY, listener);
    }

    public void doFeedback(String content, String contact, String username, String appVersion, String network,
                           String region, ResponseListener listener) {
        other("doFeedback", TYPE_OBJECT, listener, "content", content, "contact", contact, "username", username,
                "appVersion", appVersion, "network", network, "region", region);
    }

    public void getDemoVisibility(ResponseListener listener) {
        other("getDemoVisibility", TYPE_OBJECT, listener);
    }

    public void getDemoUrl(ResponseListener listener) {
        other("getDemoUrl", TYPE_OBJECT, listener);
    }

    public void statisticsDemo(ResponseListener listener) {
        other("statisticsDemo", TYPE_OBJECT, listener);
    }

    public void getBannerAdList(int version, ResponseListener listener) {
        other("getBannerAdList", TYPE_OBJECT, listener, "version", version, "language", language());
    }

    public void getDeviceListStartAdList(int version, ResponseListener listener) {
        other("getDeviceListStartAdList", TYPE_OBJECT, listener, "version", version, "language", language());
    }

    public void getDeviceTypeList(int type, int version, ResponseListener listener) {
        other("getDeviceTypeList", TYPE_OBJECT, listener, "type", type, "version", version, "language", language());
    }

    public void getFileUrl(ResponseListener listener) {
        other("getFileUrl", TYPE_OBJECT, listener);
    }

    /**
     * State of the services, as an array of {contact, serviceName, status}.
     */
    public void getServerStatus(String sig, String account, String validateCode, ResponseListener listener) {
        other("getServerStatus", TYPE_ARRAY, listener, "sig", sig, "account", account, "validateCode", validateCode);
    }
}
