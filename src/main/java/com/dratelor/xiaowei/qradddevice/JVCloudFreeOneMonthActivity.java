/*
 * Shows a screen offering a free month of cloud storage for one device, reached with that device's
 * details as intent extras. `initSettings` copies the extras into fields, and `initUi` wires two
 * buttons. One button opens the cloud-storage user center and the other opens live playback. Each
 * button starts the next screen and then finishes this one, so pressing back does not return here.
 */
package com.dratelor.xiaowei.qradddevice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;

public class JVCloudFreeOneMonthActivity extends BaseActivity {

	/**
	 * Defaults used until `initSettings` runs; `getStringExtra` returns null for a missing key,
	 * which replaces these empty strings.
	 */
	private int channelNo=0;
	private String deviceFullNo="";
	private String deviceNickName="";
	private boolean isFish=false;
	private String ip="";
	private int port=0;
	
	private TopBarLayout mTopBarView;
	
	private Button openCloudBtn;
	private Button openPlayBtn;
	
	@Override
	protected void initSettings() {
		channelNo=this.getIntent().getIntExtra("channelNo", 0);
		deviceFullNo=this.getIntent().getStringExtra("devFullNo");
		deviceNickName=this.getIntent().getStringExtra("devNickName");		
		// Read and stored, but the playback button sends false instead of this value.
		isFish=getIntent().getBooleanExtra("isFish", false);
		ip=getIntent().getStringExtra("ip");
		port=getIntent().getIntExtra("port",0);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_cloud_free_layout);
		mTopBarView = getTopBarView();
		// Repaints only the inner content layout of the top bar with the dark device-settings
		// color.
		mTopBarView.findViewById(R.id.topbar_content_layout)
				.setBackgroundColor(getResources().getColor(R.color.devset_black1));
		
		openCloudBtn=(Button)this.findViewById(R.id.open_service_button);
		openPlayBtn=(Button)this.findViewById(R.id.open_play_button);
		
		openCloudBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(JVCloudFreeOneMonthActivity.this, JVCloudStorageUserCenterActivity.class);
			    intent.putExtra("title", "");
			    // Reads the device number again from the launching intent rather than from
			    // `deviceFullNo`; `deviceType` is read only here, and `getExtras()` is null if the
			    // intent carried no extras.
			    intent.putExtra("devFullNo", JVCloudFreeOneMonthActivity.this.getIntent().getExtras().getString("devFullNo"));
			    intent.putExtra("deviceType", JVCloudFreeOneMonthActivity.this.getIntent().getExtras().getString("deviceType"));
			    // The request code goes with the launch, but `finish()` follows at once, so this
			    // screen is replaced by the user center.
			    JVCloudFreeOneMonthActivity.this.startActivityForResult(intent, 0x1204);
			    finish();
			}
		});
		
		openPlayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
			        intent.setClass(JVCloudFreeOneMonthActivity.this, JVMultiPlayActivity.class);
			        // A new-task flag is set so playback starts in a new task when none is running
			        // for it.
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // Channel 1 and a non-fish view are fixed here, whatever `channelNo` and
			        // `isFish` arrived as.
			        intent.putExtra("channelNo", 1);
			        intent.putExtra("devFullNo", deviceFullNo);
			        intent.putExtra("devNickName", deviceNickName);
			        intent.putExtra("isFish", false);
					// The address pair is added only when `ip` is not the empty string, for
					// example `ip` "" leaves both `ip` and `port` out of the intent.
					if (!"".equalsIgnoreCase(ip)) {
				        intent.putExtra("ip", ip);
				        intent.putExtra("port", port);
					}
			        startActivity(intent);
			        finish();
			}
		});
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
