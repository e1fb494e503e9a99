/*
 * Shows and controls one fresh-air unit. initSettings reads the device id and nickname from the
 * launching intent, and initUi binds the views and calls GetInfo. GetInfo fetches the device state
 * from WebApiImpl and maps it with Gson into newwindinfo. FreshStates then shows either the off
 * panel, or the on panel with speed bars, readings and an air-quality label. Power and speed
 * clicks are sent to the server, and the model and views change only after a successful reply; a
 * progress dialog covers each request and is closed on both success and error.
 */
package com.dratelor.xiaowei.newwind;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.model.NewWindInfo_Model;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

public class NewWindDeviceDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void doWhenHome() {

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
	protected void saveSettings() {

	}

	Bundle bd;
	/**
	 * Filled from the "deviceID" extra in initSettings and sent as the device key with every
	 * request.
	 */
	String deviceId = "";
	String deviceNickName = "";

	ImageView newwind_detail_trunoff_btn;
	ImageView newwind_detail_add_btn;
	ImageView newwind_detail_down_btn;
	 
	TextView newwind_detail_pm;
	TextView newwind_detail_co2;
	TextView newwind_detail_inside;
	TextView newwind_detail_humidity;
	TextView airlevel;
 
	Button newwind_detail_turnon_btn;

	ImageView newwind_detail_speed1;
	ImageView newwind_detail_speed2;
	ImageView newwind_detail_speed3;
	ImageView newwind_detail_speed4;

	RelativeLayout newwind_detail_state_on;
	RelativeLayout newwind_detail_state_off;

	TextView newwind_detail_levelicon1;
	TextView newwind_detail_levelicon2;
	TextView newwind_detail_levelicon3;
	TextView newwind_detail_levelicon4;

	/**
	 * Last device state parsed from the server; null until the first GetInfo succeeds, which
	 * setSpeed checks before using it.
	 */
	NewWindInfo_Model newwindinfo;

	private TopBarLayout mTopBarView;

