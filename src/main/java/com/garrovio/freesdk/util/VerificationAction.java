package com.garrovio.freesdk.util;

import android.support.annotation.ColorRes;

/**
 * Settings of a verification-code input: digit count, spacing, underline and colours.
 */
public interface VerificationAction {

    void setFigures(int figures);

    void setVerCodeMargin(int margin);

    void setBottomSelectedColor(@ColorRes int bottomSelectedColor);

    void setBottomNormalColor(@ColorRes int bottomNormalColor);

    void setSelectedBackgroundColor(@ColorRes int selectedBackground);

    void setBottomLineHeight(int bottomLineHeight);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
    }
}
