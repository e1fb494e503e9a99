/*
 * Runs a gesture-lock screen in one of three modes chosen by the "mode" extra: record a new
 * pattern, reset (confirm the current pattern, then record a new one), or match against the
 * pattern stored under "gesture_local". initSettings reads the launch extras and the stored
 * pattern. initUi then sets up GestureLockViewGroup and installs a listener. Its onModeReturn
 * callbacks update the tip texts and, on success or lockout, set a result Intent with a "data"
 * code and finish. With canBack false the screen acts as a lock: back is ignored, and a welcome
 * header with the user's avatar and name replaces the title, with a login link as the other way
 * out. Error tips shake through tipsShake and later revert to the text saved in mLastTips.
 */
package com.dratelor.xiaowei.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.GestureLockViewGroup;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

public class JVGestureActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GESTURE";
	// 可设置手势密码的点数
	private static final int GESTURE_KEY_COUNT_MIN = 4;
	// 设置
	public static final int MODE_GESTURE_RECORD = 1;
	// 绘制
	public static final int MODE_GESTURE_MATCH = 3;
	// 重置
	public static final int MODE_GESTURE_RESET = 2;

	public static final String STR_MATCH_OK = "matchOk";
	public static final String STR_MATCH_FAIL = "matchFail";

	public static final int RESULT_MATCH_OK = 1;// 验证手势密码成功
	public static final int RESULT_MATCH_ERROR = 2;// 验证手势密码失败
	public static final int RESULT_MATCH_OTHER = 3;// 切换到登录页面
	/**
	 * Same number as RESULT_MATCH_OTHER; JVGestureSettingActivity tells results apart by its
	 * request code, not by this value alone.
	 */
	public static final int RESULT_RESET_OK = 3;// 重置手势密码成功

	public static final int RESULT_RESET_ERROR = 4;// 重置手势密码失败

	private String strOk;
	private String strFail;
	/**
	 * Last pattern reported by onKeyReturn; written to "gesture_local" only on RECORD_SUCCEED and
	 * only when it is non-empty.
	 */
	private String saveKey;

	private TextView mTitle;
	private TextView mSubtitle;
	/**
	 * Tip text to restore after a shake. It is captured only while the view is not red, so a run
	 * of errors keeps the last normal prompt rather than an error message.
	 */
	private String mLastTips;
	private String gestureKey;

	private ObjectAnimator animator;

	private int mMode;
	/**
	 * False turns the screen into a lock that closes only on a match, on lockout or through the
	 * login link.
	 */
	private boolean canBack = true;
	private boolean hasData = false;

	private TopBarLayout topBarLayout;

	private GestureLockViewGroup mGestureLockViewGroup;

	private LinearLayout mWelcomeHead;
	private CircleImageView mWelcomeUserImage;
	private TextView mWelcomeNickname;
	private TextView mWelcomeTips;
	private TextView mWelcomeLogin;

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		// Defaults to match mode when the caller passes no "mode" extra.
		mMode = intent.getIntExtra("mode", MODE_GESTURE_MATCH);

		// 手势密码匹配成功的文本
		String okStr = intent.getStringExtra(STR_MATCH_OK);
		String failStr = intent.getStringExtra(STR_MATCH_FAIL);
		canBack = intent.getBooleanExtra("canBack", true);
		strOk = TextUtils.isEmpty(okStr) ? "" : okStr;
		// An empty or absent fail text falls back to the built-in too-many-attempts string.
		strFail = TextUtils.isEmpty(failStr) ? getString(R.string.tips_gesture_fail_toomuch_1)
				: failStr;

		// Stored pattern, used as the answer in reset and match modes.
		gestureKey = MySharedPreference.getString("gesture_local");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_setting_gesture);
		topBarLayout = getTopBarView();

		mWelcomeHead = (LinearLayout) findViewById(R.id.gesture_welcome_head);
		mWelcomeUserImage = (CircleImageView) findViewById(R.id.userhead_img);
		mWelcomeNickname = (TextView) findViewById(R.id.nickname_textview);
		mWelcomeTips = (TextView) findViewById(R.id.gesture_welcome_tips);
		mWelcomeLogin = (TextView) findViewById(R.id.gesture_welcome_login);
		mTitle = (TextView) findViewById(R.id.gesture_title);
		mSubtitle = (TextView) findViewById(R.id.gesture_subtitle);
		mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);

		if (!canBack) {
			// GONE
			topBarLayout.setVisibility(View.GONE);
			// VISIBLE
			mWelcomeHead.setVisibility(View.VISIBLE);
			mWelcomeLogin.setVisibility(View.VISIBLE);
			mWelcomeLogin.setOnClickListener(this);
			mWelcomeLogin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			mTitle.setVisibility(View.GONE);
			mSubtitle.setVisibility(View.GONE);

			// Pushes the grid down 60 dp to leave room for the welcome header above it.
			mGestureLockViewGroup.setPadding(0, LocalDisplay.dp2px(60), 0, 0);

			// Fills the header from cached user data at once, and again when the server replies.
			getUserInfo();
		} else {
			topBarLayout.setVisibility(View.VISIBLE);
			topBarLayout.setTopBar(R.drawable.icon_back, 0, "", this);

			mWelcomeHead.setVisibility(View.GONE);
			mWelcomeLogin.setVisibility(View.GONE);

			mTitle.setVisibility(View.VISIBLE);
			mSubtitle.setVisibility(View.VISIBLE);
		}

		mGestureLockViewGroup.setMinPoint(GESTURE_KEY_COUNT_MIN);
		mGestureLockViewGroup.setMode(mMode);

		switch (mMode) {
		// 设置
		case MODE_GESTURE_RECORD:
			// 绘制解锁图案
			mTitle.setText(R.string.tips_gesture_setting);
			mSubtitle.setText(getString(R.string.tips_gesture_record,
					GESTURE_KEY_COUNT_MIN));
			break;
		// 重置
		case MODE_GESTURE_RESET:
			// 更改手势密码
			mTitle.setText(R.string.tips_gesture_reset);
			mSubtitle.setText(R.string.tips_gesture_unlock_current);
			// Reset first checks the current pattern; on RESET_MATCH the view is given record mode
			// for the new one.
			mGestureLockViewGroup.setAnswer(gestureKey);
			break;
		// 匹配
		case MODE_GESTURE_MATCH:
			// 验证手势密码
			mTitle.setText(R.string.tips_gesture_validate);
			mSubtitle.setText(R.string.tips_gesture_unlock);
			mGestureLockViewGroup.setAnswer(gestureKey);
			break;
		default:
			break;
		}

		// 输入监听
		mGestureLockViewGroup
				.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

					@Override
					public void onGestureEvent(MotionEvent event) {
					}

					@Override
					public void onBlockSelected(int cId) {
					}

					/**
					 * 手势密码不匹配且已经超过限制次数
					 */
					@Override
					public void onUnmatchedExceedBoundary() {
						ToastUtil.show(JVGestureActivity.this, strFail);
						mGestureLockViewGroup.setUnMatchExceedBoundary(5);

						// The result is set before the delayed finish, so the caller receives
						// RESULT_MATCH_ERROR when this screen closes.
						Intent intent = new Intent();
						intent.putExtra("data", RESULT_MATCH_ERROR);
						setResult(RESULT_OK, intent);

						// The 400 ms pause lets the toast and final state show before the screen
						// closes; the sleep runs on a separate thread, so the UI thread keeps
						// running.
						new Thread(new Runnable() {// 延迟后关闭页面

							@Override
							public void run() {
								SystemClock.sleep(400);
								finish();
							}
						}).start();
					}

					/**
					 * 手势密码切换状态显示的提示
					 */
					@Override
					public void onModeReturn(GestureLockViewGroup.MODE mode, int cImageCount) {
						switch (mode) {
						// 当前密码验证通过，绘制新密码
						case RESET_MATCH:
							mSubtitle
									.setText(getString(R.string.tips_gesture_unlock_new));
							mSubtitle.setTextColor(getResources().getColor(
									R.color.logintextcolor1));
							// Gives the view the same mode value that is used for recording a
							// first pattern.
							mGestureLockViewGroup.setMode(MODE_GESTURE_RECORD);
							break;
						// 绘制失败
						case RESET_NOT_MATCH:
							// Saves the current tip only if it is not already red, so tipsShake
							// restores the last normal prompt.
							if (mSubtitle.getCurrentTextColor() != getResources()
									.getColor(R.color.red_alarm_delete)) {
								mLastTips = mSubtitle.getText().toString();
							}
							tipsShake(mSubtitle);
							mSubtitle.setText(getString(
									R.string.tips_gesture_reset_error,
									cImageCount));
							mSubtitle
									.setTextColor(getResources().getColor(
											R.color.red_alarm_delete));
							break;
						// 首次绘制完成，再次绘制确认
						case RECORD_AGAIN:
							mSubtitle
									.setText(getString(R.string.tips_gesture_record_again));
							mSubtitle.setTextColor(getResources().getColor(
									R.color.logintextcolor1));
							break;
						// 设置密码成功
						case RECORD_SUCCEED:
							mSubtitle
									.setText(getString(R.string.tips_gesture_record_ok));
							mSubtitle.setTextColor(getResources().getColor(
									R.color.logintextcolor1));

							// saveKey comes from onKeyReturn; if it is empty, the stored pattern
							// is left as it was.
							if (!TextUtils.isEmpty(saveKey)) {
								MySharedPreference.putString(
										"gesture_local",
										saveKey);
							}

							// Both first setup and reset end here and return RESULT_RESET_OK.
							Intent intent3 = new Intent();
							intent3.putExtra("data", RESULT_RESET_OK);
							// The intent carries RESULT_RESET_OK in the "data" extra.
							setResult(RESULT_OK, intent3);
							finish();
							break;
						// 设置密码失败
						case RECORD_FAIL:
							if (mSubtitle.getCurrentTextColor() != getResources()
									.getColor(R.color.red_alarm_delete)) {
								mLastTips = mSubtitle.getText().toString();
							}
							tipsShake(mSubtitle);
							mSubtitle
									.setText(getString(R.string.tips_gesture_record_retry));
							mSubtitle
									.setTextColor(getResources().getColor(
											R.color.red_alarm_delete));
							break;
						// 用户输入密码长度过短
						case COUNT_SHORT:
							if (mSubtitle.getCurrentTextColor() != getResources()
									.getColor(R.color.red_alarm_delete)) {
								mLastTips = mSubtitle.getText().toString();
							}
							tipsShake(mSubtitle);
							mSubtitle.setText(getString(
									R.string.tips_gesture_length_error,
									GESTURE_KEY_COUNT_MIN));
							mSubtitle
									.setTextColor(getResources().getColor(
											R.color.red_alarm_delete));

							// In lock mode the subtitle is hidden, so the error is repeated on the
							// visible welcome tip; both views restore from the single mLastTips,
							// which now holds the welcome tip's text.
							if (!canBack) {
								if (mWelcomeTips.getCurrentTextColor() != getResources()
										.getColor(R.color.red_alarm_delete)) {
									mLastTips = mWelcomeTips.getText()
											.toString();
								}
								tipsShake(mWelcomeTips);
								mWelcomeTips.setText(getString(
										R.string.tips_gesture_length_error,
										GESTURE_KEY_COUNT_MIN));
								mWelcomeTips.setTextColor(getResources()
										.getColor(R.color.red_alarm_delete));
							}
							break;
						// 用户输入与密码匹配
						case MATCH_YES:
							mSubtitle
									.setText(getString(R.string.tips_gesture_match_ok));
							mSubtitle.setTextColor(getResources().getColor(
									R.color.logintextcolor1));
							
							if (!canBack) {
								mWelcomeTips
										.setText(getString(R.string.tips_gesture_match_ok));
								mWelcomeTips.setTextColor(getResources().getColor(
										R.color.logintextcolor1));
							}
							
							// The result is set before the delayed close, so the caller receives
							// RESULT_MATCH_OK.
							Intent intent4 = new Intent();
							intent4.putExtra("data", RESULT_MATCH_OK);
							setResult(RESULT_OK, intent4);

							new Thread(new Runnable() {// 延迟后关闭页面

								@Override
								public void run() {
									SystemClock.sleep(400);
									finish();
								}
							}).start();
							break;
						// 用户输入与密码不匹配
						case MATCH_NO:
							if (mSubtitle.getCurrentTextColor() != getResources()
									.getColor(R.color.red_alarm_delete)) {
								mLastTips = mSubtitle.getText().toString();
							}
							tipsShake(mSubtitle);
							mSubtitle.setText(getString(
									R.string.tips_gesture_reset_error,
									cImageCount));
							mSubtitle
									.setTextColor(getResources().getColor(
											R.color.red_alarm_delete));

							// Same lock-mode mirroring as the too-short case, with the count from
							// the view.
							if (!canBack) {
								if (mWelcomeTips.getCurrentTextColor() != getResources()
										.getColor(R.color.red_alarm_delete)) {
									mLastTips = mWelcomeTips.getText()
											.toString();
								}
								tipsShake(mWelcomeTips);
								mWelcomeTips.setText(getString(
										R.string.tips_gesture_reset_error,
										cImageCount));
								mWelcomeTips.setTextColor(getResources()
										.getColor(R.color.red_alarm_delete));
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onKeyReturn(String key) {
						// Kept until RECORD_SUCCEED persists it.
						saveKey = key;
					}

				});

	}

	/**
	 * tips闪动动画
	 */
	private void tipsShake(final TextView view) {
		// Cancelling fires onAnimationCancel, which puts the saved tip back before the caller sets
		// the new error text.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		// Keyframes move the view 20 px left, back, 20 px right and back. With repeatCount 2, the
		// 200 ms cycle runs three times (600 ms), alternating direction under REVERSE.
		animator = ObjectAnimator.ofFloat(view, "translationX", 0, -20, 0, 20,
				0);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setRepeatCount(2);
		animator.setDuration(200);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// 闪动后显示上次的提示
				view.postDelayed(new Runnable() {
					public void run() {
						view.setText(mLastTips);
						view.setTextColor(getResources().getColor(
								R.color.logintextcolor1));
					}
				}, 400);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				// 不再闪动后直接显示上次的提示
				view.setText(mLastTips);
				view.setTextColor(getResources().getColor(
						R.color.logintextcolor1));
			}
		});
		animator.start();
	}

	private void getUserInfo() {
		MainApplication mainApplication = (MainApplication) getApplication();

		// Shows cached user data immediately, so the header is filled before the network call
		// returns.
		JSONObject localUserJson = mainApplication.getLocalUserJson();
		if (null != localUserJson) {
			configByUserInfo(localUserJson);
		}

		WebApiImpl.getInstance().getUserInfo(new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(final JSONObject userJson) {
				// 本地保存用户信息
				String loginName = ((MainApplication) getApplication()).getStatusHashMap().get(
						"username");

				// Caches the server JSON under the login name taken from the application's status
				// map.
				MySharedPreference.putString(loginName, userJson.toJSONString());

				// The push switch is stored as on when the server's "push" field is 0.
				MySharedPreference.putBoolean(
						"ck_msg_push_switch_key",
						userJson.getIntValue("push") == 0 ? true : false);

				// Views are updated through runOnUiThread, so the change runs on the main thread
				// whichever thread delivers onSuccess.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						configByUserInfo(userJson);
					}
				});
			}

			@Override
			public void onError(RequestError e) {
				MyLog.e("LOOOG_DEVICE", e.errcode
						+ e.errmsg);
			}
		});
	}

	private void configByUserInfo(JSONObject userInfo) {
		// Skips the update when the activity is closing, since the server reply can arrive after
		// finish.
		if (null == userInfo || isFinishing()) {
			return;
		}

		String userId = userInfo.getString("userId");

		// The avatar is read from a local file named by user ID; if decoding gives null, the image
		// view is left unchanged.
		Bitmap bitmap = BitmapFactory.decodeFile(AppConsts.HEAD_PATH
				+ userId + ".png");
		if (null != bitmap) {
			mWelcomeUserImage.setImageBitmap(bitmap);
		} else {
			MyLog.v("LOOOG_DEVICE", "head is null!");
		}

		String nickName = userInfo.getString("nickName");
		// Without a nickname, the greeting uses the masked account name.
		if (TextUtils.isEmpty(nickName)) {
			mWelcomeNickname.setText("欢迎, " + getAccountName());
		} else {
			mWelcomeNickname.setText("欢迎, " + nickName);
		}
	}

	private String getAccountName() {
		String userName = MySharedPreference.getString("username");

		int nameLen = userName.length();
		// Names longer than 11 characters keep only the first and last three: the 13-character
		// "abcdefghijklm" becomes "abc******klm". Names of 11 characters or fewer are shown whole.
		if (nameLen > 11) {
			String firstThree = userName.substring(0, 3);
			String lastThree = userName.substring(nameLen - 3);
			userName = new StringBuffer().append(firstThree).append("******")
					.append(lastThree).toString();
		}
		return userName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// In lock mode the top bar is hidden, and this check also keeps the back button from
			// closing the screen.
			if (canBack) {
				finish();
			}
			break;
		case R.id.gesture_welcome_login:// 登录
			// Leaving through login returns RESULT_MATCH_OTHER, so the caller knows the pattern
			// was not matched.
			if (!canBack) {
				startActivity(new Intent(this, JVLoginActivity.class));
				
				Intent intent = new Intent();
				intent.putExtra("data", RESULT_MATCH_OTHER);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored in lock mode, so the screen cannot be dismissed without a result.
		if (!canBack) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void freeMe() {
		mGestureLockViewGroup.detach();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg0, int arg1, Object arg2) {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void doWhenHome() {
	}
}
