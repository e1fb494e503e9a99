package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

/**
 * 绑定网关页面: binds a scanned (or logged-in) gateway to the account. Extras: "uid" the gateway's
 * number, "acc"/"pwd" its login account and password.
 */
public class GWBindGatewayActivity extends GWBaseActivity {

	@Override
	protected void initSettings() {
		super.initSettings();
		if (acc == null) {
			acc = "";
		}
		if (pwd == null) {
			pwd = "";
		}
		if (uid == null) {
			uid = "";
		}
	}

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.gw_bind_gateway, onClickListener);
		setContentView(R.layout.gw_activity_bind_gateway);
		((TextView) findViewById(R.id.gw_bind_uid)).setText(uid);
		Button bind = (Button) findViewById(R.id.gw_bind_btn);
		bind.setOnClickListener(onClickListener);
	}

	private void bindGateway() {
		createDialog("", false);
		WebApiImpl.getInstance().bindGateway(uid, acc, pwd, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dismissDialog();
				JVDevice devData = new JVDevice();
				devData.setGid(uid);
				devData.setNickname("");
				devData.setUsername(acc);
				devData.setPassword(pwd);
				devData.setPermission(0);
				Device device = new Device(devData);
				device.setDeviceType("gateWay");
				JVDeviceGroupManager.getInstance().updateDevice(device);
				JVDeviceGroupManager.getInstance().refreshAndSendNotice(device.getFullNo());
				ToastUtil.show(GWBindGatewayActivity.this, R.string.bind_success);
				finish();
			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				ToastUtil.show(GWBindGatewayActivity.this,
						GWUtil.getInstance().getErrorStr(GWBindGatewayActivity.this, e.errcode));
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.gw_bind_btn:
					bindGateway();
					break;
			}
		}
	};
}
