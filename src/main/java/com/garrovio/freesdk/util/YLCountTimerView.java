package com.garrovio.freesdk.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The 60 s resend countdown on a get-code button: while it runs the button is grey, disabled and
 * shows the whole seconds left; at the end its own text and colour come back.
 */
public class YLCountTimerView extends CountDownTimer {

    private final Button button;
    private final CharSequence text;
    private final ColorStateList textColors;

    public YLCountTimerView(Activity activity, Button button) {
        super(60 * 1000, 1000);
        this.button = button;
        this.text = button.getText();
        this.textColors = button.getTextColors();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setTextColor(Color.rgb(151, 151, 151));
        button.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setTextColor(textColors);
        button.setText(text);
    }
}
