/*
 * Opens another activity from a given one. Extras and flags are optional, and a non-null
 * requestCode makes it a start-for-result.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkMainUtil {

    private static SdkMainUtil instance;

    public static synchronized SdkMainUtil getInstance() {
        if (instance == null) {
            instance = new SdkMainUtil();
        }
        return instance;
    }

    /**
     * Opens cls with the extras and flags given, for a result when requestCode is given; finish
     * closes the calling activity.
     */
    public void gotoActivity(Activity activity, Class<?> cls, Bundle extras, boolean finish,
                             Integer requestCode, Integer flags) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (flags != null) {
            // addFlags adds these bits to the intent's existing flags rather than replacing them.
            intent.addFlags(flags);
        }
        if (requestCode != null) {
            // The result arrives later in the calling activity's onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (finish) {
            // The caller is finished only after the new activity has been started.
            activity.finish();
        }
    }
}
