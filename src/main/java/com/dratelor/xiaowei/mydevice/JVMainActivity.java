package com.dratelor.xiaowei.mydevice;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.JVSharedPreferencesConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.view.JVSlidingPaneLayout;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

/**
 * The main screen after login: the tabs "my devices" (JVMyDeviceFragment), "shop"
 * (JVShopFragment) and "me" (JVMineFragment), with the device-group list (JVDevGroupFragment) in
 * a side pane that slides in from the left. The visible tab's fragment receives the callbacks
 * (it is made the current notifyer); those that reach the screen itself go to the device tab.
 */
public class JVMainActivity extends BaseActivity {

	private static final String TAG_GROUP = "tab_group";
	private static final String[] TAB_TAGS = { "tab_device", "tab_shop", "tab_mine" };

	/** The phone is joined to a device's own hotspot (its devices are used directly). */
	public boolean isApMode = false;

	private JVSlidingPaneLayout mSlidingPaneLayout;
	private RadioGroup mTabGroup;
	private final BaseFragment[] mTabFragments = new BaseFragment[3];
	private int mCurrentTab = -1;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initSettings() {
		// logged in: network changes are handled (JVBroadcastReceiver) until the logout
		MySharedPreference.putBoolean(JVSharedPreferencesConsts.HANDLE_BROADCAST, true);
	}

	@Override
	protected void initUi() {
		mSlidingPaneLayout = new JVSlidingPaneLayout(this);
		mSlidingPaneLayout.setId(R.id.main_sliding_pane);

		FrameLayout groupPane = new FrameLayout(this);
		groupPane.setId(R.id.main_group_pane);
		mSlidingPaneLayout.addView(groupPane, new ViewGroup.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.main_group_pane_width),
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(getResources().getColor(R.color.white));
		FrameLayout tabContent = new FrameLayout(this);
		tabContent.setId(R.id.main_tab_content);
		main.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		mTabGroup = new RadioGroup(this);
		mTabGroup.setId(R.id.main_tab_group);
		mTabGroup.setOrientation(RadioGroup.HORIZONTAL);
		mTabGroup.addView(createTab(R.id.main_tab_device, R.string.main_tab_device,
				R.drawable.selector_main_tab_device));
		mTabGroup.addView(createTab(R.id.main_tab_shop, R.string.main_tab_shop,
				R.drawable.selector_main_tab_shop));
		mTabGroup.addView(createTab(R.id.main_tab_mine, R.string.main_tab_mine,
				R.drawable.selector_main_tab_mine));
		main.addView(mTabGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mSlidingPaneLayout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(mSlidingPaneLayout);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fm.findFragmentByTag(TAG_GROUP) == null) {
			ft.add(R.id.main_group_pane, new JVDevGroupFragment(), TAG_GROUP);
		}
		for (int i = 0; i < TAB_TAGS.length; i++) {
			mTabFragments[i] = (BaseFragment) fm.findFragmentByTag(TAB_TAGS[i]);
			if (mTabFragments[i] == null) {
				mTabFragments[i] = i == 0 ? new JVMyDeviceFragment()
						: i == 1 ? new JVShopFragment() : new JVMineFragment();
				ft.add(R.id.main_tab_content, mTabFragments[i], TAB_TAGS[i]);
			}
			ft.hide(mTabFragments[i]);
		}
		ft.commitAllowingStateLoss();

		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.main_tab_device) {
					showTab(0);
				} else if (checkedId == R.id.main_tab_shop) {
					showTab(1);
				} else if (checkedId == R.id.main_tab_mine) {
					showTab(2);
				}
			}
		});
		mTabGroup.check(R.id.main_tab_device);
		getDemoVisibility();
	}

	/** The "me" tab shows its demo row when the cloud opens the demo, as the login screen does its link. */
	private void getDemoVisibility() {
		WebApiImpl.getInstance().getDemoVisibility(new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				((JVMineFragment) mTabFragments[2]).setDemoVisibility(json.getInteger("open") == 1);
			}

			@Override
			public void onError(RequestError e) {
			}
		});
	}

	private RadioButton createTab(int id, int textId, int iconId) {
		RadioButton tab = new RadioButton(this);
		tab.setId(id);
		tab.setButtonDrawable(null);
		tab.setGravity(Gravity.CENTER);
		tab.setText(textId);
		tab.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		tab.setTextColor(getResources().getColorStateList(R.color.selector_main_tab_text));
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		tab.setLayoutParams(params);
		return tab;
	}

	private void showTab(int tab) {
		if (tab == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mTabFragments.length; i++) {
			if (i == tab) {
				ft.show(mTabFragments[i]);
			} else {
				ft.hide(mTabFragments[i]);
			}
		}
		ft.commitAllowingStateLoss();
		mCurrentTab = tab;
		notifyCurrentTab();
	}

	/** The visible tab's fragment is the one the callbacks go to. */
	private void notifyCurrentTab() {
		if (mCurrentTab >= 0) {
			((MainApplication) getApplication()).setCurrentNotifyer(mTabFragments[mCurrentTab]);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		notifyCurrentTab();
	}

	public JVSlidingPaneLayout getSlidingPaneLayout() {
		return mSlidingPaneLayout;
	}

	/**
	 * Callbacks and messages that reach the screen itself (e.g. an alarm while a dialog is up)
	 * concern the device list: they go to the device tab's fragment.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		if (mTabFragments[0] != null) {
			mTabFragments[0].onNotify(what, arg1, arg2, obj);
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		onNotify(what, arg1, arg2, obj);
	}

	@Override
	public void onBackPressed() {
		if (mSlidingPaneLayout != null && mSlidingPaneLayout.isOpen()) {
			mSlidingPaneLayout.closePane();
			return;
		}
		exitTip();
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void doWhenHome() {
	}
}
