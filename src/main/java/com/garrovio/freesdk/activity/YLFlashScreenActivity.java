/*
 * Splash screen that fades the root layout from 0 to 1 over 2000 and then hands off to the next
 * screen.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrovio.freesdk.util.YLAnimatorUtil;
import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLFlashScreenActivity extends YLBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_refresh_screen");
        View rootView = findViewById(YLCPResourceUtil.getId(this,"rl_root"));
        YLAnimatorUtil.alpha(new YLAnimatorUtil.IFinishAnimator() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

                // Launches whatever activity handles this implicit action. It then finishes the
                // splash so that it is not left on the back stack.
                Intent intent = new Intent();
                intent.setAction("douwan.MAIN");
                startActivity(intent);
                finish();
            }
        },rootView,0,1, 2000);
    }
}
