package com.garrovio.freesdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The verification-code input field.
 */
public class VerifyCodeView extends EditText {

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
