/*
 * Registers a named account for an Activity in two server steps: fetch a code image, then on
 * submit check the typed code and only if that check returns errorcode "1" post the registration.
 * Both requests go through the YLOkHttpHelper singleton, and their results come back on
 * YLSimpleCallback subclasses. Every endpoint address is read with YLSPUtil.getSPString under a
 * key ("verify_c", "check_andriod", "registerAction"), so those keys must be stored before any
 * call. A successful registration updates YLSPUtil storage, the YLUser singleton and an
 * account.txt file, then calls the caller's FreeModelCallBack. The file and process helpers at the
 * end are not called by this flow.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLImageAuthCodeResponedEntity;
import com.garrovio.freesdk.entities.YLNormalRegisterResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLNormalRegisterModel {
    /**
     * Kept for the object's lifetime and used as the context for device ids, stored settings,
     * resources and indicator or toast calls.
     */
    private Activity activity;

    /**
     * Receives the code image: the downloaded bitmap on success, or the bundled "yl1_outnet"
     * drawable when the request fails.
     */
    public interface ImageResult{
        void result(Bitmap bitmap);
    }

    public YLNormalRegisterModel(Activity activity){
        this.activity = activity;
    }

    /**
     * 读取图片验证码图片
     * @param imageResult
     */
    public void getAuthCodeImage(final ImageResult imageResult){
        Map<String, Object> params = new HashMap<>();
        // The same device id is sent again with the typed code in finishRegister.
        params.put("id", YLUtil.getPhoneID(this.activity));
        YLOkHttpHelper.getInstance().getImage(YLSPUtil.getSPString(this.activity,"verify_c"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                // Only a Bitmap result reaches imageResult; any other result type means the
                // listener is never called.
                if(t instanceof  Bitmap){
                    imageResult.result((Bitmap) t);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // On an HTTP error or a transport failure a local drawable is decoded and passed
                // on, so the view still gets an image.
                imageResult.result(BitmapFactory.decodeResource(activity.getResources(), YLCPResourceUtil.getDrawableId(activity, "yl1_outnet")));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                imageResult.result(BitmapFactory.decodeResource(activity.getResources(), YLCPResourceUtil.getDrawableId(activity, "yl1_outnet")));
            }
        });
    }

    /**
     * 注册
     *
     * @param callBack
     * @param userName
     * @param userPwd
     * @param authCode
     */
    public void finishRegister(final FreeModelCallBack callBack, final String userName, final String userPwd, String authCode){
        // Step one checks only the image code; the account and password are not sent until this
        // check passes.
        Map<String, Object> validataParams = new HashMap<>();
        validataParams.put("id",YLUtil.getPhoneID(this.activity));
        validataParams.put("verify", authCode);
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity,"check_andriod"), validataParams, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {

                // Only a String body is parsed; other result types produce no callback at all.
                if (t instanceof String) {
                    YLImageAuthCodeResponedEntity imageAuthCodeResponedEntity = YLJSONUtil.fromJson(t.toString(), YLImageAuthCodeResponedEntity.class);
                    // The registration request is built inside this success branch, so it runs
                    // only after the server accepts the code.
                    if (imageAuthCodeResponedEntity.getErrorcode().equals("1")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("account", userName);
                        params.put("password", userPwd);
                        // The mac field is filled from YLUtil.getUUID, and the device id is not
                        // sent with this request.
                        params.put("mac", YLUtil.getUUID(activity));
                        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
                        params.put("app_id",YLSPUtil.getSPString(activity,"appid"));
                        // The key is spelled platfrom_id, the same as in the guest and phone
                        // registration requests.
                        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
                        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "registerAction"), params, new YLSimpleCallback(activity) {
                            @Override
                            public void onSuccess(Response response, Object t) {
                                if (t instanceof String) {
                                    String result = t.toString();
                                    YLNormalRegisterResponedEntity entity = YLJSONUtil.fromJson(result, YLNormalRegisterResponedEntity.class);
                                    if (entity.getErrorcode().equals("1")) {
                                        // The stored account is trimmed, but YLUser below gets the
                                        // untrimmed userName.
                                        YLSPUtil.putSPString(activity, "account", userName.trim());
                                        // token_access holds the server's returned password, while
                                        // the YLUser token is taken from getToken.
                                        YLSPUtil.putSPString(activity, "token_access", entity.getPassword());
                                        Log.d("test", "YLNormalRegisterResponedEntity "+entity.getAccount());
                                        YLUser.getInstance().setAccount(userName);
                                        YLUser.getInstance().setToken(entity.getToken());
                                        // Writes the account name and the server's password to
                                        // account.txt in the app's external files directory.
                                        YLUtil.writeFile(activity.getExternalFilesDir("").getAbsolutePath() + "/account.txt", "\nusername:" + userName + "\npassword:" + entity.getPassword());
                                        // Success arguments: the typed name, an empty phone, the
                                        // typed password, the raw response body, and an empty
                                        // message.
                                        callBack.success(userName, "", userPwd, result,"");
                                    } else {
                                        callBack.failed(entity.getErrordesc(),"");
                                    }
                                    // Runs after both the accept and the reject branch, so the
                                    // indicator is hidden either way.
                                    YLUtil.hideActivityIndicator(activity);
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                callBack.failed("网络异常", "");
                                YLUtil.hideActivityIndicator(activity);
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                // A timeout gets a retry message; every other transport exception
                                // gets the generic network message.
                                callBack.failed(e instanceof SocketTimeoutException ? "链接超时，请稍候重试" : "您的网络异常，请检查网络", "");
                                YLUtil.hideActivityIndicator(activity);
                            }
                        });
                    } else {
                        // The server rejected the code; its own description is passed on and
                        // registration is never attempted.
                        callBack.failed(imageAuthCodeResponedEntity.getErrordesc(),"");
                        YLUtil.hideActivityIndicator(activity);
                    }
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("网络异常", "");
                YLUtil.hideActivityIndicator(activity);
            }
            @Override
            public void onFailure(Request request, Exception e) {
                // During the code check a transport failure only shows a toast, for unknown-host
                // or timeout alone; the caller's callback is not called.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity,"您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                }else if (e instanceof SocketTimeoutException){
                    YLUtil.showToast(activity,"链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }

    /**
     * Appends one line to filePath + fileName, joined with no separator, so filePath must end in
     * "/"; for example "/data/log/" with "a.txt" gives "/data/log/a.txt".
     */
    public void writeTxtToFile(String strcontent, String filePath, String fileName) {
        // Creates the directory and the empty file first, so the exists check below normally finds
        // the file.
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;
        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content changes synchronously to storage, and seeking to the
            // current length makes each write an append.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            // Write errors are logged and swallowed, so the caller cannot tell whether the line
            // was stored.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Returns the File object even when creating it failed, because exceptions are only printed.
     */
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last path level; if a parent is missing it returns false and nothing
     * is reported.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Finds the running process whose pid equals this process's pid and returns its name, or "" if
     * none matches.
     */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }
}
