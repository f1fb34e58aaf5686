/*
 * Keeps at most one ProgressDialog in a static field, and showing a new one always closes the old
 * one first.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog the SDK shows at a time.
 */
public class IPayLoadingDialog {

    private static ProgressDialog dialog;

    public static void showDialog(Activity activity, String message) {
        dismissDialog();
        if (activity.isFinishing()) {
            // No dialog is shown for a finishing activity, and the field stays null.
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // The dialog cannot be cancelled, so only dismissDialog closes it, as QueryPayResult does
        // in dismissPD.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes a second dismissDialog do nothing.
            dialog = null;
        }
    }
}
