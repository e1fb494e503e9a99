/*
 * Builds the account tab: a header with the avatar and nickname, plus a list of function entries
 * that each open another screen. onCreateView binds the views, fills the list and posts a profile
 * event that this same fragment receives. That event loads user info, first from the locally
 * cached JSON and then from the web API. updateListData keeps three parallel structures in step
 * (the titles, the icons and itemIndex), so a clicked row can be mapped back to its position in
 * the full resource array. The fragment stays registered on the event bus from onCreateView until
 * onDestroyView, where the bound views are also cleared.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.ArrayUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.IHandlerNotify;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.YZUser;
import com.dratelor.xiaowei.aboutus.JVAboutUsActivity;
import com.dratelor.xiaowei.album.JVAlbumNewActivity;
import com.dratelor.xiaowei.cloudstorage.JVMyRightsActivity;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.login.JVDemoActivity;
import com.dratelor.xiaowei.personalcenter.JVPersonalCenterActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.setting.JVSettingActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.utils.ViewHolder;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 我的界面
public class JVMineFragment extends BaseFragment implements IHandlerNotify,
		IHandlerLikeNotify {

	private final String TAG = "JVMineFragment";

	private String mUserID;
	private Bitmap mHeadBitmap;

	@Bind(R.id.tab_mine_user)
	protected RelativeLayout mUserRlyt;
	@Bind(R.id.userhead_img)
	protected ImageView mUserHead;
	@Bind(R.id.nickname_textview)
	protected TextView nicknameTV;
	@Bind(R.id.left_listview)
	protected ListView itemListView;
	/**
	 * These are the titles actually shown, already filtered; they stay aligned by position with
	 * funcImgIdArray and itemIndex.
	 */
	private String[] funcItemArray;
	private MyAdapter mineItemAdapter;
	private Integer[] funcImgIdArray;
	private View currentView;
	private String mUserHeadPath;
	/**
	 * Decides whether the last, demo entry is kept; only updateListData reads it.
	 */
	private boolean showDemo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration must come before the post below, or the fragment would miss its own profile
		// event.
		EventBus.getDefault().register(this);
		currentView = inflater.inflate(R.layout.app_tab_fragment_mine,
				container, false);
		// Views must be bound before the post below: with MAIN thread mode and a post made on the
		// main thread, EventBus calls onEventMainThread at once, and that handler writes to the
		// nickname and avatar views.
		ButterKnife.bind(this, currentView);
		mUserRlyt.setOnClickListener(mOnClickListener);
		mineItemAdapter = new MyAdapter();
		// Only has an effect now that the adapter exists, because updateListData does nothing
		// while mineItemAdapter is null.
		updateListData();
		itemListView.setOnItemClickListener(mOnItemClickListener);
		// 获取用户信息
		EventBus.getDefault().post(new JVProfileEvent(1));
		return currentView;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tab_mine_user){
				AnalysisUtil.analysisClickEvent(getActivity(), "PersonCenter", "PersonCenter");
				Intent intent = new Intent(getActivity(),
						JVPersonalCenterActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * If called before onCreateView has created the adapter, only the flag is stored; the list
	 * picks it up when the view is built.
	 */
	public void setDemoVisibility(boolean visibility) {
		showDemo = visibility;
		updateListData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	// 根据演示标志和语言区域刷新列表内容
	private ArrayList<Integer> itemIndex = new ArrayList<Integer>();
	/**
	 * Rebuilds the rows from the string resource on every call, so repeated calls never remove an
	 * entry twice. Example with seven titles: itemIndex starts as 0..6. Without the demo, the last
	 * is dropped, leaving 0..5. If entry 1 is also hidden, position 1 goes, leaving 0,2,3,4,5, so
	 * clicking row 1 opens item 2.
	 */
	public void updateListData() {
		if (null != mineItemAdapter) {
			funcItemArray = getResources().getStringArray(R.array.array_left_func);

			// 数组下标与图标对应
			funcImgIdArray = new Integer[] { R.drawable.app_icon_mine_album, // 相册
					R.drawable.app_icon_mine_order, // 我的订单
					R.drawable.app_icon_mine_rights, // 我的权益
					R.drawable.app_icon_mine_help, R.drawable.app_icon_mine_about,// 帮助、关于我们
					R.drawable.app_icon_mine_set, // 设置
					R.drawable.app_icon_mine_try };// 体验DEMO

			// 重新生成下标数组
			itemIndex.clear();
			for (int i = 0; i < funcItemArray.length; i++) {
				itemIndex.add(i);
			}

			// 不显示演示时去掉最后一项
			if (!showDemo) {
				// The demo entry is taken to be last in the resource array, matching the last
				// icon.
				int index = itemIndex.size() - 1;
				itemIndex.remove(index);
				funcItemArray = ArrayUtil.arrayRemoveAt(funcItemArray, index);
				funcImgIdArray = ArrayUtil.arrayRemoveAt(funcImgIdArray, index);
			}

			// 非国内版 隐藏我的订单菜单
			if (1 != ConfigUtil.getLanguage(mActivity)
					|| ConfigUtil.getSinaRegion() != 0) {

				// remove(int) drops by position, and position 1 still holds value 1 here because
				// only the tail was removed before. At least two entries must remain at this
				// point.
				itemIndex.remove(1);
				funcItemArray = ArrayUtil.arrayRemoveAt(funcItemArray, 1);
				funcImgIdArray = ArrayUtil.arrayRemoveAt(funcImgIdArray, 1);
			}
			mineItemAdapter.setData(funcItemArray, funcImgIdArray);
			// setData comes first because getCount reads leftArray, which stays null until it is
			// set.
			itemListView.setAdapter(mineItemAdapter);
			mineItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理用户资料事件：1 获取用户信息，2 设置昵称，3 更新头像
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JVProfileEvent event) {
		switch (event.getEventTag()) {
		case 1:
			
			Log.e(TAG, "onEventMainThread: getUserInfo");
			getUserInfo();
			break;
		case 2:
			if (nicknameTV.getVisibility() != View.VISIBLE) {
				nicknameTV.setVisibility(View.VISIBLE);
			}
			// An empty nickname in the event falls back to the masked account name from
			// getAccountName.
			nicknameTV.setText(TextUtils.isEmpty(event.getNickName()) ? getAccountName() : event.getNickName());
			break;
		case 3:
			// mUserHeadPath is set only by configByUserInfo, so this reloads the avatar file of
			// the last user info applied.
			mHeadBitmap = BitmapFactory.decodeFile(mUserHeadPath);
			if (mHeadBitmap != null) {
				mUserHead.setImageBitmap(mHeadBitmap);
			} else {
				MyLog.v("LOOOG_DEVICE", "head is null!");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 我的界面获取用户信息
	 */
	private void getUserInfo() {

		// The cached JSON fills the header straight away, before the network reply arrives.
		com.alibaba.fastjson.JSONObject userInfo = ((MainApplication) JVMineFragment.this.getActivity().getApplication()).getLocalUserJson();
		if(null != userInfo){
			configByUserInfo(userInfo);
		}
		
		// 用户信息存入偏好设置，供其他页面读取
		WebApiImpl.getInstance().getUserInfo(new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject userinfo) {

				// The reply can arrive after the fragment is detached, when getActivity returns
				// null; in that case nothing is stored or shown.
				if(JVMineFragment.this.getActivity()==null){
					return;
				}

				// The JSON is stored under the current username, taken from the application's
				// status map.
				MySharedPreference.putString(((MainApplication) JVMineFragment.this.getActivity().getApplication()).getStatusHashMap().get("username"), userinfo.toJSONString());
				
				// The push switch preference becomes true when the server's push value is 0.
				MySharedPreference.putBoolean("ck_msg_push_switch_key", userinfo.getIntValue("push")==0);
				// nick name
				JVMineFragment.this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The view may already be gone while the activity is still alive.
						if (nicknameTV == null) {
							return;
						}
						// Applies the fresh server data on the UI thread, replacing whatever the
						// cached JSON showed.
						configByUserInfo(userinfo);
					}
				});

			}

			@Override
			public void onError(RequestError error) {
				
				MyLog.e("LOOOG_DEVICE",error.errcode + error.errmsg);
				try{
					JVMineFragment.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
		
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			
			}
		});
	}

	/**
	 * Applies one user-info JSON: it derives the avatar path from userId, copies the profile into
	 * the YZUser singleton and updates the header. For userId "42" the path is AppConsts.HEAD_PATH
	 * + "42.png".
	 */
	private void configByUserInfo(JSONObject userinfo){
		if(userinfo==null){
			return;
		}
		mUserID = userinfo.getString("userId");
		mUserHeadPath = AppConsts.HEAD_PATH + mUserID + ".png";
		MyLog.e("hjhghghjh", "minepath=" + mUserHeadPath);
		// update head image
		mHeadBitmap = BitmapFactory.decodeFile(mUserHeadPath);
		YZUser.getInstance().setUserId(mUserID);
		YZUser.getInstance().setAvatar(mUserHeadPath);
		YZUser.getInstance().setGender(0);
		// The nickname is "XWA_" followed by the phone, or by the stored username when the phone
		// is empty or missing.
		YZUser.getInstance().setNickName("XWA_"+(TextUtils.isEmpty(userinfo.getString("phone"))?MySharedPreference.getString("username"):userinfo.getString("phone")));

		// A missing phone is stored as an empty string rather than null.
		YZUser.getInstance().setTelephone(userinfo.getString("phone")== null ? "" : userinfo.getString("phone"));

		if (mHeadBitmap != null) {
			mUserHead.setImageBitmap(mHeadBitmap);
		} else {
			MyLog.v("LOOOG_DEVICE", "head is null!");
		}
		// nick name
		String nickName = userinfo.getString("nickName");
		// With no nickname the text view is hidden, unlike event tag 2, which shows the masked
		// account name instead.
		if (TextUtils.isEmpty(nickName)) {
			nicknameTV.setVisibility(View.GONE);
		} else {
			nicknameTV.setVisibility(View.VISIBLE);
			nicknameTV.setText(TextUtils.isEmpty(nickName) ? getAccountName(): nickName);
		}
	}

	/**
	 * List adapter over the filtered title and icon arrays; setData must be called before the list
	 * asks for its count.
	 */
	public class MyAdapter extends BaseAdapter {
		private String[] leftArray;
		private Integer[] leftImgIdArray;
		private LayoutInflater inflater;

		@SuppressWarnings("deprecation")
		public MyAdapter() {
			super();
			this.inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * @param leftArray
		 * @param leftImgIdArray
		 */
		public void setData(String[] leftArray, Integer[] leftImgIdArray) {

			this.leftArray = leftArray;
			this.leftImgIdArray = leftImgIdArray;
		}

		@Override
		public int getCount() {
			return leftArray.length;
		}

		@Override
		public Object getItem(int position) {

			return leftArray[position];
		}

		@Override
		public long getItemId(int position) {

			// The row id is only the visible position, not the original index; click handling maps
			// rows through itemIndex instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is, and only its icon and title are overwritten.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_tab_mine_list, null);
			}
			((ImageView) ViewHolder.get(convertView, R.id.func_icon))
					.setImageDrawable(getResources().getDrawable(
							leftImgIdArray[position]));

			((TextView) ViewHolder.get(convertView, R.id.func_title))
					.setText(leftArray[position]);

			return convertView;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops profile events from reaching a fragment whose views are about to be
		// cleared. unbind then sets the bound fields to null, which the nicknameTV check in
		// getUserInfo relies on.
		EventBus.getDefault().unregister(this);
		ButterKnife.unbind(this);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	/**
	 * 
	 * 没有设置昵称时显示的加密账号
	 * 
	 * @return
	 */
	private String getAccountName() {

		// Example: username "123456789012" (12 characters) becomes "123******012"; a name of 11
		// characters or fewer is returned unchanged.
		String acountName = MySharedPreference.getString("username");
		int len = acountName.length();
		if (len > 11) {// 超过11位时隐藏中间部分
			String sub1 = acountName.substring(0, 3);
			String sub3 = acountName.substring(len - 3);
			StringBuffer sbf = new StringBuffer();
			sbf.append(sub1).append("******").append(sub3);
			acountName = sbf.toString();
		}
		return acountName;
	}
	
	/**
	 * Asks the server for the demo address and opens JVDemoActivity with it in the "url" extra;
	 * nothing starts until the reply arrives.
	 */
	protected void getDemoUrl() {

		WebApiImpl.getInstance().getDemoUrl(new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {

				if (getActivity() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), JVDemoActivity.class);
				intent.putExtra("url", object.getString("url"));
				getActivity().startActivity(intent);
			}
			
			@Override
			public void onError(final RequestError error) {
				MyLog.e("LOOOG_DEVICE", error.errcode + error.errmsg);
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again inside the runnable, because the fragment may detach
						// between posting and running.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), error.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

	}

	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Switches on the original resource index rather than the visible row, so hidden
			// entries don't change which screen opens.
			switch (itemIndex.get(position)) {
			case 0:
				// 相册
				intent.setClass(getActivity(), JVAlbumNewActivity.class);
				break;
				
			case 1:
              intent.putExtra("linkUrl", "https://h5.youzan.com/v2/showcase/usercenter?alias=YOUR_STORE_ALIAS");
              //商城页面右上角分享按钮
              intent.putExtra("rightRes", R.drawable.icon_img_share);
              intent.setClass(getActivity(), JVWebShopActivity.class); 
              
	          break;
			case 2:
				// 跳转到我的权益页面
				intent.setClass(getActivity(), JVMyRightsActivity.class);
				// The title is read from the unfiltered resource array, where index 2 is this
				// entry whatever rows are hidden.
				intent.putExtra("title", getResources().getStringArray(R.array.array_left_func)[2]);
				break;
			case 3:
				// 帮助中心URL加参数
				intent.putExtra("linkUrl", ((BaseActivity) getActivity()).statusHashMap.get("help")+ Url.helpParamsStr());
				intent.putExtra("rightRes", R.drawable.icon_help_online);
				intent.setClass(getActivity(), JVWebViewActivity.class);
				break;
			case 4:
				intent.setClass(getActivity(), JVAboutUsActivity.class);
				break;
			case 5:
				intent.setClass(getActivity(), JVSettingActivity.class);
				break;
			case 6:
				// Leaves the intent without a component, so the check below starts nothing;
				// getDemoUrl starts the demo screen itself once the address arrives.
				getDemoUrl();
				break;
			}
			// Any index without a setClass call, including 6, skips startActivity.
			if (null != intent.getComponent()) {
				getActivity().startActivity(intent);
			}
		}
	};
}
