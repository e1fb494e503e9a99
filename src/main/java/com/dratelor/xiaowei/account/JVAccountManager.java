/*
 * Singleton that drives the account lifecycle around the native Account library and the AccountMgr
 * HTTP client. downloadDnsData fetches dns.xml on a background thread and, on success, pushes the
 * service URLs to AccountMgr and the device, alarm and other managers; getParseDnsState blocks
 * until that first download finishes. init hands this instance to Account.init as the callback
 * target, so the OnBizAcc* methods are invoked from the library. login and pushSwitch park their
 * listener in mCalledByNativeListener, and those callbacks resolve and clear it. The remaining
 * account operations run as TaskBuilder tasks on BackgroundHandler against AccountMgr.
 */
package com.dratelor.xiaowei.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.JVSharedPreferencesConsts;
import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.zenveria.comm.Account;
import com.zenveria.comm.AccountMgr;
import com.zenveria.comm.ServiceDns;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.xml.sax.SAXException;

/**
 * 账号业务<br>
 * 
 * JNI回调方法中不可做复杂处理<br>
 */
public class JVAccountManager extends CommonHandler {
    private static final String TAG = JVAccountManager.class.getSimpleName();

    /**
     * Status from the most recent OnBizAccOnline call; it stays -1 until the first login result
     * arrives.
     */
    private int mLoginStatusCode = -1;

    /**
     * Created lazily by getInstance and shared by every caller and by the native callbacks.
     */
    private static JVAccountManager accountManager;
    private Context ctx;
    private String mSession;
    private String mCloudSeeSession;
    private boolean isLogin;
    private File mTokenFile;
    /**
     * Holds the single listener awaiting a native callback. login, pushSwitch and
     * setCalledByNativeListener overwrite it, so only the latest request's listener is answered.
     * Each callback that answers it also sets it to null, so it fires at most once.
     */
    private ResponseListener<?> mCalledByNativeListener;
    /**
     * Pairs init with term so Account.init runs once until term resets it.
     */
    private boolean initFlag;

    /**
     * Static gate released when a DNS download attempt finishes, whether it succeeded or failed;
     * requireInitialization waits on the class monitor until it turns true, and setDnsInitValue
     * closes it again.
     */
    private static boolean sInitializedDns = false;

    private String mDnsFilePath;
    private ServiceDns mServiceDns;
    /**
     * True once updateServiceUrl has applied fresh URLs, false after a failed DNS fetch; read
     * through getParseDnsState.
     */
    private boolean isParseDns;
    private AccountMgr mAccountMgr;

    /**
     * Double-checked locking on the class object, so concurrent first callers build only one
     * instance.
     */
    public static JVAccountManager getInstance() {
        if (null == accountManager) {
            synchronized (JVAccountManager.class) {
                if (null == accountManager) {
                    accountManager = new JVAccountManager();
                }
            }
        }
        return accountManager;
    }

    /**
     * Needs MainApplication's context to exist; both the token file and dns.xml live in the app's
     * internal files directory.
     */
    private JVAccountManager() {
        ctx = MainApplication.getInstance().getContext();
        mTokenFile = new File(ctx.getFilesDir(), "token");

        File dnsFile = new File(ctx.getFilesDir(), "dns.xml");
        mDnsFilePath = dnsFile.getPath();

        mServiceDns = new ServiceDns();

        // Starts without URL or session; updateServiceUrl and updateSession fill them in later
        // through SetUrl and SetSession.
        mAccountMgr = new AccountMgr(null, null);
    }

