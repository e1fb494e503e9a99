/*
 * Asks for a nickname for a third-party device and returns it to the calling screen as an activity
 * result. The guid and type extras go back unchanged beside the chosen name. The finish button
 * checks the trimmed name for emptiness, then checks it with RegularUtil.checkThirdDevNickName,
 * before returning it. Leaving by the back button or the top-bar back icon returns a separate
 * no-result code.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.RegularUtil;

/**
 * 设置第三方设备 名称
 */
public class JVSetNickNameActivity extends BaseActivity {

	private TopBarLayout mTopBarView;

	private EditText nickNameET;

	/**
	 * Read from the guid and type extras, 0 when missing, and returned unchanged in the result
	 * intent.
	 */
	private int guid = 0;
	private int type = 0;
	private Button finishBtn;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.finish:
				// Trimmed first, so input made only of spaces counts as empty and shows the
				// not-null toast.
				String nickName = nickNameET.getText().toString().trim();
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
					// The result code is WHAT_SET_TDEV_NICKNAME_RES rather than RESULT_OK, so the
					// caller must match this constant; the intent carries nickName, guid and type.
					setResult(SelfConsts.WHAT_SET_TDEV_NICKNAME_RES, intent);
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:
			// If the connection-change check returns false, all activities except JVMainActivity
			// are closed.
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		guid = getIntent().getIntExtra("guid", 0);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.set_nickname_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.add_third_alarm_dev, mOnClickListener);

		nickNameET = (EditText) findViewById(R.id.nickname_edittext);
		finishBtn = (Button) findViewById(R.id.finish);

		finishBtn.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void saveSettings() {
	}

	public void backMethod() {
		// Leaving without a name reports WHAT_SET_TDEV_NICKNAME_NORES with no data intent.
		setResult(SelfConsts.WHAT_SET_TDEV_NICKNAME_NORES);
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

}
