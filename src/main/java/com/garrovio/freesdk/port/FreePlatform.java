/*
 * Entry point of an Android SDK, kept as a lazily created singleton whose state lives in static
 * fields: the current host activity, the result callback, the pending order and a flag for whether
 * the floating window should be visible. init must run first, because it stores the activity and
 * callback, writes the manifest ids into shared preferences and builds the broadcast action used
 * for the floating window. login then runs a chain: checkUpdate leads to selfLogin, which opens a
 * notice screen or one of three login screens. The float methods start or stop YLFloatService, or
 * send show/hide broadcasts to it, and the activity lifecycle hooks forward to them.
 */
package com.garrovio.freesdk.port;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.garrovio.freesdk.activity.YLAuthenticationActivity;
import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNoticeActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.activity.YLPayActivity;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLConfigration;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.callback.FreeRegisterCallback;
import com.garrovio.freesdk.entities.FreeOrder;
import com.garrovio.freesdk.entities.YLAuthEntity;
import com.garrovio.freesdk.entities.YLNoticeResponedEntity;
import com.garrovio.freesdk.entities.YLUpdateEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.service.YLFloatService;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FreePlatform {

    /**
     * The current host activity, replaced by init, login, switchAccount and pay. startFloat,
     * hideFloat and gameHideFloat return early when it is null; every other method uses it
     * directly for preferences, intents and dialogs.
     */
    public static Activity sActivity;

    public static boolean isLogin;

    /**
     * Number of update-check attempts in the current login; login resets it to 0 and checkUpdate
     * increments it.
     */
    private int tryTime;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static FreePlatform freePlatform;

    /**
     * Set by init; switchAccount reports SWITCH_SUCCESS and logout reports LOGOUT_SUCCESS through
     * it.
     */
    public static FreeCallback freeCallback;

    //充值实体类
    public static FreeOrder order;

    /**
     * Whether the floating window should be visible. startFloat and showFloat set it true;
     * hideFloat, gameHideFloat and logout set it false; homeShowFloat and homeHideFloat read it.
     */
    public static boolean isFloatShow;

    /**
     * Static, so every instance's accessors share one callback.
     */
    public static FreeRegisterCallback registerCallback;



    public static FreePlatform getInstance() {

        if (freePlatform == null) {

            freePlatform = new FreePlatform();

        }
        return freePlatform;
    }



    private static final String TAG = "FreePlatform";



    public void setRegisterCallback(FreeRegisterCallback freeRegisterCallback){

        registerCallback = freeRegisterCallback;

    }



    public FreeRegisterCallback getRegisterCallback(){

        return registerCallback;

    }



    public void onCreate(){



    }



    /**

     * 初始化

     *

     * @param activity

     * @param callback

     */

    public void init(final Activity activity, FreeCallback callback) {

        Log.d(TAG, "FreePlatform init");

        // Both are stored before the network check, so they are set even when the offline dialog
        // is shown.
        sActivity = activity;

        freeCallback = callback;

        // showFloat and hideFloat send their intents to this action, so it must be built before
        // either is called.
        YLCommonWord.SERVER_BROAD_ACTION = activity.getPackageName() + "yileSDK";

        // The log switch comes from the host app's boolean resource named "is_log".
        YLLog.showLog = activity.getResources().getBoolean(YLCPResourceUtil.getBoolId(activity, "is_log"));



        //判断网络是否连接

        if (!YLUtil.checkNetState()) {

            // The dialog cannot be cancelled, so its only button is the way out; it finishes the
            // activity and ends the process.
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("网络异常").setIcon(YLCPResourceUtil.getDrawableId(activity, "yl_error")).setMessage("您的网络异常，请检查网络").setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int which) {

                    activity.finish();

                    System.exit(0);

                }

            }).show();

        } else {

            // The "0" defaults remain when the package lookup throws. Bundle.getInt also returns 0
            // for a missing key, so an absent meta-data entry gives "0". For example, yl_appid set
            // to 1001 is stored as "1001".
            String appid = "0";

            String channelid = "0";

            String platformid = "0";

            try {

                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

                appid = Integer.toString(appInfo.metaData.getInt("yl_appid"));

                channelid = Integer.toString(appInfo.metaData.getInt("yl_channelid"));

                platformid = Integer.toString(appInfo.metaData.getInt("yl_platform_id"));

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();

            }

            YLLog.i(this.getClass(), "appid:" + appid + "|" + channelid + "|" + platformid);

            // Stored as strings in preferences so that checkUpdate, selfLogin and auth can read
            // them back as request parameters.
            YLSPUtil.putSPString(activity, "appid", appid);

            YLSPUtil.putSPString(activity, "channelid", channelid);

            YLSPUtil.putSPString(activity, "platformid", platformid);



            YLUtil.getUrl(activity);

        }



    }



    /**
     * On API 23 and above the mode is written only when Settings.System.canWrite allows it.
     * Otherwise the app's write-settings screen is opened with NEW_TASK, because the context may
     * not be an activity, and the value is not applied on that call. Exceptions are printed and
     * swallowed.
     */
    @TargetApi(Build.VERSION_CODES.M)

    private void setBrightnessMode(Context context, int value) {

        //设置屏幕亮度模式

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0的系统规定的系统权限改了，需去授权中心手动打开权限

                if (Settings.System.canWrite(context)) {

                    Settings.System


                            .putInt(context.getContentResolver(),

                                    Settings.System.SCREEN_BRIGHTNESS_MODE,

                                    value);

                } else {


                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);


                    intent.setData(Uri.parse("package:" + context.getPackageName()));


                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    context.startActivity(intent);

                }

            } else {

                Settings.System.putInt(context.getContentResolver(),

                        Settings.System.SCREEN_BRIGHTNESS_MODE,

                        value);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }





    /**
     * The work is posted to the UI thread because the chain it starts shows dialogs and starts
     * activities.
     */
    public void login(final Activity activity) {

        Log.d(TAG, "FreePlatform login");

        activity.runOnUiThread(new Runnable() {

            @Override

            public void run() {

                sActivity = activity;

                tryTime = 0;

                checkUpdate();

            }

        });

    }



    /**
     * Posts the appid to the URL stored under "get_notice". A response whose errorcode is "1"
     * opens the notice screen. Any other code picks a screen by the stored login_type: "2" opens
     * YLLoginActivity, "3" opens YLOldLoginActivity, and any other value opens
     * YLYoukeLoginActivity. A response that is not a String does nothing.
     */
    private void selfLogin() {

        Map<String, Object> params = new HashMap<>();

        params.put("appid", YLSPUtil.getSPString(sActivity, "appid"));

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(sActivity, "get_notice"), params, new YLSimpleCallback(sActivity) {

            @Override

            public void onSuccess(Response response, Object obj) {

                if (obj instanceof String) {

                    YLNoticeResponedEntity entity = YLJSONUtil.fromJson(obj.toString(), YLNoticeResponedEntity.class);

                    if (entity.getErrorcode().equals("1")) {

                        Intent intent = new Intent(sActivity, YLNoticeActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle bundle = new Bundle();

                        // The entity is put in a Bundle under "message", and that Bundle is put in
                        // the intent under "message" as well, so the reader must unwrap twice.
                        bundle.putSerializable("message", entity);

                        intent.putExtra("message", bundle);



                        sActivity.startActivity(intent);

                    } else {

                        YLLog.i(FreePlatform.class, "startLogin");

                        String loginType = YLSPUtil.getSPString(sActivity, "login_type");

                        Log.d(TAG, "loginType " + loginType);

                        if (loginType.equals("2")) {

                            Intent intent = new Intent(sActivity, YLLoginActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            sActivity.startActivity(intent);

                        } else if (loginType.equals("3")) {

                            Intent intent = new Intent(sActivity, YLOldLoginActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            sActivity.startActivity(intent);

                        } else {

                            Intent intent = new Intent(sActivity, YLYoukeLoginActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            sActivity.startActivity(intent);

                        }



                    }

                }

            }



            @Override

            public void onFailure(Request request, Exception e) {



                // On failure the YLLoginActivity screen opens whatever login_type is stored.
                Intent intent = new Intent(sActivity, YLLoginActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                sActivity.startActivity(intent);



            }



            // An error response opens the same screen as a failure.
            @Override

            public void onError(Response response, int code, Exception e) {

                onFailure(response.request(), e);

            }



        });



    }



    /**

     * 切换账号

     *

     * @param activity

     */

    public void switchAccount(final Activity activity) {

        // The callback hears SWITCH_SUCCESS before the login screen starts. This intent, unlike
        // the others, sets no CLEAR_TOP flag.
        activity.runOnUiThread(new Runnable() {

            @Override

            public void run() {

                sActivity = activity;

                freeCallback.onResult(FreeCallbackCode.SWITCH_SUCCESS, "");

                Intent intent = new Intent(sActivity, YLLoginActivity.class);

                sActivity.startActivity(intent);

            }

        });

    }



    /**

     * 退出

     */

    public void logout() {

        //清除所有关于登陆的验证

        YLSPUtil.putSPString(sActivity, "token_access", "");

        // The token and phone number are blanked rather than removed.
        YLSPUtil.putSPString(sActivity, "phoneNumber", "");

        gameHideFloat();

        // gameHideFloat returns early when sActivity is null, so the flag is cleared here as well.
        isFloatShow = false;

        freeCallback.onResult(FreeCallbackCode.LOGOUT_SUCCESS, "退出成功");

    }



    /**

     * 充值的SDK弹窗

     *

     * @param activity

     * @param order

     */



    public void pay(final Activity activity, final FreeOrder order) {

        Log.d(TAG, "");



        // The order is kept in the static field rather than in the intent, which carries no
        // extras; a later pay call overwrites it.
        activity.runOnUiThread(new Runnable() {

            @Override

            public void run() {

                sActivity = activity;

                FreePlatform.order = order;

                Intent intent = new Intent(activity, YLPayActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(intent);

            }

        });





    }



    /**

     * 检查更新

     */

    private void checkUpdate() {

        // Counts attempts on the singleton; login resets it, so with the check in onFailure each
        // login makes at most three requests before the exit dialog.
        tryTime++;

        try {

            PackageInfo packageInfo;

            // The installed versionCode is sent as version_code so the server can compare it with
            // its latest release.
            packageInfo = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            int versionCode = packageInfo.versionCode;

            Map<String, Object> params = new HashMap<>();

            params.put("app_id", YLSPUtil.getSPString(sActivity, "appid"));

            params.put("channel_id", YLSPUtil.getSPString(sActivity, "channelid"));

            params.put("platform_id", YLSPUtil.getSPString(sActivity, "platformid"));

            params.put("version_code", versionCode);

            // The update-check URL is the value stored in preferences under "update_state".
            YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity, "update_state"), params, new YLSimpleCallback(sActivity) {

                @Override

                public void onSuccess(Response response, Object obj) {

                    if (obj instanceof String) {

                        String json = obj.toString();

                        YLLog.i(FreePlatform.class, "onSuccess:" + json);

                        YLUpdateEntity entity = YLJSONUtil.fromJson(obj.toString(), YLUpdateEntity.class);

                        String errordesc = entity.getErrordesc();

                        YLLog.i(FreePlatform.class, "onSuccess:" + errordesc);

                        // Errorcode 0 means no update and login continues. Any other code with a
                        // state other than 0 or 1 shows nothing, and the chain stops here.
                        if (entity.getErrorcode() == 0) {

                            selfLogin();

                        } else {

                            // Forced update: no cancel and no callback, so login does not continue
                            // from this branch.
                            if (entity.getState() == 0) {//强制更新

                                YLUtil.showUpdate(sActivity, false, null, entity.getUrl(), entity.getContent());

                            } else if (entity.getState() == 1) {//不强制更新

                                // Optional update: cancel reports code 20 and login continues.
                                YLUtil.showUpdate(sActivity, true, new FreeCallback() {

                                    @Override

                                    public void onResult(int code, String msg) {

                                        if (code == 20) {

                                            selfLogin();

                                        }



                                    }

                                }, entity.getUrl(), entity.getContent());

                            }



                        }

                    }

                }



                @Override

                public void onFailure(Request request, Exception e) {

                    String errordesc = e.getMessage();

                    YLLog.i(FreePlatform.class, "onFailure:" + errordesc);

                    // The retry is immediate and has no delay. Trace: the first failure leaves
                    // tryTime at 1 and retries, the second leaves it at 2 and retries, and the
                    // third leaves it at 3 and shows the dialog.
                    if (tryTime < 3) {

                        checkUpdate();

                    } else {

                        // As in init, the only choice is to finish the activity and end the
                        // process.
                        AlertDialog dialog = new AlertDialog.Builder(sActivity).setTitle("网络异常").setIcon(YLCPResourceUtil.getDrawableId(sActivity, "yl_error")).setMessage("您的网络异常，请检查网络").setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                sActivity.finish();

                                System.exit(0);

                            }

                        }).show();

                    }



                }



                // An error response skips the update check and login continues.
                @Override

                public void onError(Response response, int code, Exception e) {

                    selfLogin();

                }



            });

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }



    }







    /**
     * Opens the phone-binding screen with the saved account's username and password and with
     * in_code 1.
     */
    public void updateAccount() {

        String[] savedAccount = YLUserLocalData.getCurrentAccount(sActivity);

        Intent intent = new Intent(sActivity, YLPhoneNumBindingActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The saved account's username and password; with no saved account savedAccount is null
        // and this throws NullPointerException.
        intent.putExtra("username", savedAccount[savedAccount.length - 2]);

        intent.putExtra("password", savedAccount[savedAccount.length - 1]);

        intent.putExtra("in_code", 1);

        sActivity.startActivity(intent);

    }





    /**

     * 回到桌面显示悬浮框的东西

     */

    public void homeShowFloat() {

        // Shows the window again only if it was visible before; a window the game closed stays
        // closed.
        if (isFloatShow) {

            showFloat();

        }

    }



    /**

     * 回到桌面隐藏悬浮框的东西

     */

    public void homeHideFloat() {

        if (isFloatShow) {

            hideFloat();

            // hideFloat has just cleared the flag; setting it back to true lets the next onResume
            // show the window again. Trace: with the window started, onPause broadcasts hide and
            // keeps the flag true, then onResume broadcasts show.
            isFloatShow = true;

        }

    }



    /**

     * 开启悬浮框，悬浮框没关闭的话默认显示

     */

    public void startFloat() {

        Log.d(TAG, "startFloat");

        // Returns without touching the flag when there is no activity or when YLUtil.isService is
        // true.
        if (sActivity == null || YLUtil.isService) {

            return;

        }

        Log.d(TAG, "startFloat " + YLUtil.isService);



        isFloatShow = true;

        Intent intent = new Intent();

        intent.setClass(sActivity, YLFloatService.class);

        sActivity.startService(intent);

    }



    /**

     * 显示悬浮框

     */

    public void showFloat() {

        // Unlike hideFloat, this has no null check on sActivity.
        isFloatShow = true;

        Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);

        intent.putExtra("isShowFloat", true);

        sActivity.sendBroadcast(intent);

    }



    /**

     * 隐藏悬浮框

     */

    public void hideFloat() {

        if (sActivity == null) {

            return;

        }

        // Only hides the window through a broadcast; the service keeps running, unlike in
        // gameHideFloat.
        Intent intent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);

        intent.putExtra("isShowFloat", false);

        sActivity.sendBroadcast(intent);

        isFloatShow = false;

    }





    /**
     * 不显示悬浮框
     */

    public void gameShowFloat() {



    }





    /**
     * 游戏主动关闭悬浮框
     */

    public void gameHideFloat() {

        if (sActivity == null) {

            return;

        }

        // Stops the service itself, so a later showFloat broadcast has nothing to reach until
        // startFloat runs again.
        Intent intent = new Intent(sActivity, YLFloatService.class);

        sActivity.stopService(intent);



        isFloatShow = false;

    }





    public void setUrl(String url) {

        // Surrounding whitespace is trimmed before the value is stored in the static
        // YLConfigration.GET_URL.
        YLConfigration.GET_URL = url.trim();

    }



    public void onStart(){



    }





    public void auth() {



        // Sends the stored account and ids to the URL stored under "check_mystery". The parameter
        // keys "channelid" and "platfrom_id" differ from those checkUpdate sends.
        final String account = YLSPUtil.getSPString(sActivity, "account");

        Map<String, Object> params = new HashMap<>();

        params.put("account", account);

        YLLog.i(this.getClass(),account+"|"+YLSPUtil.getSPString(sActivity, "appid")+"|"+YLSPUtil.getSPString(sActivity, "channelid")

                +"|"+YLSPUtil.getSPString(sActivity, "platformid"));

        params.put("app_id", YLSPUtil.getSPString(sActivity, "appid"));

        params.put("channelid", YLSPUtil.getSPString(sActivity, "channelid"));

        params.put("platfrom_id", YLSPUtil.getSPString(sActivity, "platformid"));

        YLOkHttpHelper.getInstance().get(YLSPUtil.getSPString(sActivity, "check_mystery"), params, new YLSimpleCallback(sActivity) {

            @Override

            public void onSuccess(Response response, Object obj) {

                String responseBack = String.valueOf(obj);

                YLLog.i(FreePlatform.class, "success：" + responseBack);

                YLAuthEntity entity = YLJSONUtil.fromJson(obj.toString(), YLAuthEntity.class);

                int errorcode = entity.getErrorcode();//是否成功

                // Errorcode 1 opens the authentication screen. Any other code does nothing, and
                // the floating window is not started on that path.
                if (errorcode == 1) {

                    Intent intent = new Intent(sActivity, YLAuthenticationActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    sActivity.startActivity(intent);

                }



            }



            @Override

            public void onError(Response response, int code, Exception e) {

                // On an error response or a network failure, the floating window is started
                // instead.
                startFloat();

            }



            @Override

            public void onFailure(Request request, Exception e) {

                YLLog.i(FreePlatform.class, "fail:" + e.getMessage());

                startFloat();

            }

        });



    }



    public void onResume(){

        // Forwards lifecycle events: resume shows the window and pause hides it, while remembering
        // that it should come back.
        homeShowFloat();

    }



    public void onPause(){

        homeHideFloat();

    }





    public void onStop(){



    }

    /**
     * 销毁
     */

    public void onDestory(){

        // Stops the float service when the host is destroyed.
        gameHideFloat();

    }



    public static boolean  checkPhoneNumber(String phone){

        // Accepts exactly 11 digits that begin with 1. For example, "1" followed by ten zeros
        // matches, while a 10-digit string or one starting with 2 does not. The pattern is
        // compiled again on each call.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");



        return pattern.matcher(phone).matches();



    }



}
