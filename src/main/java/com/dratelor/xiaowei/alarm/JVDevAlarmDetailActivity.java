/*
 * Shows one alarm message: its time, a picture, and a button that opens playback of the alarm
 * video. Intent extras describe the alarm, and the device and its first channel come from the
 * JVDevAlarmListActivity singleton. Cloud alarms (type above 99) get a picture URL from the web
 * API and download it over HTTP. Other alarms need a live device connection, reusing the list
 * page's first connect result or reconnecting here, and then ask the device to send the file.
 * Background threads block in requireInitialization until onHandler, fed through onNotify, records
 * a connect or text-chat outcome and calls notifyWaitThread.
 */
package com.dratelor.xiaowei.alarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudstorage.JVCloudVideoPlayActivity;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.JVRemotePlayActivity;
import com.dratelor.xiaowei.play.JVStreamCatRemotePlayActivity;
import com.dratelor.xiaowei.play.JVStreamRemotePlayActivity;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MobileUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.common.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * 设备报警详情
 */
public class JVDevAlarmDetailActivity extends BaseActivity implements View.OnClickListener
{	
	private static final String TAG_ALARM = "LOOOG_ALARM";
	private static final String TAG_STREAM_CAT = "LOOOG_STREAM_CAT";
	
	/**猫眼唤醒回调消息*/
	private static final int MSG_WHAT_CATWAKE_CALLBACK = 183;
	/**猫眼唤醒超时消息*/
	private static final int MSG_WHAT_CATWAKE_TIMEOUT = 4358;
	
	/**本页面自定义消息起始值*/
	private final int MSG_ID = 0x7000;
	private TextView mTime;/*报警时间*/
	
	/**目标设备是否有有TF卡标志位*/
	private Boolean hasSDCard;
	
	/**
	 * Values above 99 mark a cloud alarm (see isCloudAlarm); the value is also passed on to cloud
	 * playback.
	 */
	private int mAlarmType;/*报警类型*/
	/**
	 * Only cloudAlarmDate starts as an empty string. initUi fills it from the image path, and
	 * jumpPlayBack overwrites it with the yyyyMMdd form of mAlarmTime.
	 */
	private String mAlarmTime,mVideoPath,mImagePath,mImageSavePath,mCloudNo,mImageName,mMsgID,cloudAlarmDate = "";/*报警时间,videopath文件名,图片文件路径,图片保存路径*/
	private ProgressBar mProgress;
	private ImageView mImage;
	/**
	 * isEnableLoadPic turns true only when onHandler sees the text-chat accepted code, and
	 * getEnableLoadPic reads it after the wait.
	 */
	private boolean isUnRead,isEnableLoadPic;/*是否未读,是否可以下载报警图片*/
	/**
	 * Written by the connect-change callback in onHandler and read by getEnableConnect once the
	 * wait is released.
	 */
	private boolean isConnected;/*连接标识*/
	private Channel connectChannel = null;
	private Device connectDevice;/*当前播放设备信息*/
	/**
	 * connectIndex and channelIndex both come from the device's first channel in initSettings and
	 * are reused for every connect, send and playback intent.
	 */
	private int mMsgType,channelIndex,connectIndex;/*报警信息类型,当前播放通道,当前连接索引*/
	private Button mLookBtn;
	/**
	 * isDownloadImage goes back to the caller in closeActivity. isExecuteSecondConnect is set by
	 * startConnect and changes how onNotify routes callbacks. It also lets downloadAlarmImage use
	 * this page's own text-chat result.
	 */
	private boolean isDownloadImage,isExecuteSecondConnect;/*是否下载成功,是否执行过第二次连接*/
	
	/**
	 * Used by startCountDownTimer to poll once a second until a cloud video is old enough to play;
	 * stopCountDownTimer cancels and clears both.
	 */
	private Timer countDownTimer;
	private TimerTask countDownTimerTask;
	private final static int MINIMUM_TIME = 15;/*云报警视频可播放前需经过的最短时间(秒)*/
	
	/**
	 * These page-local ids are all at or above MSG_ID, so onNotify always sends them to this
	 * page's handler and never to the list page.
	 */
	private final int CONNECT_FAILED = MSG_ID + 1;
	private final int CONNECT_SUCCESS = MSG_ID + 2;
	private final int DOWNLOAD_PIC_DISENABLE = MSG_ID + 3;
	private final int CLOSE_PROGRESS = MSG_ID + 4;
	
