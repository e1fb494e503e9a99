/*
 * Shows one gateway device's endpoints as rows of on/off switches, reads each endpoint's state and
 * sends toggles through ZYGWUtil. initSettings reads the intent extras, fetches the sensor by its
 * "ieee" extra, builds one bean per simple descriptor with state 0, then starts GetSwitchState.
 * GetSwitchState queries the endpoints one at a time using the shared index field, and sends the
 * next query only from the previous reply. Tapping a switch flips the bean at once and calls
 * SetSwitchState; a nonzero status or an error undoes the flip through revertSwitchState.
 * Pull-to-refresh resets index and restarts the query chain, and initUi relies on infoExt and
 * mDevAdapter already being set by initSettings.
 */
package com.dratelor.xiaowei.gateway;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltezo.zllctl.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.ChainTextView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.SlideSwitch;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.GWDev_Switch_bean;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

public class GWDevSwitchActivity extends BaseActivity{

	/**
	 * Sent with startActivityForResult when opening the settings screen; onActivityResult takes no
	 * action for this code.
	 */
	public final static int CODE_REQUEST_SENSOR_SETTING = 0x66;
	@Bind(R.id.gw_list_empty)
	protected LinearLayout mEmpty;
	@Bind(R.id.listview)
	protected MeiTuanListView mListView;
	/**
	 * Kept in the same order as infoExt.getSimpleDescList_(), so a list position is also a
	 * descriptor index; the adapter and the query chain both depend on this.
	 */
	private ArrayList<GWDev_Switch_bean> datalist=new ArrayList<GWDev_Switch_bean>();

	private MyAdapter mDevAdapter;
	private Sensor mSensor;
	/**
	 * Supplies the IEEE address, the device id and the endpoint descriptors used by every request
	 * and every row.
	 */
	private Sensor infoExt;
	/**
	 * True when uid starts with "R", ignoring case; it hides the per-row state label and skips
	 * showOrNotEmptyLayout.
	 */
	private boolean isDiy;
	private String acc;
	private String pwd;
	private String uid;
	private String version;
	private String deviceType;


	private CustomDialog nickModifyDialog;
	private CustomDialog unbindDialog;
	private CustomDialog deleteDialog;

	private EditText mInputEt;
	private String nickTemp;
	private PopupWindow editPop;