	@Override
	protected void initSettings() {
		// initUi reads deviceNickName for the top bar title, so these extras must be read before
		// it runs.
		deviceId = this.getIntent().getStringExtra("deviceID");
		deviceNickName = this.getIntent().getStringExtra("deviceNickName");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_newwinddetail); 
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back_white, -1, deviceNickName,
				this);
		mTopBarView.findViewById(R.id.topbar_content_layout)
				.setBackgroundColor(getResources().getColor(R.color.newwind_bg));
		mTopBarView.setTitleTxtColor(this.getResources().getColor(R.color.white));
		newwind_detail_add_btn = (ImageView) this
				.findViewById(R.id.newwind_detail_add_btn);
		newwind_detail_add_btn.setOnClickListener(this);
		newwind_detail_trunoff_btn = (ImageView) this
				.findViewById(R.id.newwind_detail_trunoff_btn);
		newwind_detail_trunoff_btn.setOnClickListener(this);
		newwind_detail_down_btn = (ImageView) this
				.findViewById(R.id.newwind_detail_down_btn);
		newwind_detail_down_btn.setOnClickListener(this);

		newwind_detail_pm = (TextView) this.findViewById(R.id.newwind_detail_pm);
		newwind_detail_co2 = (TextView) this
				.findViewById(R.id.newwind_detail_co2);
		newwind_detail_inside = (TextView) this
				.findViewById(R.id.newwind_detail_inside);
		newwind_detail_humidity = (TextView) this
				.findViewById(R.id.newwind_detail_humidity);
		airlevel = (TextView) this.findViewById(R.id.airlevel);

		newwind_detail_speed1 = (ImageView) this
				.findViewById(R.id.newwind_detail_speed1);
		newwind_detail_speed2 = (ImageView) this
				.findViewById(R.id.newwind_detail_speed2);
		newwind_detail_speed3 = (ImageView) this
				.findViewById(R.id.newwind_detail_speed3);
		newwind_detail_speed4 = (ImageView) this
				.findViewById(R.id.newwind_detail_speed4);

		newwind_detail_turnon_btn = (Button) this
				.findViewById(R.id.newwind_detail_turnon_btn);
		newwind_detail_turnon_btn.setOnClickListener(this);

		newwind_detail_state_on = (RelativeLayout) this
				.findViewById(R.id.newwind_detail_state_on);
		newwind_detail_state_off = (RelativeLayout) this
				.findViewById(R.id.newwind_detail_state_off);

		newwind_detail_levelicon1 = (TextView) this
				.findViewById(R.id.newwind_detail_levelicon1);
		newwind_detail_levelicon2 = (TextView) this
				.findViewById(R.id.newwind_detail_levelicon2);
		newwind_detail_levelicon3 = (TextView) this
				.findViewById(R.id.newwind_detail_levelicon3);
		newwind_detail_levelicon4 = (TextView) this
				.findViewById(R.id.newwind_detail_levelicon4);

		// The first fetch starts only after every view is bound, because its success callback
		// writes into those views through FreshStates.
		GetInfo();
	}

	private void GetInfo() {
		// Non-cancelable progress dialog; both the success and error callbacks dismiss it.
		createDialog(R.string.newwind_ing, false);
		WebApiImpl.getInstance().getNewWindInfo(deviceId,
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						Gson gson = new Gson();
						// Round-trips the fastjson object through its string form so Gson can map
						// it onto the model class.
						newwindinfo = gson.fromJson(object.toString(),
								NewWindInfo_Model.class);
						FreshStates();
						dismissDialog();
					}

					@Override
					public void onError(RequestError e) {
						dismissDialog();
					}

				});
	}

	/**
	 * Hides all four bars and level labels, then for speed string n shows bars 1 to n and only
	 * label n; for "3", bars 1–3 and levelicon3 are visible. A value outside "1" to "4" leaves
	 * every bar hidden.
	 */
	public void setSpeedLevel() {
		newwind_detail_speed1.setVisibility(View.GONE);
		newwind_detail_speed2.setVisibility(View.GONE);
		newwind_detail_speed3.setVisibility(View.GONE);
		newwind_detail_speed4.setVisibility(View.GONE);

		// Labels use INVISIBLE rather than GONE, so they keep their space in the layout while
		// hidden.
		newwind_detail_levelicon1.setVisibility(View.INVISIBLE);
		newwind_detail_levelicon2.setVisibility(View.INVISIBLE);
		newwind_detail_levelicon3.setVisibility(View.INVISIBLE);
		newwind_detail_levelicon4.setVisibility(View.INVISIBLE);

		if (newwindinfo.getSpeed().equals("1")) {
			newwind_detail_speed1.setVisibility(View.VISIBLE); 

			newwind_detail_levelicon1.setVisibility(View.VISIBLE);
		}

		if (newwindinfo.getSpeed().equals("2")) {
			newwind_detail_speed1.setVisibility(View.VISIBLE);

			newwind_detail_speed2.setVisibility(View.VISIBLE);
			newwind_detail_levelicon2.setVisibility(View.VISIBLE);
		}

		if (newwindinfo.getSpeed().equals("3")) {
			newwind_detail_speed1.setVisibility(View.VISIBLE);
			newwind_detail_speed2.setVisibility(View.VISIBLE);

			newwind_detail_speed3.setVisibility(View.VISIBLE);
			newwind_detail_levelicon3.setVisibility(View.VISIBLE);
		}

		if (newwindinfo.getSpeed().equals("4")) {
			newwind_detail_speed1.setVisibility(View.VISIBLE);
			newwind_detail_speed2.setVisibility(View.VISIBLE);
			newwind_detail_speed3.setVisibility(View.VISIBLE);

			newwind_detail_speed4.setVisibility(View.VISIBLE);
			newwind_detail_levelicon4.setVisibility(View.VISIBLE);
		}
	}

	public void FreshStates() {
		// Power "0" shows the off panel; any other value shows the on panel and redraws speed and
		// readings, adding °C and % suffixes.
		if (newwindinfo.getPower().equals("0")) {
			newwind_detail_state_off.setVisibility(View.VISIBLE);
			newwind_detail_state_on.setVisibility(View.GONE);
		} else {
			newwind_detail_state_off.setVisibility(View.GONE);
			newwind_detail_state_on.setVisibility(View.VISIBLE);
			setSpeedLevel();
			newwind_detail_pm.setText(newwindinfo.getPm25());
			newwind_detail_inside.setText(newwindinfo.getInside() + "℃");
			newwind_detail_co2.setText(newwindinfo.getCO2());
			newwind_detail_humidity.setText(newwindinfo.getHumidity() + "%");

			// An empty PM2.5 string leaves the label as it was. Otherwise the value is bucketed by
			// upper bounds 50, 100, 150, 200 and 300, with anything above 300 in the last bucket;
			// 120, for example, gets the third text.
			if (newwindinfo.getPm25().length() > 0) {
				int pmvalue = Integer.parseInt(newwindinfo.getPm25());
				if (pmvalue <= 50) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality1));
				} else if (pmvalue <= 100) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality2));
				} else if (pmvalue <= 150) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality3));
				} else if (pmvalue <= 200) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality4));
				} else if (pmvalue <= 300) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality5));
				} else if (pmvalue > 300) {
					airlevel.setText(this.getResources().getString(
							R.string.newwind_airquality6));
				}
			}
		}
	}

	/**
	 * Kept as a field so the success callback can store the value that was actually sent.
	 */
	private int speed = 0;

	/**
	 * isadd 1 raises the speed one step and any other value lowers it. The result is clamped to
	 * 1..4, so pressing add at speed 4 still sends 4.
	 */
	public void setSpeed(int isadd) {
		if (newwindinfo == null) {
			return;
		}
		// Starts from the last confirmed speed in the model.
		speed = Integer.parseInt(newwindinfo.getSpeed());

		if (isadd == 1) {
			speed++;
		} else {
			speed--;
		}

		if (speed > 4) {
			speed = 4;
		} else if (speed < 1) {
			speed = 1;
		}

		createDialog(R.string.newwind_ing, false);
		WebApiImpl.getInstance().setNewWind(deviceId, "speed", speed + "",
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						// The model changes only after the server accepts, so a failed request
						// leaves the bars as they were.
						newwindinfo.setSpeed(speed + "");
						setSpeedLevel();
						dismissDialog();
					}

					@Override
					public void onError(RequestError e) {
						ToastUtil.show(NewWindDeviceDetailActivity.this,
								R.string.opt_error);
						dismissDialog();
					}
				});

	}

	public void setOpenState(final int isOpen) {
		createDialog(R.string.newwind_ing, false);
		WebApiImpl.getInstance().setNewWind(deviceId, "power", isOpen + "",
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						// Turning off updates the local model directly. Turning on, or turning off
						// before any state was loaded, waits one second and then refetches the
						// whole state through GetInfo, which opens and closes its own dialog.
						if (isOpen == 0 && newwindinfo != null) {
							newwindinfo.setPower("0");
							FreshStates();
							dismissDialog();
						} else {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									GetInfo();
								}
							}, 1000);
						}
					}

					@Override
					public void onError(RequestError e) {
						ToastUtil.show(NewWindDeviceDetailActivity.this,
								R.string.opt_error);
						dismissDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Maps the four control buttons to their actions, and left_btn closes the screen.
		switch (v.getId()) {
		case R.id.newwind_detail_trunoff_btn:
			setOpenState(0);
			break;
		case R.id.newwind_detail_turnon_btn:
			setOpenState(1);
			break;
		case R.id.newwind_detail_add_btn:
			setSpeed(1);
			break;
		case R.id.newwind_detail_down_btn:
			setSpeed(0);
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
