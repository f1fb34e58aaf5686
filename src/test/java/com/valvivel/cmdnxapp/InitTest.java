/*
 * Robolectric tests of FreePlatform.init and of the steps that run before any login screen. These
 * cover the stored ids and URL list, the fallback when the URL list can't be fetched, the
 * no-network dialog, the notice screen and the two kinds of update dialog. Each test builds a
 * fresh AppDriver and pumps the main looper until a condition holds. SdkServer answers the SDK's
 * requests. Tests that change its notice, update or URL state put it back in finally, so later
 * tests see the default server. LoginTest.sp reads the stored preferences the assertions check.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.LoginTest.sp;
import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNoticeActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.bean.YLConfigration;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /** FreePlatform.init as the game calls it; returns the codes its callback got. */
    static List<Integer> init(AppDriver d) {
        // A plain Activity, taken through its full lifecycle, is handed to init as the game's
        // activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        FreePlatform.getInstance().init(game, (code, msg) -> codes.add(code));
        // Pumping stops as soon as the first code arrives, with a 15000 ms limit, so codes sent
        // after that point are not waited for.
        d.pumpUntil(top -> !codes.isEmpty(), 15000);
        return codes;
    }

    @Test
    public void initStoresIdsAndUrlList() {
        AppDriver d = new AppDriver();
        // Exactly one code, 1, has arrived when the pump stops; the stored ids below are checked
        // only after that.
        assertEquals("[1]", init(d).toString());
        assertEquals("1001", sp("appid"));
        assertEquals("1", sp("channelid"));
        assertEquals("1", sp("platformid"));
        // SdkServer.start() yields the getUrl endpoint. Cutting "getUrl" out leaves the base, so
        // each stored action URL must be that base plus its own key, e.g. base + "update_state".
        String base = SdkServer.start().replace("getUrl", "");
        assertEquals(base + "loginAction", sp("loginAction"));
        assertEquals(base + "update_state", sp("update_state"));
        assertEquals(base + "getAuthCode", sp("getAuthCode"));
    }

    @Test
    public void initWithUrlListUnreachableUsesCacheOrFails() {
        AppDriver d = new AppDriver();
        // The configured URL is kept so finally can reset the singleton; otherwise the broken URL
        // would carry into later tests.
        String url = YLConfigration.GET_URL;
        try {
            // Points the URL-list fetch at a port that is not expected to answer, so the fetch
            // fails.
            FreePlatform.getInstance().setUrl("http://127.0.0.1:1/getUrl");
            // With nothing cached, the failed fetch reports 2 instead of 1.
            assertEquals("[2]", init(d).toString());
            // Seeding one cached action URL turns the same failing fetch into success 1, so cached
            // URLs are enough for init to go on.
            YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "loginAction", url.replace("getUrl", "loginAction"));
            assertEquals("[1]", init(d).toString());
        } finally {
            FreePlatform.getInstance().setUrl(url);
        }
    }

    @Test
    public void initWithoutNetworkShowsExitOnlyDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the SDK finds no connection when the launch below starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver d = new AppDriver();
        d.launch();
        // The dialog is posted after launch, so the test pumps until Robolectric has seen one.
        d.pumpUntil(top -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        assertEquals("您的网络异常，请检查网络", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // It can't be cancelled and its only button exits, so the user can't dismiss it and carry
        // on.
        assertFalse(shadowOf(dialog).isCancelable());
        d.pump(1000);
        assertEquals(MainActivity.class, d.top().getClass());
        // A second later the game screen is still on top and no loginAction was stored, so no URL
        // list was fetched.
        assertEquals("", sp("loginAction"));
    }

    @Test
    public void noticeShowsBeforeLogin() {
        // Setting a notice on the server makes the notice screen appear before login; finally
        // clears it again.
        SdkServer.setNotice("维护公告：今晚停服", "2026-12-15 20:00");
        try {
            AppDriver d = new AppDriver();
            Activity notice = d.launch(YLNoticeActivity.class);
            // The screen shows the message and the time separated by one blank line.
            assertEquals("维护公告：今晚停服\n\n2026-12-15 20:00", ((TextView) view(notice, "tv_notice_message")).getText().toString());
            view(notice, "bt_finish").performClick();
            // Closing the notice must lead to the phone login screen within 5 s.
            d.until(YLLoginActivity.class, 5000);
        } finally {
            SdkServer.setNotice(null, null);
        }
    }

    /**
     * Shared by the two update tests. It launches the app, waits up to 15 s for any dialog, and
     * checks that the dialog shows the text given to SdkServer.setUpdate and can't be cancelled.
     */
    static Dialog updateDialog(AppDriver d) {
        d.launch();
        d.pumpUntil(top -> ShadowDialog.getLatestDialog() != null, 15000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SDK views are looked up by resource name through YLCPResourceUtil, because their ids are
        // not in the app's R class.
        int content = YLCPResourceUtil.getId(dialog.getContext(), "tv_content");
        assertEquals("新版本已上线", ((TextView) dialog.findViewById(content)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void optionalUpdateCanBeDismissedAndLoginGoesOn() {
        SdkServer.setUpdate("新版本已上线", false);
        try {
            AppDriver d = new AppDriver();
            Dialog dialog = updateDialog(d);
            View cancel = dialog.findViewById(YLCPResourceUtil.getId(dialog.getContext(), "bt_cancel"));
            // An optional update leaves cancel visible. Tapping it must close the dialog and let
            // the flow go on to the guest login.
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertFalse(dialog.isShowing());
            d.until(YLYoukeLoginActivity.class, 10000);
        } finally {
            SdkServer.setUpdate(null, false);
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        SdkServer.setUpdate("新版本已上线", true);
        try {
            AppDriver d = new AppDriver();
            Dialog dialog = updateDialog(d);
            View cancel = dialog.findViewById(YLCPResourceUtil.getId(dialog.getContext(), "bt_cancel"));
            // A forced update hides cancel. After 1.5 s of pumping the game screen is still on top
            // with the dialog showing, so login never started.
            assertEquals(View.GONE, cancel.getVisibility());
            d.pump(1500);
            assertEquals(MainActivity.class, d.top().getClass());
            assertEquals(true, dialog.isShowing());
        } finally {
            SdkServer.setUpdate(null, false);
        }
    }

    /** An HTTP error from the update check lets login go on; one from the notice opens the login screen. */
    @Test
    public void updateOrNoticeHttpErrorStillOpensLogin() {
        // answer500Once fails only the next request to that path, so each fresh AppDriver below
        // meets a single error before it waits for its screen.
        SdkServer.answer500Once("update_state");
        new AppDriver().launch(YLYoukeLoginActivity.class);
        SdkServer.answer500Once("get_notice");
        new AppDriver().launch(YLLoginActivity.class);
    }

    /** After three logins, the fourth login's first update check fails; it is retried and login goes on. */
    @Test
    public void eachLoginRetriesAFailedUpdateCheck() {
        AppDriver d = new AppDriver();
        // init runs first so that FreePlatform.sActivity holds the game activity that login() is
        // given.
        init(d);
        Activity game = FreePlatform.sActivity;
        String url = sp("update_state");
        for (int i = 0; i < 4; i++) {
            // The activity count is taken before each login, so the wait below ends only when this
            // login opens a new screen.
            final int n = d.activities.size();
            // Rounds 0 to 2 use the working update_state URL; round 3 gets one that can't connect.
            // The working URL is put back right after login() returns, so only the first request
            // can fail and a retry reaches the server.
            YLSPUtil.putSPString(game, "update_state", i < 3 ? url : "http://127.0.0.1:1/update_state");
            FreePlatform.getInstance().login(game);
            YLSPUtil.putSPString(game, "update_state", url);
            // A failed check that stopped login would open no new activity, and this wait would
            // time out.
            d.pumpUntil(top -> d.activities.size() > n, 10000);
        }
    }
}
