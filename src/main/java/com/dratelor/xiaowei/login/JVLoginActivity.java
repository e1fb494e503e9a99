/*
 * Runs the login screen: it takes a username and password, strips whitespace, checks them, and
 * sends them through AccountServiceImpl with the shared listener. On success that listener writes
 * the credentials to MySharedPreference and statusHashMap and records the username in JVDbHelper.
 * It then either opens JVMainActivity or returns RESULT_OK, depending on the isGoBack extra.
 * initSettings reads the intent flags and the stored credentials into userName and password, which
 * onResume copies into the fields and logs in with when both are non-empty. A local account
 * dropdown built from JVDbHelper opens and closes through rotateUp and rotateDown and can delete
 * entries.
 */
package com.dratelor.xiaowei.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAccount;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.storage.JVDbHelper;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class JVLoginActivity extends BaseActivity {
	private EditText userNameET, userPwdET;
	private ScrollView mScrollView;
	private Button loginBtn;
	private TextView registerTV, findPassTV, loginProtocolTV, loginDemoDeviceTV;
	private ImageButton mAccountClear, spinnerBtn, mPasswordClear,login_seepassword;
	private ImageView mBottomLine;
	private ListView accountListView;
	private JVAccountAdapter adapter;
	private String userName;
	private String password;
	/**
	 * Password length bounds, both inclusive in checkoutPassword: 5 characters is rejected, 6 and
	 * 20 pass, 21 is rejected.
	 */
	private final int MIN_PWD_LENGTH = 6;
	private final int MAX_PWD_LENGHT = 20;
	/**
	 * Read from the "isGoBack" extra; when true, a successful login returns RESULT_OK to the
	 * caller instead of opening JVMainActivity.
	 */
	private boolean isGoBack;
	/**
	 * Read from the "isKillOtherPage" extra; when true, initUi asks MyActivityManager to pop every
	 * activity except this class.
	 */
	private boolean isKillOtherPage;
	/**
	 * Backing list for the dropdown adapter; deleteAccount mutates it and then notifies the
	 * adapter, so both always see the same entries.
	 */
	private ArrayList<JVAccount> accountList = new ArrayList<>();
	/**
	 * Single callback shared by every login() call, whether it comes from the button, the IME
	 * action or auto-login in onResume.
	 */
	private ResponseListener listener = new ResponseListener() {
		@Override
		public void onSuccess(Object result) {
			dismissDialog();
			// Persisting both values is what lets the next initSettings/onResume pair log in
			// automatically without user input.
			MySharedPreference.putString("username", userName);
			MySharedPreference.putString("password", password);
			statusHashMap.put("username", userName);
			statusHashMap.put("password", password);

			// 保存记录 (the list offers the name only, so the password is not kept with it)
			JVAccount account = new JVAccount(userName, "", "");
			// Adds the username to the table that initAccountPopWindow reads on the next launch,
			// so it appears in the dropdown.
			JVDbHelper.getInstance().insertAccount(account);
			if (!isGoBack) {
				Intent intent = new Intent(JVLoginActivity.this,
						JVMainActivity.class);
				startActivity(intent);
			} else {
				setResult(Activity.RESULT_OK, null);
			}
			// Finishes in both branches, so this screen never stays on the back stack after a
			// successful login.
			finish();
		}

		@Override
		public void onError(RequestError e) {
			MyLog.e(TAG, "onError: = " + e);
			// login() disabled the button before the request, so it must be re-enabled here or the
			// user could not retry.
			loginBtn.setEnabled(true);
			dismissDialog();
			if (e == null) {
				ToastUtil.show(JVLoginActivity.this, "error is null");
				return;
			}
			MyLog.e("LOOOG_ACCOUNT", "error = " + e.errmsg);
			// Codes 7, 8 and 9 show localized strings; any other code shows the server's errmsg
			// text unchanged.
			switch (e.errcode) {
			case 7:
				ToastUtil.show(JVLoginActivity.this, R.string.lib_error_7);
				break;
			case 8:
				ToastUtil.show(JVLoginActivity.this, R.string.lib_error_8);
				break;
			case 9:
				ToastUtil.show(JVLoginActivity.this, R.string.lib_error_9);
				break;
			default:
				ToastUtil.show(JVLoginActivity.this, e.errmsg);
			}
		}
	};

	/**
	 * One listener serves the buttons, text links and the adapter's per-row delete buttons, and
	 * dispatches on the view id.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_button:
				AnalysisUtil.analysisClickEvent(JVLoginActivity.this, "Login","Login");
				// Removes whitespace anywhere in the input, not only at the ends; "ab c" becomes
				// "abc", and that stripped value is what is validated, sent and stored.
				userName = userNameET.getText().toString()
						.replaceAll("\\s", "");
				password = userPwdET.getText().toString().replaceAll("\\s", "");
				login(userName, password);
				break;
			case R.id.register_textview:
				AnalysisUtil.analysisClickEvent(JVLoginActivity.this, "Register","Register");
				Intent intent = new Intent(JVLoginActivity.this,
						JVRegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.findpass_textview:
				AnalysisUtil.analysisClickEvent(JVLoginActivity.this, "FindPass","FindPass");
				Intent foundPassIntent = new Intent(JVLoginActivity.this,
						JVFoundPasswordActivity.class);
				// Pre-fills the recovery screen with the typed username, stripped the same way as
				// for login.
				foundPassIntent.putExtra("username", userNameET.getText()
						.toString().replaceAll("\\s", ""));
				startActivity(foundPassIntent);
				break;
			case R.id.login_spinner_btn:
				AnalysisUtil.analysisClickEvent(JVLoginActivity.this, "LoginSpinner","LoginSpinner");
				showPopWindow();
				break;
			case  R.id.account_item_delete_btn:
				AnalysisUtil.analysisClickEvent(JVLoginActivity.this, "LoginSpinnerDelete","LoginSpinnerDelete");
				// The delete button's tag is expected to hold the row's JVAccount; a button with
				// no tag does nothing.
				if(v.getTag()!=null){
					
					JVAccount jvAccount = (JVAccount) v.getTag();
					deleteAccount(jvAccount);
					
				}
				
				break;
			case R.id.login_clear_btn:
				userNameET.setText("");
				break;
			case R.id.login_clear_btn1:
				userPwdET.setText("");
				break;
			case R.id.login_demo_device:
				getDemoUrl();
				break;
				//密码展示按钮
			case R.id.login_seepassword:
				// Any input type other than exactly visible-password switches to visible;
				// otherwise it switches back to hidden, and the eye icon follows.
				if(userPwdET.getInputType()!=(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
					userPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					 login_seepassword.setImageResource(R.drawable.icon_login_password_see1);
				}else{
					userPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					 login_seepassword.setImageResource(R.drawable.icon_login_password_see);
				}

				// Changing the input type can move the caret, so it is put back at the end of the
				// text.
				Editable etable =userPwdET.getText();
				Selection.setSelection(etable, etable.length());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only registered when AppConsts.DEBUG_STATE is set. Returning false leaves the press
	 * unconsumed, so the normal click can still follow on release.
	 */
	private OnLongClickListener mLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			startActivity(new Intent(JVLoginActivity.this,
					JVGetServerStatusActivity.class));
			return false;
		}
	};

	/**
	 * The username clear button shows only while the field is focused and non-empty; any focus
	 * change on it also collapses an open dropdown.
	 */
	private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.username_edittext) {
				if (userNameET.getText().length() > 0 && hasFocus) {
					mAccountClear.setVisibility(View.VISIBLE);
				} else {
					mAccountClear.setVisibility(View.GONE);
				}
				if (accountListView != null
						&& accountListView.getVisibility() == View.VISIBLE) {
					rotateDown();
				}
			}
		}
	};

	/**
	 * Unlike the focus listener, this shows the clear button for any non-empty username, whether
	 * or not the field has focus.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mAccountClear.setVisibility(View.VISIBLE);
			} else {
				mAccountClear.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * While a finger is down on the account list, the enclosing ScrollView is told not to
	 * intercept, so the list scrolls itself; ACTION_UP hands control back. Returning false lets
	 * the list still handle the touch.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mScrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
			return false;
		}
	};

	/**
	 * The IME "Go" key on the password field follows the same strip-and-login path as the login
	 * button.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (v == userPwdET && actionId == EditorInfo.IME_ACTION_GO) {
				userName = userNameET.getText().toString()
						.replaceAll("\\s", "");
				password = userPwdET.getText().toString().replaceAll("\\s", "");
				login(userName, password);
			}
			return false;
		}
	};

	@Override
	protected void initSettings() {
		// Asks for storage permission at startup; a denial is reported in
		// onRequestPermissionsResult and does not block login.
		PermissionUtils.checkAndApplyfPermissionActivity(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				SelfConsts.WRITE_EXTERNAL_STORAGE_RESULT_CODE);

		// Both flags default to false when the activity was started without an intent.
		if (getIntent() != null) {
			isGoBack = getIntent().getBooleanExtra("isGoBack", false);
			isKillOtherPage = getIntent().getBooleanExtra("isKillOtherPage", false);
		} else {
			isGoBack = false;
			isKillOtherPage = false;
		}
		// These stored values are only placed in the fields, and possibly used for auto-login, in
		// onResume.
		userName = MySharedPreference.getString("username");
		password = MySharedPreference.getString("password");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.login_layout);
		setTopBarVisible(-1);
		mScrollView = (ScrollView) findViewById(R.id.login_root);
		userNameET = (EditText) findViewById(R.id.username_edittext);
		userPwdET = (EditText) findViewById(R.id.password_edittext);
		mAccountClear = (ImageButton) findViewById(R.id.login_clear_btn);
		mPasswordClear = (ImageButton) findViewById(R.id.login_clear_btn1);
		loginBtn = (Button) findViewById(R.id.login_button);
		mBottomLine = (ImageView) findViewById(R.id.login_user_line_bottom);
		 login_seepassword= (ImageButton) findViewById(R.id.login_seepassword);
		 login_seepassword.setOnClickListener(mOnClickListener);
		loginBtn.setOnClickListener(mOnClickListener);
		mAccountClear.setOnClickListener(mOnClickListener);
		mPasswordClear.setOnClickListener(mOnClickListener);



		// 用户协议和隐私协议
		loginProtocolTV = (TextView) findViewById(R.id.login_protocol);
		loginProtocolTV.setText(getClickableSpan());
		loginProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());

		// 演示设备
		loginDemoDeviceTV = (TextView) findViewById(R.id.login_demo_device);
		loginDemoDeviceTV.setOnClickListener(mOnClickListener);
		// Kept hidden until getDemoVisibility's server reply says "open" is 1.
		loginDemoDeviceTV.setVisibility(View.GONE);
		getDemoVisibility();

		if (AppConsts.DEBUG_STATE) {
			loginBtn.setOnLongClickListener(mLongClick);
		}

		userNameET.addTextChangedListener(mWatcher);
		registerTV = (TextView) findViewById(R.id.register_textview);
		registerTV.setOnClickListener(mOnClickListener);
		findPassTV = (TextView) findViewById(R.id.findpass_textview);
		findPassTV.setOnClickListener(mOnClickListener);
		// Builds the dropdown from saved accounts; when there are none, accountListView stays null
		// and the spinner button is hidden.
		initAccountPopWindow();
		userNameET.setOnFocusChangeListener(mFocusChangeListener);
		userPwdET.setOnEditorActionListener(actionListener);

		// The password clear button uses INVISIBLE, which keeps its space, where the username one
		// uses GONE. Login enablement is recomputed only on password edits, so editing only the
		// username does not change the button state.
		userPwdET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (userPwdET.getText().toString().length() > 0) {
					mPasswordClear.setVisibility(View.VISIBLE);
				} else {
					mPasswordClear.setVisibility(View.INVISIBLE);
				}

				if (userNameET.getText().toString().length() > 0
						&& userPwdET.getText().toString().length() > 0) {
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setEnabled(false);
				}
			}
		});

		// Both password watchers run on each change, in the order they were added.
		userPwdET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (userNameET.getText().toString().length() > 0
						&& userPwdET.getText().toString().length() > 0) {
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setEnabled(false);
				}
			}
		});
		// Runs after the UI is built, so this screen is the one left when the other activities are
		// popped.
		if (isKillOtherPage) {
			MyActivityManager.getActivityManager().popAllActivityExceptOne(getClass());
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MyLog.e("LOOOG_ACCOUNT", "requestCode=" + requestCode);
		// Only the storage request code is handled; when it is not granted, a toast names the
		// requested permissions.
		if (requestCode == SelfConsts.WRITE_EXTERNAL_STORAGE_RESULT_CODE) {
			if (!PermissionUtils.checkPermission(grantResults)) {

				PermissionUtils.showPermissionsToast(this, permissions);

			}
		}

	}

	/**
	 * Asks the server whether the demo-device link should be shown. A reply with "open" equal to 1
	 * shows it, any other value hides it, and an error leaves it hidden.
	 */
	protected void getDemoVisibility() {
		WebApiImpl.getInstance().getDemoVisibility(new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				MyLog.e(TAG, "getDemoVisibility=" + json);
				int open = json.getInteger("open");
				if (open == 1) {
					loginDemoDeviceTV.setVisibility(View.VISIBLE);
				} else {
					loginDemoDeviceTV.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(RequestError e) {
			}
		});
	}

	/**
	 * Fetches the demo URL and opens JVDemoActivity with it under the "url" extra; any request
	 * error shows a toast instead.
	 */
	protected void getDemoUrl() {
		WebApiImpl.getInstance().getDemoUrl(new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				Intent intent = new Intent();
				intent.setClass(JVLoginActivity.this,
						JVDemoActivity.class);
				intent.putExtra("url", json.getString("url"));
				startActivity(intent);
			}

			@Override
			public void onError(RequestError e) {
				ToastUtil.show(JVLoginActivity.this, "unknown path");
			}
		});
	}

	/**
	 * A non-empty username in statusHashMap overrides the stored one and blanks the password. For
	 * example, map "userA" with stored "userB"/"secret1" shows "userA" and an empty password, so
	 * no auto-login runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userfromMain = "";

		if (statusHashMap.containsKey("username")) {
			userfromMain = statusHashMap.get("username");
            if (userfromMain != null && !userfromMain.isEmpty()) {
                userName = userfromMain;
                password = "";
            }
        }
		userNameET.setText(userName);
		userPwdET.setText(password);
		// Auto-login only happens when both values are non-empty, so a blanked password from the
		// branch above never triggers a request.
		if (!password.isEmpty() && !userName.isEmpty()) {
			login(userName, password);
		}
	}

	@Override
	protected void doWhenHome() {
		// not need to action
	}

	@Override
	protected void freeMe() {
		// not need to action
	}

	/**
	 * Reads the saved entries from JVDbHelper, casting each to JVAccount. The list height is
	 * min(size, 3) × 48 dp, so 2 accounts give 96 dp and 5 give 144 dp, with the rest reached by
	 * scrolling.
	 */
	private void initAccountPopWindow() {
		spinnerBtn = (ImageButton) findViewById(R.id.login_spinner_btn);
		spinnerBtn.setOnClickListener(mOnClickListener);
		Serializable[] list = JVDbHelper.getInstance().getList(
				"account", "data");
		for (int i = 0; i < list.length; i++) {
			accountList.add((JVAccount) list[i]);
		}
		if (accountList.isEmpty()) {
			spinnerBtn.setVisibility(View.GONE);
		} else {
			accountListView = (ListView) findViewById(R.id.login_account_local);
			adapter = new JVAccountAdapter(this,
					R.layout.login_account_item, accountList);
			adapter.setOnClickListener(mOnClickListener);
			accountListView.setAdapter(adapter);
			Log.e(TAG,"initAccountPopWindow: width = " + accountListView.getWidth() + "; height = " + LocalDisplay.dp2px(getResources().getDimension(R.dimen.format_item_height) * (accountList.size() > 3 ? 3 : accountList.size())));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px((accountList.size() > 3 ? 3 : accountList.size()) * 48));
			accountListView.setLayoutParams(layoutParams);
			accountListView.setBackgroundResource(R.drawable.bg_login_account_list_new);
			accountListView.setOnTouchListener(mTouchListener);
			accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Picking the currently remembered user restores the remembered password; any
					// other account clears the password field.
					JVAccount jvAccount = accountList.get(position);
					if (!jvAccount.getUsername().equals(userName)) {
						userPwdET.setText("");
					} else {
						userPwdET.setText(password);
					}
					userNameET.setText(jvAccount.getUsername());
					// Collapses the list after a pick.
					dismissPopWindow();
				}
			});
		}
	}

	/**
	 * Toggles the dropdown based on the list's current visibility; it is reachable only when
	 * accounts exist, because the spinner button is hidden otherwise.
	 */
	private void showPopWindow() {
		if (accountListView.getVisibility() == View.GONE) {
			rotateUp();
		} else {
			rotateDown();
		}
	}

	private void dismissPopWindow() {
		rotateDown();
	}

	/**
	 * The arrow's rotation is kept after it ends (fillAfter). The list grows vertically from 0 to
	 * full height over 200 ms, pivoting on its top edge. The username clear button and the bottom
	 * line are hidden while the list is open.
	 */
	private void rotateUp() {
		Animation rotateAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_180);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(200);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		rotateAnim.setFillAfter(true);
		spinnerBtn.startAnimation(rotateAnim);
		mAccountClear.setVisibility(View.GONE);
		accountListView.setAnimation(scaleAnimation);
		accountListView.setVisibility(View.VISIBLE);
		mBottomLine.setVisibility(View.GONE);
	}

	/**
	 * Reverse of rotateUp: the list shrinks to its top edge and the bottom line returns. The
	 * username clear button reappears only when the field has text.
	 */
	private void rotateDown() {
		Animation rotateAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_ccw_180);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(200);
		rotateAnim.setFillAfter(true);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		spinnerBtn.startAnimation(rotateAnim);
		if (userNameET.getText().length() > 0) {
			mAccountClear.setVisibility(View.VISIBLE);
		}
		accountListView.setAnimation(scaleAnimation);
		accountListView.setVisibility(View.GONE);
		mBottomLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the typed username into statusHashMap, which onResume prefers over the stored
	 * preference and which blanks the password.
	 */
	@Override
	protected void saveSettings() {
		statusHashMap.put("username", userNameET.getText().toString());
	}

	/**
	 * Back is routed to exitTip instead of the default finish.
	 */
	@Override
	public void onBackPressed() {
		exitTip();
	}

	/**
	 * Posted to the UI thread. It drops the account from the list and the database and resizes the
	 * list for the new count, adding 20 dp side margins. When the last account goes, the stored
	 * credentials are cleared, the list collapses and the spinner is hidden. clearAnimation drops
	 * the kept rotation before the button is hidden.
	 */
	public void deleteAccount(final JVAccount account) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				accountList.remove(account);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px((accountList.size() > 3 ? 3 : accountList.size()) * 48));
				layoutParams.setMargins(LocalDisplay.dp2px(20),0,LocalDisplay.dp2px(20),0);
				accountListView.setLayoutParams(layoutParams);
				JVDbHelper.getInstance().deleteAccount(account);
				adapter.notifyDataSetChanged();
				if (accountList.isEmpty()) {
					MySharedPreference.putString("username", "");
					MySharedPreference.putString("password", "");
					userName = "";
					password = "";
					rotateDown();
					spinnerBtn.clearAnimation();
					spinnerBtn.setVisibility(View.GONE);
				}
				// The username field is cleared only when it shows the deleted account; the
				// password field is always cleared.
				if (userNameET.getText().toString().equals(account.getUsername())) {
					userNameET.setText("");
				}
				userPwdET.setText("");
			}
		});
	}

	/**
	 * Nothing is sent unless both checks pass; each failing check shows its own toast. The button
	 * stays disabled until onError re-enables it or onSuccess finishes the screen.
	 */
	public void login(String name, String pwd) {
		if (checkoutUsername(name) && checkoutPassword(pwd)) {
			loginBtn.setEnabled(false);
			createDialog(R.string.login_loading, true);
			AccountServiceImpl.getInstance().login(name, pwd, listener);
		}
	}

	/**
	 * Only rejects null or empty names; there is no format or length rule.
	 */
	private boolean checkoutUsername(String userName) {
		if (userName == null || userName.isEmpty()) {

			ToastUtil.show(this, R.string.username_null);
			return false;
		}
		return true;
	}

	/**
	 * Empty and null get one message, while too short and too long share another. "abc12" (5
	 * characters) fails the length check.
	 */
	private boolean checkoutPassword(String password) {
		if (password == null || password.isEmpty()) {
			ToastUtil.show(this, R.string.password_null);
			return false;
		} else if (password.length() < MIN_PWD_LENGTH) {
			ToastUtil.show(this, R.string.login_password_error);
			return false;
		} else if (password.length() > MAX_PWD_LENGHT) {
			ToastUtil.show(this, R.string.login_password_error);
			return false;
		}
		return true;
	}

	/**
	 * Turns the two protocol titles inside the agreement sentence into clickable, coloured spans.
	 * Both titles must occur in that sentence, since their indexOf positions become the span
	 * bounds.
	 */
	private SpannableString getClickableSpan() {
		SpannableString spanableInfo = new SpannableString(getResources()
				.getString(R.string.login_you_agree));
		String fullStr = getResources()
				.getString(R.string.login_you_agree);
		String userProtocol = getResources().getString(R.string.cloudsee_user_protocol);
		int start = fullStr.indexOf(userProtocol);
		int end = start + userProtocol.length();
		String privacyProtocol = getResources().getString(R.string.cloudsee_privacy_protocol);
		int start2 = fullStr.indexOf(privacyProtocol);
		int end2 = start2 + privacyProtocol.length();
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(JVLoginActivity.this,
						JVWebViewActivity.class);
				String url = "";
				// Language values 1, 2 and 3 each pick a bundled HTML asset; any other value
				// leaves url empty.
				int locale = ConfigUtil.getLanguage(JVLoginActivity.this);
				switch (locale) {
					case 1:
						url = "file:///android_asset/register/UserResign.html";
						break;
					case 2://英语
						url = "file:///android_asset/register/UserResign_en.html";
						break;
					case 3://台湾
						url = "file:///android_asset/register/UserResign_tw.html";
						break;
					default:
						break;
				}
				intent.putExtra("titleResId", R.string.cloudsee_user_protocol);
				intent.putExtra("linkUrl", url);
				startActivity(intent);
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.menling_devlist_3)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(JVLoginActivity.this,
						JVWebViewActivity.class);
				String url = "";
				// Same language mapping as the user agreement, but the targets are the Url privacy
				// constants; any other value leaves url empty.
				int locale = ConfigUtil.getLanguage(JVLoginActivity.this);
				switch (locale) {
					case 1:
						url = Url.privacyProtocolUrlZH;
						break;
					case 2://英语
						url = Url.privacyProtocolUrlEN;
						break;
					case 3:
						url = Url.privacyProtocolUrlTW;
						break;
					default:
						break;
				}
				intent.putExtra("titleResId", R.string.cloudsee_privacy_protocol);
				intent.putExtra("linkUrl", url);
				startActivity(intent);
			}
		}, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.menling_devlist_3)), start2, end2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * No handler messages are acted on here.
	 */
	@Override
	public void onHandler(int arg0, int arg1, int arg2, Object arg3) {

	}

	/**
	 * Notifications are ignored on this screen.
	 */
	@Override
	public void onNotify(int arg0, int arg1, int arg2, Object arg3) {

	}
}
