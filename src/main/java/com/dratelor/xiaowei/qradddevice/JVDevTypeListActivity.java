/*
 * Lists device types grouped under category headers, loaded from a web API with a version-based
 * local cache in shared preferences. `initUi` calls `getDevList` with the stored version. The
 * response either carries a new list, which is saved with its version, or points back to the saved
 * list. The JSON is flattened into `JVDevType` rows and handed to `RefreshUI` on the UI thread,
 * which binds them to a `JVDevTypeListAdapter`. An empty list leads to a retry with version 0, up
 * to three times.
 */
package com.dratelor.xiaowei.qradddevice;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevType;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@Deprecated
public class JVDevTypeListActivity extends BaseActivity {

	private TopBarLayout topBarLayout;
	private JVDevTypeListAdapter mAdapter;
	
	private StickyListHeadersListView mStickyListView;
	
	/**
	 * Counts retries made because no list JSON was available, and is reset to 0 when the limit
	 * stops retrying.
	 */
	private int getDevListCount;

	private MyOnClickListener mOnClick;
	
	private ArrayList<JVDevType> devTypes;
	
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				//返回
				finish();
			}
		}
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		
		public MyOnItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping a row only logs the chosen item.
			MyLog.e("devType", "onItemClick device = " + mAdapter.getItem(position));
		}
	}
	
	@Override
	protected void initSettings() {
		mOnClick = new MyOnClickListener();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.item_pager_alarm_normal);
		
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.icon_back, -1, "选择设备", mOnClick);
		
		mStickyListView = (StickyListHeadersListView) findViewById(R.id.listview_normal);
		mStickyListView.setOnItemClickListener(new MyOnItemClickListener());
		
		// Version 0 is the default when nothing is stored yet.
		getDevList(MySharedPreference.getInt("device_type_version", 0));
	}

	private void getDevList(int version) {
		WebApiImpl.getInstance().getDeviceTypeList(0, version, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject data) {
				String json = null;
				Log.e("devType", "onSuccess: " + data);
				if (devTypes == null) {
					devTypes = new ArrayList<>();
				} else {
					devTypes.clear();
				}
				// The server's version is saved only when `isUpdate` is 1; otherwise the saved
				// list is used whatever this value is.
				int version = data.getInteger("version");
				if (data.getInteger("isUpdate") == 1) {
					json = data.getString("deviceList");
					// Clearing the image disk cache on a new list makes pictures load again from
					// their URLs.
					ImageLoader.getInstance().clearDiskCache();
					MySharedPreference.putInt("device_type_version", version);
					MySharedPreference.putString("device_type_list", json);
				} else {
					json = MySharedPreference.getString("device_type_list");
				}
				// stop after three failed attempts
				if(getDevListCount > 2) {
					MyLog.e("getDevList", "try 'getDevList()' 3 times all failed, stop request.");
					getDevListCount = 0;
					return;
				}
				if (TextUtils.isEmpty(json)) {
					// Asking with version 0 requests the list as if nothing were cached; the
					// counter is raised after the new request has been sent.
					getDevList(0);
					getDevListCount ++;
					MyLog.e("getDevList", "getDevList failed, retry : " + getDevListCount);
					return;
				}
				// A new local list shadows the field and collects the rows for this response.
				ArrayList<JVDevType> devTypes = new ArrayList<>();
				JSONArray array = JSON.parseArray(json);
				int count = array.size();
				for (int i = 0; i < count; i++) {
					JSONObject obj = array.getJSONObject(i);
					// Each device row keeps its category id and name, so the adapter can group
					// rows under headers; rows stay in category order as the JSON gives them.
					int category = obj.getInteger("category");
					String categoryName = obj.getString("categoryName");
					JSONArray devs = obj.getJSONArray("device");
					int size = devs.size();
					for (int j = 0; j < size; j++) {
						JVDevType type = new JVDevType();
						JSONObject devType = devs.getJSONObject(j);
						type.setConfStyle(devType.getInteger("conf_style"));
						type.setNetStyle(devType.getInteger("net_style"));
						type.setPicUrl(devType.getString("pic_url"));
						type.setName(devType.getString("name"));
						type.setType(devType.getInteger("type"));
						type.setCategory(category);
						type.setCategoryName(categoryName);
						devTypes.add(type);
					}
				}
				// Adapter and list-view work is posted to the UI thread.
				runOnUiThread(new RefreshUI(devTypes));
			}

			@Override
			public void onError(RequestError error) {
				Log.e("devType", "onError: " + error.errmsg + "; code = " + error.errcode);
			}
		});
	}
	
	private class RefreshUI implements Runnable {
		
		private ArrayList<JVDevType> data;
		
		public RefreshUI(ArrayList<JVDevType> devs) {
			data = devs;
		}
		
		@Override
		public void run() {
			// The adapter is created only on the first run, with that run's list; later runs only
			// call `notifyDataSetChanged` on it.
			if (mAdapter == null) {
				mAdapter = new JVDevTypeListAdapter(JVDevTypeListActivity.this, data);
				mStickyListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void doWhenHome() {
		
	}

	@Override
	protected void freeMe() {
		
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

}
