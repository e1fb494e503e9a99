/*
 * Asks the user for a device nickname and returns it to the caller together with the guid and type
 * it was launched with. initSettings reads guid, type and connectIndex from the launching Intent.
 * The finish button checks the trimmed text and returns result 4611 with the extras. Back, from
 * the key or the top-bar left button, returns 4616 with no data. Notifications passed to onNotify
 * are queued on handler, and a 211 message with arg2 6 or 13 closes the screen with 4613.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.RegularUtil;

public class JVSetNickNameActivity extends BaseActivity {

	private int connectIndex;
	private TopBarLayout mTopBarView;
	private EditText nickNameET;
	private int guid = 0;// 接入三方设备ID
	private int type = 0;// 三方设备类型
	private Button finishBtn;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Every 211 message is reported to PlayCallBack.streamDevConnectRes first; only arg2
		// values 6 and 13 also close the screen.
		if (what == 211) {
			PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null,
					null);
			if (arg2 == 6 || arg2 == 13) {// 直接关闭该界面
				dismissDialog();
				setResult(4613);
				finish();
			}
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Copies all four values into a Message on handler, so the work is queued on that
		// handler's thread instead of running on the caller's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		guid = this.getIntent().getIntExtra("guid", 0);
		type = this.getIntent().getIntExtra("type", 0);
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.set_nickname_layout);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.add_third_alarm_dev, mOnClickListener);
		nickNameET = (EditText) findViewById(R.id.nickname_edittext);
		finishBtn = (Button) findViewById(R.id.finish);
		finishBtn.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Both back paths come here so the caller always gets 4616 and never sees a nickname.
	 */
	public void backMethod() {
		setResult(4616);
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.finish:
				String nickName = nickNameET.getText().toString().trim();
				// The empty check runs before the RegularUtil check, so input of only spaces gets
				// the "not null" toast and not the "illegal" one.
				if (nickName.equals("")) {
					ToastUtil.show(JVSetNickNameActivity.this,
							R.string.third_alarm_dev_nickname_not_null);
				} else if (!RegularUtil.checkThirdDevNickName(nickName)) {
					ToastUtil.show(JVSetNickNameActivity.this,
							R.string.third_alarm_dev_nickname_illegal);
				} else {
					Intent intent = new Intent();
					intent.putExtra("nickName", nickName);
					intent.putExtra("guid", guid);
					intent.putExtra("type", type);
					// guid and type are passed back unchanged from initSettings, which defaults
					// them to 0 when the Intent lacks them.
					setResult(4611, intent);
					finish();
				}
				break;
			}
		}

	};
}
