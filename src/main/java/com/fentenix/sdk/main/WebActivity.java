/*
 * Hosts the web pay page in a JavaScript-enabled WebView and exposes the activity itself to the
 * page. The page's result and the back key both go through report. report finishes the screen and
 * forwards the code to SdkMainPayHub at most once.
 */
package com.fentenix.sdk.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.interfaces.bean.OrderBean;

/**
 * Shows the web pay page PARAM_URL. The page reports its result with
 * window.fentenix.onPayResult(code); back reports a cancel (2).
 */
public class WebActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface, here onPayResult, can be called from the page.
        web.addJavascriptInterface(this, "fentenix");
        OrderBean order = (OrderBean) getIntent().getSerializableExtra("PARAM_ORDERBEAN");
        if (order != null && order.isHidden()) {
            // A hidden order still loads and runs the page; only the view is not shown.
            web.setVisibility(View.INVISIBLE);
        }
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("PARAM_URL"));
    }

    @JavascriptInterface
    public void onPayResult(final int code) {
        // The bridge is called off the UI thread, so the result is moved onto it before finishing
        // the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                report(code);
            }
        });
    }

    @Override
    public void onBackPressed() {
        report(2);
    }

    private void report(int code) {
        // Makes the report one-shot. After back has reported 2, a later onPayResult(0) from the
        // page finds the activity finishing and is dropped.
        if (isFinishing()) {
            return;
        }
        finish();
        SdkMainPayHub.getInstance().onWebPayCallback(code);
    }
}
