/*
 * Hosts a web page given by intent extras inside a WebView, with a top bar, a tap-to-retry layout
 * for failed loads, and a JavaScript bridge named "wst". Every navigation passes through
 * mWebViewClient. A user-center URL jumps to the cloud storage user center. Alipay H5 pay URLs are
 * paid with PayTask on a worker thread, and the result code reaches onHandler. In video-square
 * mode, query flags open, close or play streams. Titles pushed by the chrome client are popped by
 * backMethod. The page's cutpic call starts a camera or album pick whose image is uploaded in
 * onActivityResult, and long-pressing an image scans it for a QR code.
 */
package com.dratelor.xiaowei.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import barcode.zxing.decoding.RGBLuminanceSource;

import cn.udesk.UdeskSDKManager;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.GetQRImageFromBBS;
import com.dratelor.xiaowei.utils.JSONUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.UploadUtil;
import com.dratelor.xiaowei.utils.Url;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebActivity extends BaseActivity {
	// Request code for the camera capture started from cutpic; onActivityResult matches it and
	// uploads mCurrentPhotoFile, which the camera was told to write.
	protected static final int REQUEST_CODE_IMAGE_CAPTURE = 0;
	// Request code for the album pick started from cutpic; the returned URI is turned into a file
	// through getFileFromUri before upload.
	protected static final int REQUEST_CODE_IMAGE_SELECTE = 1;
	protected static final int REQUEST_CODE_IMAGE_CROP = 2;
	// Either the file the camera was told to write, or the file resolved from an album pick; the
	// upload thread in onActivityResult reads it.
	protected File mCurrentPhotoFile;
	protected Uri imageTempUri;
	protected TopBarLayout mTopBarView;
	protected WebView myWebview;
	protected RelativeLayout failedLayout;
	protected String linkUrlStr;
	// Read from the "videoSquare" extra; when true, shouldOverrideUrlLoading parses the query
	// flags of each navigated URL instead of simply loading it.
	protected boolean videoSquare = false;// 视频广场
	// Stream parameters for the latest live link; rebuilt on each live click and read again on the
	// UI thread once the stream URL request returns, when "rtmpurl" is added.
	protected HashMap<String, String> paramMap;
	// Both dialogs are rebuilt on every call to qrMethodDialog or cutpic; their button listeners
	// dismiss whichever instance the field holds at click time.
	protected CustomDialog qrMethodDialog, imgSourceDialog;
	// Built on the first showHelpDialog call and reused afterwards.
	private CustomDialog helpDialog;
	// -1 means the extra was not supplied; initUi only applies values above 0, and the
	// right-button click compares them with specific resource IDs.
	private int titleResId = -1, rightRes = -1, rightTextRes = -1;
	// Titles in the order onReceivedTitle reports them; backMethod pops one per step back so that
	// peek gives the title of the page being returned to.
	protected Stack<String> titleStack = new Stack<String>();
	// Set by onReceivedError and read in onPageFinished to pick which layout to show; only a retry
	// tap or a missing start URL changes it afterwards.
	protected boolean webLoadFailed = false;
	/**
	 * 上传url
	 */
	protected String uploadUrl = "";
	// Both device values come from intent extras and are only forwarded to the user center
	// activity after payment.
	private String devFullNo;
	private String deviceType;

	// Returning true from shouldOverrideUrlLoading for every URL means the WebView never follows a
	// link by itself; each link is either loaded explicitly here or turned into a screen change.
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onReceivedError runs before the page finishes, so the flag is already set here; the
			// loading dialog from initSettings is dismissed whichever layout is shown.
			if (webLoadFailed) {
				failedLayout.setVisibility(View.VISIBLE);
			} else {
				myWebview.setVisibility(View.VISIBLE);
			}
			dismissDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 不处理
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stays true for later pages as well, until the retry tap clears it, so those also end
			// on the failure layout.
			webLoadFailed = true;// 页面加载失败
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// 区分是web支付还是zfb sdk支付
			if (url.contains("userCenterAPP.html")) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(WebActivity.this, "newUrl=" + url);
				}
				finishOtherActivity();
				Intent intent = new Intent();
				intent.setClass(WebActivity.this,
						JVCloudStorageUserCenterActivity.class);
				intent.putExtra("devFullNo", devFullNo);
				intent.putExtra("deviceType", deviceType);
				intent.putExtra("jumpPay", true);
				WebActivity.this.startActivityForResult(intent, 4612);
				finish();
				return true;
			}

			// Non-empty order info marks the URL as an Alipay H5 payment; any other URL falls to
			// the else branch for normal or video-square handling.
			final PayTask task = new PayTask(WebActivity.this);
			String exStr = task.fetchOrderInfoFromH5PayUrl(url);
			if (!TextUtils.isEmpty(exStr)) {
				final String orderInfo = exStr;
				// h5Pay waits for the payment to complete, so it runs on its own thread; the
				// return URL is loaded through runOnUiThread because the WebView is used from the
				// UI thread.
				new Thread(new Runnable() {
					public void run() {
						H5PayResultModel result = task
								.h5Pay(orderInfo, true);
						/*****
						 * result的参数说明；resultCode有9000,8000,5000,4000,6001,6002等
						 * 分别代表支付成功、正在处理中、支付失败、重复请求、用户中途取消、网络连接出错
						 */
						int payResCode = Integer.parseInt(result
								.getResultCode());
						// Sends message 415 with the result code as arg1 and the return URL as
						// obj; onHandler acts only on what == 415.
						handler.handleMessage(handler
								.obtainMessage(415, payResCode, 0,
										result.getReturnUrl()));
						final String payReturnUrl = result.getReturnUrl();
						MyLog.e("H5PayResultModel", "payResCode=" + payResCode
								+ ";payReturnUrl=" + payReturnUrl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty return URL leaves the current page as it is.
								if (!TextUtils.isEmpty(payReturnUrl)) {
									view.loadUrl(payReturnUrl);
								}
							}
						});

					}
				}).start();
			} else {
				try {
					if (videoSquare) {// 视频广场
						HashMap<String, String> videoMap = new HashMap<String, String>();
						// Only the segment after the first '?' is parsed; e.g.
						// ".../play?video=1&vmode=live" gives the keys video and vmode. A URL
						// without '?' keeps an empty map and is loaded normally.
						if (url != null && url.contains("?")) {
							videoMap = FunctionUtil
									.genMsgMapFromHttpGet(url.split("\\?")[1]);
						}

						// Only key presence is tested, in this order: open before close, close
						// before video or viewmode, so a query with both open and close opens a
						// new browser.
						if (videoMap.containsKey("open")) {// 跳转内置浏览器，打开该url网页
							Intent intent = new Intent(WebActivity.this,
									JVWebViewActivity.class);// 跳转到自定义的webActivty
							intent.putExtra("linkUrl", url);
							startActivity(intent);
						} else if (videoMap.containsKey("close")) {// 关闭当前界面
							finish();
						} else if (videoMap.containsKey("video")
								|| videoMap.containsKey("viewmode")) {// 跳转到播放器界面
							MyLog.e("LOOOG_OTHERS", "plazza--urlbefore" + url);
							String rtmp_url = videoMap.get("streamsvr");// 流媒体服务器
							String rtmp_port = videoMap.get("rtmport");// rtmp端口
							String hls_port = videoMap.get("hlsport");
							String cloud_num = videoMap.get("cloudnum");// 设备云号
							String channel = videoMap.get("channel");// 通道号
							String vmode = videoMap.get("vmode");// 直播或者录像

							// Values other than live or vod launch nothing, and the URL is not
							// loaded either.
							if ("live".equalsIgnoreCase(vmode)) {
								// 存储数据到Map
								paramMap = new HashMap<String, String>();
								paramMap.put("new_url", url);
								paramMap.put("rtmp_url", rtmp_url);
								paramMap.put("rtmp_port", rtmp_port);
								paramMap.put("hls_port", hls_port);
								paramMap.put("cloud_num", cloud_num);
								paramMap.put("channel", channel);

								/**
								 * " rt": 错误码 "rtmpurl": "rtmpxxxxxxx"
								 */
								final String getPlayUtlRequest = Url.GEN_STREAM_URL
										+ "server="
										+ rtmp_url
										+ "&dguid="
										+ cloud_num
										+ "&channel="
										+ channel
										+ "&hlsport="
										+ hls_port
										+ "&rtmpport=" + rtmp_port;
								// The network request runs on a plain thread; parsing and starting
								// the player are posted back to the UI thread.
								new Thread() {
									@Override
									public void run() {
										final String result = JSONUtil
												.getRequest(getPlayUtlRequest);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													// rt starts at -1, so a null or empty response
													// counts as failure; only rt == 0 starts the player.
													int rt = -1;
													String rtmpUrl = "";
													if (result != null
															&& !"".equalsIgnoreCase(result)) {
														JSONObject jsonObject = new JSONObject(
																result);
														if (jsonObject != null) {
															rt = jsonObject
																	.getInt("rt");
															rtmpUrl = jsonObject
																	.getString("rtmpurl");
														}
													}
													// The player gets the page URL, the stream URL just
													// returned, the cloud number and the channel, all
													// read back from paramMap.
													if (rt == 0) {// 成功返回
														// 存储rtmp到Map
														paramMap.put("rtmpurl",
																rtmpUrl);
														Intent intent = new Intent(
																WebActivity.this,
																JVWebAndVideoActivity.class);// 跳转到自定义的WebVideoActivty
														intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 目标界面已在栈顶时不再新建
														intent.putExtra(
																"linkUrl",
																paramMap.get("new_url"));
														intent.putExtra(
																"rtmp",
																paramMap.get("rtmpurl"));
														intent.putExtra(
																"cloudnum",
																paramMap.get("cloud_num"));
														intent.putExtra(
																"channel",
																paramMap.get("channel"));
														intent.putExtra("vmode",
																"live");
														startActivity(intent);
													} else {// 请求数据失败
														dismissDialog();
														ToastUtil
																.show(WebActivity.this,
																		R.string.data_load_failed);
													}
												} catch (Exception e2) {
													e2.printStackTrace();
													dismissDialog();
													ToastUtil
															.show(WebActivity.this,
																	R.string.data_load_failed);
												}
											}
										});
									}
								}.start();
							} else if ("vod".equalsIgnoreCase(vmode)) {
								String httport = videoMap.get("httport");// http端口
								String vfname = videoMap.get("vfname");// 录像文件名
								String rtmpurl = "http://" + rtmp_url + ":"
										+ httport + "/" + vmode + "/" + vfname;
								MyLog.v("LOOOG_OTHERS", "vod-url" + rtmpurl);
								Intent intent = new Intent(WebActivity.this,
										JVWebAndVideoActivity.class);// 跳转到自定义的WebVideoActivty
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 目标界面已在栈顶时不再新建
								intent.putExtra("linkUrl", url);
								intent.putExtra("vmode", vmode);
								intent.putExtra("rtmp", rtmpurl);
								// Recordings send a fixed cloud number and channel instead of the
								// query's values, plus isvod so the player can tell them from live
								// streams.
								intent.putExtra("cloudnum", "A5678");
								intent.putExtra("channel", "1");
								intent.putExtra("isvod", true);
								startActivity(intent);
							}
						} else {
							// A video-square URL without any recognised flag is loaded as an
							// ordinary page.
							view.loadUrl(url);
						}
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return true;
		}
	};

	// Shared by the top bar buttons and the failure layout; the view ID chooses the action.
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				// The two checks are independent, so a bar set up with both the help icon and the
				// help text runs both actions on one tap.
				if (rightRes == R.drawable.icon_help_online) {
					onlineCustomerService();
				}
				if (rightTextRes == R.string.devset_store_help) {
					showHelpDialog();
				}
				break;
			case R.id.loadfailed_layout:
				// The flag is cleared before reloading so that onPageFinished shows the WebView;
				// when no URL was given, the tap does nothing.
				if (linkUrlStr != null) {
					webLoadFailed = false;
					failedLayout.setVisibility(View.GONE);
					myWebview.loadUrl(linkUrlStr);
				}
				break;
			default:
				break;
			}

		}
	};

	// Reads every extra before initUi uses them and shows the loading dialog, which onPageFinished
	// dismisses, or initUi when there is no URL; missing resource IDs stay -1.
	@Override
	protected void initSettings() {
		createDialog("", true);
		this.titleResId = getIntent().getIntExtra("titleResId", -1);
		this.linkUrlStr = getIntent().getStringExtra("linkUrl");
		this.videoSquare = getIntent().getBooleanExtra("videoSquare", false);
		this.rightRes = getIntent().getIntExtra("rightRes", -1);
		this.rightTextRes = getIntent().getIntExtra("rightTextRes", -1);
		this.devFullNo = getIntent().getStringExtra("devFullNo");
		this.deviceType = getIntent().getStringExtra("deviceType");
		MyLog.v("LOOOG_OTHERS", "weburl = " + linkUrlStr + "; rightRes = " + rightRes);
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, linkUrlStr);
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initUi() {
		mTopBarView = getTopBarView();
		// The title starts as the waiting text until a fixed resource title or a page title
		// replaces it.
		mTopBarView.setTopBar(R.drawable.icon_back, rightRes, R.string.waiting,
				mOnClickListener);
		if (rightTextRes > 0) {
			mTopBarView.setRightTextRes(rightTextRes);
		}
		if (titleResId > 0) {
			mTopBarView.setTitle(titleResId);
		}
		myWebview = (WebView) findViewById(R.id.webview);
		failedLayout = (RelativeLayout) findViewById(R.id.loadfailed_layout);

		failedLayout.setOnClickListener(mOnClickListener);
		// JavaScript must be on for the page to call the "wst" bridge, such as cutpic.
		myWebview.getSettings().setJavaScriptEnabled(true);

		// 开启 DOM storage API 功能
		myWebview.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {// Android 5.0+系统默认禁止了mixed content
			myWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// Exposes this activity to page script as "wst"; methods marked @JavascriptInterface, such
		// as cutpic, can be called from the page.
		myWebview.addJavascriptInterface(this, "wst");
		myWebview.getSettings().setUseWideViewPort(true);
		myWebview.getSettings().setLoadWithOverviewMode(true);
		myWebview.getSettings().setSupportZoom(true);// 支持缩放
		myWebview.getSettings().setBuiltInZoomControls(true);// 支持手势缩放

		myWebview.getSettings().setUseWideViewPort(true);
		myWebview.getSettings().setLoadWithOverviewMode(true);
		// A long press goes to mOnLongClickListener, which scans image hits for QR codes.
		myWebview.setOnLongClickListener(mOnLongClickListener);// 长按图片，识别二维码
		myWebview.setWebChromeClient(mWebChromeClient);

		myWebview.requestFocus(View.FOCUS_DOWN);
		myWebview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		myWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存,只从网络获取数据.

		// The client is set before the first loadUrl so that the first load already reaches
		// onPageFinished and onReceivedError.
		myWebview.setWebViewClient(mWebViewClient);
		// Without a URL the failure layout is shown at once, and the retry tap has nothing to
		// load.
		if (linkUrlStr == null) {
			dismissDialog();
			webLoadFailed = true;
			failedLayout.setVisibility(View.VISIBLE);
		} else {
			myWebview.loadUrl(linkUrlStr);
		}
	}

	/**
	 * 实现页面回退
	 */
	public void backMethod() {
		// Each step back pops the current title, so the peek gives the previous one; e.g. stack
		// [A, B] on page B becomes [A] and the bar shows A. A fixed titleResId always wins, and
		// with no history the activity finishes.
		try {
			if (myWebview.canGoBack() == true) {
				if (titleStack != null && !titleStack.isEmpty()) {
					titleStack.pop();
				}
				String title = (titleStack == null || titleStack.isEmpty()) ? null
						: titleStack.peek();
				if (titleResId > 0) {
					mTopBarView.setTitle(titleResId);
				} else if (title != null) {
					mTopBarView
							.setTitle(ConfigUtil.getShortTile(title));
				}
				myWebview.goBack();
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Routes the system back key through backMethod, so web history is stepped through before the
	// activity closes.
	@Override
	public void onBackPressed() {
		this.backMethod();
	}

	// Every reported title is pushed, even when titleResId fixes the bar text, so the stack stays
	// in step with the history that backMethod walks.
	WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (titleResId > 0) {
				mTopBarView.setTitle(titleResId);
			} else {
				mTopBarView.setTitle(ConfigUtil.getShortTile(title));
			}
			titleStack.push(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	/**
	 * 获取上传url
	 * 
	 * @param uploadUrl
	 */
	public void getUploadUrl(String uploadUrl) {
		// Stores the target URL used by both upload branches in onActivityResult; until it is
		// called, those uploads use the field's initial value.
		this.uploadUrl = uploadUrl;
	}

	// Both handled results upload the image on a worker thread and pass the server response to the
	// page's uppic function; cancelled results and other request codes do nothing. Exceptions are
	// printed and swallowed.
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE_IMAGE_CAPTURE
					&& resultCode == RESULT_OK) {
				// The camera branch relies on the file cutpic chose before launching the camera;
				// nothing is uploaded if that file was never set.
				if (null != mCurrentPhotoFile) {
					createDialog("", false);
					new Thread() {
						public void run() {
							final String res = UploadUtil.uploadFile(
									mCurrentPhotoFile, uploadUrl);
							runOnUiThread(new Runnable() {
								public void run() {
									dismissDialog();
									if (res != null) {
										// The response goes between double quotes in a script
										// call; e.g. a response of abc.jpg runs
										// javascript:uppic("abc.jpg"). A null response skips the
										// call, but the dialog is still dismissed.
										myWebview.loadUrl("javascript:uppic(\""
												+ res + "\")");
									}
								}
							});
							super.run();
						}
					}.start();
				}
			} else if (requestCode == REQUEST_CODE_IMAGE_SELECTE
					&& resultCode == RESULT_OK) {
				// The pick result carries a content URI, which is resolved to a file path before
				// uploading.
				mCurrentPhotoFile = getFileFromUri(data.getData());
				if (null != mCurrentPhotoFile) {
					createDialog("", false);
					new Thread() {
						public void run() {
							final String res = UploadUtil.uploadFile(
									mCurrentPhotoFile, uploadUrl);
							runOnUiThread(new Runnable() {
								public void run() {
									dismissDialog();
									if (res != null) {
										myWebview.loadUrl("javascript:uppic(\""
												+ res + "\")");
									}
								}
							});
							super.run();
						}
					}.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Queries the media store DATA column for the URI and wraps the path in the first row in a
	// File; managedQuery ties the cursor to the activity's lifecycle.
	public File getFileFromUri(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String img_path = cursor.getString(column_index);
		MyLog.v("LOOOG_OTHERS", "uri=" + uri + "----img_path=" + img_path);
		return new File(img_path);
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	/**
	 * 选择拍照或从相册选取图片
	 */
	@JavascriptInterface
	@SuppressWarnings("deprecation")
	public void cutpic() {
		// Called from page script through the wst bridge; shows a three-button dialog whose
		// buttons start a camera capture or an album pick, or simply close it, and the result
		// comes back through onActivityResult.
		MyLog.e("LOOOG_OTHERS", getLocalClassName() + "--cutpic");
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("");
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_three_btn, null);
		Button identityBtn = (Button) layout.findViewById(R.id.identity_btn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
		Button closeBtn = (Button) layout.findViewById(R.id.close_btn);
		identityBtn.setText(R.string.photo_choice_camera);
		cancelBtn.setText(R.string.photo_choice_album);
		closeBtn.setText(R.string.close);
		builder.setContentView(layout);

		identityBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					imageTempUri = Uri.fromFile(new File(AppConsts.BBSIMG_PATH,
							System.currentTimeMillis() + ".jpg"));
					// The photo file in BBSIMG_PATH is named from the current millisecond count
					// plus ".jpg"; the camera writes to it through EXTRA_OUTPUT, and
					// onActivityResult uploads the same file.
					mCurrentPhotoFile = new File(AppConsts.BBSIMG_PATH, System
							.currentTimeMillis() + ".jpg");
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mCurrentPhotoFile));
					// The dialog is dismissed before the other activity starts, so it is not left
					// open behind it.
					imgSourceDialog.dismiss();
					startActivityForResult(getImageByCamera,
							REQUEST_CODE_IMAGE_CAPTURE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					imageTempUri = Uri.fromFile(new File(AppConsts.BBSIMG_PATH,
							System.currentTimeMillis() + ".jpg"));
					imgSourceDialog.dismiss();
					// ACTION_PICK on external images returns the chosen image's URI, handled under
					// REQUEST_CODE_IMAGE_SELECTE.
					Intent getImageFromAlum = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(getImageFromAlum,
							REQUEST_CODE_IMAGE_SELECTE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imgSourceDialog.dismiss();
			}
		});
		// Listeners read imgSourceDialog when clicked, so they dismiss the instance assigned here.
		imgSourceDialog = builder.create();
		imgSourceDialog.show();
	}

	/**
	 * 长按获取图片二维码
	 */
	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		// Returns false when there is no hit or its type is unknown, leaving the press to the
		// WebView; every other type is consumed, but only a plain image starts a QR scan.
		@Override
		public boolean onLongClick(View view) {
			final WebView.HitTestResult hitTestResult = ((WebView) view)
					.getHitTestResult();
			if (hitTestResult == null) {
				return false;
			}

			int type = hitTestResult.getType();
			if (type == WebView.HitTestResult.UNKNOWN_TYPE)
				return false;

			if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {// 可编辑
				MyLog.i("LOOOG_OTHERS", "可编辑");
				return true;
			}

			MyLog.i("LOOOG_OTHERS", "type==" + type);
			switch (type) {
			// There is no break here, so this case also logs the hyperlink message below.
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带链接的图片，只记录日志
				MyLog.i("LOOOG_OTHERS", "图片超链接");
			case WebView.HitTestResult.ANCHOR_TYPE: // 超链接
				MyLog.i("LOOOG_OTHERS", "超链接");
				break;
			case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
				MyLog.i("LOOOG_OTHERS", "拨号");
				break;
			case WebView.HitTestResult.GEO_TYPE: // 地图类型
				MyLog.i("LOOOG_OTHERS", "地图");
				break;
			case WebView.HitTestResult.EMAIL_TYPE: // 处理Email
				MyLog.i("LOOOG_OTHERS", "邮件");
				break;
			case WebView.HitTestResult.IMAGE_TYPE: // 处理长按事件需要的图片
				MyLog.i("LOOOG_OTHERS", "图片");
				// getExtra holds the image URL; downloading and decoding it needs the network, so
				// it runs on a new thread.
				final String bbsQrImgUrl = hitTestResult.getExtra();
				new Thread() {
					@Override
					public void run() {
						getImage(bbsQrImgUrl);
						super.run();
					}
				}.start();
				break;
			case WebView.HitTestResult.IMAGE_ANCHOR_TYPE: // 图片链接
				MyLog.i("LOOOG_OTHERS", "图片链接");
				break;
			case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
				MyLog.i("LOOOG_OTHERS", "超链接");
				break;
			default:
				break;
			}

			return true;
		}
	};

	// Downloads the bytes, decodes a bitmap and scans it; the dialog is posted to the UI thread
	// only for non-empty text. Returns the bitmap, or null when decoding fails or the download
	// throws IOException.
	public Bitmap getImage(String thumbUrl) {
		byte[] data;
		Bitmap bitmap = null;
		try {
			data = GetQRImageFromBBS.getImage(thumbUrl);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				final String scanRes = scanningImage(bitmap);
				if (scanRes != null && !"".equals(scanRes)) {
					runOnUiThread(new Runnable() {
						public void run() {
							qrMethodDialog(scanRes);
						}
					});
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// Decodes QR codes only, with a UTF-8 hint; when nothing is found, the exception is printed
	// and the empty string returned, which getImage treats as no result.
	private String scanningImage(Bitmap scanBitmap) {
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		Collection<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		decodeFormats.add(BarcodeFormat.QR_CODE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		Result result;
		try {
			result = reader.decode(bitmap1, hints);
			MyLog.i("LOOOG_OTHERS", "res-------" + result.getText());
			return result.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// The identity button opens the text as a URI with ACTION_VIEW; when no app handles it, e.g.
	// plain text without a scheme, a toast shows the text instead. Empty text only shows an error
	// toast and leaves the dialog open.
	public void qrMethodDialog(final String qrContent) {
		CustomDialog.Builder builder = new CustomDialog.Builder(WebActivity.this);
		builder.setTitle("");
		LayoutInflater inflater = (LayoutInflater) WebActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_three_btn, null);
		Button identityBtn = (Button) layout.findViewById(R.id.identity_btn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);

		builder.setContentView(layout);

		identityBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (qrContent.equals("")) {
					ToastUtil.show(WebActivity.this, "图片解析错误！");
				} else {
					Uri uri = Uri.parse(qrContent);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtil.show(WebActivity.this, qrContent);
					}
					qrMethodDialog.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				qrMethodDialog.dismiss();
			}
		});
		qrMethodDialog = builder.create();
		qrMethodDialog.show();
	}

	// The left-aligned, non-scrolling help message is built on the first call and reused; its
	// single button only dismisses it.
	protected void showHelpDialog() {
		if (helpDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setViewStyle(2);
			builder.setTitle(R.string.tips_warmly).setTextScroll(false)
					.setTextGravity(Gravity.LEFT)
					.setMessage(R.string.devset_store_help_detail)
					.setPositiveButton(R.string.i_know,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			helpDialog = builder.create();
		}
		helpDialog.show();
	}

	// The value stored under "username" is itself the key for the stored profile JSON. Its userId,
	// nickName (prefixed, e.g. Tom becomes XWA_Tom), mail and phone are registered with the Udesk
	// SDK before the chat opens.
	private void onlineCustomerService() {
		com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject
				.parseObject(MySharedPreference
						.getString(MySharedPreference.getString("username"))); // 用户信息
		Map<String, String> info = new HashMap<String, String>();

		// With no stored profile the method returns before anything reaches the chat SDK, so the
		// tap has no visible effect.
		if (obj == null) {
			return;
		}
		info.put("sdk_token", obj.getString("userId"));
		info.put("nick_name", "XWA_" + obj.getString("nickName"));
		info.put("email", obj.getString("mail"));
		info.put("cellphone", obj.getString("phone"));

		UdeskSDKManager.getInstance().setUserInfo(
				this.getApplicationContext(), obj.getString("userId"), info);

		// 更新用户信息时使用不含sdk_token的副本
		Map<String, String> updateInfo = new HashMap<String, String>();
		updateInfo.putAll(info);
		updateInfo.remove("sdk_token");
		UdeskSDKManager.getInstance().setUpdateUserinfo(updateInfo);
		UdeskSDKManager.getInstance().entryChat(this);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	// Only message 415 from the payment thread is handled. Code 9000 follows the same path as the
	// user-center URL in shouldOverrideUrlLoading; any other code shows its toast and finishes
	// this activity.
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		if (what == 415) {
			if (arg1 == 9000) {// 支付成功（特别判断）
				finishOtherActivity();
				Intent intent = new Intent();
				intent.setClass(WebActivity.this,
						JVCloudStorageUserCenterActivity.class);
				intent.putExtra("devFullNo", devFullNo);
				intent.putExtra("deviceType", deviceType);
				intent.putExtra("jumpPay", true);
				startActivityForResult(intent, 4612);
				finish();
			} else {// 支付失败，处理支付宝返回提示
				try {
					showPayResult(arg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		}
	}

	/**
	 * 根据支付宝返回码提示支付结果
	 * 
	 * @param result
	 */
	private void showPayResult(int result) {
		// Each listed Alipay code maps to a toast string; an unlisted code shows nothing.
		switch (result) {
		case 4000:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_4000));
			break;
		case 5000:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_5000));
			break;
		case 6001:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_6001));
			break;
		case 6002:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_6002));
			break;
		case 8000:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_8000));
			break;
		case 9000:
			ToastUtil.show(WebActivity.this,
					getString(R.string.result_pay_zfb_9000));
			break;
		default:
			break;
		}
	}

	// Hands the free-buy and user-center activity classes to MyActivityManager's
	// popActivityArrayList; it is called before a new user center starts.
	public void finishOtherActivity() {
		ArrayList<Class<?>> needRemoveList = new ArrayList<Class<?>>();
		needRemoveList.add(JVCloudStorageFreeBuyActivity.class);
		needRemoveList.add(JVCloudStorageUserCenterActivity.class);
		MyActivityManager.getActivityManager().popActivityArrayList(
				needRemoveList);
	}

}