	/**
	 * Reads the alarm from intent extras. The list activity singleton must be alive and its device
	 * must have at least one channel, otherwise get(0) throws. mImageSavePath must not be null,
	 * because initUi builds a File from it.
	 */
	@Override
	protected void initSettings()
	{
		Bundle bundle = getIntent().getExtras();
		mMsgID = bundle.getString("msgID");
		mMsgType = bundle.getInt("msgType");
		mAlarmType = bundle.getInt("alarmType");
		mCloudNo = bundle.getString("cloudNo");
		mAlarmTime = bundle.getString("alarmTime");
		isUnRead = bundle.getBoolean("isUnRead");
		mImagePath = bundle.getString("imagePath");
		mImageSavePath = bundle.getString("imageSavePath");
		mVideoPath = bundle.getString("videoPath");
		// Defaults to false when the extra is absent, which makes a non-cloud alarm stop early in
		// initUi and be refused in jumpPlayBack.
		hasSDCard = bundle.getBoolean("hasSDCard", false);
		MyLog.e(TAG_ALARM, "alarm detail initSettings: bundle = " + bundle);
		// The Device object is shared with the list page, so changes made here (such as clearing
		// the IP after a wake timeout) are visible there too.
		connectDevice = JVDevAlarmListActivity.getInstance().getConnectDevice();
		connectIndex = connectDevice.getChannelList().get(0).getIndex();
		channelIndex = connectDevice.getChannelList().get(0).getChannel();
		connectChannel = connectDevice.getChannelList().get(0);
	}

