/*
 * Web page activity that supplies webview_layout as its content and hands settings, UI setup and
 * back handling to WebActivity.
 */
package com.dratelor.xiaowei.web;

import com.dratelor.xiaowei.R;

public class JVWebViewActivity extends WebActivity {

    @Override
    protected void initSettings() {
        super.initSettings();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.webview_layout);
        super.initUi();
    }

    @Override
    public void backMethod() {
        super.backMethod();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
