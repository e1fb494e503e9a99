/*
 * Binds a mobile number or an email address to the logged-in account in two steps. On the first
 * step, the account typed in the first view is checked locally by checkForm. It is then checked on
 * the server by checkFormByServer, and only an account the server reports as not existing is kept
 * in mBindAccount and sent a code by sendVertifyCode. A successful send starts the shared 120-step
 * countdown and switches to the second view. Once four characters are entered there, bind()
 * submits the account, type, code and stored username, posts a profile event and finishes. The
 * resend countdown lives in the JVCountDownTimer singleton under the key "validate", so a running
 * countdown is picked up again when the activity is reopened.
 */
package com.dratelor.xiaowei.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.JVCountDownTimer;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.tuo.customview.VerificationCodeView;

import org.greenrobot.eventbus.EventBus;

public class JVBindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 selects mobile and any other value selects email; it drives the title, the hint, the
	 * validation pattern and the type sent to the server.
	 */
	private int mBindAccountType;
	private String mBindAccountTypeName;
	private TopBarLayout mTopBarView;

	private JVCountDownTimer.TimeAction mTimeAction;

	/**
	 * Set only after the server reports the account as not existing; bind() sends this value, not
	 * whatever the input box holds later.
	 */
	private String mBindAccount;

	private EditText mInputAccount, mInputCode;
	private TextView mTips, mGetVertifyCode;
	private Button mNext;
	private LinearLayout bind_first, bind_secondview;
	private VerificationCodeView messageCode;

	private Drawable mInputRightIcon;

	@Override
	protected void initSettings() {
		// A missing "unbind_type" extra defaults to 0, so the screen falls back to mobile binding.
		mBindAccountType = this.getIntent().getIntExtra("unbind_type", 0);
		mBindAccountTypeName = (mBindAccountType == 0 ? getString(R.string.account_type_mobile)
				: getString(R.string.account_type_mail));
		// Bounds must be set here because setRightIconVisible uses setCompoundDrawables, which
		// draws a drawable with the bounds it already has.
		mInputRightIcon = getResources().getDrawable(R.drawable.icon_input_right);
		mInputRightIcon.setBounds(0, 0, mInputRightIcon.getIntrinsicWidth(),
				mInputRightIcon.getIntrinsicHeight());
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_bind);
		mTopBarView = getTopBarView();

		String title = String.format(getString(R.string.profile_function_bindaccount),
				mBindAccountTypeName);

		mTopBarView
				.setTopBar(R.drawable.icon_back, -1, "", this);
		((TextView) findViewById(R.id.bind_title)).setText(title);

		messageCode = (VerificationCodeView) findViewById(R.id.register_messagecode);

		bind_secondview = (LinearLayout) findViewById(R.id.bind_secondview);
		bind_first = (LinearLayout) findViewById(R.id.bind_first);

		mInputAccount = (EditText) findViewById(R.id.registusername);
		mInputCode = (EditText) findViewById(R.id.code);
		mTips = (TextView) findViewById(R.id.tv_error_tips);
		mGetVertifyCode = (TextView) findViewById(R.id.tv_get_code);
		mNext = (Button) findViewById(R.id.btn_next);

		String hint = String.format(getString(R.string.hint_input_account), mBindAccountTypeName);
		mInputAccount.setHint(hint);

		mGetVertifyCode.setOnClickListener(this);
		mNext.setOnClickListener(this);

		mInputAccount.setOnFocusChangeListener(mFocusChangeListener);

		// Reuses an action still registered under "validate", which can outlive an earlier
		// instance of this screen, and keeps the send button disabled while it runs.
		if (JVCountDownTimer.getInstance().isTimeActionExist("validate")) {
			mTimeAction = JVCountDownTimer.getInstance().getTimeAction("validate");
			mGetVertifyCode.setEnabled(false);
			JVCountDownTimer.getInstance().addTimeAction(mTimeAction, false);

		} else {
			// A fresh action is only created here; sendVertifyCode later resets its duration to
			// 120 and hands it to the timer.
			mTimeAction = new JVCountDownTimer.TimeAction("validate", 120, 1);
			mGetVertifyCode.setText(R.string.send_validate_code);
			mGetVertifyCode.setEnabled(true);
		}

		// The callback is registered by key on the singleton, so it is removed in both
		// onBackPressed and onDestroy; otherwise the timer would keep updating views of a dead
		// activity.
		JVCountDownTimer.getInstance().addCallback("validate",
				new JVCountDownTimer.onTimeActionCallBack() {

					@Override
					public void onStep(int step) {
						mGetVertifyCode.setText(String.format(getString(R.string.tips_resend), step));
					}

					@Override
					public void onFinish() {
						mGetVertifyCode.setEnabled(true);
						mGetVertifyCode.setText(R.string.send_validate_code);
					}

				});
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Server listeners post WHAT_DISMISS_DIALOG to the handler, so the progress dialog is
		// always dismissed through this method.
		if(what == SelfConsts.WHAT_DISMISS_DIALOG){
			dismissDialog();
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			AnalysisUtil.analysisClickEvent(this, "BindMailMobileGetCode",
					"BindMailMobileGetCode");
			checkSendEnable();
			break;
		case R.id.btn_next:
			checkBindEnable();
			break;
		// The top bar was given this activity as its listener in initUi, so its back icon arrives
		// here.
		case R.id.left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back on the code step returns to the account step instead of leaving; mBindAccount stays
		// set.
		if (bind_secondview.getVisibility() == View.VISIBLE) {
			bind_secondview.setVisibility(View.GONE);
			bind_first.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			JVCountDownTimer.getInstance().removeCallback("validate");
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void onDestroy() {
		JVCountDownTimer.getInstance().removeCallback("validate");
		super.onDestroy();
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}
	};

	/**
	 * Returns true only for a non-empty account that matches the mobile or email pattern for
	 * mBindAccountType; every false return has already shown a toast naming the account type.
	 */
	private boolean checkForm(String account) {
		if (TextUtils.isEmpty(account)) {
			setErrorTipsVisible(String.format(getString(R.string.tips_account_not_empty),
					mBindAccountTypeName));
			return false;
		} else {

			String invalidAccountStr = String.format(getString(R.string.tips_account_invalid),
					mBindAccountTypeName);
			if (mBindAccountType == 0) {
				if (!RegularUtil.isMobileSimple(account)) {
					setErrorTipsVisible(invalidAccountStr);
					return false;
				} else {
					return true;
				}

			} else {
				if (!RegularUtil.isEmail(account)) {
					setErrorTipsVisible(invalidAccountStr);
					return false;
				} else {
					return true;
				}
			}

		}

	}

	/**
	 * Shows a progress dialog, asks the server whether the account exists, and only on a "not
	 * existing" answer goes on to send the code.
	 */
	private void checkFormByServer(final String content, final String type) {
		createDialog(R.string.tips_account_vertify, false);
		WebApiImpl.getInstance().isAccountExist(content, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));

				// The flag is compared as a string: only exactly "false" counts as free, so a
				// missing field or any other value is reported as already bound.
				final String isExists = response.getString("isExist");
				// Views and further requests are touched on the main thread, whatever thread the
				// listener runs on.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.equals("false", isExists)) {
							setErrorTipsVisible(-1);
							setRightIconVisible(true);

							// mBindAccount must be set before sendVertifyCode, which sends the
							// code to this field.
							mBindAccount = content;
							sendVertifyCode();
						} else {
							setErrorTipsVisible(String.format(
									getString(R.string.tips_account_has_binded), mBindAccountTypeName));
						}
					}

				});

			}

			@Override
			public void onError(RequestError error) {
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));

			          ToastUtil.show(JVBindActivity.this, error.errmsg);
			}

		});
	}

	private void checkSendEnable() {

		String account = mInputAccount.getText().toString().trim();

		if (!checkForm(account)) {
			return;
		} else {
			checkFormByServer(account, "sendVertifyCode");
		}
	}

	/**
	 * Disables the send button before the request so repeated taps cannot send twice; only onError
	 * re-enables it.
	 */
	private void sendVertifyCode() {
		mGetVertifyCode.setEnabled(false);
		WebApiImpl.getInstance().validateCode(mBindAccount, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				mGetVertifyCode.setEnabled(false);

				// The reused action may have counted part of the way down, so it is reset to 120
				// before being restarted.
				mTimeAction.setDuration(120);
				JVCountDownTimer.getInstance().addTimeAction(mTimeAction, true);

				ToastUtil.show(JVBindActivity.this, R.string.tips_code_has_send);
				// Giving the code view a click listener makes it clickable, so taps on its empty
				// area stop there.
				bind_secondview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				bind_first.setVisibility(View.GONE);
				bind_secondview.setVisibility(View.VISIBLE);
				// Clears input left from a previous attempt, so a resent code starts empty.
				messageCode.clearInputContent();
				messageCode.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
					// Bind as soon as the four-digit code has been entered
					@Override
					public void inputComplete() {
						// The input must be exactly four characters before bind() is called.
						if (messageCode.getInputContent().length() == 4) {
							bind();
						}
					}

					@Override
					public void deleteContent() {
					}
				});
				
				// The keyboard is requested 800 ms after the second view has been made visible.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showSoftInputFromWindow(JVBindActivity.this, messageCode.getEditText());
						
					}
				}, 800);
			}

			@Override
			public void onError(RequestError error) {
			
				      ToastUtil.show(JVBindActivity.this, error.errmsg);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mGetVertifyCode.setEnabled(true);
						mGetVertifyCode.setText(R.string.send_validate_code);
					}
				});
			}

		});
	}
	
	/**
	 * Makes the field focusable, gives it focus and then asks the input method service to show the
	 * keyboard for it.
	 */
	public static void showSoftInputFromWindow(Activity activity, EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

	/**
	 * The server check runs only while no account has been confirmed; once mBindAccount is set,
	 * the next button does nothing more.
	 */
	private void checkBindEnable() {
		String account = mInputAccount.getText().toString().trim();
		if (!checkForm(account)) {
			return;
		}

		if (TextUtils.isEmpty(mBindAccount)) {
			checkFormByServer(account, "bind");
		}
	}

	/**
	 * Sends the confirmed account, its type, the entered code and the "username" from
	 * statusHashMap, and shows a progress dialog until the server answers.
	 */
	private void bind() {
		final String code = messageCode.getInputContent().trim();
		final String username = statusHashMap.get("username");
		createDialog("", false);
		WebApiImpl.getInstance().bindMailOrPhone(mBindAccount,mBindAccountType, code,username,
				new ResponseListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));

						// Event 4 carries the newly bound account to EventBus subscribers before
						// this screen finishes.
						JVProfileEvent event = new JVProfileEvent(4);
						event.setBindData(mBindAccount);
						EventBus.getDefault().post(event);
						ToastUtil.show(
								JVBindActivity.this,
								String.format(getString(R.string.tips_account_bind_success),
										mBindAccountTypeName));
						finish();
					}

					@Override
					public void onError(RequestError error) {
						handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));

						  MyLog.e("LOOOG_COMMON", "errorCode:" + error.errcode + ", " + error.errmsg);
				          ToastUtil.show(JVBindActivity.this, error.errmsg);
					}

				});
	}

	/**
	 * Only the right-hand drawable is replaced; the left, top and bottom drawables already on the
	 * field are kept.
	 */
	private void setRightIconVisible(boolean isVisible) {
		Drawable rightIcon = null;
		if (isVisible) {
			rightIcon = mInputRightIcon;
		}
		Drawable[] drawables = mInputAccount.getCompoundDrawables();
		mInputAccount.setCompoundDrawables(drawables[0], drawables[1], rightIcon, drawables[3]);
	}

	/**
	 * -1 maps to an empty string, which the String overload ignores, so passing -1 shows nothing.
	 */
	private void setErrorTipsVisible(int resStrId) {
		String tips = "";
		if (resStrId != -1) {
			tips = getResources().getString(resStrId);
		}
		setErrorTipsVisible(tips);
	}

	/**
	 * Tips are shown as a short toast; an empty or null string shows nothing.
	 */
	private void setErrorTipsVisible(String tips) {
		if(!TextUtils.isEmpty(tips)){
			Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
		}
	}
}
