/*
 * Runs an in-app payment: on creation it checks the network, sends the order held by FreePlatform
 * to the create-order URL stored in shared preferences, and, when the reply's errorcode is "1",
 * posts message 5 so the handler loads the returned pay page into a full-screen WebView. The page
 * then drives payment through the JavaScript bridge named "android", whose methods hand the order
 * to Alipay's PayTask, to an external WX activity or to another pay SDK, each first checking
 * isPayPageLoaded. Each outcome is reported through FreePlatform.freeCallback.onResult and most
 * paths then call finish(). The static handler, webView and sActivity are shared by the anonymous
 * callbacks and bridge methods, so they always point at the most recently created instance.
 */
package com.garrovio.freesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garrovio.freesdk.alipay.YLAlipayResult;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.entities.YLABeiEntity;
import com.garrovio.freesdk.entities.YLOrderPayResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLPackageUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPayActivity extends YLBaseActivity{

    /**
     * Created in onCreate on the main thread, so messages posted by the HTTP callback and by the
     * pay thread are handled on the main thread: what 5 loads the pay page and what 6 handles a
     * PayTask result.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler;
    /**
     * Static so the handler, the bridge methods and closeWebView all reach the same view;
     * closeWebView and a 9000 result set it to null after destroying it.
     */
    private static WebView webView;
    private static Activity sActivity;
    /**
     * Written by onPageStarted on the UI thread and read by the bridge methods, which the WebView
     * calls on its own background thread, hence volatile.
     */
    private volatile String currentPageUrl;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        webView = new WebView(sActivity);
        this.setContentView(webView);

        // Without a network, NET_ERROR is reported and onCreate returns before the handler exists,
        // so no order request is ever sent.
        if (!YLUtil.checkNetState()) {
            YLUtil.showToast(FreePlatform.sActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.NET_ERROR, "网络异常");
            this.finish();
            return;
        }

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 5: {
                        String orderURL = msg.getData().get("url").toString();
                        YLLog.i(YLPayActivity.class, "该sdk订单url"+ orderURL);
                        showWebView(msg.getData().get("url").toString(), sActivity);
                        break;
                    }
                    case 6: {//支付宝支付结果
                        // A non-empty resultStatus is passed straight through as the callback code
                        // with its memo, e.g. "6001" is reported as 6001; an empty one is reported
                        // as PAY_FAIL.
                        YLAlipayResult mAlipayResult = new YLAlipayResult(msg.obj.toString());
                        if (!mAlipayResult.getResultStatus().trim().isEmpty()) {
                            FreePlatform.freeCallback.onResult(
                                    Integer.parseInt(mAlipayResult.getResultStatus().trim()),
                                    mAlipayResult.getMemo());
                        } else {
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                        }
                        // Status 9000 is reported a second time as PAY_SUCCESS, then the WebView
                        // is torn down and the activity closed; every other status leaves the pay
                        // page showing.
                        if (Integer.parseInt(mAlipayResult.getResultStatus()) == 9000) {
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS, "支付完成");
                            if (webView != null) {
                                webView.removeAllViews();
                                webView.destroy();
                                webView = null;
                                sActivity.finish();
                            }
                        }
                        break;
                    }
                }
            }
        };

        // The title is URL-encoded as UTF-8 before it joins the query; if encoding throws, it
        // stays the empty string.
        String title = "";
        try {
            title = URLEncoder.encode(FreePlatform.order.getTitle(),"utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Query for the create-order request: the order fields from FreePlatform.order plus the
        // stored appid and the current user's account and token.
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("cporderid", FreePlatform.order.getCpOrderId());
        map.put("money", FreePlatform.order.getMoney());
        map.put("cpinfo", FreePlatform.order.getCpInfo());
        map.put("appid", YLSPUtil.getSPString(sActivity, "appid"));
        map.put("account", YLUser.getInstance().getAccount());
        map.put("token", YLUser.getInstance().getToken());

        YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity,"createOrderUrl"), map, new YLSimpleCallback(sActivity) {
            @Override
            public void onSuccess(Response response, Object object) {
                // Only a String body is parsed into YLOrderPayResponedEntity.
                if (object instanceof String) {
                    YLOrderPayResponedEntity responedEntity = YLJSONUtil.fromJson(object.toString(), YLOrderPayResponedEntity.class);
                    if (responedEntity.getErrorcode().equals("1")) {
                        Message msg = new Message();
                        msg.what = 5;
                        Bundle bd = new Bundle();
                        // The pay page URL is payPageUrl followed by ?orderid=…&token=…, with
                        // &wxpay=wxpay appended only when YLCommonWord.WX_PAY_OK is true; it
                        // travels to the handler under the Bundle key "url".
                        bd.putString("url", YLSPUtil.getSPString(sActivity,"payPageUrl") + "?orderid=" + responedEntity.getOrderid() + "&token=" + YLUser.getInstance().getToken()+ (YLCommonWord.WX_PAY_OK ? "&wxpay=wxpay" : ""));
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    } else {
                        // Any errorcode other than "1" reports the server's errordesc as PAY_FAIL
                        // and closes the screen.
                        FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, responedEntity.getErrordesc());
                        sActivity.finish();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Unknown host and timeout get their own toasts, but every transport failure
                // reports NET_ERROR and closes the screen.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(sActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(sActivity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }
                FreePlatform.freeCallback.onResult(FreeCallbackCode.NET_ERROR, "网络异常");
                sActivity.finish();
           }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An error reply from the server is reported as a plain PAY_FAIL, without its
                // code.
                FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                sActivity.finish();
            }
        });
    }

    /**
     * Configures the WebView for the pay page, keeps all navigation inside it, records each page
     * URL and registers the bridge under "android"; the bridge is added before loadUrl so the
     * first page already sees it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void showWebView(final String url, final Activity activity) {

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSaveFormData(true);

        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The recorded URL is what isPayPageLoaded checks, so bridge calls are honoured
                // only while a page from the pay page's origin is showing.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        Object jsInterface = new Object(){
            @JavascriptInterface
            public void go2AliPay(final String items_json) {
                if (!isPayPageLoaded()) {
                    return;
                }
                // Decoded only for logging; the pay call decodes items_json again itself.
                final String order = URLDecoder.decode(items_json);
                YLLog.i(YLPayActivity.class, "go2AliPay" + order);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Thread payThread = new Thread(){
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                String result = alipay.pay(URLDecoder.decode(items_json), true);
                                YLLog.i(YLPayActivity.class, "result"+result);
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj  = result;
                                handler.sendMessage(msg);
                            }
                        };
                        payThread.start();// 线程开始
                    }
                });
            }

            @JavascriptInterface
            public void go2Heepay(final String token, final String agentId, final String BillNo) {
                if (!isPayPageLoaded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YLLog.i(YLPayActivity.class, "go2Heepay  " + token + " |" + agentId + " |" + BillNo);
                        if(token.indexOf("<token_id>") < 0){
                            String[] reasonParts = token.split("原因（");
                            if(reasonParts.length >1){
                                YLUtil.showToast(activity, reasonParts[1].split("）")[0], Toast.LENGTH_SHORT);
                            }else{
                                YLUtil.showToast(activity, "交易失败，请稍候重试", Toast.LENGTH_SHORT);
                            }
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                            activity.finish();
                        }else{
                            // Adding 10 skips the ten characters of "<token_id>": for
                            // "<token_id>abc</token_id>" the start is 0+10=10, the end is 13,
                            // giving "abc", which is then only logged.
                            String tokenID = token.substring(token.indexOf("<token_id")+10, token.indexOf("</token_id"));
                            YLLog.i(YLPayActivity.class, tokenID + "," + agentId+ "," + BillNo + ",30");
                        }
                    }
                });
            }

            @JavascriptInterface
            public void closePage(final String response, boolean isWXPay) {
                if (!isPayPageLoaded()) {
                    return;
                }
                YLLog.i(YLPayActivity.class, "response: "+ response + "|" + isWXPay);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.length()>0){
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_CANCEL, "支付取消");
                        }else{
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS, "支付完成");
                        }
                        closeWebView();
                    }
                });
            }

            @JavascriptInterface
            public void go2WXPay(final String msg) {
                if (!isPayPageLoaded()) {
                    return;
                }
                YLLog.i(YLPayActivity.class, "wx:"+URLDecoder.decode(msg));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!YLPackageUtil.isAvilible(activity, YLCommonWord.WX_PAY_PACKAGE_NAME)){
                            final Dialog dialog = new Dialog(activity, YLCPResourceUtil.getStyleId(activity, "yl1_MyDialog"));
                            View view = LayoutInflater.from(activity).inflate(YLCPResourceUtil.getLayoutId(activity, "yl1_layout_wx_pay_dialog"), null);
                            TextView tv_title = (TextView)view.findViewById(YLCPResourceUtil.getId(activity, "tv_title"));
                            TextView tv_content = (TextView)view.findViewById(YLCPResourceUtil.getId(activity, "tv_content"));
                            Button bt_ensure = (Button)view.findViewById(YLCPResourceUtil.getId(activity, "bt_ensure"));
                            Button bt_cancel = (Button)view.findViewById(YLCPResourceUtil.getId(activity, "bt_cancel"));

                            tv_title.setText("提示");
                            tv_content.setText("请安装“傲游”安全支付控件");
                            bt_ensure.setText("下载");
                            bt_cancel.setText("取消");

                            bt_ensure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Download leaves the activity open and sends no callback;
                                    // only the cancel button reports PAY_FAIL and closes.
                                    startDownloadApk();
                                }
                            });
                            bt_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                                    finish();
                                }
                            });
                            dialog.setContentView(view);
                            // Not cancelable, so the back key cannot dismiss it and the user must
                            // press one of the two buttons.
                            dialog.setCancelable(false);
                            dialog.show();
                        }else{
                            startWXPay(msg);
                        }
                    }
                });

            }

            @JavascriptInterface
            public void go2IPay(final String msg) {
                if (!isPayPageLoaded()) {
                    return;
                }
                YLLog.i(YLPayActivity.class, "msg:"+URLDecoder.decode(msg));
                YLABeiEntity abei = YLJSONUtil.fromJson(URLDecoder.decode(msg), YLABeiEntity.class);
                FenteNix.init(FreePlatform.sActivity, 1, abei.getAppid());
                FenteNix.startPay(FreePlatform.sActivity, "transid=" + abei.getTransid() + "&appid=" + abei.getAppid(), new IPayResultCallback() {
                    @Override
                    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                        // Result code 0 means success and any other code failure; either way this
                        // activity finishes.
                        if (resultCode == 0) {
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS, "支付完成");
                        } else {
                            FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                        }
                        finish();
                    }
                });
            }
        };

        webView.addJavascriptInterface(jsInterface, "android");
        webView.loadUrl(url);
    }

    /**
     * True only when the current page and payPageUrl share scheme, host (both compared ignoring
     * case) and port; path and query are ignored. False before any page has started or when
     * payPageUrl is unset. getPort gives -1 for a URL without an explicit port, so a page naming
     * its default port does not match a pay URL that omits it.
     */
    private boolean isPayPageLoaded() {
        String page = currentPageUrl;
        String payPage = YLSPUtil.getSPString(sActivity, "payPageUrl");
        if (page == null || payPage == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri payUri = Uri.parse(payPage);
        return payUri.getHost() != null && payUri.getScheme() != null
                && payUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && payUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && payUri.getPort() == pageUri.getPort();
    }

    /**
     * The null check makes a second call do nothing, so finish runs only once per WebView.
     */
    private void closeWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            sActivity.finish();
        }
    }


    /**
     * Used only as the intent's data URI, paired with the type text/plain.
     */
    private static final String WX_CONTENT = "content://com.yileweb.sdkwechatay:8080";
    /**
     * Sends an explicit intent to WXEntryActivity in the com.yileweb.sdkChatAY package with the
     * decoded order under "orderMsg", started for result with request code 0 so the outcome comes
     * back through onActivityResult.
     */
    private void startWXPay(String msg) {
       YLLog.i(getClass(), "startWXPay");
        Intent intent = new Intent();

        Uri uri = Uri.parse(WX_CONTENT);
        intent.setDataAndType(uri, "text/plain");
        intent.putExtra("orderMsg", URLDecoder.decode(msg));
        final String order = URLDecoder.decode(msg);
        YLLog.i(YLPayActivity.class, "go2WXPay：" + order);

        intent.setClassName("com.yileweb.sdkChatAY", "com.yileweb.sdkChatAY.wxapi.WXEntryActivity");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YLLog.i(YLPayActivity.class, "onActivityResult:" + resultCode);
        // Only result code 1 is acted on: isOk true reports PAY_SUCCESS; isOk false with isClose
        // (default true) reports PAY_FAIL; isOk false with isClose false keeps the pay page open
        // with no callback. Other result codes are ignored.
        if(resultCode == 1){
            boolean isOk = data.getBooleanExtra("isOk", false);
            boolean isClose = data.getBooleanExtra("isClose", true);
            if(isOk){
                FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_SUCCESS, "支付完成");
                finish();
            }else if (isClose){
                FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_FAIL, "支付失败");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; on the first page it reports PAY_CANCEL and
        // leaves the key to the default handling, which closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
                FreePlatform.freeCallback.onResult(FreeCallbackCode.PAY_CANCEL, "支付取消");
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Downloads the APK described by the "plug_info" preference, which is also logged.
     */
    private void startDownloadApk() {
        YLLog.i(getClass(), YLSPUtil.getSPString(sActivity, "plug_info"));
        YLPackageUtil.downloadApk(this, null, YLSPUtil.getSPString(sActivity, "plug_info"));
    }
}
