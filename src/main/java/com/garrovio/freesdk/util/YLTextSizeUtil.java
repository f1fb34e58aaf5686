package com.garrovio.freesdk.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class YLTextSizeUtil {

    /**
     * The delete icon shows, and takes clicks, only while the field holds text.
     */
    public static void changeSize(EditText et, CharSequence s, ImageView delete) {
        boolean hasText = s != null && s.length() > 0;
        delete.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
        delete.setClickable(hasText);
    }
}
