/*
 * Shows the user agreement in a full-screen WebView, loading a bundled HTML page chosen by the
 * configured language. initUi builds the view, sets the top bar title and loads the page; pressing
 * back simply finishes the activity.
 */
package com.dratelor.xiaowei.login;

import android.webkit.WebView;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ConfigUtil;

/**
 * 用户协议
 */
public class JVRegiserSignActivity extends BaseActivity {

    private TopBarLayout mTopBar;
    private WebView webView;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initUi() {
        // The WebView is created in code and used as the whole content view.
        webView = new WebView(this);
        setContentView(webView);
        mTopBar = getTopBarView();
        mTopBar.setTitle(R.string.register_agreement);
        loadUrl();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int windowId, int what, int arg1, Object obj) {

    }

    @Override
    public void onHandler(int windowId, int what, int arg1, Object obj) {

    }

    /**
     * 根据语言环境设置。切换WebView加载条约
     */
    private void loadUrl() {
        // Codes 1, 2 and 3 select the default, English and "_tw" pages; any other value loads
        // nothing and leaves the WebView blank.
        switch (ConfigUtil.getLanguage(this)) {
            case 1:
                webView.loadUrl("file:///android_asset/register/UserResign.html");
                break;
            case 2:
                webView.loadUrl("file:///android_asset/register/UserResign_en.html");
                break;
            case 3:
                webView.loadUrl("file:///android_asset/register/UserResign_tw.html");
                break;
        }
    }


}