    /**
     * Blocks the caller until sInitializedDns is true. wait releases the class lock so the
     * download task can enter its synchronized block and notify. The while loop re-checks after
     * every wake-up, and an interrupt does not end the wait. If downloadDnsData never runs,
     * callers stay blocked.
     */
    private static void requireInitialization() {
        synchronized (JVAccountManager.class) {
            while (!sInitializedDns) {
                try {
                    JVAccountManager.class.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns at once; the fetch and the listener callbacks both happen on the BackgroundHandler
     * thread, and the listener receives null for both success and error.
     */
    public <T> void downloadDnsData(final ResponseListener<T> listener) {
        MyLog.fmt("downloadDnsData dnsPath=%s", mDnsFilePath);

        Runnable download = new Runnable() {

            @Override
            public void run() {
                boolean result = false;
                try {
                    // Any of the three caught exceptions leaves result false, so it takes the same
                    // path as a failed download.
                    result = mServiceDns.getDns(mDnsFilePath);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                MyLog.fmt("download dns's result = %b", result);

                if (result) {
                    //更新各个服务的URL
                    JVAccountManager.this.updateServiceUrl();

                    if (null != listener) {
                        listener.onSuccess(null);
                    }

                } else {
                    isParseDns = false;
                    if (null != listener) {
                        listener.onError(null);
                    }
                }

                // Runs after the listener on both paths, so threads released from
                // requireInitialization already see the final isParseDns value.
                synchronized (JVAccountManager.class) {
                    sInitializedDns = true;

                    JVAccountManager.class.notifyAll();
                }
            }
        };

        BackgroundHandler.execute(download);
    }

    /**
     * 初始化账号
     * 
     * @param appId
     *            应用ID
     * @param language
     *            语言
     * @param configStoragePath
     *            配置存储路径
     * */
    public synchronized void init(int appId, int language, String configStoragePath) {

        // A repeated call is ignored until term clears initFlag.
        if (!initFlag) {
            MyLog.fmt("init");

            // The singleton is passed as the callback object, which makes the OnBizAcc* methods
            // below the entry points for library events.
            Account.init(
                16,
                appId,
                language,
                configStoragePath,
                mDnsFilePath,
                accountManager);

            initFlag = true;
        }
    }

    /**
     * 反初始化
     */
    public synchronized void term() {

        // Only tears down an initialized library; it also clears isLogin so isLogin() no longer
        // reports a session after term.
        if (initFlag) {

            MyLog.fmt("term");

            Account.term();
            isLogin = false;
            initFlag = false;
        }

    }

    /**
     * 账号登录
     * 
     * @param username
     *            用户名
     * @param password
     *            用户密码
     * @param listener
     *            回调
     */
    public synchronized <T> void login(final String username,
            final String password,
            final ResponseListener<T> listener) {

        // The synchronized lock covers only storing the listener and scheduling; the login itself
        // runs later on the background thread, and its result arrives through OnBizAccOnline or
        // OnBizAccEvent.
        MyLog.fmt("login username=%s", username);

        // Stored before the task is queued, so a callback arriving during the task can already
        // find it.
        mCalledByNativeListener = listener;

        Runnable mLogin = new Runnable() {
            @Override
            public void run() {

                // When interceptNetOther returns false the task stops here and drops the pending
                // listener, so a later callback cannot report to it.
                if (!interceptNetOther(listener)) {

                    if (null != mCalledByNativeListener) {
                        mCalledByNativeListener = null;
                    }

                    return;
                }

                // Empty when the token file is absent or unreadable; login still proceeds with
                // that empty token.
                String token = readTokenFromFile();
                MyLog.fmt("token empty=%b", TextUtils.isEmpty(token));

                // The username is lowercased, so "Alice" and "alice" log in as the same account.
                Account.login(
                    username.toLowerCase(),
                    password,
                    token);

                //  如果token为空，则等待token文件写入
                if (TextUtils.isEmpty(token)) {
                    // Blocks this background thread, polling once a second with no limit, until
                    // the token file has content, then passes that token to the library.
                    String realToken = getToken();
                    Account.updatetoken(realToken);
                    MyLog.fmt("update token");
                }
            }
        };

        BackgroundHandler.execute(mLogin);
    }

    /**
     * 账号注销
     */
    public synchronized void logout() {

        MyLog.fmt("logout");

        // The flag is cleared before the native call; mSession and mCloudSeeSession keep their
        // last values.
        isLogin = false;

        Account.logout();
    }

    /**
     * 推送开关
     */
    public synchronized <T> void pushSwitch(final int status,
            final ResponseListener<T> listener) {

        MyLog.fmt("pushSwitch status=%d", status);

        // The outcome is delivered by OnBizAccPushSwitch, which answers and clears this listener.
        mCalledByNativeListener = listener;

        Runnable mPushSwitch = new Runnable() {
            @Override
            public void run() {

                // Both checks must pass; if either returns false, the native call is skipped and
                // the pending listener is dropped.
                if (!interceptNetByServer(listener)
                    || !interceptLogin()) {

                    if (null != mCalledByNativeListener) {
                        mCalledByNativeListener = null;
                    }

                    return;
                }

                Account.pushswitch(status);
            }
        };

        BackgroundHandler.execute(mPushSwitch);
    }

    /************** Service回调 ***************/
    /**
     * 底层库接口，上层不要调用此方法
     */
    public int OnBizAccEvent(int type, String payload) {
        // Returns 0 to the library for every type except type 4, which returns 0 or -1 depending
        // on the DNS refresh.
        MyLog.fmt("OnBizAccEvent type %d, payload %s", type, payload);

        // The last event type and payload are kept in shared preferences before dispatch,
        // overwriting the previous event.
        MySharedPreference.putInt("server_event_type", type);
        MySharedPreference.putString("server_event_msg", payload);

        int result = 0;

        switch (type) {
            // Posts JVMessageEvent(3) only while logged in.
            case 1:
                if (isLogin()) {
                    JVMessageEvent event = new JVMessageEvent(3);
                    EventBus.getDefault().post(event);
                }
                break;
            // Types 2 and 3 fail a pending request with RequestError(2) only while not logged in;
            // once logged in, they leave the listener in place.
            case 2:
            case 3:
                if (!isLogin()
                    && null != mCalledByNativeListener) {
                    mCalledByNativeListener.onError(
                        new RequestError(2));
                    mCalledByNativeListener = null;
                }
                break;
            // Re-fetches dns.xml synchronously on the calling thread and reports the outcome as
            // the return value: 0 when getDns returns true, otherwise -1, including when it
            // throws.
            case 4:
                result = -1;
                try {
                    result = mServiceDns.getDns(mDnsFilePath) ? 0 : -1;
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                MyLog.fmt("OnBizAccEvent get domain's result=%d", result);

                if (0 == result) {
                    updateServiceUrl();
                } else {
                    isParseDns = false;
                }

                break;
            default:
                break;
        }

        // Forwarding is opt-in through the HANDLE_SERVER_CHANGE preference, which defaults to
        // false.
        boolean handleServerChange = MySharedPreference.getBoolean(JVSharedPreferencesConsts.HANDLE_SERVER_CHANGE, false);

        if (handleServerChange) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("msg", payload);
            IHandlerLikeNotify notify = MainApplication
                .getInstance()
                .getCurrentNotifyer();

            // Only a notifier that is a BaseFragment and not a BaseActivity receives the event on
            // WHAT_INTERCEPT_SERVER.
            if (!(notify instanceof BaseActivity)
                && (notify instanceof BaseFragment)) {
                ((BaseFragment) notify).handleEventMainThread(
                    SelfConsts.WHAT_INTERCEPT_SERVER,
                    bundle);
            }
        }

        return result;
    }

    /**
     * 底层库接口，上层不要调用此方法
     */
    public int OnBizAccOnline(int version, int status, String session,
            String cloudseesession) {

        MyLog.fmt(
            "OnBizAccOnline version %d, status %d",
            version,
            status);

        // Recorded before branching, so getLoginStatusCode reflects failures as well as success.
        mLoginStatusCode = status;

        if (status == 0) {
            // 成功
            isLogin = true;
            mSession = session;
            mCloudSeeSession = cloudseesession;

            // On success, the new session reaches AccountMgr and the three other managers before
            // the EventBus event is posted and before the listener is told.
            updateSession();

            //发送登录成功的EventBus事件
            JVProfileEvent event = new JVProfileEvent(1);
            EventBus.getDefault().post(event);
            // Clears the LOGOUT_TAG preference on every successful login.
            MySharedPreference.putBoolean(JVSharedPreferencesConsts.LOGOUT_TAG, false);

            if (null != mCalledByNativeListener) {
                mCalledByNativeListener.onSuccess(null);
            }

        } else {
            // 失败
            MyLog.e(TAG, "OnBizAccOnline exception. status:"
                + status);

            // Any non-zero status counts as failure and is passed through unchanged as the
            // RequestError code.
            isLogin = false;

            if (null != mCalledByNativeListener) {
                mCalledByNativeListener.onError(new RequestError(status));
            }
        }

        // The listener is cleared on both paths, so each login request is resolved at most once.
        if (null != mCalledByNativeListener) {
            mCalledByNativeListener = null;
        }

        return 0;
    }

    /**
     * 底层库接口，上层不要调用此方法
     */
    public int OnBizAccPush(int type, String payload) {

        // Always returns 0 to the library, whatever the type.
        MyLog.fmt("OnBizAccPush type %d, payload %s", type, payload);

        MyLog.e("OnBizAccPush", "type=" + type + "payload=" + payload);

        // Types 1 and 2 are processed even with an empty payload; every other type needs a
        // non-empty payload, so, for example, type 5 with an empty payload is dropped entirely.
        if (type == 1 || type == 2 || !TextUtils.isEmpty(payload)) {
            JVMessageEvent event = new JVMessageEvent(0);
            event.setMsgType(type);

            switch (type) {
                case 0:
                    event.setContent(payload);
                    // Type 0 payloads must be JSON; for {"dguid":"A1"} the cloud number becomes
                    // "A1".
                    event.setCloudNo(JSON.parseObject(payload).getString("dguid"));
                    break;
                // For types 3 and 4 the raw payload serves as both content and cloud number.
                case 3:
                case 4:
                    event.setContent(payload);
                    event.setCloudNo(payload);
                    break;
            }

            // Every accepted type is posted to EventBus, including types with no extra handling
            // below.
            EventBus.getDefault().post(event);

            BaseActivity mActivity;
            Bundle bundle;
            // Types 0 and 5 are also delivered to the foreground activity; types 1 to 4 stop after
            // the EventBus post; any other type goes to the current notifier's onNotify with
            // zeroes in its middle arguments.
            switch (type) {
                case 0:
                case 5:
                    // Relies on the current activity being a BaseActivity for the cast.
                    mActivity = (BaseActivity) MyActivityManager.getActivityManager().currentActivity();
                    bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putString("msg", payload);
                    mActivity.handleEventMainThread(
                        SelfConsts.WHAT_INTERCEPT_MSG,
                        bundle);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                default:
                    IHandlerLikeNotify notify = MainApplication
                        .getInstance()
                        .getCurrentNotifyer();
                    notify.onNotify(
                        type,
                        0,
                        0,
                        payload);
                    break;
            }
        }

        return 0;
    }

    /**
     * 底层库接口，上层不要调用此方法
     */
    public int OnBizAccPushSwitch(int status, int sw) {
        // Same pattern as OnBizAccOnline: status 0 means success, any other status becomes the
        // RequestError code, and the listener is cleared afterwards.
        MyLog.fmt("OnBizAccPushSwitch status %d,sw %d", status, sw);
        if (status == 0) {

            if (null != mCalledByNativeListener) {
                mCalledByNativeListener.onSuccess(null);
            }
        } else {

            if (null != mCalledByNativeListener) {
                mCalledByNativeListener.onError(
                    new RequestError(status));
            }
        }

        if (null != mCalledByNativeListener) {
            mCalledByNativeListener = null;
        }

        return 0;
    }

    /**
     * 底层库接口，上层不要调用此方法
     * 
     */
    public int OnBizAccSession(final String session) {
        // Handles a session refresh from the library. Only mSession is replaced and propagated;
        // the login state and mCloudSeeSession are left as they are.
        MyLog.fmt("OnBizAccSession sessionChange");

        mSession = session;
        updateSession();

        return 0;
    }

    /**
     * 底层库接口，上层不要调用此方法
     * 
     */
    public int OnBizAccUpdateToken(final int status) {
        // Only logs the token update status; nothing is stored, and 0 is returned.
        MyLog.fmt("OnBizAccUpdateToken update token status: %s", status);

        return 0;
    }

    /**
     * 底层库接口，上层不要调用此方法
     * 
     */
    public int OnBizAccRemoteLogin(int platform, String remoteaddr, int remoteport) {

        // Forwards the remote login's platform, address and port to the foreground activity on
        // WHAT_INTERCEPT_REMOTELOGIN; this, too, relies on that activity being a BaseActivity.
        MyLog.fmt(
            "OnBizAccRemoteLogin platform: %d, remoteaddr: %s, remoteport: %d",
            platform,
            remoteaddr,
            remoteport);

        BaseActivity mActivity = (BaseActivity) MyActivityManager.getActivityManager().currentActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("platform", platform);
        bundle.putString("remoteaddr", remoteaddr);
        bundle.putInt("remoteport", remoteport);
        mActivity.handleEventMainThread(
            SelfConsts.WHAT_INTERCEPT_REMOTELOGIN,
            bundle);
        return 0;
    }


    /**
     * 账号注册
     * 
     * @param account
     *            账号
     * @param password
     *            密码
     * @param validateCode
     *            验证码字符串
     * @param listener
     *            回调
     */
    public <T> void register(final String account, final String password,
            final String validateCode,
            final ResponseListener<T> listener) {

        // The String returned by AccountMgr.register is handed to TaskBuilder, which owns delivery
        // to the listener.
        MyLog.fmt(
            "register account=%s,validateCode=%s",
            account,
            validateCode);

        TaskBuilder task = new TaskBuilder(
            "register",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.register(
                        account,
                        password,
                        validateCode);
                }
            });

        // register, validateCode, forgetPwd and isAccountExist call setCheckLogin(false) and
        // setCheckNetMethod(0); modifyPwd, bindMailOrPhone, getUserInfo and modifyUserInfo keep
        // TaskBuilder's defaults.
        task.setCheckLogin(false);
        task.setCheckNetMethod(0);
        BackgroundHandler.execute(task);
    }

    /**
     * 获取验证码
     * 
     * @param account
     *            账号
     * @param listener
     *            回调
     */
    public <T> void validateCode(final String account,
            final ResponseListener<T> listener) {

        // Same TaskBuilder flow as register, with AccountMgr.validateCode supplying the result
        // string.
        MyLog.fmt("validateCode account=%s", account);

        TaskBuilder task = new TaskBuilder(
            "validateCode",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.validateCode(account);
                }
            });

        task.setCheckLogin(false);
        task.setCheckNetMethod(0);
        BackgroundHandler.execute(task);
    }

    /**
     * 修改原密码
     * 
     * @param oldPwd
     *            老密码
     * @param newPwd
     *            新密码
     * @param confirmPwd
     *            确认密码
     * @param loginAccount
     *            登录账号
     * @param listener
     *            回调
     */
    public <T> void modifyPwd(final String oldPwd,
            final String newPwd, final String confirmPwd, final String loginAccount,
            final ResponseListener<T> listener) {

        // The passwords are not logged; the four arguments go to AccountMgr.modifyPwd in the same
        // order as received.
        MyLog.fmt("modifyPwd");

        TaskBuilder task = new TaskBuilder(
            "modifyPwd",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.modifyPwd(
                        oldPwd,
                        newPwd,
                        confirmPwd,
                        loginAccount);
                }
            });
        BackgroundHandler.execute(task);
    }

    /**
     * 忘记密码重设
     * 
     * @param account
     *            账号
     * @param newPwd
     *            新密码
     * @param confirmPwd
     *            确认新密码
     * @param validateCode
     *            验证码
     * @param listener
     *            回调
     */
    public <T> void forgetPwd(final String account, final String newPwd,
            final String confirmPwd, final String validateCode,
            final ResponseListener<T> listener) {

        // The new and confirmed passwords are passed along without any local comparison.
        MyLog.fmt(
            "forgetPwd account=%s,validateCode=%s",
            account,
            validateCode);

        TaskBuilder task = new TaskBuilder(
            "forgetPwd",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.forgetPwd(
                        account,
                        newPwd,
                        confirmPwd,
                        validateCode);
                }
            });

        task.setCheckLogin(false);
        task.setCheckNetMethod(0);

        BackgroundHandler.execute(task);
    }

    /**
     * 绑定邮箱或手机
     * 
     * @param account
     *            要绑定的邮箱或者手机
     * @param type
     *            绑定类型
     * @param validateCode
     *            验证码
     * @param loginAccount
     *            登录账号
     * @param listener
     *            回调
     */
    public synchronized <T> void bindMailOrPhone(final String account,
            final int type, final String validateCode,
            final String loginAccount,
            final ResponseListener<T> listener) {

        // synchronized only guards building and queuing the task; the AccountMgr call runs later
        // on the background thread.
        MyLog.fmt(
            "bindMailOrPhone account=%s,type=%d,validateCode=%s",
            account,
            type,
            validateCode);

        TaskBuilder task = new TaskBuilder(
            "bindMailOrPhone",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.bindMailOrPhone(
                        account,
                        type,
                        validateCode,
                        loginAccount);
                }
            });

        BackgroundHandler.execute(task);
    }

    /**
     * 判断账号是否存在
     * 
     * @param account
     *            账号
     * @param listener
     *            回调
     * 
     * */
    public <T> void isAccountExist(final String account,
            final ResponseListener<T> listener) {

        // Result string comes from AccountMgr.accountisExist.
        MyLog.fmt("isAccountExist account=%s", account);

        TaskBuilder task = new TaskBuilder(
            "isAccountExist",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.accountisExist(account);
                }
            });

        task.setCheckLogin(false);
        task.setCheckNetMethod(0);

        BackgroundHandler.execute(task);
    }

    /**
     * 获取用户信息
     */
    public <T> void getUserInfo(final ResponseListener<T> listener) {

        // The only task here that calls setLoginFailedFollowUpWork(1).
        MyLog.fmt("getUserInfo");

        TaskBuilder task = new TaskBuilder(
            "getUserInfo",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.requireInfo();
                }
            });

        task.setLoginFailedFollowUpWork(1);

        BackgroundHandler.execute(task);
    }

    /**
     * 修改用户信息
     * 
     * @param nickName 昵称
     */
    public <T> void modifyUserInfo(
            final String nickName,
            final ResponseListener<T> listener) {

        // Runs with TaskBuilder's default checks and logs nothing before queuing.
        TaskBuilder task = new TaskBuilder(
            "modifyUserInfo",
            listener,
            new TaskBuilder.OnTaskListener() {
                @Override
                public String execute() {
                    return mAccountMgr.modifyInfo(nickName);
                }
            });

        BackgroundHandler.execute(task);
    }

    /**
     * Replaces any pending listener, so the next native callback that answers one reports to this
     * listener.
     */
    public <T> void setCalledByNativeListener(ResponseListener<T> listener) {
        mCalledByNativeListener = listener;
    }

    /**
     * Called after each successful DNS fetch; it marks the DNS state as parsed before handing the
     * URLs to AccountMgr and the three other managers.
     */
    private void updateServiceUrl() {
        isParseDns = true;
        MyLog.fmt(
            "account service url = %s",
            mServiceDns.getAccountServiceUrl());
        MyLog.fmt(
            "device service url = %s",
            mServiceDns.getDeviceServiceUrl());
        MyLog.fmt(
            "alarm service url = %s",
            mServiceDns.getAlarmServiceUrl());
        MyLog.fmt(
            "other service url = %s",
            mServiceDns.getOtherServiceUrl());

        // 更新各个服务的URL
        mAccountMgr.SetUrl(mServiceDns.getAccountServiceUrl());
        JVDeviceManager.getInstance().updateServiceUrl(mServiceDns.getDeviceServiceUrl());
        JVAlarmManager.getInstance().updateServiceUrl(mServiceDns.getDeviceServiceUrl());
        JVOtherManager.getInstance().updateServiceUrl(mServiceDns.getDeviceServiceUrl());
    }


    /**
     * Runs after a successful login and after each session refresh, so all four clients share the
     * same session.
     */
    private void updateSession() {
        MyLog.fmt("updateSession");

        // 更新session
        mAccountMgr.SetSession(mSession);
        JVDeviceManager.getInstance().updateSession(mSession);
        JVAlarmManager.getInstance().updateSession(mSession);
        JVOtherManager.getInstance().updateSession(mSession);
    }

    // 每秒读取一次token文件，直到读到token为止
    private String getToken() {
        String token = "";
        while (TextUtils.isEmpty(token)) {
            try {
                // An interrupt is printed and the loop keeps polling; the method only returns once
                // the file holds content.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            token = readTokenFromFile();
        }
        return token;
    }

    /**
     * The existence check uses mTokenFile, while openFileInput opens the same "token" file in the
     * files directory.
     */
    private String readTokenFromFile() {
        String res = "";
        if (mTokenFile.exists()) {
            try {
                FileInputStream fin = ctx.openFileInput("token");
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8; any exception leaves the result "".
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public ServiceDns getServiceDns() {
        return mServiceDns;
    }

    public AccountMgr getAccountMgr() {
        return mAccountMgr;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getSession() {
        return mSession;
    }

    public String getCloudSeeSession() {
        return mCloudSeeSession;
    }

    public int getLoginStatusCode() {
        return mLoginStatusCode;
    }

    /**
     * May block until a DNS download attempt has finished; it returns true only if the most recent
     * fetch succeeded.
     */
    public boolean getParseDnsState() {
        requireInitialization();
        return isParseDns;
    }

    /**
     * Closes the gate again, so later getParseDnsState calls wait for the next download to finish.
     */
    public void setDnsInitValue() {
        sInitializedDns = false;
    }

}
