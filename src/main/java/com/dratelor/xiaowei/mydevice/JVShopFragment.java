/*
 * Hosts an in-app shop page inside a YouzanBrowser web view, with a top bar, a load progress bar,
 * pull-to-refresh and an error panel. createView builds the view once, wires the Youzan event
 * handlers and web clients, then loads the shop address. The web clients keep the top bar's left
 * icon in step with the web history and drive the progress bar and error panel. The flag
 * isLoadFailed is reset when a page starts, set on error, and read when it finishes. When the shop
 * asks for login, a backend request returns a token, and syncYouzanUser hands it to the browser.
 */
package com.dratelor.xiaowei.mydevice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.share.ShareUtils;
import com.dratelor.share.bean.ShareData;
import com.dratelor.view.PageProgressView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.animate.TranslateAnimateHelper;
import com.dratelor.view.refresh.PtrClassicFrameLayout;
import com.dratelor.view.refresh.PtrDefaultHandler;
import com.dratelor.view.refresh.PtrFrameLayout;
import com.dratelor.view.refresh.PtrHandler;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.YZUser;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.VolleyUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JVShopFragment extends BaseFragment
{
	private final String TAG = "JVShopFragment";
	private JVMainActivity mActivity;
	private Context mContext;

	private TopBarLayout mTopBarView;

	private YouzanBrowser mWebView;
	private LinearLayout mErrorLayout;

	private PageProgressView mProgressbar;
	private PtrClassicFrameLayout mPtrFrame;

	private String mUrl;

	private TranslateAnimateHelper mAnimateHelper;
	
	
	private boolean isPageShow;
	
	private int mTouchSlop;

	private boolean isFirstMove = true;
	

	
	/**
	 * Both onAttach overloads set the same three fields, so the result is the same whichever one
	 * the framework calls. The host must be a JVMainActivity, or the cast throws.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.mContext = context;
		mActivity = (JVMainActivity) context;
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		mActivity = (JVMainActivity) activity;
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}

	@Override
	public void onHandler( int what, int arg1, int arg2, Object obj ) 
	{
		
	}


	@Override
	public void onNotify( int what, int arg1, int arg2, Object obj ) 
	{
		
	}

	private View mRootView;

	/**
	 * The root view is cached and reused, so inflation, listener setup and the first load happen
	 * only on the first call. The address comes from the "tab_shop" preference, with a fixed
	 * fallback when that preference is empty.
	 */
	@Override
	protected View createView( LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState ) 
	{
		if(mRootView == null)
		{
			mRootView = inflater.inflate(R.layout.fragment_tab_shop, container, false);

			mTopBarView = getTopBarView();
			mWebView = (YouzanBrowser) mRootView.findViewById(R.id.webview);
			mProgressbar = (PageProgressView) mRootView.findViewById(R.id.shop_progress);
			mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_frame);
			mErrorLayout = (LinearLayout) mRootView.findViewById(R.id.error);

			mTopBarView.setTopBar(R.drawable.icon_slide_menu,
					R.drawable.icon_img_share, R.string.main_tab_shop,
					mTopbarListener);
			String url = MySharedPreference.getString("tab_shop");
			if (TextUtils.isEmpty(url))
			{
				url = "https://wap.koudaitong.com/v2/feature/qrmaa229";
			}
			mUrl = url;
			setupYouzanView(mWebView);
			initWebviewSetting();
			doPullRefreshConfig();
			// The first load is posted on fragHandler with a 100 ms delay instead of being called
			// inline.
			fragHandler.postDelayed(new Runnable() {
				@Override
				public void run () {
					mWebView.loadUrl(mUrl);
				}
			}, 100);
		}
		return mRootView;
	}

	/**
	 * The web view is resumed and paused along with the fragment, and isPageShow records whether
	 * the page is currently in the foreground.
	 */
	@Override
	public void onResume()
	{
		super.onResume();  
		isPageShow = true;
		mWebView.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		isPageShow = false;
		mWebView.onPause();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

	}

	/**
	 * The cached root is removed from its parent here so the next createView can return it. A view
	 * that still has a parent cannot be added to a new container.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (mRootView != null)
		{
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		}
	}

	/**
	 * Pull-to-refresh may only start when the default check finds the content can be pulled down.
	 * Starting it hides the error panel and reloads the page. The spinner is stopped by
	 * refreshComplete in onPageFinished.
	 */
	private void doPullRefreshConfig()
	{
		
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler()
		{

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				mErrorLayout.setVisibility(View.GONE);
				mWebView.reload();
			}
		});

	}

	/**
	 * 恢复TopBar初始状态
	 */
	private void switchToOriginal()
	{
		mTopBarView.setLeftButtonRes(R.drawable.icon_slide_menu);
	}

	/**
	 * 切换TopBar显示成“返回”上一页
	 */
	private void switchToWeb()
	{
		mTopBarView.setLeftButtonRes(R.drawable.icon_back);
	}

	/**
	 * The left button goes back in the web history when possible, otherwise it opens the
	 * activity's sliding pane. This matches the back or menu icon set by switchToWeb and
	 * switchToOriginal. The right button shares the current page.
	 */
	private View.OnClickListener mTopbarListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.left_btn)
			{
				if(mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else
				{
					mActivity.getSlidingPaneLayout().openPane();
				}
			}

			else 
				if(id == R.id.right_btn)
			{
				mWebView.sharePage();
			}
		}
	};

	/**
	 * Password saving is turned off before the chrome and view clients that drive progress, link
	 * routing and error display are installed.
	 */
	private void initWebviewSetting()
	{
		mWebView.getSettings().setSavePassword(false);

		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
	}

	private boolean isLoadFailed;

	private final WebChromeClient mWebChromeClient = new WebChromeClient()
	{
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			updateProgress(newProgress);
		}
	};

	/**
	 * The callbacks share isLoadFailed in load order: onPageStarted clears it, onReceivedError
	 * sets it, and onPageFinished reads it to choose between the page and the error panel.
	 */
	private final WebViewClient mWebViewClient = new WebViewClient()
	{

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			isLoadFailed = true;
		}

		// Only http and https links stay in the web view (return false). Any other scheme, such as
		// a "tel:" link, is handed to an ACTION_VIEW activity when one resolves. If none resolves,
		// false lets the web view try the link itself. A null scheme fails both equality checks
		// and takes the intent path.
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Uri uri = Uri.parse(url);
			
			String scheme = uri.getScheme();
			if("http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme))
			{
				return false;
			}
			else {

				Intent localIntent= new Intent();
				localIntent.setAction(Intent.ACTION_VIEW);
				localIntent.setData(uri);
				if(localIntent.resolveActivity(mActivity.getPackageManager()) != null)
				{
					startActivity(localIntent);                 // 启动这个 组件
					return true;
				}
			}
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);

			isLoadFailed = false;
			if(mWebView.canGoBack())
			{
				switchToWeb();
			}
			else 
			{
				switchToOriginal();
			}
		}
 
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// This null check returns early, before any top bar, error panel or refresh-state
			// update.
			if(mWebView == null)
			{
				MyLog.v(TAG, "shop fragment's webview is null.");
				return;
			}

			if(mWebView.canGoBack())
			{
				switchToWeb();
			}
			else 
			{
				switchToOriginal();
			}
			if(isLoadFailed)
			{
				mErrorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				mPtrFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			else 
			{
				mErrorLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mPtrFrame.setBackgroundColor(getResources()
						.getColor(R.color.more_fragment_color8));
			}
			// This ends the pull-to-refresh animation whether the load succeeded or failed.
			mPtrFrame.refreshComplete();
		}
	};

	/**
	 * At 100 or more the bar is filled and hidden. Below that, the value passes through unchanged,
	 * because it is scaled against 100; for example, 42 gives 42*100/100 = 42.
	 */
	public void updateProgress(int progress)
	{
		int maxProgress = 100;
		if (progress >= maxProgress)
		{
			mProgressbar.setProgress(100);
			mProgressbar.setVisibility(View.GONE);
		} else
		{
			mProgressbar.setVisibility(View.VISIBLE);
			mProgressbar.setProgress(progress * 100 / maxProgress);
		}
	}

	/**
	 * Registers three browser events. Auth fetches a token from the backend, chooser opens a
	 * picker whose result returns through onActivityResult and receiveFile, and share opens the
	 * app's share sheet.
	 */
	private void setupYouzanView(final YouzanClient youzanView) {
		youzanView.subscribe(new AbsAuthEvent() {
			@Override
			public void call(final Context context, final boolean authorized) {
				Log.e("youzan", "setupYouzanView: call userInfo = " + YZUser.getInstance().toString());
				JsonObjectRequest request;
				String clientId = "YOUR_CLIENT_ID";
				String clientSecret = "YOUR_CLIENT_SECRET";
				// 已授权时带用户信息登录，否则只初始化 token
				if (authorized) {
					// Each profile value is passed through Uri.encode, so characters such as "&"
					// or spaces in a nickname cannot break the query string. The string begins
					// with "&" because it is appended after the existing query.
					String parameter = "&nick_name=" + Uri.encode(String.valueOf(YZUser.getInstance().getNickName())) +
							"&gender=" + Uri.encode(String.valueOf(YZUser.getInstance().getGender())) +	"&telephone=" + Uri.encode(String.valueOf(YZUser.getInstance().getTelephone())) +
							"&avatar=" + Uri.encode(String.valueOf(YZUser.getInstance().getAvatar()))	+ "&extra=" + Uri.encode(String.valueOf(YZUser.getInstance().getUserName()));

					String url = String.format(Locale.CHINA,
							"https://api.example/youzan/login?client_id=%s&client_secret=%s&open_user_id=%s",
							clientId, clientSecret, YZUser.getInstance().getUserId());

					url = url + parameter;

					request = new JsonObjectRequest(Request.Method.GET,
							url,
							null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.e("youzan", "login onResponse");
									syncYouzanUser(response);
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("youzan", "login onErrorResponse: " + error.toString());
								}
							}
					);
				} else {


					String url = String.format(Locale.CHINA,
							"https://api.example/youzan/initToken?client_id=%s&client_secret=%s&open_user_id=%s",
							clientId, clientSecret, YZUser.getInstance().getUserId());

					request = new JsonObjectRequest(Request.Method.GET,
							url,
							null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.e("youzan", "initToken onResponse");
									syncYouzanUser(response);
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("youzan", "initToken onErrorResponse: " + error.toString());
								}
							}
					);
				}
				// The request is only queued here. The listeners run later, when Volley delivers
				// the response.
				VolleyUtil.initQueue(mActivity).add(request);
			}
		});
		youzanView.subscribe(new AbsChooserEvent() {
			@Override
			public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
				startActivityForResult(intent, requestCode);
			}
		});

		youzanView.subscribe(new AbsShareEvent() {
			@Override
			public void call(Context context, GoodsShareModel shareInfo) {
				showShare(shareInfo);
			}
		});
	}

	public YouzanBrowser getBrowser() {
		return mWebView;
	}

	/**
	 * File chooser results, started by the AbsChooserEvent handler, are passed back to the browser
	 * by request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mWebView.receiveFile(requestCode, data);
	}

	/**
	 * Expects {"root":{"errorCode":0,"data":{"access_token","cookie_key","cookie_value"}}}. A
	 * nonzero errorCode shows "msg--errorCode" in a toast and skips the sync. A JSON parse error
	 * is only printed, and the sync below still runs with whatever fields were set before it.
	 */
	private void syncYouzanUser(JSONObject data) {
		YouzanToken token = new YouzanToken();
		try {
			JSONObject root = data.getJSONObject("root");
			int errorCode = root.getInt("errorCode");
			if (errorCode != 0) {
				ToastUtil.show(mActivity, root.getString("msg") + "--" + root.getString("errorCode"));
				return;
			  }
			data =	root.getJSONObject("data");
			token.setAccessToken(data.getString("access_token"));
			token.setCookieKey(data.getString("cookie_key"));
			token.setCookieValue(data.getString("cookie_value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebView.sync(token);
	}

	/**
	 * Copies the title, link, description and image URL from the Youzan share model into the app's
	 * ShareData and opens the share UI.
	 */
	private void showShare(GoodsShareModel shareInfo) {
		ShareData shareData = new ShareData();
		shareData.setTitle(shareInfo.getTitle());
		shareData.setLink(shareInfo.getLink());
		shareData.setDesc(shareInfo.getDesc());
		shareData.setImageUrl(shareInfo.getImgUrl());

		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.show(shareData);
	}

}
