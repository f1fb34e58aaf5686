package com.valvivel.cmdnxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.util.YLCPResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesGuestLoginWithNewTouristAccount() {
        AppDriver driver = new AppDriver();
        Activity login = driver.launch(YLYoukeLoginActivity.class);
        final EditText user = login.findViewById(YLCPResourceUtil.getId(login, "et_username"));
        EditText password = login.findViewById(YLCPResourceUtil.getId(login, "et_password"));
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return user.getText().length() > 0;
            }
        }, 10000);
        assertTrue(standin.SdkServer.hasAccount(user.getText().toString()));
        assertTrue(password.getText().length() > 0);
        assertEquals(YLYoukeLoginActivity.class, driver.top().getClass());
    }
}
