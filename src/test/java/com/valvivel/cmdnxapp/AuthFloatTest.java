/*
 * Drives the SDK through a guest login to exercise the real-name check, the float window's
 * lifecycle and its menu items, against the SdkServer test server. Each test builds on
 * GameSession, which records callback codes and finds the float view among the window manager's
 * views. Pumping the driver's looper between actions lets requests and animations finish before
 * the asserts. askRealName first shows that auth() opens nothing while the account needs no check,
 * then flags the account on the server so a second auth() opens the notice screen. tearDown stops
 * leftover services and clears that flag, so later tests start from an account that needs no
 * check.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLAuthActivity;
import com.garrovio.freesdk.activity.YLAuthenticationActivity;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.activity.YLServerActivity;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.service.YLFloatService;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AuthFloatTest {

    /**
     * A fresh session per test, since JUnit builds a new instance for each test method, so codes
     * and services never carry over between tests.
     */
    private final GameSession game = new GameSession();
    /**
     * Set by askRealName; stays null in tests that never request the check, which tells tearDown
     * there is no server flag to reset.
     */
    private String account;

    @After
    public void tearDown() {
        game.end();
        if (account != null) {
            // Clears the flag that askRealName set on the server for this account, so the next
            // test's login needs no check.
            SdkServer.setNeedsAuth(account, false);
        }
    }

    /**
     * Logs in, proves the unflagged path is silent, flags the account, and returns the notice
     * screen that the second auth() opens.
     */
    private Activity askRealName() {
        game.login();
        // The saved account name is what the server flag is keyed on.
        account = YLSPUtil.getSPString(game.main(), "account");
        FreePlatform.getInstance().auth();
        // Half a second of pumping gives the check request time to answer before asserting that
        // nothing appeared.
        game.driver.pump(500);
        assertNull("no check needed: no screen", game.last(YLAuthenticationActivity.class));
        assertNull("and no float", game.floatView());
        // The flag must be set after the first auth(), so both outcomes are seen within one login.
        SdkServer.setNeedsAuth(account, true);
        FreePlatform.getInstance().auth();
        return game.opened(YLAuthenticationActivity.class);
    }

    /**
     * Scans every dialog shown so far, not only visible ones, so a progress message at any earlier
     * point makes this true; it proves that rejected input sent no request.
     */
    private static boolean verifying() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View message = d.findViewById(YLCPResourceUtil.getId(d.getContext(), "tv_message"));
            // The null check skips dialogs whose layout has no tv_message.
            if (message != null && ((TextView) message).getText().toString().startsWith("正在验证")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void realNameCheckChecksInputThenClosesBothScreensAndStartsFloat() {
        Activity notice = askRealName();
        view(notice, "bt_auth").performClick();
        final Activity auth = game.opened(YLAuthActivity.class);
        EditText name = view(auth, "et_name"), id = view(auth, "et_auth");
        View submit = view(auth, "bt_auth");
        // Each row is name, ID number and expected toast: empty name, empty ID, then a 16-digit ID
        // that fails validation.
        String[][] rejected = {{"", "110101199003071234", "请输入姓名"}, {"张三", "", "请输入身份证号"},
                {"张三", "1101011990030712", "请输入有效的身份证号"}};
        for (String[] r : rejected) {
            name.setText(r[0]);
            id.setText(r[1]);
            submit.performClick();
            // Pumping lets the toast post before the latest one is read.
            game.driver.pump(300);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // Validation runs before any request; a verifying dialog here would mean bad input reached
        // the network.
        assertFalse("no request was sent", verifying());
        assertFalse(auth.isFinishing());

        name.setText("张三");
        // A 15-digit ID passes the same check that rejected the 16-digit one.
        id.setText("110101900307123");
        submit.performClick();
        // pumpUntil waits out the server round trip; the auth screen finishes itself on success.
        game.driver.pumpUntil(top -> auth.isFinishing(), 10000);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route results between activities, so the test hands auth's result
        // to the notice screen by hand, and the notice screen then finishes.
        shadowOf(notice).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertTrue(notice.isFinishing());
        // The finished screens are destroyed, as the host would do, before the float is looked
        // for.
        game.destroyFinished();
        assertNotNull(game.floatView());
        // The only started service is the float service.
        assertEquals(YLFloatService.class, game.driver.services.get(0).get().getClass());
    }

    @Test
    public void deferringRealNameCheckStartsFloat() {
        Activity notice = askRealName();
        // bt_next closes the notice at once, and the float still starts once it is destroyed.
        view(notice, "bt_next").performClick();
        assertTrue(notice.isFinishing());
        game.destroyFinished();
        assertNotNull(game.floatView());
    }

    @Test
    public void floatStartsHidesShowsAndStops() {
        game.login();
        FreePlatform platform = FreePlatform.getInstance();
        platform.startFloat();
        game.driver.pump(200);
        // A second startFloat must not start another service; the size check below proves it is
        // ignored.
        platform.startFloat();
        game.driver.pump(200);
        assertEquals(1, game.driver.services.size());
        View view = game.floatView();
        assertEquals(View.VISIBLE, view.getVisibility());

        platform.hideFloat();
        game.driver.pump(200);
        assertEquals(View.GONE, view.getVisibility());
        // Pause and resume after the game's own hide must not bring the float back.
        platform.onPause();
        platform.onResume();
        game.driver.pump(200);
        assertEquals("hidden by the game, it stays hidden over pause and resume", View.GONE, view.getVisibility());
        platform.showFloat();
        game.driver.pump(200);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Unlike the hidden case above, pause hides a shown float and resume restores it.
        platform.onPause();
        game.driver.pump(200);
        assertEquals(View.GONE, view.getVisibility());
        platform.onResume();
        game.driver.pump(200);
        assertEquals(View.VISIBLE, view.getVisibility());

        // gameHideFloat, unlike hideFloat, stops the service and removes the view outright.
        platform.gameHideFloat();
        game.driver.pump(200);
        assertTrue(game.driver.services.isEmpty());
        assertNull(game.floatView());
        platform.startFloat();
        game.driver.pump(200);
        assertNotNull(game.floatView());
        // The platform's destroy hook also stops the service and removes the view.
        platform.onDestory();
        game.driver.pump(200);
        assertTrue(game.driver.services.isEmpty());
        assertNull(game.floatView());
    }

    @Test
    public void floatMenuLogoutReportsNineThenSevenAndClearsToken() {
        game.login();
        FreePlatform.getInstance().startFloat();
        game.driver.pump(200);
        game.openMenu();
        assertEquals(View.VISIBLE, game.floatPart("iv_logout").getVisibility());
        // Codes from the login are dropped so only the logout's codes remain.
        game.codes.clear();
        game.floatPart("iv_logout").performClick();
        // Logout reports code 9 then code 7, in that order, before the click returns.
        assertEquals("[9, 7]", game.codes.toString());
        assertEquals("", YLSPUtil.getSPString(game.main(), "token_access"));
        // The view is gone only after pumping, so its removal is posted rather than done inside
        // the click.
        game.driver.pump(200);
        assertNull(game.floatView());
    }

    @Test
    public void floatMenuUpgradeOpensBindingWithLastSavedAccountUntilPhoneIsBound() {
        game.login();
        // userlist is a hyphen-joined list whose last two entries are the most recent account and
        // password.
        String[] saved = YLSPUtil.getSPString(game.main(), "userlist").split("-");
        FreePlatform.getInstance().startFloat();
        game.driver.pump(200);
        game.openMenu();
        View upgrade = game.floatPart("iv_upgrade");
        // Visibility alone is not enough: when not offered, the item stays in the layout but is
        // transparent, so alpha is checked too.
        assertTrue("offered while the account has no phone", upgrade.getVisibility() == View.VISIBLE && upgrade.getAlpha() == 1f);
        upgrade.performClick();
        Activity binding = game.opened(YLPhoneNumBindingActivity.class);
        assertEquals(saved[saved.length - 2], binding.getIntent().getStringExtra("username"));
        assertEquals(saved[saved.length - 1], binding.getIntent().getStringExtra("password"));

        // A random number after 139 gives each run a phone the server has not bound yet: 10000000
        // plus up to 89999998 keeps it eight digits, so the phone has eleven.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        ((EditText) view(binding, "et_phone_number")).setText(phone);
        view(binding, "bt_get_auth_code").performClick();
        // The test server records the SMS code it would have sent; the test reads it back instead
        // of a real message.
        game.driver.pumpUntil(top -> SdkServer.lastSmsCode(phone) != null, 10000);
        ((EditText) view(binding, "et_auth_code")).setText(SdkServer.lastSmsCode(phone));
        view(binding, "bt_binding").performClick();
        // Waits for callback code 12, which the binding reports.
        game.driver.pumpUntil(top -> game.codes.contains(12), 10000);
        // The menu is reopened only after tv_length hides, as the server test does before each
        // opening.
        game.driver.pumpUntil(top -> game.floatPart("tv_length").getVisibility() == View.GONE, 5000);
        game.openMenu();
        assertTrue("not offered once a phone is bound", upgrade.getAlpha() == 0f && !upgrade.isClickable());
    }

    @Test
    public void floatMenuServerOpensServerScreenWhoseButtonsCloseIt() {
        game.login();
        FreePlatform.getInstance().startFloat();
        game.driver.pump(200);
        // Both close buttons are checked, each on a freshly opened server screen.
        for (String close : new String[]{"iv_back", "bt_ok"}) {
            game.driver.pumpUntil(top -> game.floatPart("tv_length").getVisibility() == View.GONE, 5000);
            game.openMenu();
            game.floatPart("iv_server").performClick();
            Activity server = game.opened(YLServerActivity.class);
            // The screen must show its title image.
            assertNotNull(((ImageView) view(server, "iv_title")).getDrawable());
            view(server, close).performClick();
            assertTrue(close, server.isFinishing());
        }
    }

    @Test
    public void realNameCheckServerErrorIsShownAndCanBeRetried() {
        Activity notice = askRealName();
        view(notice, "bt_auth").performClick();
        final Activity auth = game.opened(YLAuthActivity.class);
        ((EditText) view(auth, "et_name")).setText("张三");
        ((EditText) view(auth, "et_auth")).setText("110101900307123");
        // The next anti_mystery request answers 500 once, so the first submit fails and the retry
        // succeeds.
        SdkServer.answer500Once("anti_mystery");
        view(auth, "bt_auth").performClick();
        game.driver.pumpUntil(top -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The progress dialog is dismissed after the error, so the screen is usable again for the
        // retry.
        assertFalse("indicator hidden", ShadowDialog.getLatestDialog().isShowing());
        view(auth, "bt_auth").performClick();
        game.driver.pumpUntil(top -> auth.isFinishing(), 10000);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }
}
