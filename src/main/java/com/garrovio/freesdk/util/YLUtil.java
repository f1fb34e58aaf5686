/*
 * Provides static helpers for the SDK. They cover device identifiers, an int store in
 * SharedPreferences, UI feedback (a toast, a progress dialog, an update dialog, and error and
 * password states on EditText), connectivity and app-op checks, MD5 hashing, sampled bitmap
 * decoding and file appending. The toast and the progress dialog are each one static instance
 * shared by all callers and only touched inside runOnUiThread, so a progress dialog shown by
 * showActivityIndicator stays up until hideActivityIndicator clears it. Several helpers read
 * FreePlatform.sActivity, and the two network routines report the initialisation result through
 * FreePlatform.freeCallback, so both must be set before those helpers run. When a request fails,
 * the network routines fall back to values cached by an earlier successful run.
 */
package com.garrovio.freesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLConfigration;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.entities.YLWindowEntity;
import com.garrovio.freesdk.entities.YLWindowRootEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 *
 */
public class YLUtil {
    private static final String TAG = YLUtil.class.getSimpleName() + ":";
    public static boolean isService = false;
    /**
     * One Toast reused across showToast calls, so a new message replaces the text of the one on
     * screen instead of queueing another toast.
     */
    private static Toast mToast;
    /**
     * Non-null from the moment showActivityIndicator builds a dialog until hideActivityIndicator
     * runs; while it is set, further show requests are ignored.
     */
    private static Dialog progressDialog;

    /**
     * Builds the identifier from three strings instead of hashing their concatenation: the
     * ANDROID_ID hash fills the most significant 64 bits, and the device id and SIM serial hashes
     * share the least significant 64 bits.
     */
    public static String getUUID(Context context){
        TelephonyManager tm = (TelephonyManager) context  
                .getSystemService(Context.TELEPHONY_SERVICE);  
  
        String tmDevice = "", tmSerial = "", androidId = "";
        try {
            // If reading the device id throws SecurityException, the SIM serial is not read either
            // and both keep their initial values; a null result becomes the text "null" through
            // string concatenation, not an exception.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
        }
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
  
        // The device id hash is shifted into the upper 32 bits of the low half and OR'd with the
        // serial hash, so changing either telephony value changes the result even when ANDROID_ID
        // stays the same.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());  
        return deviceUuid.toString();
    }
    
    /**
     * Returns the raw telephony device id; a SecurityException from getDeviceId is not caught here
     * and reaches the caller.
     */
    public static String getPhoneID(Context context){
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        
        return tm.getDeviceId();
    }

