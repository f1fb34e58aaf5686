package com.garrovio.freesdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class YLAnimatorUtil {

    public interface IFinishAnimator {
        void start();

        void end();
    }

    /**
     * Fades view from one alpha to another over ms milliseconds, reporting start and end.
     */
    public static void alpha(final IFinishAnimator finishAnimator, View view, float from, float to, long ms) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(ms);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                finishAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimator.end();
            }
        });
        animator.start();
    }
}
