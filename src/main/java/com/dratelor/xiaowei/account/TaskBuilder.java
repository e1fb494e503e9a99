package com.dratelor.xiaowei.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.Account;

/**
 * One account-layer request, run on a background thread: the checks (network by the chosen
 * method, login), then the manager call, whose JSON answer
 * ({"root":{"errorCode":0,"msg":"...","data":...}}) goes to the listener: "data" (the root when
 * there is none) on success, RequestError(errorCode, msg) otherwise.
 */
public class TaskBuilder<T> extends CommonHandler implements Runnable {
    private static final String TAG = "TaskBuilder";
    /** The manager gave no answer. */
    public static final int ERROR_NO_ANSWER = -1000;
    /** The answer is not JSON. */
    public static final int ERROR_BAD_ANSWER = -1002;

    /** Network check: 0 the phone's network only, 1 also the account server connection. */
    private int checkNetMethod = 1;
    private boolean checkLogin = true;
    /** What to do when not logged in: 0 nothing, 1 ask the account library to reconnect. */
    private int loginFailedFollowUpWork = 0;

    private final String taskName;
    private final ResponseListener<T> listener;
    private final OnTaskListener task;

    public interface OnTaskListener {
        String execute();
    }

    public TaskBuilder(String taskName, ResponseListener<T> listener, OnTaskListener task) {
        this.taskName = taskName;
        this.listener = listener;
        this.task = task;
    }

    public void setCheckLogin(boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    public void setCheckNetMethod(int checkNetMethod) {
        this.checkNetMethod = checkNetMethod;
    }

    public void setLoginFailedFollowUpWork(int loginFailedFollowUpWork) {
        this.loginFailedFollowUpWork = loginFailedFollowUpWork;
    }

    @Override
    public void run() {
        boolean netOk = checkNetMethod == 0 ? interceptNetOther(listener) : interceptNetByServer(listener);
        if (!netOk) {
            return;
        }
        if (checkLogin && !interceptLogin()) {
            if (loginFailedFollowUpWork == 1) {
                Account.triggerreconnect();
            }
            onError(new RequestError(ERROR_NOT_LOGIN, "not login"));
            return;
        }
        String answer = task.execute();
        MyLog.d(TAG, taskName + " answer=" + answer);
        if (answer == null) {
            onError(new RequestError(ERROR_NO_ANSWER, "null"));
            return;
        }
        JSONObject root;
        try {
            JSONObject doc = JSON.parseObject(answer);
            root = doc.containsKey("root") ? doc.getJSONObject("root") : doc;
        } catch (Exception e) {
            onError(new RequestError(ERROR_BAD_ANSWER, answer));
            return;
        }
        int errorCode = root.getIntValue("errorCode");
        if (errorCode != 0) {
            onError(new RequestError(errorCode, root.getString("msg")));
            return;
        }
        Object data = root.containsKey("data") ? root.get("data") : root;
        if (listener != null) {
            @SuppressWarnings("unchecked")
            T result = (T) data;
            listener.onSuccess(result);
        }
    }

    private void onError(RequestError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
