/*
 * Shows a connected device's alarm email settings in a form: receiver, sender, SMTP server, user
 * name, password, port and encryption. initSettings parses the streamJSON extra into an AlarmEmail
 * through PlayCallBack.alarmEmailData, and initUi ends with setData, which copies that object into
 * the edit fields. Device callbacks come in through onNotify and are reposted to handler, so
 * onHandler processes them. A hardware-info map (message 3856) rebuilds the object and refills the
 * fields. A text reply (message 165) reports the result of a test email as a toast.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayCallBack;

import java.util.HashMap;

import org.json.JSONObject;

public class JVSetAlarmEmailParamActivity extends BaseActivity {

	private final String TAG = getClass().getName();
	/**
	 * Connection index of the device. It is read from the intent, defaults to 0 and is passed to
	 * SettingsUtil.getDeviceInfo.
	 */
	protected int connectIndex = 0;

	private TopBarLayout mTopBarView;
	private String title;
	private EditText receiverET, senderET, serverET, userNameET,
			passWordET, encET, portET;

	private Button advanceBtn, sendTestBtn;
	private AlarmEmail alarmEmailObj;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
				break;
			case R.id.advance_btn:
				break;
			case R.id.send_test_btn:
				alarmEmailObj.setReceiver0("receiver@mail.example");
				alarmEmailObj.setSender("sender@mail.example");
				alarmEmailObj.setServer("smtp.163.com");
				alarmEmailObj.setUserName("sender@mail.example");
				alarmEmailObj.setPassWord("YOUR_SMTP_PASSWORD");
				alarmEmailObj.setPort(25);
				alarmEmailObj.setEnc("none");
				break;
			}
		}
	};

	/**
	 * Raw settings string. It starts as the streamJSON extra and is overwritten by message 3856
	 * before being parsed again into alarmEmailObj.
	 */
	private String streamJSON = "";

	@Override
	protected void initSettings() {
		streamJSON = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		// setData, called at the end of initUi, reads every getter of this object, so it has to be
		// parsed before the UI is built.
		alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.set_alarm_email_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_add, title,
				mOnClickListener);

		receiverET = (EditText) findViewById(R.id.receiver_edittext);
		senderET = (EditText) findViewById(R.id.sender_edittext);
		serverET = (EditText) findViewById(R.id.server_edittext);
		userNameET = (EditText) findViewById(R.id.username_edittext);
		passWordET = (EditText) findViewById(R.id.password_edittext);
		portET = (EditText) findViewById(R.id.port_edittext);
		encET = (EditText) findViewById(R.id.enc_edittext);

		advanceBtn = (Button) findViewById(R.id.advance_btn);
		sendTestBtn = (Button) findViewById(R.id.send_test_btn);

		advanceBtn.setOnClickListener(mOnClickListener);
		sendTestBtn.setOnClickListener(mOnClickListener);

		setData();

	}

	private void setData() {
		// 1.设置邮箱地址
		receiverET.setText(alarmEmailObj.getReceiver0());
		// 2.发件人
		senderET.setText(alarmEmailObj.getSender());
		// 3.SMTP服务器地址
		serverET.setText(alarmEmailObj.getServer());
		// 4.SMTP用户名
		userNameET.setText(alarmEmailObj.getUserName());
		// 5.SMTP用户密码
		passWordET.setText(alarmEmailObj.getPassWord());
		// 6.端口
		portET.setText(String.valueOf(alarmEmailObj.getPort()));
		// 7.加密方式
		encET.setText(alarmEmailObj.getEnc());
	}

	/**
	 * 回退方法
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:
			// When the connection-change check returns false, every activity except JVMainActivity
			// is closed.
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		case 165:
			Log.v(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);
			// Only text replies whose arg2 is 81 are parsed; the string form of obj must be JSON
			// holding an int flag.
			if (arg2 == 81) {
				String jsonStr = obj.toString();
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					int flag = json.getInt("flag");
					/**
					 * flag=7 消息测试邮件 msg 1; 发送成功 0; 发送失败
					 */
					if (flag == 7) {
						dismissDialog();
						String msg = json.getString("msg");
						if ("1".equals(msg)) {
							ToastUtil.show(this, "发送成功");
						} else if ("0".equals(msg)) {
							ToastUtil.show(this, "发送失败");
						}
					}
				} catch (Exception e) {
					// Malformed JSON or a missing flag or msg key ends up here and is only
					// printed, so no toast appears.
					e.printStackTrace();
				}
			}
			break;
		case 1327:
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			break;
		case 3856:
			try {
				// obj must be a HashMap whose cloudsee_hwinfo_obj value is the settings string. A
				// wrong type or a parse failure is printed, and the fields on screen keep their
				// old values.
				streamJSON = (String) ((HashMap) obj).get("cloudsee_hwinfo_obj");
				alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
				setData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Wraps each device callback in a Message with the same what, arg1, arg2 and obj, so
		// onHandler gets them unchanged on handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onBackPressed() {
		backMethod();
	}
}
