/*
 * Tests of logout, account switch and the game page's logOut bridge call, each run through a
 * GameSession that is ended after every test. The tests use the session's driver, guest screen and
 * the list of codes the game callback received. They assert on the exact code sequence, the
 * cleared preferences and the screen left on top.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLSPUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own session.
     */
    private final GameSession game = new GameSession();

    @After
    public void tearDown() {
        // Runs whether the test passed or failed, so one test's session never reaches the next.
        game.end();
    }

    @Test
    public void logoutClearsTokenAndPhoneReportsSevenAndNextLoginAsksAgain() {
        game.start();
        view(game.guest, "tv_phone_login").performClick();
        Activity login = game.opened(YLLoginActivity.class);
        ((CheckBox) view(login, "checkAgreements")).setChecked(true);
        final String phone = "138" + (10000000 + (int) (Math.random() * 89999999));
        ((EditText) view(login, "et_username")).setText(phone);
        // An SMS code is requested only so that phoneNumber gets stored; the test then backs out
        // and logs in as guest.
        view(login, "get_sms_code").performClick();
        game.driver.pumpUntil(top -> phone.equals(YLSPUtil.getSPString(top, "phoneNumber")), 10000);
        view(login, "iv_back").performClick();
        Activity guest = game.opened(YLYoukeLoginActivity.class);
        ((CheckBox) view(guest, "checkAgreements")).setChecked(true);
        view(guest, "bt_login").performClick();
        game.driver.pumpUntil(top -> game.codes.contains(3), 10000);
        Activity main = game.main();
        assertFalse(YLSPUtil.getSPString(main, "token_access").isEmpty());

        FreePlatform.getInstance().logout();
        // logout delivers 7 at once, right after the earlier 3, and clears both the token and the
        // stored phone number.
        assertEquals("[3, 7]", game.codes.toString());
        assertEquals("", YLSPUtil.getSPString(main, "token_access"));
        assertEquals("", YLSPUtil.getSPString(main, "phoneNumber"));
        Activity again = game.opened(YLYoukeLoginActivity.class);
        assertNotSame(guest, again);
        game.driver.pump(1000);
        // A fresh guest screen opens. With no credentials left, it must stay on top and send no
        // further code.
        assertEquals("no login without credentials", "[3, 7]", game.codes.toString());
        assertSame(again, game.driver.top());
    }

    @Test
    public void switchAccountReportsNineAndOpensLogin() {
        game.login();
        game.codes.clear();
        FreePlatform.getInstance().switchAccount(game.main());
        // switchAccount reports 9 before anything else, then the phone login screen opens.
        assertEquals(Integer.valueOf(9), game.codes.get(0));
        game.opened(YLLoginActivity.class);
        game.driver.pump(1500);
    }

    @Test
    public void pageLogOutLogsOutToastsAndHidesGameView() throws Exception {
        game.login();
        WebView game_view = game.main().findViewById(R.id.webView);
        // The page's bridge is taken from the shadow WebView by its JavaScript name, and logOut is
        // called by reflection, as page script would call it.
        Object bridge = shadowOf((android.webkit.WebView) game_view.getView()).getJavascriptInterface("nativereport");
        Method logOut = bridge.getClass().getMethod("logOut", String.class);
        logOut.setAccessible(true);
        logOut.invoke(bridge, "");
        // The result is asynchronous. Once 7 arrives, the token is empty, a toast is shown and the
        // game view is hidden.
        game.driver.pumpUntil(top -> game.codes.contains(7), 5000);
        assertEquals("", YLSPUtil.getSPString(game.main(), "token_access"));
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game_view.getVisibility());
    }
}
