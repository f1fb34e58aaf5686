/*
 * Checks that starting the app ends on the guest login screen, prefilled with a tourist account
 * that SdkServer knows and a non-empty password.
 */
package com.valvivel.cmdnxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.garrovio.freesdk.activity.YLYoukeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesGuestLoginWithNewTouristAccount() {
        AppDriver driver = new AppDriver();
        Activity login = driver.guest();
        EditText user = AppDriver.view(login, "et_username");
        EditText password = AppDriver.view(login, "et_password");
        // The generated name must already exist on the server, so the account was created there
        // and not only shown locally.
        assertTrue(standin.SdkServer.hasAccount(user.getText().toString()));
        assertTrue(password.getText().length() > 0);
        assertEquals(YLYoukeLoginActivity.class, driver.top().getClass());
    }
}