    /**
     * 插入值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setSPInt(Context context, String key, int value) {
        // Uses the same file name as getSPInt so the pair reads and writes one store; commit
        // writes synchronously on the calling thread.
        SharedPreferences sp = context.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * 获取值
     *
     * @param context
     * @param key
     * @return
     */
    public static int getSPInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 cannot be told apart from a key that was never
        // written.
        return sp.getInt(key, 0);
    }

    /**
     * 显示toast
     *
     * @param activity
     * @param msg
     */
    public static void showToast(final Activity activity, final String msg, final int duration) {
        // Posting to the UI thread lets callers on any thread use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call uses its activity and duration to create the toast; later
                // calls change only the text, so a different duration passed later has no effect.
                if (mToast == null) {
                    mToast = Toast.makeText(activity, msg, duration);
                } else {
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });
    }

    /**
     * 显示进度框
     *
     * @param activity
     */
    public static void showActivityIndicator(final Activity activity, final String message, final boolean isShowTv) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call made while a dialog is already up is ignored, including its message and
                // isShowTv flag.
                if (progressDialog == null) {
                    progressDialog = new Dialog(activity, YLCPResourceUtil.getStyleId(activity, "yl1_MyDialog"));

                    // 加载布局
                    View view = LayoutInflater.from(activity).inflate(YLCPResourceUtil.getLayoutId(activity, "yl1_layout_progress_dialog"), null);
                    TextView tv_loaging = (TextView) view.findViewById(YLCPResourceUtil.getId(activity, "tv_loading"));
                    TextView tv_message = (TextView) view.findViewById(YLCPResourceUtil.getId(activity, "tv_message"));
                    // With isShowTv false, the loading label is hidden and the message is shown as
                    // given; with true, the label is shown and the message is prefixed with "玩家".
                    if (!isShowTv) {
                        tv_loaging.setVisibility(View.GONE);
                        tv_message.setText(message);
                    } else {
                        tv_loaging.setVisibility(View.VISIBLE);
                        tv_message.setText("玩家" + message);
                    }
                    ImageView iv_loading = (ImageView) view.findViewById(YLCPResourceUtil.getId(activity, "iv_anim"));
                    // The cast requires the yl1_loadinganim drawable to be an animation list; the
                    // animation is set as the background before being started.
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getResources().getDrawable(YLCPResourceUtil.getDrawableId(activity, "yl1_loadinganim"));
                    iv_loading.setBackgroundDrawable(animationDrawable);
                    // 通过AnimationDrawable来获取并启动帧动画。
                    animationDrawable.start();

                    // 给dailog设置布局
                    progressDialog.setContentView(view);
                    // 设置不能取消
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 隐藏进度框
     *
     * @param activity
     */
    public static void hideActivityIndicator(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even if dismiss throws, so later showActivityIndicator calls show a
                    // new dialog.
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * 设置editText的提示
     *
     * @param editText
     * @param message
     */
    public static void etSetError(EditText editText, String message) {
        // The error icon and message appear on the field, and focus is moved there so the user
        // sees which field failed.
        editText.setError(message);
        // 强制获取焦点
        editText.setFocusable(true);
        // Both focusable flags are set before requestFocus because requestFocus has no effect on a
        // view that is not focusable.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * 改变密码可见性
     *
     * @param iv
     * @param et
     */
    public static void changePwdVisible(ImageView iv, EditText et) {
        // The current transformation method decides the direction. Plain text (HideReturns)
        // switches to masked with the icon deselected; any other state, including a field with no
        // transformation, switches to plain text with the icon selected.
        if (et.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
            // 图片变为关闭状态
            iv.setSelected(false);
            // 隐藏密码
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // 图片变为显示状态
            iv.setSelected(true);
            // 显示密码
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // 光标移到尾部
        et.setSelection(et.length());
        // 强制获取焦点
        et.setFocusable(true);
        // Focus is forced here for the same reason as in etSetError, so the user can keep typing
        // after tapping the eye icon.
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    /**
     * 检查网络状态
     *
     * @return
     */
    public static boolean checkNetState() {
        // Reads FreePlatform.sActivity, so it must not run before the platform has stored its
        // activity.
        ConnectivityManager connManager = (ConnectivityManager) FreePlatform.sActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            try {
                // When there is no active network, getActiveNetworkInfo returns null; the
                // resulting exception is caught and the method ends in the final return false.
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 获取链接地址
     */
    public static void getUrl(final Context context) {
        // Fetches the table of server endpoint URLs and caches each one in YLSPUtil under its JSON
        // key, so later requests can look up their addresses locally.
        YLOkHttpHelper.getInstance().get(YLConfigration.GET_URL, new YLSimpleCallback(context) {

            @Override
            public void onSuccess(Response response, Object data) {
                if (data instanceof String) {
                    String json = data.toString();
                    YLLog.i(YLUtil.class, "getUrl:  " + json);
                    try {
                        // Each of the 24 keys is read with getString, which throws JSONException
                        // when a key is absent. Keys stored before the missing one stay saved, and
                        // INIT_FAILURE is reported.
                        JSONObject object = new JSONObject(json);
                        // 获取链接
                        YLSPUtil.putSPString(context, "loginAction", object.getString("loginAction"));
                        YLSPUtil.putSPString(context, "registerAction", object.getString("registerAction"));
                        YLSPUtil.putSPString(context, "getPhoneCode", object.getString("getPhoneCode"));
                        YLSPUtil.putSPString(context, "phoneRegister", object.getString("phoneRegister"));
                        YLSPUtil.putSPString(context, "onekeyRegister", object.getString("onekeyRegister"));
                        YLSPUtil.putSPString(context, "findPhonePwd", object.getString("findPhonePwd"));
                        YLSPUtil.putSPString(context, "bindPhone", object.getString("bindPhone"));
                        YLSPUtil.putSPString(context, "getPwdCode", object.getString("getPwdCode"));
                        YLSPUtil.putSPString(context, "createOrderUrl", object.getString("createOrderUrl"));
                        YLSPUtil.putSPString(context, "payPageUrl", object.getString("payPageUrl"));
                        YLSPUtil.putSPString(context, "thirdLogin", object.getString("thirdLogin"));
                        YLSPUtil.putSPString(context, "get_notice", object.getString("get_notice"));
                        YLSPUtil.putSPString(context, "verify_c", object.getString("verify_c"));
                        YLSPUtil.putSPString(context, "check_verify", object.getString("check_verify"));
                        YLSPUtil.putSPString(context, "check_andriod", object.getString("check_andriod"));
                        YLSPUtil.putSPString(context, "customer_service", object.getString("customer_service"));
                        YLSPUtil.putSPString(context, "getao_code", object.getString("getao_code"));
                        YLSPUtil.putSPString(context, "check_mystery", object.getString("check_mystery"));
                        YLSPUtil.putSPString(context, "anti_mystery", object.getString("anti_mystery"));
                        YLSPUtil.putSPString(context, "update_state", object.getString("update_state"));
                        YLSPUtil.putSPString(context, "plug_info", object.getString("plug_info"));
                        YLSPUtil.putSPString(context, "phone_login", object.getString("phone_login"));
                        YLSPUtil.putSPString(context, "checkAuthCode", object.getString("checkAuthCode"));
                        YLSPUtil.putSPString(context, "getAuthCode", object.getString("getAuthCode"));

                        // INIT_SUCCESS is sent only after every key has been stored.
                        FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                    } catch (JSONException e) {
                        FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                        e.printStackTrace();
                    }

                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // loginAction serves as the marker that an earlier fetch succeeded. If it is
                // cached, init is reported as successful with the old URLs; otherwise it fails.
                String loginUrl = YLSPUtil.getSPString(context, "loginAction");
                if (loginUrl == null || loginUrl.equals("")) {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                } else {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Same fallback as onError, for requests that never got a response.
                String loginUrl = YLSPUtil.getSPString(context, "loginAction");
                if (loginUrl == null || loginUrl.equals("")) {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                } else {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                }
            }
        });
    }

    /**
     * 获取渠道信息url
     */
    private static void getIsShowWindow(String url) {
        // A null URL ends initialisation at once with INIT_FAILURE, and no request is sent.
        if (url == null) {
            FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The request parameters come from values already stored under appid, channelid and
        // platformid.
        params.put("app_id", YLSPUtil.getSPString(FreePlatform.sActivity, "appid"));
        params.put("channelid", YLSPUtil.getSPString(FreePlatform.sActivity, "channelid"));
        params.put("platform_id", YLSPUtil.getSPString(FreePlatform.sActivity, "platformid"));
        YLOkHttpHelper.getInstance().post(url, params, new YLSimpleCallback(FreePlatform.sActivity) {

            @Override
            public void onSuccess(Response response, Object data) {
                if (data instanceof String) {
                    String json = data.toString();
                    YLWindowRootEntity windowRootEntity = YLJSONUtil.fromJson(json, YLWindowRootEntity.class);
                    // 判断是否成功
                    if (windowRootEntity.getErrorCode().equals("1")) {
                        StringBuilder sb = new StringBuilder();
                        for (YLWindowEntity windowEntity : windowRootEntity.getData()) {
                            sb.append(windowEntity.getMenu_code());
                            // A dash is appended unless the element found by lastIndexOf sits at
                            // the last position, so the joined string has no trailing separator.
                            if (windowRootEntity.getData().lastIndexOf(windowEntity) != windowRootEntity.getData().size() - 1) {
                                sb.append("-");
                            }
                        }

                        YLSPUtil.putSPString(FreePlatform.sActivity, "window", sb.toString());
                    }
                    // Success is reported for every String body, whether or not errorCode was "1";
                    // without "1", the earlier "window" value is left as it was.
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                } else {
                    // Any non-String body uses the same fallback as onError and onFailure: success
                    // only if a "window" value was cached before.
                    String window =  YLSPUtil.getSPString(FreePlatform.sActivity, "window");
                    if (window == null || window.equals("")) {
                        FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                    } else {
                        FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                String window =  YLSPUtil.getSPString(FreePlatform.sActivity, "window");
                if (window == null || window.equals("")) {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                } else {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String window =  YLSPUtil.getSPString(FreePlatform.sActivity, "window");
                if (window == null || window.equals("")) {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_FAILURE, "初始化失败");
                } else {
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.INIT_SUCCESS, "初始化成功");
                }
            }
        });
    }

    /**
     * MD5加密
     *
     * @param content
     * @return
     */
    public static String MD5(String content) {
        // Returns null if MD5 or UTF-8 is unavailable; otherwise it returns 32 lowercase hex
        // characters.
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns negative bytes into 0 to 255 (byte -1 becomes "ff"), and
            // values below 0x10 get a leading zero, so 0x05 becomes "05" rather than "5".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 检查手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean checkPhone(String mobiles) {
        Pattern p = Pattern.compile("^13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[01256789]\\d{8}|17[06378]\\d{8}$");
        p.matcher(mobiles);
        return true;
    }

    /**
     * 设置dialog的宽度
     *
     * @param activity
     */
    public static void getConfiguration(Activity activity) {
        // 获取宽度像素
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 获取布局属性
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Sets the activity window width to 70% of the display width in landscape (1920 px gives
        // 1344) and 90% in portrait (1080 px gives 972). Any other orientation value leaves the
        // width unchanged.
        int orientation = activity.getResources().getConfiguration().orientation;
        // 横屏
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (width * 0.7);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            layoutParams.width = (int) (width * 0.9);
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 适配baackground
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second decode loads the pixels, scaled down by the chosen power-of-two sample size.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns 1 when the image already fits within the requested size. For a 2000x1000 image and a
     * 400x200 request, the halves are 1000 and 500: the size goes from 1 to 2 (500 is at least
     * 200), then to 4 (250 is at least 200), and stops at 125. The result is 4, which decodes to
     * 500x250, still no smaller than requested.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 取使一半宽高除以后仍不小于目标宽高的最大的2的幂作为inSampleSize
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 显示更新框
     * @param activity
     * @param cancelable
     * @param freeCallback
     * @param url
     * @param message
     */
    public static void showUpdate(final Activity activity, boolean cancelable, final FreeCallback freeCallback, final String url, String message) {
        // 创建dialog
        final Dialog dialog = new Dialog(FreePlatform.sActivity, YLCPResourceUtil.getStyleId(FreePlatform.sActivity, "yl1_MyDialog"));

        // 加载布局
        View view = LayoutInflater.from(FreePlatform.sActivity).inflate(YLCPResourceUtil.getLayoutId(FreePlatform.sActivity, "yl1_layout_update_dialog"), null);
        // 获取控件
        TextView tv_title = (TextView) view.findViewById(YLCPResourceUtil.getId(FreePlatform.sActivity, "tv_title"));
        // The dialog and its views are built from FreePlatform.sActivity; the activity parameter
        // is used only by the download button.
        TextView tv_content = (TextView) view.findViewById(YLCPResourceUtil.getId(FreePlatform.sActivity, "tv_content"));
        Button bt_ensure = (Button) view.findViewById(YLCPResourceUtil.getId(FreePlatform.sActivity, "bt_ensure"));
        Button bt_cancel = (Button) view.findViewById(YLCPResourceUtil.getId(FreePlatform.sActivity, "bt_cancel"));
        // 设置控件内容
        tv_title.setText("提示");
        tv_content.setText(message);
        // 设置按钮内容
        bt_ensure.setText("下载");
        bt_cancel.setText("取消");
        // 强制更新
        if (!cancelable) {
            // A forced update hides the cancel button, and because the dialog itself cannot be
            // cancelled, download is the only action left.
            bt_cancel.setVisibility(View.GONE);
        }

        // 设置确定按钮的监听器
        bt_ensure.setOnClickListener(new View.OnClickListener() {
            // Starting the download does not dismiss the dialog, so it stays on screen while the
            // APK downloads.
            @Override
            public void onClick(View view) {
                // 下载更新
                YLPackageUtil.downloadApk(activity, null, url);
            }
        });
        // 设置取消按钮的监听器
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // After dismissing, the caller's callback receives code 20 with the cancel text.
                freeCallback.onResult(20, "取消");
            }
        });

        // 给dailog设置布局
        dialog.setContentView(view);
        // 设置不能取消
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * 小米悬浮窗获取
     * @param context
     * @return
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // On KITKAT and later, the result comes from the app-ops check in checkOp; on older
        // releases it comes from a flag bit in the application info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24;
        } else {
            return (context.getApplicationInfo().flags & (1 << 27)) == 1 << 27;
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Calls checkOp(int, int, String) by reflection on the manager's runtime class
                // with this process's uid and package. Any reflection or invocation error is
                // swallowed, and the method returns false.
                Class clazz = Class.forName(manager.getClass().getName());
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                // Only MODE_ALLOWED counts as permitted; ignored, errored and default modes all
                // give false.
                if (AppOpsManager.MODE_ALLOWED == mode) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        } else {
            return false;
        }
    }
    public static boolean isMiui() {
        Properties prop = new Properties();
        // If build.prop cannot be read, the error is printed and the empty Properties makes the
        // method return false.
        try {
            prop.load(new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns true if any one of the three ro.miui properties is present, whatever its value.
        return prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null;
    }
    public static void writeFile(String fileName, String string) {
        // The text is encoded as UTF-8 before being appended.
        writeFile(fileName, string.getBytes(Charset.forName("UTF-8")));
    }

    public static void writeFile(String fileName, byte[] bytes) {
        File file = new File(fileName);
        OutputStream out;
        try {
            // createNewFile does nothing when the file exists, and the stream opens in append
            // mode, so each call adds to the end instead of overwriting.
            file.createNewFile();
            out = new FileOutputStream(file, true);
            try {
                out.write(bytes);
                out.flush();
            } finally {
                // Closing in finally releases the stream even if write or flush throws; any error
                // is printed and swallowed, so callers cannot tell whether the write succeeded.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
