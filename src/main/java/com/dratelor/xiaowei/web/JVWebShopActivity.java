/*
 * Shows a shop web page in a YouzanBrowser and loads the URL passed in the "linkUrl" extra. Load
 * state moves through the WebViewClient: onReceivedError sets isLoadFailed, onPageStarted and
 * pull-to-refresh clear it, and onPageFinished reads it to show either the page or the error
 * layout. The page's auth event starts a Volley GET whose JSON reply becomes a YouzanToken, which
 * is synced to the SDK and the view. Chooser and share events go to startActivityForResult and the
 * share dialog, and picked files come back through onActivityResult. Back navigation walks the web
 * history before the activity finishes.
 */
package com.dratelor.xiaowei.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dratelor.AppConsts;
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
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.YZUser;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.VolleyUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JVWebShopActivity extends WebActivity {
    private final String TAG = "JVWebShopActivity";
    private String mUrl;

    private TopBarLayout mTopBarView;
    private PageProgressView mProgressbar;

    private TranslateAnimateHelper mAnimateHelper;
    private YouzanBrowser mWebView;
    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayout mErrorLayout;

    private int mTouchSlop;
    /**
     * isLoadFailed is shared by the error callback, onPageStarted, the refresh handler and
     * onPageFinished; isPageShow follows onResume/onPause.
     */
    private boolean isFirstMove = true, isLoadFailed, isPageShow;

    /**
     * Drawable id for the right top-bar button, taken from the "rightRes" extra; the click
     * listener compares it with the share icon to choose between sharing and closing.
     */
    private int rightRes;

    private View.OnClickListener mTopbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The left button steps back through web history while there is any, and finishes only
            // at the first page.
            if (id == R.id.left_btn) {// 左上button
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } else if (id == R.id.right_btn) {
                // With the share icon the page is shared through the browser; with any other icon,
                // including the default close icon, the activity closes.
                if (rightRes == R.drawable.icon_img_share) {
                    mWebView.sharePage();
                } else {
                    finish();
                }
            }
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView vewView, int progress) {
            super.onProgressChanged(vewView, progress);
            // Every progress report goes to the page progress bar.
            updateProgress(progress);

        }
    };
    private String oldUrl = "";
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("webView", "onReceivedError: " + description);
            // Only the flag is set here; the error layout is shown later, in onPageFinished.
            isLoadFailed = true;
        }

        // Returning false lets the WebView load the URL itself, and returning true means it was
        // handled here. http and https stay in the page. Any other scheme, or a URL with no scheme
        // (getScheme() gives null), is offered to an ACTION_VIEW activity; a "tel:" link opens a
        // dialer if one is installed.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // web links stay in the WebView
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Without a resolving activity nothing is launched and false is returned, so the
                // WebView handles the URL.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }

                // True is returned even when startActivity threw a SecurityException, so the
                // WebView does not try the URL.
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag is reset at the start of each load, so only an error raised during this
            // load can mark it failed in onPageFinished.
            isLoadFailed = false;
            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // If the view is already null, the method returns before touching any views.
            if (mWebView == null) {
                MyLog.v(TAG, "shop fragment's webview is null.");
                return;
            }

            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }
            // On failure the page is hidden and the error layout shown on a transparent frame; on
            // success the reverse, on the page background color.
            if (isLoadFailed) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.more_fragment_color8));
            }
            // Ends the pull-to-refresh header in both outcomes.
            mPtrFrame.refreshComplete();
        }
    };


    @Override
    public void onNotify(int msgType, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int msgType, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void initSettings() {
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        if (getIntent() != null) {
            // When the extra is absent the close icon is used; initUi builds the top bar from this
            // value.
            rightRes = getIntent().getIntExtra("rightRes", R.drawable.icon_push_close);
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.fragment_tab_shop);
        mTopBarView = getTopBarView();
        mWebView = (YouzanBrowser) findViewById(R.id.webview);
        mProgressbar = (PageProgressView) findViewById(R.id.shop_progress);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mErrorLayout = (LinearLayout) findViewById(R.id.error);

        // The title starts as the loading string.
        mTopBarView.setTopBar(R.drawable.icon_back, rightRes, R.string.loading, mTopbarListener);

        mUrl = getIntent().getStringExtra("linkUrl");

        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "mUrl=" + mUrl);
        }

        MyLog.e(TAG, "webtShop-Url=" + mUrl);
        // 初始化
        setupYouzanView(mWebView);

        initWebviewSetting();

        doPullRefreshConfig();

        // The first load is posted to the handler with a 100 ms delay, so it runs after initUi has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageShow = true;
        // Forwards the lifecycle to the browser view, paired with onPause below.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShow = false;
        mWebView.onPause();
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh clears the failure state and hides the error layout before reloading;
                // onPageFinished then calls refreshComplete.
                isLoadFailed = false;
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check to decide whether a pull may start.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * 切换到原生
     */
    private void switchToOriginal() {
        // Called from onPageStarted and onPageFinished when the view has no back history.
        mTopBarView.setLeftButtonRes(R.drawable.icon_back);
    }

    /**
     * 切换到web首页
     */
    private void switchToWeb() {
        // Called from onPageStarted and onPageFinished when the view has back history.
        mTopBarView.setLeftButtonRes(R.drawable.icon_back);
    }

    private void initWebviewSetting() {
        // Turns off password saving for pages in this view.
        mWebView.getSettings().setSavePassword(false);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }

    public void updateProgress(int newProgress) {
        // A value of 100 or more pins the bar at 100 and hides it; lower values show it, so 40
        // shows the bar at 40.
        if (newProgress >= 100) {
            mProgressbar.setProgress(100);
            mProgressbar.setVisibility(View.GONE);
        } else {
            mProgressbar.setVisibility(View.VISIBLE);
            mProgressbar.setProgress(newProgress * 100 / 100);
        }
    }

    private static final int CODE_REQUEST_LOGIN = 0x101;

    /**
     * Subscribes three event handlers on the browser: login-state sync, file choosing and sharing.
     */
    private void setupYouzanView(YouzanClient youzanView) {
        // 同步页面的登录状态
        youzanView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isLogin) {
                // With no local user id no request is sent; a JVProfileEvent(1) is posted on the
                // EventBus instead.
                if (TextUtils.isEmpty(YZUser.getInstance().getUserId())) {
                    EventBus.getDefault().post(new JVProfileEvent(1));
                    return;
                }
                JsonObjectRequest youzanRequest = null;
                // When isLogin is true, the login endpoint is called with profile fields;
                // otherwise initToken is called with only the user id. Both replies go to
                // syncYouzanUser, and request errors are only logged.
                if (isLogin) {
                    // Each field goes through String.valueOf and then Uri.encode, so a null field
                    // is sent as "null" and a nickname "A B" becomes "&nick_name=A%20B".
                    String extraParams = "&nick_name=" + Uri.encode(String.valueOf(YZUser.getInstance().getNickName())) + "&gender=" + Uri.encode(String.valueOf(YZUser.getInstance().getGender())) + "&telephone=" + Uri.encode(String.valueOf(YZUser.getInstance().getTelephone())) + "&avatar=" + Uri.encode(String.valueOf(YZUser.getInstance().getAvatar())) + "&extra=" + Uri.encode(String.valueOf(YZUser.getInstance().getUserName()));
                    youzanRequest = new JsonObjectRequest(Request.Method.GET, String.format(Locale.CHINA, "https://shop-api.example/youzan/login?client_id=YOUR_CLIENT_ID&" + "client_secret=YOUR_CLIENT_SECRET&" + "open_user_id=%s", YZUser.getInstance().getUserId()) + extraParams, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.e("youzan", "login onResponse");
                                    syncYouzanUser(response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("youzan", "login onErrorResponse: " + error.toString());
                        }
                    });
                } else {
                    youzanRequest = new JsonObjectRequest(Request.Method.GET, String.format(Locale.CHINA, "https://shop-api.example/youzan/initToken?client_id=YOUR_CLIENT_ID&" + "client_secret=YOUR_CLIENT_SECRET&" + "open_user_id=%s", YZUser.getInstance().getUserId()), null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.e("youzan", "initToken onResponse");
                                    syncYouzanUser(response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("youzan", "initToken onErrorResponse: " + error.toString());
                        }
                    });
                }
                // Queued on the shared Volley queue; Volley delivers the listeners on the main
                // thread.
                VolleyUtil.initQueue(JVWebShopActivity.this).add(youzanRequest);
            }
        });
        // 选择文件
        youzanView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // The browser's chooser intent is launched with its own request code, and the
                // result comes back in onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });
        // 分享文章
        youzanView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel goodsShareModel) {
                showShare(goodsShareModel);
            }
        });
    }

    /**
     * Expects root.errorCode and root.data with access_token, cookie_key and cookie_value. A
     * nonzero errorCode shows "msg--errorCode" as a toast and returns without syncing. A
     * JSONException is only printed, and the token, with whatever fields were set before the
     * failure, is still synced.
     */
    private void syncYouzanUser(JSONObject response) {
        YouzanToken youzanToken = new YouzanToken();
        try {
            JSONObject root = response.getJSONObject("root");
            if (root.getInt("errorCode") == 0) {
                JSONObject jsonData = root.getJSONObject("data");
                youzanToken.setAccessToken(jsonData.getString("access_token"));
                youzanToken.setCookieKey(jsonData.getString("cookie_key"));
                youzanToken.setCookieValue(jsonData.getString("cookie_value"));
            } else {
                ToastUtil.show(JVWebShopActivity.this, root.getString("msg") + "--" + root.getString("errorCode"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is synced first to the SDK, using the application context, and then to this
        // view.
        YouzanSDK.sync(getApplicationContext(), youzanToken);
        mWebView.sync(youzanToken);
    }

    private void showShare(GoodsShareModel model) {
        // Copies the title, link, description and image URL from the model into ShareData for the
        // share dialog.
        ShareData shareData = new ShareData();
        shareData.setTitle(model.getTitle());
        shareData.setLink(model.getLink());
        shareData.setDesc(model.getDesc());
        shareData.setImageUrl(model.getImgUrl());
        ShareUtils share = new ShareUtils(JVWebShopActivity.this);
        share.show(shareData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code and returned data to the browser, which handles the chooser
        // result.
        mWebView.receiveFile(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same history-first rule as the left top-bar button.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

}
