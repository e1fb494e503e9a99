/*
 * Shows a list of labelled test rows, and each tap fires one account, device or alarm call with
 * fixed sample arguments through the manager singletons. The account layer is initialised in
 * onCreate and terminated in onDestroy, so rows run between those two points unless row 1 releases
 * it early. Results come back through three listeners: one logs and toasts account successes, one
 * ignores device results, and one logs alarm data and toasts errors.
 */
package com.dratelor.xiaowei.account.test;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.account.JVAccountManager;
import com.dratelor.xiaowei.account.JVAlarmManager;
import com.dratelor.xiaowei.account.JVDeviceManager;
import com.dratelor.xiaowei.account.ResponseListener;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.welcome.JVWelcomeActivity;

import java.util.HashMap;

public class AccountTestActivity extends ListActivity {
	HashMap<String, JVDevice> deviceMap = new HashMap<String, JVDevice>();
	/**
	 * Each index here is the position that onListItemClick switches on, so inserting or reordering
	 * an entry changes which call a row fires.
	 */
	String[] testArray = { "返回", "1释放", "2登录", "3获取设备列表", "4添加设备", "5删除设备(先获取设备列表取设备)",
			"6注销", "7修改设备(先获取设备列表取设备)", "8分享设备(先获取设备列表取设备)", "9取消分享", "10分享列表",
			"11删除分享设备", "12报警列表", "13报警开关打开", "14报警开关关闭", "15获取验证码", "16注册", };
	private String testGid = "device_test1";
	private String testShareGid = "device_test2";
	private JVDevice firstDevice;
	/**
	 * Shared by login, verification code and registration; only success is reported, and errors
	 * are dropped without notice.
	 */
	private ResponseListener accountListener = new ResponseListener() {
		@Override
		public void onSuccess(Object jsonData) {
			MyLog.i("login");
			ToastUtil.show(AccountTestActivity.this, "login");
		}

		@Override
		public void onError(RequestError error) {
		}
	};

	/**
	 * Both callbacks are empty, so device calls give no visible feedback on this screen.
	 */
	private ResponseListener deviceListener = new ResponseListener() {
		@Override
		public void onSuccess(Object json) {
		}

		@Override
		public void onError(RequestError error) {
		}
	};
	private ResponseListener responseListener = new ResponseListener() {
		@Override
		public void onSuccess(Object json) {
			MyLog.i("json" + json.toString());
		}

		@Override
		public void onError(final RequestError error) {
			// A Toast has to be shown from the UI thread, so the error text is posted there
			// whichever thread delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(AccountTestActivity.this, error.errmsg,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, testArray);
		setListAdapter(adapter);
		// the legacy account layer the rows run (term() in onDestroy); nothing else starts it
		JVAccountManager.getInstance().downloadDnsData(null);
		JVAccountManager.getInstance().init(1, 1, AppConsts.LOG_ACCOUNT_PATH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JVAccountManager.getInstance().term();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Cases follow the testArray indexes; position 0 opens the welcome screen instead of
		// calling a manager.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, JVWelcomeActivity.class);
			startActivity(intent);
			break;
		case 1:
			// 释放
			JVAccountManager.getInstance().term();
			break;
		case 2:
			// 登录
			String uid = "tester@mail.example";
			String pwd = "123456";
			JVAccountManager.getInstance().login(uid, pwd, accountListener);
			break;
		case 3:
			// 获取设备列表
			JVDeviceManager.getInstance().getDevices(deviceListener);
			break;
		case 4:
			// 添加
			JVDeviceManager.getInstance().addDevice(testGid, "abc", "123",
					"你您能", deviceListener);
			break;

		// Rows 5 and 7 to 11 act on the fixed testGid, not on any device fetched by row 3.
		case 5:
			JVDeviceManager.getInstance().deleteDevice(testGid, deviceListener);
			break;
		case 6:
			// 注销
			JVAccountManager.getInstance().logout();
			break;
		case 7:
			// 修改
			JVDeviceManager.getInstance().modifyDevice(testGid, "abc", "123",
					deviceListener);
			break;
		case 8:
			// 分享设备
			JVDeviceManager.getInstance().shareDevice(deviceListener,testGid,"13000000000");
			break;
		case 9:
			JVDeviceManager.getInstance().cancelShare(testGid, deviceListener);
			break;
		case 10:
			JVDeviceManager.getInstance().getShareList(testGid, deviceListener);
			break;
		case 11:
			JVDeviceManager.getInstance().deleteShare("13000000000", testGid,
					deviceListener);
			break;

		case 12:
			// 获取报警列表
			JVAlarmManager.getInstance().getAlarms("A55229", 10, 0, "0",
					responseListener);
			break;

		case 13:
			// 报警开关打开
			JVAlarmManager.getInstance().switchChange("A55229", 1);
			break;

		case 14:
			// 报警开关关闭
			JVAlarmManager.getInstance().switchChange("A55229", 0);
			break;
		case 15:
			// 获取验证码
			JVAccountManager.getInstance().validateCode("13000000000",
					accountListener);
			break;
		case 16:
			//注册
			JVAccountManager.getInstance().register("13000000000","123456","",accountListener);
			break;
		default:
			break;
		}

	}
}
