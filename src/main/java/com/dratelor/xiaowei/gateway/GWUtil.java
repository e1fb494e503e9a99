/*
 * Runs gateway operations off the main thread through a shared singleton: each public method
 * starts a new AsyncTask whose doInBackground calls the application's serial object and whose
 * result goes to the caller's OnResult. Every task calls prepare() on the UI thread before the
 * background work and finish(int) with the result code after it, and skips both when the callback
 * is null. Login also resets the application's gateway info and device list, then polls for the
 * gateway info to arrive. getErrorStr turns a result code into display text.
 */
package com.dratelor.xiaowei.gateway;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.util.Locale;

public class GWUtil {

    /**
     * Proxy host and port handed to the serial object's setserver before every remote login.
     */
    private static final String PROXY_IP = "gateway.vendor.example";
    private static final short PROXY_PORT = 8090;


    public GWUtil() {
        Log.e("gwUtil","GWUtil: ");
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialisation runs once even with concurrent callers.
     */
    private static class LazyHolder {
        private static GWUtil INSTANCE = new GWUtil();
    }

    public static GWUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Each call builds a fresh task because an AsyncTask instance can be executed only once; the
     * other public methods follow the same pattern.
     */
    public void GWRemoteLogin(String username, String password, OnResult result) {
        new ConnectRemoteZllAsyncTask(result).execute(username, password);
    }

    public void GWRemoteUnbind(DeviceInfo deviceInfo, OnResult result) {
        new RemoteUnbindLock(result).execute(deviceInfo);
    }

    public void GWRemoteUnlock(String deviceGuid, String psw, OnResult result) {
        new RemoteUnlock(result).execute(deviceGuid, psw);
    }

    public void GWRemotePermitJoin(OnResult result) {
        new PermitJoin(result).execute();
    }


    public void GWModifyNickname(DeviceInfo deviceInfo, String nickName, OnResult result) {
        new ModifyNickname(deviceInfo, nickName, result).execute();
    }


    private static class ConnectRemoteZllAsyncTask extends AsyncTask<String, Integer, Integer> {

        private OnResult mResult;

        public ConnectRemoteZllAsyncTask(OnResult result) {
            mResult = result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mResult) {
                mResult.prepare();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            String username = params[0];
            String password = params[1];
            // Clearing the stored gateway info first makes the wait loop below wait for a new
            // reply instead of accepting a value left from an earlier session.
            FakeApplication.setGatewayInfo(null);
            FakeApplication.getInstance().getSerial().setserver(PROXY_IP, PROXY_PORT);
            int loginErrCode = FakeApplication.getInstance().getSerial().connectRemoteZll(
                    username, password);
            // A positive code means login succeeded; only then is the cached device list emptied
            // and the gateway info and device list requested.
            if (loginErrCode > 0) {
                FakeApplication.getDeviceInfos().clear();
                FakeApplication.getInstance().getSerial().getGateWayInfo();
                FakeApplication.getInstance().getSerial().getDevices();
            }
            // wait up to 16 * 500ms for the gateway info to arrive
            int count = 0;
            // Polls every 500 ms while login succeeded and no gateway info is set; a failed login
            // skips the loop, leaving count at 0 and the code unchanged.
            while (loginErrCode > 0 && FakeApplication.getGatewayInfo() == null && count < 16) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
            // Reaching 16 polls, about 8 seconds, turns the result into -3; for example login code
            // 1 with still no gateway info after 16 sleeps returns -3.
            if (count >= 16) {
                loginErrCode = -3;
            }
            return loginErrCode;

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (null != mResult) {
                mResult.finish(integer);
            }
        }
    }

    private static class RemoteUnlock extends AsyncTask<String, Integer, Integer> {

        private OnResult mResult;

        @Override
        protected void onPreExecute() {
            if (null != mResult) {
                mResult.prepare();
            }
            super.onPreExecute();
        }

        private RemoteUnlock(OnResult result) {
            mResult = result;
        }


        @Override
        protected Integer doInBackground(String... params) {
            String deviceGuid = params[0];
            // The first parameter is the lock's full number and the second its password; a lock
            // the application does not know returns 0 without contacting the gateway.
            DeviceInfo device = FakeApplication.findLockByFullNo(deviceGuid);
            Log.e("GWUtil", "doInBackground: device = " + device);
            if (device == null) {
                return 0;
            }
            // The integer from setGatedoorState is returned as is; the password bytes use the
            // platform default charset before going through Tool.encrypt.
            return FakeApplication.getInstance()
                    .getSerial()
                    .setGatedoorState(device,1, Tool.encrypt(params[1].getBytes()));
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (null != mResult) {
                mResult.finish(integer);
            }
            super.onPostExecute(integer);
        }
    }

    private static class RemoteUnbindLock extends AsyncTask<DeviceInfo, Integer, Integer> {

        private OnResult mResult;

        @Override
        protected void onPreExecute() {
            if (null != mResult) {
                mResult.prepare();
            }
            super.onPreExecute();
        }

        public RemoteUnbindLock(OnResult result) {
            this.mResult = result;
        }

        @Override
        protected Integer doInBackground(DeviceInfo... infos) {
            DeviceInfo info = infos[0];
            // A null device gives -3 without calling deleteDevice.
            if (info == null) {
                return -3;
            }
            return FakeApplication.getInstance().getSerial().deleteDevice(info);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (null != mResult) {
                mResult.finish(integer);
            }
            super.onPostExecute(integer);
        }
    }


    private static class PermitJoin extends AsyncTask<Void, Void, Integer> {

        private OnResult mResult = null;


        public PermitJoin(OnResult result) {
            this.mResult = result;
        }

        @Override
        protected void onPreExecute() {
            if (null != mResult) {
                mResult.prepare();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return FakeApplication.getInstance().getSerial().permitJoin();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (null != mResult) {
                // A null result is reported as -1, since unboxing null into finish's int parameter
                // would throw a NullPointerException.
                mResult.finish(integer == null ? -1 : integer);
            }
            super.onPostExecute(integer);
        }
    }

    private class ModifyNickname extends AsyncTask<Void, Void, Integer> {

        private DeviceInfo mInfo;
        private String mNickname;
        private OnResult mResult;


        public ModifyNickname(DeviceInfo deviceInfo, String nickName, OnResult result) {
            this.mInfo = deviceInfo;
            this.mNickname = nickName;
            this.mResult = result;
        }

        @Override
        protected void onPreExecute() {
            if (null != mResult) {
                mResult.prepare();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The nickname must not be null; it is sent as bytes in the platform default charset.
            return FakeApplication.getInstance().getSerial().ChangeDeviceName(mInfo, mNickname.getBytes());
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (null != mResult) {
                mResult.finish(integer == null ? -1 : integer);
            }
            super.onPostExecute(integer);
        }
    }

    /**
     * Starts from the generic unknown-error text and replaces it with the resource named
     * web_error_ plus the code, e.g. code -3 looks up web_error_-3; if that lookup throws, the
     * generic text is returned.
     */
    public String getErrorStr(Context context, int errCode) {
        String errStr = context.getString(R.string.error_unknown);
        try {
            errStr = ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "web_error_%d", errCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errStr;
    }

    /**
     * Both methods are called on the UI thread: prepare before the work starts, finish with the
     * task's result code.
     */
    public interface OnResult {
        void prepare();

        void finish(int result);
    }
}
