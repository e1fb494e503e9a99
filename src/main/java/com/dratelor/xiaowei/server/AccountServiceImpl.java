/*
 * Wraps the Account library for the app: it starts and ends the library, runs login and
 * push-switch requests, and receives the library's OnBizAcc* callbacks. login and pushSwitch each
 * start a SimpleTask on BackgroundHandler that calls Account and then blocks in waitTaskFinish. A
 * second task, posted 30 seconds later, cancels the request if it is still pending. The waiting
 * thread is released by notifyWaitThread, called from OnBizAccOnline for a login or from
 * OnBizAccPushSwitch for a push switch, as mWaitingPush decides. Results, session strings and push
 * payloads land in shared fields and are then handed to listeners, EventBus events or the current
 * activity or notifier.
 */
package com.dratelor.xiaowei.server;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.JVSharedPreferencesConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.server.utils.CommonUtils;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.utils.TokenUtil;
import com.zenveria.comm.Account;
import com.zenveria.core.utils.FileUtils;
import com.dratelor.xiaowei.request.Logger;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AccountServiceImpl {
    /**
     * Delay in milliseconds before the timeout task cancels a pending login or push switch (30 *
     * 1000 = 30000 ms).
     */
    private static final int TIMEOUT = 30 * 1000; //超时时间
    /**
     * OnBizAccOnline reads this, so reconnection events fire only when the last server event type
     * was 1.
     */
    private int mServerState; //保存onBizAccEvent方法返回的服务器状态码
    /**
     * Monitor shared by waitTaskFinish and notifyWaitThread; isTaskFinish is read and written
     * under it.
     */
    private final Object mTaskLock = new Object();
    /**
     * Only one request task is tracked, so a new login or pushSwitch call replaces the reference
     * to any earlier task.
     */
    private SimpleTask mTask; //执行登录、切换推送开关的后台任务
    private SimpleTask mTimeoutTask; //控制网络超时的任务
    /**
     * Starts at -9999 in the constructor and holds the last OnBizAccOnline status after that; 0
     * means logged in.
     */
    private int mLoginResult; //保存登录结果
    private String mSessionID = ""; //回调提供的sessionID
    private String mCloudSeeSession;
    private int mPushResult; //保存推送开关的操作结果
    /**
     * Set by the login task's background step and read in its onFinish to pick between the DNS
     * error and the login result.
     */
    private boolean isDnsNormal = false;
    /**
     * Cleared before each request and set by notifyWaitThread; it is the loop condition in
     * waitTaskFinish.
     */
    private boolean isTaskFinish = false;
    /**
     * Decides which callback releases the waiting task: true means OnBizAccPushSwitch, false means
     * OnBizAccOnline.
     */
    private volatile boolean mWaitingPush = false; //当前等待的是否为推送开关任务
    /**
     * Emitter captured the first time a type 7 push arrives, and reused for every later type 7
     * payload.
     */
    private Subscriber<? super String> mSubscribe;

    private AccountServiceImpl() {
        mLoginResult = -9999;
    }

    /**
     * The single instance is built when SingletonLoader is first loaded, which happens on the
     * first getInstance call.
     */
    public static AccountServiceImpl getInstance() {
        return SingletonLoader.INSTANCE;
    }

    public static final int BIZ_ACC_ANDROID = 16;

    /**
     * 执行帐号服务的初始化.
     */
    public void init() {
        Logger.i("// ==============================");
        Logger.i("// # INIT");
        Logger.i("// ==============================");
        // Account.init receives the cached dns.xml path, the account log directory and this
        // instance.
        String dnsPath = FileUtils.getFileFromCache(MainApplication.getInstance(), "dns.xml").getPath();
        Account.init(BIZ_ACC_ANDROID, 1, 1, AppConsts.LOG_ACCOUNT_PATH, dnsPath, AccountServiceImpl.this);
    }

    /**
     * 执行帐号服务资源的释放.
     */
    public void release() {
        Logger.i("// ==============================");
        Logger.i("// # RELEASE");
        Logger.i("// ==============================");
        // Clears the login flag before shutting down the library, so this instance no longer
        // reports itself as logged in.
        isLogin = false;
        Account.term();
    }

    private void doOnSuccess(ResponseListener listener, String result) {
        if (listener != null) listener.onSuccess(result);
    }

    private void doOnError(ResponseListener listener, RequestError error) {
        if (listener != null) listener.onError(error);
    }

    private static class SingletonLoader {
        private static final AccountServiceImpl INSTANCE = new AccountServiceImpl();
    }

    /**
     * Prefix given to CommonUtils.getErrorMsgByCode together with a numeric code, such as 2002 for
     * no network, 2001 for a timeout or 2000 for a bad DNS file.
     */
    private static final String ERROR_CODE_PREFIX = "lib_error_";

    /**
     * 执行登录。持久保存用户名。
     *
     * @param userName 用户名
     * @param password 密码
     * @param listener 登录回调
     */
    public void login(final String userName, final String password, final ResponseListener listener) {
        // The network check runs only when a listener is given; with a null listener the login
        // goes ahead even when offline.
        if (!NetWorkUtil.IsNetWorkEnable() && listener != null) {
            doOnError(listener, new RequestError(2002, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(2002))));
            return;
        }
        // Reset before the task starts so that a finish flag left over from an earlier request
        // does not let waitTaskFinish return at once.
        isTaskFinish = false;
        mWaitingPush = false;
        isDnsNormal = false;
        mTask = new SimpleTask() {
            @Override
            public void doInBackground() {
                try {
                    // Login goes ahead only when the DNS file checks as normal; otherwise
                    // isDnsNormal stays false and onFinish reports error 2000.
                    DnsXmlUtils.checkDnsFile();
                    if (DnsXmlUtils.isDnsNormal()) {
                        isDnsNormal = true;
                        mToken = TokenUtil.getToken("LogInfo");
                        Logger.i("start execute login(), token:" + mToken);
                        MyLog.d("aaccount", "login");
                        Account.triggerreconnect();
                        Account.login(userName, password, mToken);
                        // Blocks this background thread until OnBizAccOnline calls
                        // notifyWaitThread, or until the timeout cancels the task.
                        waitTaskFinish();
                    } else {
                        isDnsNormal = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(boolean canceled) {
                // A canceled task reports through onCancel instead, so each request gives the
                // listener a single outcome.
                if (!canceled) {
                    if (mTimeoutTask != null)
                        mTimeoutTask.cancel();
                    mTimeoutTask = null;
                    if (isDnsNormal) {
                        if (mLoginResult == 0) {
                            doOnSuccess(listener, "登录成功");
                            MySharedPreference.putString("login_user_name", userName);
                            // If no token was available when the login started, mUpdateTokenTask
                            // waits for one and passes it to Account.updatetoken.
                            if (TextUtils.isEmpty(mToken))
                                BackgroundHandler.execute(mUpdateTokenTask);
                        } else {
                            Logger.e("login error, please retry.");
                            // Any nonzero status from OnBizAccOnline becomes the error code, and
                            // its message is looked up with the same prefix.
                            doOnError(listener, new RequestError(mLoginResult, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(mLoginResult))));
                        }
                    } else {
                        Logger.e("dns file error, please retry.");
                        doOnError(listener, new RequestError(2000, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(2000))));
                    }
                }
            }

            @Override
            protected void onCancel() {
                Logger.e("login execute timeout, canceled.");
                mTimeoutTask = null;
                doOnError(listener, new RequestError(2001, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(2001))));
            }
        };
        // The timeout task has no background work. Its onFinish runs after the posted delay and,
        // unless it was already canceled, cancels the request task.
        mTimeoutTask = new SimpleTask() {
            @Override
            public void doInBackground() {
            }

            @Override
            public void onFinish(boolean canceled) {
                if (!canceled) {
                    mTask.cancel(); //中断耗时任务
                    mTask = null;
                }
            }
        };
        // The countdown is posted before the request task starts. The request's onFinish cancels
        // it when the callback arrives in time.
        SimpleTask.postDelay(mTimeoutTask, TIMEOUT); //开启倒计时
        BackgroundHandler.execute(mTask);
    }

    private boolean isLogin;

    private String mToken;

    /**
     * 执行登出。
     * 登出结果会在OnBizAccOnLine通知，status != 0 即为登出成功.
     */
    public void logout() {
        Logger.i("execute logout().");
        MyLog.d("aaccount", "logout");
        // The result arrives later through OnBizAccOnline, which sets isLogin again from the
        // status it reports.
        isLogin = false;
        Account.logout();
    }

    /**
     * 推送开关操作.
     *
     * @param bswitch  开关状态
     * @param listener 操作结果的回调
     */
    public void pushSwitch(final int bswitch, final ResponseListener listener) {
        // doOnError ignores a null listener, so here the offline check applies whether or not a
        // listener is given.
        if (!NetWorkUtil.IsNetWorkEnable()) {
            doOnError(listener, new RequestError(2002, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(2002))));
            return;
        }

        isTaskFinish = false;
        // Set before the task starts, so an OnBizAccOnline callback arriving meanwhile does not
        // release this wait; only OnBizAccPushSwitch does.
        mWaitingPush = true;
        mTask = new SimpleTask() {
            @Override
            public void doInBackground() {
                Logger.i("start execute pushswitch().");
                Account.pushswitch(bswitch);
                waitTaskFinish();
            }

            @Override
            public void onFinish(boolean canceled) {
                // mPushResult comes from OnBizAccPushSwitch; status 0 is success and any other
                // value is used as the error code.
                if (!canceled) {
                    mTimeoutTask.cancel();
                    mTimeoutTask = null;
                    if (mPushResult == 0) {
                        doOnSuccess(listener, "推送开关操作成功");
                    } else {
                        Logger.e("pushswitch error, please retry.");
                        doOnError(listener, new RequestError(mPushResult, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(mPushResult))));
                    }
                }
            }

            @Override
            protected void onCancel() {
                Logger.e("push switch execute timeout, canceled.");
                mTimeoutTask = null;
                doOnError(listener, new RequestError(2001, CommonUtils.getErrorMsgByCode(ERROR_CODE_PREFIX, String.valueOf(2001))));
            }
        };
        mTimeoutTask = new SimpleTask() {
            @Override
            public void doInBackground() {
            }

            @Override
            public void onFinish(boolean canceled) {
                if (!canceled) {
                    mTask.cancel(); //中断耗时任务
                    mTask = null;
                }
            }
        };
        SimpleTask.postDelay(mTimeoutTask, TIMEOUT); //开启倒计时
        BackgroundHandler.execute(mTask);
    }

    /**
     * 帐户服务状态改变.
     *
     * @param nType   服务器状态
     * @param message 帐户服务的相关信息
     * @return 无意义
     */
    public int OnBizAccEvent(int nType, String message) {
        Logger.i("OnBizAccEvent type:" + nType + ", payload:" + message);
        // The type is stored both here and in shared preferences, along with the message, whether
        // or not it is forwarded below.
        mServerState = nType;
        MySharedPreference.putInt("server_event_type", nType);
        MySharedPreference.putString("server_event_msg", message);
        // Type 1 marks the app online, types 2 and 3 mark it offline, and type 4 ends handling at
        // once. Other types leave the online flag unchanged.
        switch (nType) {
            case 1:
                MainApplication.isOnline = true;
                break;
            case 2:
                MainApplication.isOnline = false;
                break;
            case 3:
                MainApplication.isOnline = false;
                break;
            case 4:
                return 0;
        }

        // Events are forwarded only when the HANDLE_SERVER_CHANGE preference is true; it defaults
        // to false.
        if (!MySharedPreference.getBoolean(JVSharedPreferencesConsts.HANDLE_SERVER_CHANGE, false)) {
            return 0;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", nType);
        bundle.putString("msg", message);
        IHandlerLikeNotify notifyer = MainApplication.getInstance().getCurrentNotifyer();
        // Only a notifier that is a BaseFragment and not a BaseActivity gets the type and message
        // bundle.
        if (!(notifyer instanceof BaseActivity) && notifyer instanceof BaseFragment) {
            ((BaseFragment) notifyer).handleEventMainThread(SelfConsts.WHAT_INTERCEPT_SERVER, bundle);
        }
        return 0;
    }


    private long executeTime = 0;

    /**
     * 登录状态改变.
     *
     * @param version 版本号
     * @param status  登录状态码，0表示登录成功
     * @param session 登录成功后会有session信息
     * @return 无意义
     */
    public int OnBizAccOnline(int version, int status, String session, String csession) {
        Logger.i("// +++++++OnBizAccOnline↓+++++++++");
        // Status 0 means logged in. For example, status 0 sets isLogin true and clears LOGOUT_TAG,
        // while status 5 sets it false.
        isLogin = status == 0 ? true : false;
        Logger.i("登录结果:" + isLogin);
        Logger.i("OnBizAccOnline version:" + version + ", session:" + session + ", status:" + status);
        Logger.i("// +++++++++++++++++++++++++++++++");
        mLoginResult = status;
        mSessionID = session;
        mCloudSeeSession = csession;

        // Releases a blocked login task, but not a push-switch wait, which belongs to
        // OnBizAccPushSwitch.
        if (!mWaitingPush) notifyWaitThread();

        if (isLogin) {
            MySharedPreference.putBoolean(JVSharedPreferencesConsts.LOGOUT_TAG, false);
        }

        // Both conditions must hold: the login succeeded and the most recent OnBizAccEvent type
        // was 1.
        if (isLogin && mServerState == 1) {
            doWorkByServerReconnection();
        }

        return 0;
    }

    /**
     * 接收推送。可以根据推送类型进行相应的处理
     *
     * @param type        推送类型
     * @param pushContent 推送的附带信息
     * @return 无意义
     */
    public int OnBizAccPush(final int type, String pushContent) {
        Logger.i("OnBizAccPush type:" + type + ", payload:" + pushContent);
        MyLog.e("OnBizAccPush type:" + type + ", payload:" + pushContent + ", payloadLen:" + pushContent.length());
        switch (type) {
            case 7: {
                try {
                    // In RxJava 1, subscribe calls the OnSubscribe synchronously when no
                    // subscribeOn is set, so mSubscribe is assigned before onNext below. observeOn
                    // moves each payload to the main thread for ZYGWUtil.onReceive.
                    if (mSubscribe == null) {
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                mSubscribe = subscriber;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        ZYGWUtil.onReceive(s);
                                    }
                                });
                    }
                    mSubscribe.onNext(pushContent);
                    // The current screen reads the reply in onHandler(7, ...). The device list and the
                    // cat-eye video fragments take their gateway's answers through ZYGWUtil's callbacks.
                    IHandlerLikeNotify notify = MainApplication.getInstance().getCurrentNotifyer();
                    // Type 7 returns below without posting a JVMessageEvent, so it reaches only
                    // ZYGWUtil and a current BaseActivity.
                    if (notify instanceof BaseActivity) {
                        notify.onNotify(type, 0, 0, pushContent);
                    }
                    MyLog.e("OnBizAccPush type:" + type + ", payloadLen:" + pushContent.length() + "; notify = " + notify);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }

        // Types 1 and 2 go on even with empty content; any other type with empty content is
        // dropped before an event is built.
        if (type != 1 && type != 2 && TextUtils.isEmpty(pushContent))
            return 0;

        JVMessageEvent je = new JVMessageEvent(0);
        je.setMsgType(type);
        if (type == 0) {
            je.setContent(pushContent);
            // A type 0 payload must be a JSON object; its dguid field becomes the event's cloud
            // number.
            JSONObject job = JSON.parseObject(pushContent);
            je.setCloudNo(job.getString("dguid"));
        }
        // For types 3 and 4, the payload itself serves as both the content and the cloud number.
        if (type == 3 || type == 4) {
            je.setContent(pushContent);
            je.setCloudNo(pushContent);
        }
        // Every type that passes the empty check reaches EventBus, types 1 and 2 included, which
        // carry no content.
        EventBus.getDefault().post(je);//发送事件

        // Types 0, 5 and 6 also go to the current activity, types 1 to 4 stop here, and any other
        // type goes to the current notifier.
        switch (type) {
            case 0:
            case 5:
            case 6:
                //直接调用当前activity的方法
                BaseActivity curActivity = (BaseActivity) MyActivityManager.getActivityManager().currentActivity();
                if (curActivity == null || curActivity.isFinishing()) {
                    Logger.i("Activity is null or isFinishing.");
                    return 0;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("msg", pushContent);
                curActivity.handleEventMainThread(SelfConsts.WHAT_INTERCEPT_MSG, bundle);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                MainApplication.getInstance().getCurrentNotifyer().onNotify(type, 0, 0, pushContent);
        }
        return 0;
    }


    /**
     * 通知推送开关操作结果
     */

    public int OnBizAccPushSwitch(int status, int bswitch) {
        Logger.i("OnBizAccPushSwitch status:" + status + ", sw:" + bswitch);
        // The status is stored before the wakeup, so the released task reads it in onFinish.
        mPushResult = status;
        // Wakes the task only during a push-switch request, so this callback cannot release a
        // waiting login.
        if (mWaitingPush) notifyWaitThread();
        return 0;
    }

    /**
     * 通知session
     */

    public int OnBizAccSession(String session) {
        Logger.i("OnBizAccSession session:" + session);
        // Replaces the session from OnBizAccOnline; getSession returns whichever of the two came
        // last.
        mSessionID = session;
        return 0;
    }

    /**
     * 通知token更新结果
     */

    public int OnBizAccUpdateToken(int status) {
        Logger.i("OnBizAccUpdateToken status:"+status);
        return 0;
    }

    /**
     * 通知异地登录信息
     * @param platform 异地登录平台
     * @param remoteaddr 异地登录IP
     * @param remoteport 异地登录端口
     */
    public int OnBizAccRemoteLogin(int platform , String remoteaddr , int remoteport) {
        Logger.i("OnBizAccRemoteLogin platform:" + platform + ", remoteaddr:" + remoteaddr + ", remoteport:" + remoteport);
        // The platform, remote address and port go to the current activity, unless it is null or
        // finishing.
        BaseActivity curActivity = (BaseActivity) MyActivityManager.getActivityManager().currentActivity();
        if (curActivity == null || curActivity.isFinishing()){
            Logger.i("Activity is null or isFinishing.");
            return 0;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("platform", platform);
        bundle.putString("remoteaddr", remoteaddr);
        bundle.putInt("remoteport", remoteport);
        curActivity.handleEventMainThread(SelfConsts.WHAT_INTERCEPT_REMOTELOGIN,bundle);

        return 0;
    }

    /**
     * 获取当前登录会话。
     *
     * @return 当前的session
     */
    public String getSession() {
        // Returns an empty string until OnBizAccOnline or OnBizAccSession supplies a session.
        return mSessionID;
    }

    public String getCloudSeeSession() {
        return mCloudSeeSession;
    }

    /**
     * 获取登录结果.
     *
     * @return 登录结果码
     */
    public int getLoginResult() {
        // Returns -9999 before the first OnBizAccOnline callback.
        return mLoginResult;
    }

    /**
     * 唤醒等待线程
     */
    private void notifyWaitThread() {
        // isTaskFinish is set under the lock before notifyAll, so a waiter that wakes sees the
        // flag; a notify that comes before the wait still leaves it set.
        synchronized (mTaskLock) {
            isTaskFinish = true;
            mTaskLock.notifyAll();
            Logger.i("notify wait thread.");
        }
    }

    /**
     * One instance serves every successful login that began with an empty token. It blocks in
     * TokenUtil.waitReadToken and then hands any non-empty token to Account.updatetoken.
     */
    private SimpleTask mUpdateTokenTask = new SimpleTask() {
        @Override
        public void doInBackground() {
            Logger.i("wait read token.");
            mToken = TokenUtil.waitReadToken();
        }

        @Override
        public void onFinish(boolean isCanceled) {
            if (!isCanceled) {
                if (!TextUtils.isEmpty(mToken)) {
                    Logger.i("read token success, try update.");
                    Account.updatetoken(mToken);
                } else {
                    Logger.e("wait read token, result:failed");
                }
            } else {
                Logger.e("wait read token canceled.");
            }
        }
    };

    /**
     * Blocks the calling background thread until notifyWaitThread sets isTaskFinish. The flag is
     * rechecked in a loop, so a wakeup without that flag keeps waiting. An interrupt, as when the
     * timeout task cancels the surrounding SimpleTask, is logged and ends the wait.
     */
    public void waitTaskFinish() {
        synchronized (mTaskLock) {
            while (!isTaskFinish) { //防止多线程中虚假唤醒线程
                try {
                    mTaskLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void updateAccToken(String token) {
        Account.updatetoken(token);
    }


    private void doWorkByServerReconnection() {
        //防止短期内的多次回调引起的接口多次调用
        if ((System.currentTimeMillis() - executeTime) > 1000) {
            executeTime = System.currentTimeMillis();
            // Each run posts a JVProfileEvent with 1 and then a JVMessageEvent with 3.
            JVProfileEvent je = new JVProfileEvent(1);
            EventBus.getDefault().post(je);//发送事件

            JVMessageEvent je1 = new JVMessageEvent(3);
            EventBus.getDefault().post(je1);//发送事件
        }
    }
}
