/*
 * Wraps AlertDialog.Builder. Each setter forwards to it and returns this for chaining, while
 * messageCenter is kept aside and applied in show once the dialog's views exist.
 */
package com.fentenix.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The SDK's message dialog with up to two buttons; it closes only through a button.
 */
public class IpayCommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        /**
         * Can only take effect after show, because the message view does not exist before then.
         */
        private boolean messageCenter;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context).setCancelable(false);
        }

        public Builder setMessageCenter(boolean center) {
            messageCenter = center;
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public void show() {
            // Each call builds and shows a new dialog from the same settings.
            AlertDialog dialog = builder.show();
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // The platform message view may be absent, so centering is skipped rather than
            // failing.
            if (messageCenter && message != null) {
                message.setGravity(Gravity.CENTER);
            }
        }
    }
}