	private DeviceInfo mInfo;
	private int deviceCount;

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void initSettings() {
	if (getIntent() != null) {
		acc = getIntent().getStringExtra("acc");
		pwd = getIntent().getStringExtra("pwd");
		uid = getIntent().getStringExtra("uid");
		// When the extra is absent, the lookup uses 0 as the address.
		infoExt=ZYGWManager.getInstance().getSensor(getIntent().getLongExtra("ieee",0));
		isDiy = uid.toUpperCase().startsWith("R"); // 自定义设备
	}
	version=getIntent().getStringExtra("version");
	deviceType=getIntent().getStringExtra("deviceType");
	mDevAdapter = new MyAdapter();
		//初始化列表
		for (int i=0;i<infoExt.getSimpleDescList_().size();i++){
				GWDev_Switch_bean bean=new GWDev_Switch_bean();
				bean.setSwitchInfo(infoExt.getSimpleDescList_().get(i));
				bean.setState(0);
				datalist.add(bean);
		}
		// The query runs asynchronously; each end of the chain calls dismissDialog for the dialog
		// created next.
		GetSwitchState();
		createDialog("", true);
	}
	/**
	 * Position of the endpoint currently being queried; the refresh listener sets it back to 0
	 * before each new chain.
	 */
	int index=0;
	/**
	 * Queries the endpoint at index and, on a good reply, stores its state and recurses for the
	 * next one. For example, with three descriptors it queries 0, 1 and 2, then closes the dialog.
	 * A mismatched reply, nonzero status or parse failure ends the chain early, and later rows
	 * keep their earlier state.
	 */
	private void GetSwitchState(){
		//查询开关状态
		ZYGWUtil.getStatesSensor(uid, infoExt.getIeeeAddress(), infoExt.getSimpleDescList_().get(index).getEndpointId(), new ZYGWUtil.ZYCallBack() {
			@Override
			public void onResult(int type, int msg, byte[] data) {
				try {
					GatewayProto.DevGetOnOffStateRspInd devGetOnOffStateRspInd = GatewayProto.DevGetOnOffStateRspInd.parseFrom(data);
					// A reply from any other device address is handled like a timeout.
					if (devGetOnOffStateRspInd.getSrcAddress().getIeeeAddr() == infoExt.getIeeeAddress()) {
						if (devGetOnOffStateRspInd.getStatus().getNumber() == 0) {
							// The stored state is the number of the reply's state enum.
							datalist.get(index).setState(devGetOnOffStateRspInd.getStateValue().getNumber());
							mDevAdapter.notifyDataSetChanged();
							index++;
							// Requests never overlap, because the next one is only sent from
							// inside this reply.
							if(index<infoExt.getSimpleDescList_().size()){
								GetSwitchState();
							}else{
								dismissDialog();
								// 更新完毕，恢复列表位置
								mListView.setOnRefreshComplete();
							}
						}else{
							dismissDialog();
							mListView.setOnRefreshComplete();
							ToastUtil.show(GWDevSwitchActivity.this,R.string.main_menu_alarm_connect_timeout);
						}
					} else{
						dismissDialog();
						mListView.setOnRefreshComplete();
						ToastUtil.show(GWDevSwitchActivity.this,R.string.main_menu_alarm_connect_timeout);
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
					dismissDialog();
					mListView.setOnRefreshComplete();
				}
			}

			@Override
			public void onError(int requestID) {
				dismissDialog();
				mListView.setOnRefreshComplete();
				// Only requestID 1 shows a toast; any other id just ends the refresh.
				switch (requestID) {
					case 1:
						ToastUtil.show(GWDevSwitchActivity.this,R.string.edit_failed);
						break;
				}
			}

			@Override
			public void onExecute(int requestID) {

			}
		});
	}
	//设置开关状态
	private  void SetSwitchState(NwkmgrProto.nwkSimpleDescriptorEx_t info,int state){
		ZYGWUtil.setStatesSensor(uid, infoExt.getIeeeAddress(), info.getEndpointId(), state, new ZYGWUtil.ZYCallBack() {
			@Override
			public void onResult(int type, int msg, byte[] data) {
				try {
					GatewayProto.DevGetOnOffStateRspInd devGetOnOffStateRspInd = GatewayProto.DevGetOnOffStateRspInd.parseFrom(data);
					if (devGetOnOffStateRspInd.getSrcAddress().getIeeeAddr() == infoExt.getIeeeAddress()) {
						// Status 0 means success; the row already shows the new state, so nothing
						// is done.
						if (devGetOnOffStateRspInd.getStatus().getNumber() != 0) {
							revertSwitchState(info, state);
							ToastUtil.show(GWDevSwitchActivity.this,R.string.edit_failed);
						}
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int requestID) {
				dismissDialog();
				revertSwitchState(info, state);
				switch (requestID) {
					case 1:
						ToastUtil.show(GWDevSwitchActivity.this,R.string.edit_failed);
						break;
				}
			}

			@Override
			public void onExecute(int requestID) {

			}
		});
	}
	/**
	 * Sets the opposite of state on each bean holding this exact descriptor object; for example,
	 * state 1 sets the bean back to 0. Matching is by reference, which works because a click
	 * passes the bean's own descriptor.
	 */
	private void revertSwitchState(NwkmgrProto.nwkSimpleDescriptorEx_t info, int state){
		for (GWDev_Switch_bean bean : datalist){
			if (bean.getSwitchInfo() == info){
				bean.setState(state==0? 1:0);
			}
		}
		mDevAdapter.notifyDataSetChanged();
	}
	@Override
	protected void initUi() {
		// Device id 2 selects the switch-manage title; any other id gets the socket-manage title.
		getTopBarView().setTopBar(R.drawable.icon_back, -1, infoExt.getDeviceId()==2? R.string.gw_name_sensor_switch_manage:R.string.gw_name_sensor_socket_manage, mOnClick);
		getTopBarView().setRightTextRes(R.string.more);
		setContentView(R.layout.gw_device_switch);
		ButterKnife.bind(this);
		// mDevAdapter is created in initSettings, so that method must have run first.
		mListView.setAdapter(mDevAdapter);
		mListView.setOnMeiTuanRefreshListener(onRefreshListener);
		mListView.setOnItemLongClickListener(onItemLongClickListener);
		if (!isDiy){
		    showOrNotEmptyLayout();
        }

	}
	/**
	 * The left button goes back; the right button opens GWSensorSettingActivity with the device
	 * address and account extras.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.left_btn: {
					onBackPressed();
				}
				break;

				case R.id.right_btn:
                    Intent intent=new Intent();
                    infoExt.getDeviceId();
					intent.setClass(GWDevSwitchActivity.this, GWSensorSettingActivity.class);
					try {
						intent.putExtra("ieee", infoExt.getIeeeAddress());
						intent.putExtra("acc", acc);
						intent.putExtra("pwd", pwd);
						intent.putExtra("uid", uid);
						startActivityForResult(intent, CODE_REQUEST_SENSOR_SETTING);
                    } catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		switch (arg0) {
			case CODE_REQUEST_SENSOR_SETTING:
			break;
			// When the settings flow returns WHAT_SET_RESULT_CODE for this request code, this
			// screen closes as well.
			case SelfConsts.WHAT_SET_REQUEST_CODE: {
				if (arg1 == SelfConsts.WHAT_SET_RESULT_CODE) {
					onBackPressed();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void onBackPressed() {
        super.onBackPressed();
    }
	@Override
	protected void freeMe() {

	}

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void doWhenHome() {

	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

		}
	};
	/**
	 * Rows map one-to-one to datalist, and each row's descriptor text is read from infoExt's list
	 * at the same position.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(GWDevSwitchActivity.this);
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused; a new one is inflated only when none is given.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.gw_item_childs_list_switch, null);
			}
			if (infoExt.getDeviceId()==2){
				((ImageView) ViewHolder.get(convertView,R.id.gw_device_icon)).setImageResource(R.drawable.app_icon_sensor_light);
			}
			if (infoExt.getDeviceId()==9){
				((ImageView) ViewHolder.get(convertView,R.id.gw_device_icon)).setImageResource(R.drawable.app_icon_sensor_socket);
			}
			if (infoExt.getDeviceId()==2){
				((TextView) ViewHolder.get(convertView, R.id.gw_device_id)).setText(getResources().getString(R.string.gw_name_sensor_light)+(position+1));
			}
			if (infoExt.getDeviceId()==9){
				((TextView) ViewHolder.get(convertView, R.id.gw_device_id)).setText(getResources().getString(R.string.gw_name_sensor_socket_point)+(position+1));
			}
			((TextView) ViewHolder.get(convertView, R.id.gw_device_name)).setText(infoExt.getSimpleDescList_().get(position).getEndpointId()+"");

			final SlideSwitch switchstate= (SlideSwitch) ViewHolder.get(convertView, R.id.item_state);

			// Any nonzero state shows as 1, and state 0 shows as 0.
			switchstate.setEnable( datalist.get(position).getState()==0? 0:1);
			// The listener is set again on every getView, so a recycled switch acts on its current
			// position.
			switchstate.setOnClickListener(new View.OnClickListener() {
				public  void  onClick(View ovv){
					// Flips the switch and the bean before the request is sent, and SetSwitchState
					// reverts them on failure. For example, state 0 becomes 1 on screen and in the
					// bean, and 1 is sent.
					switchstate.setEnable( datalist.get(position).getState()==0? 1:0);
					datalist.get(position).setState(datalist.get(position).getState()==0? 1:0);
					SetSwitchState(datalist.get(position).getSwitchInfo(),datalist.get(position).getState());
				}
			});
			// For custom devices the state label is given the online text and color, then hidden.
			if (isDiy) {
				((ChainTextView) ViewHolder.get(convertView, R.id.gw_list_state)).setTxt(R.string.online)
						.setTxtColor(getResources().getColor(
								R.color.main_color));
				((ChainTextView) ViewHolder.get(convertView, R.id.gw_list_state)).setVisible(View.GONE);
			}
			return convertView;
		}
		/**
		 * The first matching branch wins, and device 0x0402 is further split by zone type. For
		 * example, device 0x0402 with zone 0x2a gives the water icon, and 0x0302 gives the gas
		 * icon whatever its zone. Anything unmatched falls back to the generic sensor icon.
		 */
		private int getIconId(@NonNull Sensor sensor) {
			if (sensor.getDeviceId() == 0x0a) {
				return R.drawable.app_group_icon_lock;
			} else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x15) {
				return R.drawable.app_icon_sensor_door;
			} else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2b) {
				return R.drawable.app_icon_sensor_gas;
			} else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x0d) {
				return R.drawable.app_icon_sensor_human;
			} else if (sensor.getDeviceId() == 0x0402 && (sensor.getZoneType() == 0x28 || sensor.getZoneType() == 0x8000)) {
				return R.drawable.app_icon_sensor_smoke;
			} else if (sensor.getDeviceId() == 0x0302) {
				return R.drawable.app_icon_sensor_gas;
			} else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2a) {
				return R.drawable.app_icon_sensor_water;
			} else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x8001) {
				return R.drawable.app_icon_sensor_co;
			}else if (sensor.getDeviceId() == 0x02) { //2
				return R.drawable.app_icon_sensor_co;
			}else if (sensor.getDeviceId() == 0x09) {
				return R.drawable.app_icon_sensor_smoke;
			}
			return R.drawable.app_group_icon_sensor;

		}
	}

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};
	/**
	 * Each end of GetSwitchState calls setOnRefreshComplete, which releases the pull-to-refresh
	 * state.
	 */
	private MeiTuanListView.OnMeiTuanRefreshListener onRefreshListener = new MeiTuanListView.OnMeiTuanRefreshListener() {

		@Override
		public void onRefresh() {
			//请求服务获取最新状态
			index = 0;
			GetSwitchState();
		}
	};


	/**
	 * 显示或隐藏空数据布局
	 */
	public void showOrNotEmptyLayout() {

	}
}
