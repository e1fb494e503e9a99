/*
 * Creates a device group: the user enters a name, collects devices in a grid and taps finish. Two
 * static lists are shared with JVGroupDevSelectActivity, which moves picked devices from
 * freeDevList into tmpDevList. Saving runs saveModify for local checks, createGroup for the server
 * call, then addDevToGroup when devices were chosen. Success posts a JVGroupEvent, and the screen
 * closes when a JVMessageEvent with tag 9 arrives.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVGroupEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVGroupAddActivity extends BaseActivity {

	/**
	 * Devices still available to add. setData fills it, JVGroupDevSelectActivity reads and
	 * rewrites it, and freeMe nulls it.
	 */
	public static ArrayList<Device> freeDevList = null;
	/**
	 * Devices chosen for the new group, in grid order; the grid shows one cell per entry plus a
	 * trailing add cell.
	 */
	public static ArrayList<Device> tmpDevList = null;

	@Bind(R.id.group_add_name)
	protected EditText mNameEt;

	@Bind(R.id.group_add_grid)
	protected GridView mGridView;

	protected MyAdapter mAdapter;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JVMessageEvent messageEvent) {
		int what = messageEvent.getEventTag();
		switch (what) {
		// Tag 9 closes whichever progress dialog is showing, reports success and leaves the
		// screen; other tags are ignored.
		case 9:

			dismissDialog();

			ToastUtil.show(JVGroupAddActivity.this, R.string.success);
			JVGroupAddActivity.this.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initSettings() {
		EventBus.getDefault().register(this);

		setData();
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, 0,
				R.string.device_group_add_title, mOnClick);
		getTopBarView().setRightTextRes(R.string.finish);

		setContentView(R.layout.app_main_group_add);

		ButterKnife.bind(this);

		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClick);
	}

	@Override
	protected void doWhenHome() {
	}

	/**
	 * Resets both shared lists, reusing existing instances, then seeds freeDevList from the first
	 * entry of JVDevGroupFragment.getGroupCurrent(). If that throws, both lists stay empty and the
	 * selection screen shows its empty state.
	 */
	protected void setData() {
		try {
			if (tmpDevList == null) {
				tmpDevList = new ArrayList<Device>();
			} else {
				tmpDevList.clear();
			}

			if (freeDevList == null) {
				freeDevList = new ArrayList<Device>();
			} else {
				freeDevList.clear();
			}

			Group group = JVDevGroupFragment.getGroupCurrent().get(0);
			freeDevList.addAll(group.getGroup());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// JVGroupDevSelectActivity edits tmpDevList in place and returns RESULT_OK only from its
		// finish button, so the grid just needs a redraw.
		if (requestCode == JVGroupDevSelectActivity.CODE_REQUEST_ADD && resultCode == RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// the last cell is the "add" button
				if (position == tmpDevList.size()) {
					Intent intent = new Intent(JVGroupAddActivity.this,
							JVGroupDevSelectActivity.class);
					startActivityForResult(intent, JVGroupDevSelectActivity.CODE_REQUEST_ADD);
				} else {
					// Tapping a chosen device moves it back to freeDevList so it can be picked
					// again; with three chosen devices, tapping position 1 leaves two cells plus
					// the add cell.
					freeDevList.add(tmpDevList.remove(position));
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				JVGroupAddActivity.this.onBackPressed();
				break;
			case R.id.right_btn:
				saveModify();
				break;
			}
		}
	};

	private void saveModify() {
		if (mNameEt == null) {
			return;
		}

		// Checks run in order: byte length, then empty, then duplicate name. The first failure
		// shows a toast and stops before any server call.
		int gLen = 0;
		String groupName = mNameEt.getText().toString().trim();

		try {
			// name length is limited in GBK bytes
			gLen = groupName.getBytes("GBK").length;
			// GBK uses one byte per ASCII character and two per common Chinese character, so six
			// Chinese characters (12 bytes) pass and seven (14 bytes) fail. If GBK is unsupported,
			// the length check is skipped.
			if (gLen > 12) {
				ToastUtil.show(JVGroupAddActivity.this,
						R.string.device_group_name_input);
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(groupName)) {
			ToastUtil.show(JVGroupAddActivity.this,
					R.string.device_group_add_name_empty);
			return;
		}
		boolean exist = JVDeviceGroupManager.getInstance().isGroupExist(
				groupName, null);
		if (exist) {
			ToastUtil.show(JVGroupAddActivity.this,
					R.string.device_group_add_name_exist);
			return;
		}

		createGroup(groupName);
	}

	protected void createGroup(String groupName) {
		createDialog(R.string.device_group_adding, false);

		WebApiImpl.getInstance().addGroup(groupName,
				new ResponseListener<JSONObject>() {

					@Override
					public void onError(RequestError error) {
						MyLog.e("addGroup error code = " + error.errcode
								+ "; msg = " + error.errmsg);
						ToastUtil.show(JVGroupAddActivity.this,
								R.string.save_error);
						dismissDialog();
					}

					@Override
					public void onSuccess(JSONObject result) {
						// A null result is treated as an error with code 0 and an empty message,
						// which logs, toasts and dismisses the dialog.
						if (result == null) {
							onError(new RequestError(0, ""));
							return;
						}

						// With no chosen devices, the group is complete after creation, so the
						// dialog text switches and a JVGroupEvent(1) is posted without a second
						// call.
						if (tmpDevList.isEmpty()) {
							createDialog(R.string.device_group_pulling, false);
							EventBus.getDefault().post(
									new JVGroupEvent(1));
							return;
						}

						// Devices are added only when the response carries a non-empty groupId;
						// otherwise no further call is made.
						if (result.containsKey("groupId")) {
							String id = result.getString("groupId");
							if (!TextUtils.isEmpty(id)) {
								addDevToGroup(id);
							}
						}
					}
				});
	}

	protected void addDevToGroup(String groupId) {
		// Joins the chosen devices' full numbers with commas: devices with full numbers A and B
		// give "A,B", and an empty or null list gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (tmpDevList != null && tmpDevList.size() != 0) {
			for (Device device : tmpDevList) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(device.getFullNo());
			}
		}

		WebApiImpl.getInstance().addDeviceToGroup(sb.toString(), groupId,
				new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						MyLog.e("addGroup error code = " + error.errcode
								+ "; msg = " + error.errmsg);
						ToastUtil.show(JVGroupAddActivity.this,
								R.string.save_error);
						dismissDialog();
					}

					@Override
					public void onSuccess(JSONObject result) {
						// Success needs a non-null result whose errorCode reads 0. Anything else
						// goes through onError, which logs, toasts and dismisses the dialog.
						if (result != null
								&& 0 == result.getIntValue("errorCode")) {
							createDialog(R.string.device_group_pulling, false);
							EventBus.getDefault().post(
									new JVGroupEvent(1));
						} else {
							onError(new RequestError(0, ""));
						}
					}
				});
	}

	protected class MyAdapter extends BaseAdapter {

		private MyAdapter() {
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// One extra cell for the trailing add button: three chosen devices give four cells,
			// and a null list gives one.
			return tmpDevList != null ? tmpDevList.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			Device dev = null;
			try {
				dev = tmpDevList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dev;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(JVGroupAddActivity.this).inflate(R.layout.app_item_main_group_add, null);
			}

			ImageView icon = ViewHolder.get(convertView, R.id.group_grid_icon);
			icon.setImageResource(position == tmpDevList.size() ? R.drawable.app_group_add_add : getIconId(tmpDevList.get(position)));

			TextView name = ViewHolder.get(convertView, R.id.group_grid_name);
			name.setText(position == tmpDevList.size() ? getString(R.string.add_dev_net_confirm) : getNickname(tmpDevList.get(position)));

			return convertView;
		}

		/**
		 * Checks run in a fixed order and the first match wins, so a device reporting both isGw
		 * and isCatDevice gets the gateway icon; one matching none gets the ipc icon.
		 */
		private int getIconId(Device dev) {
			if (dev.getDeviceType() != null && dev.getDeviceType().equals("lock")) {
				return R.drawable.app_group_add_icon_lock;
			}
			if (dev.isGw()) {
				return R.drawable.app_group_add_icon_gateway;
			}
			if (dev.isNW()) {
				return R.drawable.app_group_icon_newwind;
			}
			if (dev.isCatDevice()) {
				return R.drawable.app_group_add_icon_cat;
			}
			if (dev.isMenLingDevice()) {
				return R.drawable.app_group_add_icon_menling;
			}
			return R.drawable.app_group_add_icon_ipc;
		}

		/**
		 * Shows the nickname, falling back to the full number when the nickname is null or empty.
		 */
		private String getNickname(Device dev) {
			return String.format(Locale.CHINA,
					"%s",
					TextUtils.isEmpty(dev.getNickName()) ? dev.getFullNo() : dev.getNickName()
					);
		}
	}

	@Override
	public void onBackPressed() {
		// Unregisters and unbinds before freeMe nulls the shared lists, so the next visit's
		// setData creates fresh ones.
		EventBus.getDefault().unregister(this);
		ButterKnife.unbind(this);

		freeMe();

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	protected void freeMe() {
		if (tmpDevList != null) {
			tmpDevList = null;
		}
		if (freeDevList != null) {
			freeDevList = null;
		}
	}

}
