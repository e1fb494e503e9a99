/*
 * Asks for a nickname and hands it back to the calling activity, along with the guid and type the
 * activity was started with. The finish button trims the input and rejects an empty or
 * RegularUtil-invalid name with a toast. Otherwise it returns result 4611 carrying nickName, guid
 * and type. Leaving by back returns 4616 with no data.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.common.utils.ToastUtil;

/**
 * @说 明：设置昵称类
 */
public class JVSetNickNameActivity extends BaseActivity {
	private TopBarLayout mTopBarView;
	private EditText nickNameET;
	private Button finishBtn;
	/**
	 * guid and type are not used here. They are copied from the starting intent, default 0,
	 * straight into the result.
	 */
	private int guid = 0;
	private int type = 0;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.finish:
				String nickNameStr = nickNameET.getText().toString().trim();
				// The check runs after trim, so input made only of spaces counts as empty.
				if (nickNameStr.equals("")) {
					ToastUtil.show(JVSetNickNameActivity.this,
							R.string.third_alarm_dev_nickname_not_null);
				} else {
					// Emptiness is tested first, so the illegal-name toast is shown only for
					// non-empty input.
					if (!RegularUtil.checkThirdDevNickName(nickNameStr)) {
						ToastUtil.show(JVSetNickNameActivity.this,
								R.string.third_alarm_dev_nickname_illegal);
					} else {
						Intent intent = new Intent();
						intent.putExtra("nickName", nickNameStr);
						intent.putExtra("guid", guid);
						intent.putExtra("type", type);
						setResult(4611, intent);
						finish();
					}
				}

				break;
			}
		}
	};

	@Override
	public void onNotify(int id, int index, int par, Object payload) {
		handler.sendMessage(handler.obtainMessage(id, index, par, payload));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:// 连接状态变化
			boolean isSuccess = PlayCallBack.connectChangeCallBack(this, arg2,
					obj, null);
			// A failed connection change ends the page with result 4613 instead of the 4616 used
			// by back.
			if (!isSuccess) {
				setResult(4613);
				finish();
			}
			break;
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initSettings() {
		guid = this.getIntent().getIntExtra("guid", 0);
		type = this.getIntent().getIntExtra("type", 0);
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
	protected void freeMe() {
	}

	/**
	 * 不保存返回
	 */
	public void backMethod() {
		// The hardware back key also comes here, so both ways out without finishing report 4616
		// with no intent.
		setResult(4616);
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

}
