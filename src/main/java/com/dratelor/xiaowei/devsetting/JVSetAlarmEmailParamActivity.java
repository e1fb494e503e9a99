/*
 * Edits the alarm-email settings of the device on channel connectIndex. initSettings parses the
 * streamJSON intent extra into alarmEmailObj, initUi builds the form, and setData copies that
 * object into the seven fields. The top-bar right button and the test button first copy the fields
 * back with readFields, then pass the same object to PlayUtil to save it or to send a test mail.
 * Device replies come in through onNotify and onHandler: new settings data replaces alarmEmailObj
 * and refills the form, and a test result shows a toast.
 */
package com.dratelor.xiaowei.devsetting;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import org.json.JSONObject;

public class JVSetAlarmEmailParamActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	/* 上个Activity传过来的标题 */
	private String title;
	private TopBarLayout mTopBarView;
	/**
	 * Channel index read from the intent, default 0; every PlayUtil call in this class targets it.
	 */
	protected int connectIndex = 0;
	private EditText receiverET, senderET, serverET, userNameET, passWordET,
			portET, encET;
	private Button sendTestBtn, advanceBtn;
	/**
	 * One settings object is shared by the form and the device calls. readFields changes it in
	 * place, so edits stay in it until a settings reply replaces it.
	 */
	private AlarmEmail alarmEmailObj;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				// 返回
				backMethod();
				break;
			case R.id.right_btn:
				// The fields are copied into alarmEmailObj first, or the device would get the
				// values last loaded instead of the ones on screen.
				readFields();
				PlayUtil.setAlaramEmail(connectIndex, alarmEmailObj);
				break;
			case R.id.send_test_btn:
				readFields();

				PlayUtil.sendTestAlaramEmail(connectIndex, alarmEmailObj);
				break;
			}
		}
	};

	@Override
	public void onNotify(int id, int index, int par, Object payload) {
		// Re-posts the callback with the same four values, so onHandler runs from the handler's
		// queue and not inside the caller.
		handler.sendMessage(handler.obtainMessage(id, index, par, payload));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:// 连接状态变化
			boolean isSuccess = PlayCallBack.connectChangeCallBack(this, arg2,
					obj, null);
			// If connectChangeCallBack reports failure, the page closes with result code 4613.
			if (!isSuccess) {
				setResult(4613);
				finish();
			}
			break;
		case 165:// 文本数据
			Log.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2);
			switch (arg2) {
			case 81:
				String allStr = obj.toString();
				try {
					JSONObject allObj = new JSONObject(allStr);
					int flag = allObj.getInt("flag");
					switch (flag) {
					case 80:
						// Also kept in streamJSON, so the field always holds the latest settings
						// text received.
						streamJSON = allObj.getString("msg");
						alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
						setData();
						break;
					case 7:
						dismissDialog();
						String objStr = allObj.getString("msg");
						// Only the strings "1" and "0" produce a toast; any other msg is ignored
						// once the dialog has been dismissed.
						if ("1".equals(objStr)) {
							ToastUtil.show(JVSetAlarmEmailParamActivity.this,
									"发送成功");
						} else if ("0".equals(objStr)) {
							ToastUtil.show(JVSetAlarmEmailParamActivity.this,
									"发送失败");
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 82:
				PlayUtil.requesAllSettingData(connectIndex);
				break;
			}
			break;
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initSettings() {
		streamJSON = this.getIntent().getStringExtra("streamJSON");
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		title = this.getIntent().getStringExtra("title");
		alarmEmailObj = PlayCallBack.alarmEmailData(streamJSON);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.set_alarm_email_layout);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_add,
				title, mOnClickListener);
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
		receiverET.setText(alarmEmailObj.getReceiver0());
		senderET.setText(alarmEmailObj.getSender());
		serverET.setText(alarmEmailObj.getServer());
		userNameET.setText(alarmEmailObj.getUserName());
		passWordET.setText(alarmEmailObj.getPassWord());
		portET.setText(String.valueOf(alarmEmailObj.getPort()));
		encET.setText(alarmEmailObj.getEnc());
	}

	private void readFields() {
		alarmEmailObj.setReceiver0(receiverET.getText().toString());
		alarmEmailObj.setSender(senderET.getText().toString());
		alarmEmailObj.setServer(serverET.getText().toString());
		alarmEmailObj.setUserName(userNameET.getText().toString());
		alarmEmailObj.setPassWord(passWordET.getText().toString());
		try {
			// trim lets " 25 " parse as 25. Empty or non-numeric text throws; the exception is
			// only printed, so the port keeps its earlier value.
			alarmEmailObj.setPort(Integer.parseInt(portET.getText().toString().trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		alarmEmailObj.setEnc(encET.getText().toString());
	}

	@Override
	protected void freeMe() {
	}

	/**
	 * 不保存返回
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	private String streamJSON = "";
}