	@Override
	protected void initUi()
	{
		setContentView(R.layout.activity_alarm_details);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		mLookBtn = (Button)findViewById(R.id.btn_look);
		mLookBtn.setOnClickListener(this);
		
		// The look button is gated here only for cloud alarms with a video path. For other alarms
		// its state is set later by CONNECT_SUCCESS or CONNECT_FAILED.
		if (isCloudAlarm() && isPathOk()) {
			if (isCloudVideoCanPlay()) {
				mLookBtn.setEnabled(true);
			} else {
				mLookBtn.setEnabled(false);
				startCountDownTimer();
			}
		}
		
		mImage = (ImageView)findViewById(R.id.iv_alarm_img);
		mTime = (TextView)findViewById(R.id.tv_alarm_time);
		mProgress = (ProgressBar)findViewById(R.id.progress);
		
		mTime.setText(mAlarmTime);
		
		// The server is asked to mark the message read only when it arrived unread.
		if(isUnRead){
			updateReadState();
		}
		
		/**已有图片则找图片进行设置*/
		final File imageFile = new File(mImageSavePath);
		// A cached picture skips the download. The connection is still checked on a background
		// thread so that the look button and progress bar get their final state.
		if (imageFile.exists()) {
			MyLog.e(TAG_ALARM, "load local picture:" + mImageSavePath);
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(imageFile.getPath()), mImage);
			
			Runnable runnable = new Runnable()
			{		
				@Override
				public void run()
				{
					checkDeviceConnectState();
		
					handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				}
			};
			BackgroundHandler.execute(runnable);
		} else {
			/**没有sd卡,提示并直接返回*/
			if(!hasSDCard && !isCloudAlarm()){
				handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				ToastUtil.show(this, R.string.no_sdcard);
				return;
			}
			
			/**自己根据规则拼接*/
			if (!TextUtils.isEmpty(mImagePath) && mImagePath.contains("/")) 
			{
				if (isCloudAlarm()) {/*云服务器报警图片下载*/
					MyLog.e(TAG_ALARM,"create cloud alarm file");
					String[] imageInfo = mImagePath.split("/");
					int len = imageInfo.length;
					mImageName = imageInfo[len-1];
					cloudAlarmDate = imageInfo[len-2];
					
					MyLog.e(TAG_ALARM,getLocalClassName() + "--cloudalarmdate" +cloudAlarmDate);
					
					String imageDev = imageInfo[len-3];
					// Only the folder is created here; the file name to write is the
					// mImageSavePath passed in the extras.
					MobileUtil.createDirectory(AppConsts.CLOUD_IMAGE_PATH + imageDev + File.separator + cloudAlarmDate);
				} else {/*P2P报警图片下载*/
					MyLog.e(TAG_ALARM,"create normal alarm file");
					String[] imageInfo = mImagePath.split("/");
					int len = imageInfo.length;
					String imageDate = imageInfo[len-2];
	
					// For a device alarm, the folder name joins the cloud number and the date
					// segment, e.g. cloud number X and segment B give "X_B/" under the alarm image
					// root.
					String imageDir = AppConsts.ALARM_IMAGE_PATH + mCloudNo + "_" + imageDate + File.separator;
	
					MobileUtil.createDirectory(imageDir);
				}
			}
			else
			{
				MyLog.e(TAG_ALARM,"image path error");
				// With no usable path there is nothing to download, but the connection check still
				// runs so the look button is updated.
				Runnable runnable = new Runnable()
				{		
					@Override
					public void run()
					{
						checkDeviceConnectState();
			
						handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
					}
				};
				BackgroundHandler.execute(runnable);
				return;
			}
			downloadAlarmImage();
		}
	}

	@Override
	protected int getTitleLayout()
	{
		return -1;
	}

	@Override
	protected void saveSettings()
	{
	}

	@Override
	protected void doWhenHome()
	{
	}

	/**
	 * Stops the countdown so its timer thread cannot enable the button after the page is torn
	 * down.
	 */
	@Override
	protected void freeMe()
	{
		stopCountDownTimer();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cancel:
			closeActivity();
			break;
		case R.id.btn_look:
			jumpPlayBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back goes through closeActivity so that the result still carries isDownloadImage.
	 */
	@Override
	public void onBackPressed()
	{
		closeActivity();
	}

	/**
	 * Must run off the calling UI path, since the reconnect branch blocks in getEnableConnect. It
	 * returns true only when the list page's first connect succeeded or this page's reconnect did.
	 * It also posts CONNECT_SUCCESS or CONNECT_FAILED for the UI. Devices reported by isCatDevice
	 * skip the SD card test.
	 */
	private boolean checkDeviceConnectState() {
		boolean checkResult = false;
		/** 判断TF卡是否在, 猫眼设备不做判断 */
		if (!connectDevice.isCatDevice() && !connectDevice.hasSdCard()) {
			MyLog.v(TAG_ALARM, "device's sdcard not exists.");
			handler.sendMessage(handler.obtainMessage(CONNECT_FAILED));
			
			checkResult = false;
		} else {
			/** 获取首次连接结果 */
			checkResult = JVDevAlarmListActivity.getInstance().getEnableConnect();
			MyLog.v(TAG_ALARM, "device first connect result:" + checkResult);
			if (checkResult) {/** 首次连接成功*/
				handler.sendMessage(handler.obtainMessage(CONNECT_SUCCESS));
			} else {/** 首次连接未成功，需要自己尝试再连接 */
				// 重新连接设备
				startConnect();
				
				// Blocks until onHandler calls notifyWaitThread after a connect failure or a
				// text-chat reply.
				checkResult = getEnableConnect();
				MyLog.v(TAG_ALARM, "device second connect result:" + checkResult);
				if (checkResult) {// 设备连接成功
					handler.sendMessage(handler.obtainMessage(CONNECT_SUCCESS));
				} else {// 设备连接失败
					handler.sendMessage(handler
							.obtainMessage(CONNECT_FAILED));
				}
			}
		}
		return checkResult;
	}
	/**
	 *下载报警图片 
	 */
	private void downloadAlarmImage() {
		MyLog.e(TAG_ALARM, getLocalClassName() + "--downloadAlarmImage");
		if (isCloudAlarm()) {
			getAlarmPicPath();
		} else {
			/** 可以进行连接 , 再尝试下载图片 **/
			Runnable download = new Runnable()
			{
				@Override
				public void run()
				{
					/** 检查设备连接状态 */
					boolean connResult = checkDeviceConnectState();
					if(!connResult){
						MyLog.e(TAG_ALARM, getLocalClassName() + "--" + "!checkDeviceConnectState()");
						return;
					}

					// The list page's result is tried first. This page's own text-chat result
					// counts only if startConnect ran; otherwise the picture is reported as
					// unavailable.
					boolean loadPicResult = JVDevAlarmListActivity.getInstance().getEnableLoadPic();
					if(!loadPicResult){
						/** 如果执行过第二次连接（即：首次连接未成功），需要获取第二次连接结果；如果没有执行过，才提示当前不能下载报警信息 */
						if(!isExecuteSecondConnect){
							// 如果第一次连接失败时，都不可以下载报警图片，那么提示不能下载
							handler.sendMessage(handler.obtainMessage(DOWNLOAD_PIC_DISENABLE));
							MyLog.e(TAG_ALARM, getLocalClassName() + "--" + "!isExecuteSecondConnect");
							return;
						}
						
						loadPicResult = getEnableLoadPic();
						if(!loadPicResult){
							// 尝试两次结果还是不能下载图片，那么提示不能下载
							handler.sendMessage(handler.obtainMessage(DOWNLOAD_PIC_DISENABLE));
							MyLog.e(TAG_ALARM, getLocalClassName() + "--" + "!getEnableLoadPic");
							return;
						}
					}
					
					// The native layer is told where to write the file before the request is sent,
					// so a success callback in onHandler finds it at mImageSavePath.
					Jni.setDownloadFileName(mImageSavePath);
					
					MyLog.e(TAG_ALARM, "isAllTurn : " + connectDevice.isAllTurn());
					
					// Devices with isAllTurn use the stream download call with the remote path.
					// The others get the two raw commands below, and completion arrives as
					// WHAT_CALL_DOWNLOAD or 216 through onNotify.
					if(connectDevice.isAllTurn()) {
						MyLog.e(TAG_STREAM_CAT, "mImagePath="+mImagePath+";downLocalPath="+mImageSavePath);
						
						if(mImagePath != null && !"".equalsIgnoreCase(mImagePath)) {
							StreamPlayUtils.startStreamDownload(connectIndex, mImagePath);
						}else{
							MyLog.e(TAG_STREAM_CAT, "path null not download:mImagePath="+mImagePath+";downLocalPath="+mImageSavePath);
						}
					}else {
						// 先发送开始下载指令，再发送图片路径
						Jni.sendBytes(connectIndex, (byte) 36, new byte[0], 0);
						// The path goes out as platform-default-charset bytes with their exact
						// length; no terminator is added.
						byte[] dataByte = mImagePath.getBytes();
						Jni.sendBytes(connectIndex, (byte) 32, dataByte, dataByte.length);
					}
				}
			};
			
			BackgroundHandler.execute(download);
		}
	}
	
	/**
	 * 获取报警视频图片路径
	 */
	private void getAlarmPicPath() {
		// The API maps mImagePath to a download URL. SetImageBitmap then fetches the picture,
		// shows it and caches it at mImageSavePath. On an error only the progress bar is hidden.
		WebApiImpl.getInstance().getCsAlarmPicUrl(mImagePath, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				SetImageBitmap sib = new SetImageBitmap(mImage);
				// The response "info" holds a URL-safe Base64 URL, which is decoded before
				// download. The task runs on the shared AsyncTask thread pool.
				sib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parseJson(json));
			}
			
			@Override
			public void onError(RequestError error) {
				handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			}
		});
	}

	/** 修改已读未读状态 */
	public void updateReadState() {
		
		// On success an event carrying the message type and cloud number is posted on the default
		// EventBus; a failure is only logged.
		WebApiImpl.getInstance().updateReadState(mMsgID, mCloudNo,
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						MyLog.d(TAG_ALARM, "updateReadState success.");
						JVMessageEvent msg = new JVMessageEvent(1);
						msg.setContent("");
						msg.setMsgType(mMsgType);
						msg.setCloudNo(mCloudNo);
						EventBus.getDefault().post(msg);
					}

					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG_ALARM, "errorCode:" + error.errcode
								+ ", errorMsg:" + error.errmsg);
					}
				});
	}

	/**
	 * There are three branches: cloud playback, SD-card playback through the device, or a no-card
	 * toast. Any exception is caught and logged, so a failed branch starts nothing but the closing
	 * step below still runs.
	 */
	private void jumpPlayBack() {

		try {
			if (isCloudAlarm()) {
				Intent cloudPlayIntent = new Intent();
				cloudPlayIntent.setClass(this, JVCloudVideoPlayActivity.class);
				cloudPlayIntent.putExtra("deviceNum", mCloudNo);
				cloudPlayIntent.putExtra("alarmType", mAlarmType);
				// Reformats mAlarmTime from the "yyyy-MM-dd HH:mm:ss" pattern to "yyyyMMdd". A
				// time string in another shape throws ParseException, which the outer catch
				// swallows.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date date = simpleDateFormat.parse(mAlarmTime);
				simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
				cloudAlarmDate = simpleDateFormat.format(date);
				cloudPlayIntent.putExtra("cloudAlarmDate", cloudAlarmDate);
				
				Log.e(TAG, "jumpPlayBack: cloudAlarmDate = " + cloudAlarmDate);

				if (mVideoPath != null && !"".equalsIgnoreCase(mVideoPath)) {
					// The file name is the last segment without its extension: "a/b/clip.m3u8"
					// gives "clip", and fileUrlPath below gives "a/b". The path needs a '/' and
					// then a '.', otherwise substring throws into the catch.
					String m3u8FileName = mVideoPath.substring(mVideoPath.lastIndexOf("/") + 1, mVideoPath.lastIndexOf("."));
					if(m3u8FileName != null && !"".equalsIgnoreCase(m3u8FileName)) {
						cloudPlayIntent.putExtra("m3u8FileName", m3u8FileName);
					}

					String fileUrlPath = mVideoPath.substring(0, mVideoPath.lastIndexOf("/"));
					// The folder path is added only when a file name was found, so the two extras
					// are sent together or not at all.
					if(m3u8FileName != null && !"".equalsIgnoreCase(m3u8FileName)) {
						cloudPlayIntent.putExtra("fileUrlPath", fileUrlPath);
					}
				}

				startActivity(cloudPlayIntent);
				
			} else if(hasSDCard) {
				Log.e(TAG, "goPlayBack isAllTurn = " + connectDevice.isAllTurn());
				
				// isAllTurn devices open a stream playback page for result (request code 1,
				// handled in onActivityResult), so this page stays open. Cat devices use their own
				// variant.
				if (connectDevice.isAllTurn()) {
					Intent remoteIntent = new Intent();

					if(connectDevice.isCatDevice()) {
						remoteIntent.setClass(this, JVStreamCatRemotePlayActivity.class);
					}else {
						remoteIntent.setClass(this, JVStreamRemotePlayActivity.class);
					}
					remoteIntent.putExtra("titleStrId", R.string.video_alarm);
					remoteIntent.putExtra("devFullNo", connectDevice.getFullNo());
					remoteIntent.putExtra("connected", true);
					remoteIntent.putExtra("type", 4);
					remoteIntent.putExtra("connectIndex", connectIndex);
					remoteIntent.putExtra("channelIndex", channelIndex);
					remoteIntent.putExtra("isJFH", connectDevice.isJFH());
					remoteIntent.putExtra("alarm", true);
					remoteIntent.putExtra("connected", true);
					remoteIntent.putExtra("acBuffStr", mVideoPath);
					remoteIntent.putExtra("alarmTime", mAlarmTime);
					startActivityForResult(remoteIntent, 1);
				} else {
					Intent remoteIntent = new Intent();
					remoteIntent.setClass(this, JVRemotePlayActivity.class);
					remoteIntent.putExtra("titleStrId", R.string.video_alarm);
					remoteIntent.putExtra("devFullNo", connectDevice.getFullNo());
					remoteIntent.putExtra("connected", true);
					remoteIntent.putExtra("type", connectDevice.getType());
					remoteIntent.putExtra("connectIndex", connectIndex);
					remoteIntent.putExtra("channelIndex", channelIndex);
					remoteIntent.putExtra("isJFH", connectDevice.isJFH());
					remoteIntent.putExtra("alarm", true);
					remoteIntent.putExtra("acBuffStr", mVideoPath);
					MyLog.v(TAG_ALARM,"mVideoPath" + mVideoPath);
					remoteIntent.putExtra("alarmTime", mAlarmTime);
					startActivity(remoteIntent);
				}
			}else {
				ToastUtil.show(this, R.string.no_sdcard);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Devices without isAllTurn close this page right after launching, including cloud alarms
		// and the no-card case. isAllTurn devices wait for onActivityResult instead.
		if(!connectDevice.isAllTurn()){
			closeActivity();
		}
	}
	
	/**
	 * Only request code 1 is handled. An abnormal-disconnect result is passed to the caller
	 * unchanged and the page finishes without isDownloadImage. Any other result closes through
	 * closeActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e(TAG_STREAM_CAT, this		
				+ "-onActivityResult-"
				+ "requestCode=" + requestCode 
				+ ";resultCode=" + resultCode);
		switch (requestCode)
		{
		case 1:
			switch (resultCode)
			{
			case SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT:// 远程回放异常断开
				setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
				MyLog.e(TAG_STREAM_CAT, this		
						+ "-onActivityResult-"
						+ "abNormalDisconnected");
				isConnected = false;
				finish();
				break;
			default:
				closeActivity();
				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * Always reports RESULT_OK with isDownloadImage, so the caller learns whether a picture was
	 * fetched during this visit.
	 */
	private void closeActivity(){
		MyLog.e(TAG_STREAM_CAT, this
				+ "-closeActivity");
        Intent intent = new Intent();
        intent.putExtra("isDownloadImage", isDownloadImage);
        setResult(RESULT_OK, intent);
        finish();
	}
	
	/**
	 * A one-way gate guarded by the class object, so it is shared across instances. Once true,
	 * later waits return at once; nothing here sets it back to false.
	 */
	private boolean sPreInitialized = false;
	/**
	 * release wait thread
	 */
	private void notifyWaitThread() {
		// Sets the flag and wakes every thread waiting in requireInitialization on the same
		// class-level monitor.
		synchronized (JVDevAlarmDetailActivity.class) {
			sPreInitialized = true;
			JVDevAlarmDetailActivity.class.notifyAll();
		}
	}

	/**
	 * 等待连接或文本聊天结果返回
	 */
	private void requireInitialization() {
		// The loop re-checks the flag after each wake-up. An interrupt is only logged, and the
		// thread keeps waiting.
		synchronized (JVDevAlarmDetailActivity.class) {
			while (!sPreInitialized) {
				try {
					JVDevAlarmDetailActivity.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * begin connect again 开始连接存在的设备
	 */
	public void startConnect() {
		MyLog.v(TAG_ALARM, "start second connect.");
		
		// Set before connecting, so every callback from then on reaches this page's handler (see
		// onNotify) and downloadAlarmImage knows a second result exists.
		isExecuteSecondConnect = true;
		
		/** 目标设备为猫眼并且有IP地址时，先发送唤醒。*/
		if (connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())) {

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "猫眼先唤醒设备");
			}

			// The wake packet is 56 bytes with only the first byte set, sent once to the device
			// IP. A timeout is scheduled in case no wake callback arrives.
			byte[] bs = new byte[56];
			bs[0] = (byte) 0x8C;
			PlayUtil.sendSelfDataOnceFromBC(bs, bs.length,
					connectDevice.getIp(), 9100);

			// If MSG_WHAT_CATWAKE_CALLBACK does not come within 5000 ms, the timeout case clears
			// the IP and connects without it.
			handler.sendMessageDelayed(
					handler.obtainMessage(MSG_WHAT_CATWAKE_TIMEOUT), 5000);
		} else {
			PlayUtil.connectDevice(connectIndex, connectDevice);
		}
	}
    
	/**
	 * get isConnected state 获得连接是否成功
	 * 
	 * @return
	 */
	public boolean getEnableConnect() {

		// Blocks the calling thread until notifyWaitThread runs; the callers in this code run it
		// from background runnables. The result is then copied back into the list page's state.
		requireInitialization();

		JVDevAlarmListActivity.getInstance().resetConnectState(isConnected);

		return isConnected;
	}

	/**
	 * get isEnableLoadPic state 获得下载图片是否可用
	 * 
	 * @return
	 */
	public boolean getEnableLoadPic() {

		// Same wait as getEnableConnect. Its value is true only if the text-chat accepted code was
		// seen before the release.
		requireInitialization();

		JVDevAlarmListActivity.getInstance().resetLoadPicState(isEnableLoadPic);

		return isEnableLoadPic;
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj)
	{
		MyLog.e(TAG_ALARM, getLocalClassName() + "--what:" + what + "; arg1:" + arg1 + "; arg2:" + arg2 + "; obj:" + obj);
		switch (what)
		{
		//连接状态改变
		case 161:// CALL_CONNECT_CHANGE
			MyLog.e(TAG_ALARM, "onhandler:CALL_CONNECT_CHANGE");
			int connectState = arg2;
			
			// Only a failure releases waiters here. On success, the NORMAL_DATA case below
			// requests text chat, and the text-chat reply then sets isEnableLoadPic and releases
			// them.
			isConnected = PlayCallBack.connectChangeCallBack(this, connectState, obj, null);
			if(!isConnected){
				notifyWaitThread();
			}
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:
			MyLog.e(TAG_ALARM, "onhandler:CALL_NEW_PICTURE");
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:
			MyLog.e(TAG_ALARM, "onhandler:CALL_NORMAL_DATA");
			if (obj != null) {
				connectChannel.setPaused(false);
				org.json.JSONObject jObj;
				try {
					// width and height are read only to require their keys. A missing required key
					// throws, skips the remaining setters and is logged, and requestTextChat still
					// runs.
					jObj = new org.json.JSONObject(obj.toString());

					int type = jObj.optInt("device_type");
					if (jObj != null) {
						jObj.getInt("width");
						jObj.getInt("height");
						connectChannel.getParent().setType(type);
						connectChannel.getParent().setJFH(
								jObj.optBoolean("is_jfh"));
						connectChannel.getParent().set05(
								jObj.optBoolean("is05"));
						connectChannel.setAudioType(jObj
								.getInt("audio_type"));
						connectChannel.setAudioByte(jObj
								.getInt("audio_bit"));
						connectChannel.setAudioEncType(
								jObj.getInt("audio_enc_type"));
						// 设置是否具备对讲功能
						if (8 == connectChannel.getAudioByte() && 1 == type) {
							connectChannel.setSupportVoice(false);
						} else {
							connectChannel.setSupportVoice(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PlayUtil.requestTextChat(connectIndex);
			}
			break;
		case JVStreamConst.WHAT_CALL_DOWNLOAD:// 报警图片下载事件
			MyLog.v(TAG_ALARM, "图片下载事件:" + arg2);
			
			// A success shows the file the native layer wrote at mImageSavePath. Every other code
			// only hides the progress bar.
			switch (arg2) {
			case 34:// 下载成功
				MyLog.d(TAG_ALARM, getResources().getString(R.string.alarm_image_download_success));
				mProgress.setVisibility(View.GONE);
				// 显示当前报警信息图片
				File imageFile = new File(mImageSavePath);
				if (imageFile != null && imageFile.exists()) {
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(imageFile.getPath()), mImage);
				}
				isDownloadImage = true;
				break;
			case 35:
			case 36:
			case 118:
				MyLog.d(TAG_ALARM, getResources().getString(R.string.alarm_image_download_failed));
				mProgress.setVisibility(View.GONE);
				break;
			default:
				mProgress.setVisibility(View.GONE);
				break;
			}
			break;
		case 216:// CALL_CATEYE_DOWNLOADFINISHED
			MyLog.e(TAG_STREAM_CAT, "CALL_CATEYE_DOWNLOADFINISHED:arg1="+arg1);
			// The result code is in arg1 here, not arg2 as in the download case above.
			switch (arg1) {
			case 1:// 下载成功
				isDownloadImage = true;

				MyLog.e(TAG_ALARM, getResources().getString(R.string.alarm_image_download_success));
				mProgress.setVisibility(View.GONE);

				// 显示当前报警信息图片
				File imgFile = new File(mImageSavePath);
				if (imgFile != null && imgFile.exists()) {
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(imgFile.getPath()), mImage);
				}
				break;
			default:
				mProgress.setVisibility(View.GONE);
				break;
			}
			break;
		case 165:// CALL_TEXT_DATA
			MyLog.i(TAG_ALARM, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			// Either reply releases the waiting thread, but only the accepted code enables picture
			// download.
			switch (arg2)
			{
			case 82:// 文本聊天被接受
				isEnableLoadPic = true;
				notifyWaitThread();
				break;
			case 83:// 文本聊天被拒绝
				notifyWaitThread();
				break;
			}
			break;
		case JVStreamConst.WHAT_CALL_CATEYE_SENDDATA:// 下载出错
			MyLog.e(TAG_STREAM_CAT, getLocalClassName()+"--下载错误:" + obj);
			try{
				JSONObject jsonObject = JSONObject.parseObject(obj.toString());
				// Only a failed remote-download command shows a toast. resultId stays -1 when
				// "result" is absent, so that case is skipped.
				if(jsonObject.containsKey("nCmd") && jsonObject.getInteger("nCmd") == JVStreamConst.SRC_REMOTE_DOWNLOAD){
					int resultId = -1;
					
					if(jsonObject.containsKey("result"))
						resultId = jsonObject.getInteger("result");
					if(resultId == JVStreamConst.RESULT_FAILED){
						tipDownloadError(jsonObject.getInteger("nParam"));
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
				MyLog.e(TAG_STREAM_CAT, getLocalClassName() + "--下载错误:" + ex.toString());
			}
			
			break;
		case CONNECT_FAILED:
			// Cloud alarms do not depend on the device connection, so a failure leaves their
			// progress bar and button alone.
			if(!isCloudAlarm()){
				MyLog.e(TAG_ALARM, "onhandler:CONNECT_FAILED");
				mProgress.setVisibility(View.GONE);
				mLookBtn.setEnabled(false);
			}
			break;
		case CONNECT_SUCCESS:
			MyLog.e(TAG_ALARM, getLocalClassName() + "--onhandler:CONNECT_SUCCESS");

			if (isCloudAlarm()) {
				mProgress.setVisibility(View.GONE);
			} else {
				// Device playback needs a video path, so the button is enabled only when one was
				// passed in.
				if (TextUtils.isEmpty(mVideoPath)) {
					mLookBtn.setEnabled(false);
				} else {
					mLookBtn.setEnabled(true);
				}
			}
			break;
		case DOWNLOAD_PIC_DISENABLE:
			MyLog.e(TAG_ALARM, "onhandler:DOWNLOAD_PIC_DISENABLE");
			mProgress.setVisibility(View.GONE);
			break;
		case CLOSE_PROGRESS:
			MyLog.e(TAG_ALARM, "onhandler:CLOSE_PROGRESS");
			mProgress.setVisibility(View.GONE);
			break;
		case MSG_WHAT_CATWAKE_CALLBACK:{
			
			if(AppConsts.DEBUG_STATE){
				ToastUtil.show(this,  "猫眼唤醒有回调，马上连接");
			}
			MyLog.e(TAG_ALARM, "onhandler:猫眼唤醒有回调，马上连接");
			
			// 收到唤醒回调后，清除超时消息，直接连接
			handler.removeMessages(MSG_WHAT_CATWAKE_TIMEOUT);

			PlayUtil.connectDevice(connectIndex, connectDevice);
			
			break;
		}
		case MSG_WHAT_CATWAKE_TIMEOUT:{
			// 收到超时消息，清除唤醒回调消息，走云视通连接
			handler.removeMessages(MSG_WHAT_CATWAKE_CALLBACK);
			
			if(AppConsts.DEBUG_STATE){
				ToastUtil.show(this, "唤醒超时，走云视通连接");
			}
			MyLog.e(TAG_ALARM, "onhandler:唤醒超时，走云视通连接");
			
			/** 直接通过云视通ID连接*/
			connectDevice.setIp("");
			PlayUtil.connectDevice(connectIndex, connectDevice);
			
			break;
		}
		}
	}
	
	/**
	 * The toast shows the device's error code after the text, e.g. nParam 5 gives "…(5)".
	 */
	private void tipDownloadError(int error) {
		mProgress.setVisibility(View.GONE);
		ToastUtil.show(this, getString(R.string.download_error) + "(" + error + ")");
	}

	/**
	 * Before a second connect, callbacks below MSG_ID go to the list page, except download, 216
	 * and CATEYE_SENDDATA. Those, and all page-local ids, come here. For example, a first-pass
	 * connect change (161) reaches the list page. After startConnect, every message comes here.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{
		// 判断是否处于第二次连接状态
		if(isExecuteSecondConnect){
			/** 第二次连接中由报警详情自己处理全部handler消息 */
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		} else{
			/** 非本页面定义且非下载相关的消息，转给报警列表处理 */
			if (what < MSG_ID && what != JVStreamConst.WHAT_CALL_DOWNLOAD
					&& what != 216 && what != JVStreamConst.WHAT_CALL_CATEYE_SENDDATA) {
				JVDevAlarmListActivity.getInstance().onHandler(what, arg1, arg2,
						obj);
			} else {
				handler.sendMessage(handler
						.obtainMessage(what, arg1, arg2, obj));
			}
		}
	}
	
	/**
	 * Writes only when no file exists yet, so an earlier download is never overwritten. The
	 * quality value is ignored for PNG.
	 */
	private void saveImg(Bitmap bitmap) {
		File file = new File(mImageSavePath);
		if (!file.exists()) {
			try {
				if (file.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads on the AsyncTask pool, then shows and caches the bitmap on the UI thread.
	 */
	private class SetImageBitmap extends AsyncTask<String, Integer, Bitmap> {

		private ImageView imageView;

		public SetImageBitmap(ImageView imageView) {
			MyLog.e(TAG_ALARM, "SetImageBitmap: AsyncTask");
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			MyLog.e(TAG_ALARM, "onProgressUpdate: " + values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			MyLog.e(TAG_ALARM, "doInBackground: params = " + params[0]);
			URL url = null;
			Bitmap bitmap = null;
			try {
				url = new URL(params[0]);
				bitmap = getBitMapFromCloud(url);
			} catch (MalformedURLException e) {
				// A malformed URL leaves the bitmap null, so onPostExecute shows nothing and
				// leaves isDownloadImage false.
				handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Reset first so a failed fetch reports false even after an earlier success.
			isDownloadImage = false;
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				saveImg(bitmap);
				isDownloadImage = true;
			}
			// The progress bar is hidden whether or not the fetch worked.
			handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			super.onPostExecute(bitmap);
		}
	}

	/**
	 * Uses 5000 ms connect and read timeouts. It returns null if the URL is null, the request
	 * fails, or the body does not decode as an image; an I/O failure also hides the progress bar.
	 */
	private Bitmap getBitMapFromCloud(URL url) {
		MyLog.e(TAG_ALARM, "getBitMapFromCloud: url = " + url);
		HttpURLConnection httpURLConnection = null;
		Bitmap bitmap = null;
		if (url == null)
			return bitmap;

		try {
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(5000);
			httpURLConnection.setUseCaches(true);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.connect();

			InputStream is = httpURLConnection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			e.printStackTrace();
		}
		return bitmap;
	}

	private String parseJson(JSONObject json) {
		MyLog.e(TAG_ALARM, "parseJson: info = " + json);
		return ConfigUtil.safeUrlBase64Decode(json.getString("info"));
	}

	private boolean isCloudVideoCanPlay() {
		boolean isVideoPlay = false;

		MyLog.e(TAG_ALARM, "currentTime = " + System.currentTimeMillis() + "; alarmtime = " + ConfigUtil.getSecondsByDate(mAlarmTime));
		// The cast applies after dividing the millisecond difference; for example 20000 ms
		// becomes 20 s, which passes the 15 s minimum.
		int alarmedTime = (int) ((System.currentTimeMillis() - ConfigUtil.getSecondsByDate(mAlarmTime)) / 1000);
		if (AppConsts.DEBUG_STATE)
			ToastUtil.show(this, "已报警:" + alarmedTime + "s");
		
		// For example, 14 s keeps the button disabled and 15 s enables it.
		if (alarmedTime >= MINIMUM_TIME) {
			isVideoPlay = true;
		}

		return isVideoPlay;
	}

	private boolean isCloudAlarm() {

		boolean isCloudAlarm = false;

		// For example, 100 is a cloud alarm and 99 is a device alarm.
		if (mAlarmType > 99) {
			isCloudAlarm = true;
		}

		return isCloudAlarm;
	}

	private boolean isPathOk(){
		boolean isPathOk = false;
		
		MyLog.e(TAG_ALARM, "isPathOk: videopath = " + mVideoPath);
		
		// A cloud video counts as playable only with a non-null, non-empty path.
		if (mVideoPath != null && !"".equalsIgnoreCase(mVideoPath)){
			isPathOk = true;
		}
		
		return isPathOk;
	}
	
	private void startCountDownTimer() {

		// Clears any previous timer first, so repeated calls never leave two pollers running.
		stopCountDownTimer();

		if (countDownTimer == null) {
			countDownTimer = new Timer();
		}

		if (countDownTimerTask == null) {
			countDownTimerTask = new TimerTask() {
				@Override
				public void run() {
					
					if (isCloudVideoCanPlay()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLookBtn.setEnabled(true);
								stopCountDownTimer();
							}
						});
					}
				}
			};
		}

		// First check after one second, then every second, on the timer thread. The button is
		// touched only through runOnUiThread, and the task stops the timer once the video is
		// playable.
		countDownTimer.schedule(countDownTimerTask, 1000, 1000);
	}

	private void stopCountDownTimer() {
		if (countDownTimer != null) {
			// A cancelled Timer cannot be reused, so both fields are nulled and
			// startCountDownTimer builds new ones.
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (countDownTimerTask != null) {
			countDownTimerTask.cancel();
			countDownTimerTask = null;
		}
	}
}
