/*
 * Runs a timed download speed test. It first fetches a test file address from the web API. On
 * start it launches two threads: one downloads the file and counts bytes into a shared speed
 * value, and the other posts a message to the main-thread handler once a second. The handler
 * converts the speed to Mbps, moves the dashboard and label, and keeps a running average. After
 * ten ticks it stops both threads and opens the result screen with that average; the volatile
 * time_test counter is the countdown all three read.
 */
package com.dratelor.xiaowei.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.speedtest.util.NetWorkSpeedInfo;
import com.dratelor.view.speedtest.view.DashboardView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络测速界面
 */
public class JVSpeedTestActivity extends BaseActivity implements
		View.OnClickListener {

	private DashboardView dashboardView;
	private SeekBar seekBar;
	private List<Long> list = new ArrayList<Long>();
	private long tem = 0;
	private long falg = 0;
	private long numberTotal = 0;
	private Thread thread;
	private Thread thread1;
	private byte[] imageData = null;
	private NetWorkSpeedInfo netWorkSpeedInfo = null;
	private TopBarLayout mTopBarView;
	private final int UPDATE_SPEED = 1;
	private final int UPDATE_DNOE = 0;
	private String url = "";
	private Button speedtest_start;
	/**
	 * Countdown in seconds shared by the handler, the ticker thread and the download thread: 10
	 * means not started, it drops by one per tick, and -1 tells each loop to stop.
	 */
	private volatile int time_test = 10;
	private TextView speedtest_tip;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_speedtest);
		mTopBarView = getTopBarView();
		mTopBarView
				.setTopBar(R.drawable.icon_back, -1, -1, JVSpeedTestActivity.this);
		netWorkSpeedInfo = new NetWorkSpeedInfo();
		dashboardView = (DashboardView) findViewById(R.id.dashboardView);
		seekBar = (SeekBar) findViewById(R.id.seekBar);

		// Dragging the seek bar moves the dashboard needle directly, independent of any running
		// test.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				dashboardView.setPercent(arg1);
			}
		});
		speedtest_tip = (TextView)findViewById(R.id.speedtest_tip);
		speedtest_start = (Button) findViewById(R.id.speedtest_start);
		speedtest_start.setOnClickListener(this);
		// Starts the asynchronous lookup of the test file address; url keeps its initial value
		// until that lookup succeeds.
		getFileUrl();
		// Hides the soft keyboard if a focused view holds it when the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// These fields shadow the activity fields of the same names, so the resets in onClick do
		// not clear them; the list keeps KB/s samples across ticks.
		Double tem = 0.0;
		long falg = 0;
		long numberTotal = 0;
		List<Double> list = new ArrayList<Double>();

		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_SPEED) {
				// Shows the remaining seconds before decrementing, so with the start value 10 the
				// ticks show 10 down to 1.
				if(time_test >= 0){
					speedtest_tip.setText(getResources().getString(R.string.speed_test_tips_begin)+time_test+"S");
				}
				time_test -- ;
				// speed is in bytes per second, so dividing by 1024.0 gives KB/s; for example
				// 2,000,000 B/s becomes about 1953.1.
				tem = netWorkSpeedInfo.speed / 1024.0;
				list.add(tem);
				Log.i("a", "tem****" + tem);
				{// 平均值显示
					for (Double number : list) {
						numberTotal += number;
					}
					// The compound += into a long drops each sample's fraction, so the average is
					// a whole KB/s value.
					falg = numberTotal / list.size();
					numberTotal = 0;
				}
				dashboardView.setText(tem * 8 / 1024 + "Mbps/s");
				// KB/s times 8 divided by 1024 gives Mbps, so 1953.1 KB/s gives about 15.26.
				double persent = tem * 8 / 1024;
				// 0 to 20 Mbps fills the first half of the dial and 20 to 100 Mbps fills the
				// second. The cast truncates before scaling, so 15.26 gives 15*50/20 = 37 and 60
				// gives 50+40*50/80 = 75.
				if(persent<20){
					dashboardView.setPercent((int)persent*50/20);
				}else{
					dashboardView.setPercent(50+(((int)(persent-20))*50/(100-20)));
				}
				((TextView) findViewById(R.id.speedtest_currentspeed))
						.setText(roundByScale(persent,2));
				MyLog.x("persent"+persent);
				// The tenth tick brings the counter to 0. Setting -1 ends the ticker loop and
				// makes the download loop close its stream, and the average KB/s is passed on
				// converted to Mbps.
				if (time_test == 0) {
					time_test = -1;
					thread.interrupt();
					thread1.interrupt();
					Intent intent = new Intent();
					intent.putExtra("speed", falg / 1024.0*8);
					intent.setClass(JVSpeedTestActivity.this,JVSpeedTestResultActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
	};

	/**
	 * Asks for confirmation before leaving mid-test; only the positive button closes the screen.
	 */
	private void showDia(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tips_warmly);
		builder.setMessage(R.string.speed_test_tips_goback);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The counter drops below 10 only after the first tick, so leaving during the first
			// second of a test skips the dialog.
			if(time_test < 10){
				showDia();
			}else{
				finish();
			}
			break;
		case R.id.speedtest_start:
			// Hiding the button keeps a second press from starting another pair of threads while
			// the test runs.
			speedtest_start.setVisibility(View.INVISIBLE);
			// These reset the activity fields, not the handler's fields of the same names.
			list.clear();
			tem = 0;
			falg = 0;
			numberTotal = 0;
			thread = new Thread() {
				@Override
				public void run() {
					Log.i("开始", "**********开始  ReadFile*******");
					// The display reads only netWorkSpeedInfo, which this call updates as each
					// byte arrives.
					imageData = getFileFromUrl(url, netWorkSpeedInfo);
				}
			};
			thread.start();
			thread1 = new Thread() {
				@Override
				public void run() {
					Log.i("开始", "**********开始  netWorkSpeedInfo1*******");
					// Sends one UPDATE_SPEED per second until the countdown goes below 0, also
					// after the download has ended.
					while (time_test >= 0) {
						if(time_test < 0){
							break;
						}
						try {
							// An interrupt during sleep is only logged, and the loop goes on until
							// the counter is below 0.
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(UPDATE_SPEED);
					}
					// The loop ends only after the countdown, so no extra tick is sent here.
					if (netWorkSpeedInfo.hadFinishedBytes == netWorkSpeedInfo.totalBytes
							&& time_test >= 0) {
						handler.sendEmptyMessage(UPDATE_SPEED);
						netWorkSpeedInfo.hadFinishedBytes=0;
					}
				}
			};
			thread1.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取测速文件的地址
	 */
	protected void getFileUrl() {

		// Shows a loading dialog; only the success path below dismisses it.
		createDialog("", true);
		WebApiImpl.getInstance().getFileUrl(
				new ResponseListener<JSONObject>() {

					@Override
					public void onError(RequestError error) {
						ToastUtil.show(
								JVSpeedTestActivity.this,
								R.string.web_error_network);
					}

					@Override
					public void onSuccess(JSONObject obj) {

						MyLog.e(TAG, "getDemoVisibility=" + obj);

						// Download threads started later read this field, so a test started after
						// success uses the returned address.
						url = obj.getString("webUrl");

						dismissDialog();
					}
				});
	}

	@Override
	protected void initSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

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
	@Override
	public void onBackPressed() {
		// Same rule as the top bar back button: confirm once the countdown has started ticking.
		if(time_test < 10){
			showDia();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting -1 ends the ticker loop and makes a running download close its stream, so the
		// threads wind down after the screen is gone.
		time_test = -1;
		super.onDestroy();
	}
	
	/**
	 * Builds a pattern with scale zeros after the point, so scale 2 gives "0.00" and 15.258
	 * formats as "15.26". Scale 0 formats as a whole number, and a negative scale throws.
	 */
	String roundByScale(double v, int scale) {  
        if (scale < 0) {  
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");  
        }  
        if (scale == 0) {  
            return new DecimalFormat("0").format(v);  
        }  
        String formatStr = "0.";  
        for (int i = 0; i < scale; i++) {  
            formatStr = formatStr + "0";  
        }  
  
        return new DecimalFormat(formatStr).format(v);  
    }

	/**
	 * 根据URL下载文件并统计下载速度，返回下载到的数据
	 */
	byte[] getFileFromUrl(String url, NetWorkSpeedInfo netWorkSpeedInfo) {
		URL myFileUrl = null;
		byte[] buffer = null;
		ByteArrayOutputStream data = null;
		InputStream inputstream = null;
		try {
			Log.d("URL:", url);
			myFileUrl = new URL(url);
			// 打开连接
			URLConnection connection = myFileUrl.openConnection();
			// 设置连接超时为20秒
			connection.setConnectTimeout(20000);
			// 设置读取超时为20秒
			connection.setReadTimeout(20000);
			// getContentLength returns -1 when the size is unknown, and in that case every byte is
			// kept.
			int length = connection.getContentLength();
			inputstream = connection.getInputStream();
			netWorkSpeedInfo.totalBytes = length;
			data = new ByteArrayOutputStream();
			int i;
			long startTime = System.currentTimeMillis();
			long endTime = startTime;
			// Reads one byte per call, so the counter and speed update after every byte.
			while ((i = inputstream.read()) != -1) {
				netWorkSpeedInfo.hadFinishedBytes++;
				endTime = System.currentTimeMillis() - startTime;
				// Within the first millisecond the elapsed time is 0, so a fixed 1000 is used
				// instead of dividing by zero.
				if (endTime == 0) {
					netWorkSpeedInfo.speed = 1000;
				} else {
					// Bytes so far divided by elapsed milliseconds, times 1000, gives bytes per
					// second; 2,000,000 bytes after 1000 ms gives 2,000,000.
					netWorkSpeedInfo.speed = netWorkSpeedInfo.hadFinishedBytes / endTime * 1000;
				}
				// Stops storing once the declared length is reached, while the byte count keeps
				// growing.
				if(length < 0 || data.size() < length){
					data.write(i);
				}
				// When the countdown ends, closing the stream stops the download, and any
				// exception that follows is caught below.
				if(time_test <= 0){
					inputstream.close();
				}
			}

		} catch (Exception e) {
			Log.e("exception : ", "" + e.getMessage());
		} finally {
			// The result is built from whatever arrived. A cut-off download returns partial data,
			// and a failure before the buffer was created returns null.
			if (data != null) {
				buffer = data.toByteArray();
			}
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (Exception e) {
					Log.e("exception : ", e.getMessage());
				}
			}
		}
		return buffer;
	}
}
