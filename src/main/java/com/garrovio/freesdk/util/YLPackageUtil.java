package com.garrovio.freesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class YLPackageUtil {

    /**
     * Whether a package of that name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the apk at url into the app's external files folder and hands it to the
     * installer. From Android 7 the file goes through the FileProvider "<package>.fileprovider".
     */
    public static void downloadApk(final Activity activity, Map<String, Object> params, String url) {
        YLOkHttpHelper.getInstance().getDownloadApk(url, params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object data) {
                if (!response.isSuccessful() || !(data instanceof byte[])) {
                    downloadFailed(activity);
                    return;
                }
                try {
                    File file = new File(activity.getExternalFilesDir(""), "yl_download.apk");
                    FileOutputStream out = new FileOutputStream(file);
                    out.write((byte[]) data);
                    out.close();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    YLLog.i(YLPackageUtil.class, "install: " + e);
                    downloadFailed(activity);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                downloadFailed(activity);
            }

            /**
             * Runs on OkHttp's thread; showToast posts to the UI thread.
             */
            @Override
            public void onFailure(Request request, Exception e) {
                downloadFailed(activity);
            }
        });
    }

    private static void downloadFailed(Activity activity) {
        YLUtil.showToast(activity, YLCommonWord.DOWNLOAD_FAILED, Toast.LENGTH_SHORT);
    }
}
