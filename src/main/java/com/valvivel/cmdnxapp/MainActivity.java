/*
 * Hosts a game page in a WebView once the FreePlatform login succeeds, and reports account events
 * to two analytics SDKs. onCreate sets up Tracking and TeaAgent from resources, then initializes
 * FreePlatform, whose single callback drives the rest: any result other than login success starts
 * a login, and login success shows and configures the WebView, loads the entry URL with the
 * account and token, and installs URL routing and the nativereport bridge. The bridge forwards
 * register, login and pay events from the page, sends device identifiers back to it and handles
 * logout. Lifecycle methods forward to TeaAgent, FreePlatform and Tracking.
 */
package com.valvivel.cmdnxapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.port.FreePlatform;
import com.google.gson.Gson;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private static final String GAME_ORIGIN = "https://h5sdk.example/";

    private boolean isLogin;
    private boolean isInit;
    /**
     * Lets anonymous callbacks reach the activity, where this would mean the callback object.
     */
    private Activity mainActivity = this;
    private TelephonyManager tm;
    private TextView tvShowMess;
    private EditText etToken;
    private EditText etAccount_id;
    private EditText etToken_expire;
    private EditText etErrorCode;
    private EditText etErrorDesc;
    private WebView mWebView;
    private FreePlatform freePlatform;
    private Toast mToast;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tracking is started with the app key from resources and the fixed channel "_default_".
        Tracking.initWithKeyAndChannelId(this, mainActivity.getResources().getString(R.string.TrackingAppKey), "_default_");

        // A resource value of 1 turns TeaAgent debug on; any other value turns it off.
        int TouTiaoIsDebug = mainActivity.getResources().getInteger(R.integer.TouTiaoIsDebug);
        final int TouTiaoAppId = mainActivity.getResources().getInteger(R.integer.TouTiaoAppId);
        final String TouTiaoChannel = mainActivity.getResources().getString(R.string.TouTiaoChannel);
        String TouTiaoAppName = mainActivity.getResources().getString(R.string.TouTiaoAppName);

        TeaAgent.init(TeaConfigBuilder.create(this)
                .setAppName(TouTiaoAppName)
                .setChannel(TouTiaoChannel)
                .setAid(TouTiaoAppId)
                .createTeaConfig());

        if (TouTiaoIsDebug == 1) {
            TeaAgent.setDebug(true);
        }else {
            TeaAgent.setDebug(false);
        }

        tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        freePlatform = FreePlatform.getInstance();

        // Forwarded before init; the matching onDestory call is made in onDestroy.
        freePlatform.onCreate();

        // Both the init result and later login results arrive at this one callback, told apart by
        // code.
        freePlatform.init(MainActivity.this, new FreeCallback() {
            @Override
            public void onResult(int code, String msg) {

                // The views are looked up on every result, so they are set before any branch below
                // uses them.
                mWebView = (WebView) findViewById(R.id.webView);
                mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

                // Every code but login success, including INIT_SUCCESS and failures, starts a
                // login, whose result comes back to this same method.
                if (code!=FreeCallbackCode.LOGIN_SUCCESS)
                {
                    freePlatform.login(mainActivity);
                }

                if (code == FreeCallbackCode.LOGIN_SUCCESS) {
                    //1. webView.入口
                    if(mWebView.getVisibility()==View.GONE)
                    {
                        mWebView.setVisibility(View.VISIBLE);
                    }

                    FreePlatform.getInstance().gameShowFloat();
                    isLogin = true;
                    FreePlatform.isLogin = true;
                    Gson gson = new Gson();
                    // msg is the login result as JSON; its account and token go into the entry
                    // URL.
                    FreeLoginResponedEntity loginEntity = gson.fromJson(msg, FreeLoginResponedEntity.class);
                    mWebView.setBackgroundColor(Color.TRANSPARENT);

                    WebSettings mWebSettings = mWebView.getSettings();
                    mWebSettings.setDomStorageEnabled(true);
                    mWebSettings.setMediaPlaybackRequiresUserGesture(false);
                    // 设置与Js交互的权限
                    mWebSettings.setJavaScriptEnabled(true);
                    mWebSettings.setDatabaseEnabled(true);
                    mWebSettings.setAppCacheEnabled(true);
                    mWebSettings.setSupportMultipleWindows(true);
                    mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    mWebSettings.setDatabaseEnabled(true);
                    String platform = mainActivity.getResources().getString(R.string.platform);
                    // E.g. platform "abc", account 42 and token "t" give the origin followed by
                    // index.php/enter/play/abc?uid=42&token=t.
                    String baseUrl = GAME_ORIGIN + "index.php/enter/play/" + platform + "?uid=" + loginEntity.getAccount() + "&token=" + loginEntity.getToken();
                    mWebView.loadUrl(baseUrl);

                    //去除加载时的webview背景为空的问题
                    ColorDrawable cd = new ColorDrawable(Color.BLACK);
                    mainActivity.getWindow().setBackgroundDrawable(cd);

                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            try {
                                // Pages outside the game's origin open in another app, so only the
                                // game's own pages get the nativereport bridge.
                                if (url.startsWith("weixin://")
                                        || url.startsWith("alipays://")
                                        || url.startsWith("mailto://")
                                        || url.startsWith("tel://")
                                        || url.startsWith("dianping://")
                                        || !url.startsWith(GAME_ORIGIN)) {
                                    // Other schemes and foreign pages go to whatever app handles
                                    // ACTION_VIEW for that URI.
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    startActivity(intent);
                                    return true;
                                }
                            } catch (Exception e) {
                                // If no app can take the URL, startActivity throws and the URL is
                                // dropped without loading.
                                return true;
                            }
                            // Game pages load in this same view, and returning true keeps the
                            // WebView from loading them a second time.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                            // Hides the progress bar so a failed load does not leave it on screen.
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

                    // Its methods are called from page JavaScript as nativereport.<method>; bridge
                    // calls arrive off the UI thread, so WebView work is posted to the view.
                    class InJavaScriptLocalObj {

                        @JavascriptInterface
                        public void getAndroidInfo() {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String mac = getMac(mainActivity);
                                    String imei = getIEMICode(mainActivity);
                                    String androidId = getAndroidId(mainActivity);
                                    // Each value is quoted into a call to a page function; a null
                                    // value arrives as the text 'null'.
                                    mWebView.loadUrl("javascript:getMac('" + mac + "')");
                                    mWebView.loadUrl("javascript:getImei('" + imei + "')");
                                    mWebView.loadUrl("javascript:getAndroidId('" + androidId + "')");
                                }
                            });
                        }

                        @JavascriptInterface
                        public void onAccountRegister(String json) {
                            // Expects JSON such as {"roleid":"..."}; the role id is the account id
                            // given to Tracking.
                            String roleid = new Gson().fromJson(json, AccountRegisterInfo.class).roleid;
                            Tracking.setRegisterWithAccountID(roleid);
                            // Registration is reported to EventUtils with the method "mobile" and
                            // success set to true.
                            EventUtils.setRegister("mobile", true);
                        }

                        @JavascriptInterface
                        public void onAccountLogin(String json) {
                            String roleid = new Gson().fromJson(json, AccountLoginInfo.class).roleid;
                            Tracking.setLoginSuccessBusiness(roleid);
                        }

                        @JavascriptInterface
                        public void onAccountPay(String json) {
                            AccountPayInfo accountPayInfo = new Gson().fromJson(json, AccountPayInfo.class);
                            // Currency is always "CNY"; money is passed as the integer amount from
                            // the JSON.
                            Tracking.setPayment(accountPayInfo.orderid, accountPayInfo.paytype, "CNY", accountPayInfo.money);
                            // EventUtils gets only a count of 1, success true and the amount; the
                            // other purchase fields are null.
                            EventUtils.setPurchase(null, null, null, 1, null, null, true, accountPayInfo.money);
                        }

                        @JavascriptInterface
                        public void logOut(String str) {
                            // The argument is ignored; logout and view changes run on the
                            // WebView's thread.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {

                                    freePlatform.logout();

                                    mToast = Toast.makeText(getApplicationContext(), "登出成功", Toast.LENGTH_SHORT);
                                    // The page is cleared and the view hidden until the next login
                                    // result shows it again.
                                    mWebView.loadUrl("");
                                    mWebView.setVisibility(View.GONE);
                                    mToast.show();
                                }
                            });
                        }

                    }
                    // "nativereport" is the name page JavaScript uses to reach this object.
                    mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "nativereport");


                    mWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // At 100 the bar hides; below that it shows the value, e.g. 40 shows
                            // the bar at 40.
                            if (newProgress == 100) {
                                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                            } else {
                                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                                mProgressBar.setProgress(newProgress);//设置进度值
                            }
                        }
                    });


                }
                else if (code == FreeCallbackCode.INIT_SUCCESS) {
                    // Only records init; the login request was already made above.
                    Log.d(TAG, "也 登录成功");
                    isInit = true;
                } else {
                    // Other codes are only logged; a new login was already started above.
                    Log.d(TAG, "登录妹成功");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TeaAgent is told of each resume and pause so it can follow the activity's visible time.
        TeaAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TeaAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The platform is shut down before super.onDestroy, and Tracking after it.
        freePlatform.onDestory();
        super.onDestroy();
        Tracking.exitSdk();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Walks all network interfaces, formats each non-empty hardware address, and returns the one
     * named wlan0, or null if there is none.
     */
    public static String getMac(Context context) {

        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        String mac = null;

        while (interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();
            byte[] addr = null;
            try {
                addr = iF.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }

            if (addr == null || addr.length == 0) {
                continue;
            }

            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                // Bytes become two uppercase hex digits and a colon, e.g. 0x0A, 0xAB gives
                // "0A:AB:" before trimming.
                buf.append(String.format("%02X:", b));
            }
            // Drops the colon left after the last byte.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String interfaceMac = buf.toString();
            Log.d("mac", "interfaceName=" + iF.getName() + ", mac=" + interfaceMac);

            // only the wlan0 address is reported
            if (iF.getName().equals("wlan0")) {
                Log.d("mac", " interfaceName =" + iF.getName() + ", mac=" + interfaceMac);

                mac = interfaceMac;
            }

        }
        return mac;
    }

    public static String getIEMICode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IEMI = "";
        try {
            // Without the needed permission, getDeviceId throws SecurityException and the initial
            // empty string is returned.
            IEMI = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return IEMI;
    }

    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID key through Settings.System with the context's content resolver.
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

}
