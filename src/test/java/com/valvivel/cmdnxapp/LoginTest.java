/*
 * Robolectric tests of the login screens: guest, phone with an SMS code, account from the saved
 * list, input checks, rejected logins and SMS retry. launch() starts the app and, once
 * MainActivity is on top, wraps FreePlatform's static callback in a Recorder. Every code the game
 * receives is then also listed, and tests pump until a code such as 3, taken as success, appears.
 * Tests seed login_type before launch to choose the screen and read it back afterwards with sp.
 * assertH5 confirms the game page was loaded with the account and token.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginedActivity;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Passes the game's callback results on, noting each code. */
    static class Recorder implements FreeCallback {
        /**
         * The callback the game installed; each result is still passed on to it after being noted.
         */
        final FreeCallback game;
        final List<Integer> codes;

        Recorder(FreeCallback game, List<Integer> codes) {
            this.game = game;
            this.codes = codes;
        }

        @Override
        public void onResult(int code, String message) {
            // The code is listed first and then forwarded with the same message, so wrapping
            // changes nothing the game sees.
            codes.add(code);
            game.onResult(code, message);
        }
    }

    /** Runs the launcher until cls is on top, noting the codes the game's callback gets. */
    static Activity launch(AppDriver d, final Class<? extends Activity> cls, final List<Integer> codes) {
        d.launch();
        return d.pumpUntil(top -> {
            // The wrap waits until MainActivity is on top and is skipped once a Recorder is in
            // place, so the chain never grows and codes are never listed twice.
            if (top instanceof MainActivity && !(FreePlatform.freeCallback instanceof Recorder)) {
                FreePlatform.freeCallback = new Recorder(FreePlatform.freeCallback, codes);
            }
            // Runs on every pump step and ends when cls itself, not a subclass, is on top, within
            // 20 s.
            return top != null && top.getClass() == cls;
        }, 20000);
    }

    static String sp(String key) {
        // Reads a string preference of the application; tests expect "" for a key that was never
        // stored.
        return YLSPUtil.getSPString(RuntimeEnvironment.getApplication(), key);
    }

    /** The URL the newest game activity loaded into its X5 WebView. */
    static String h5Url(AppDriver d) {
        MainActivity main = null;
        // The last MainActivity in the driver's list wins, so after a second launch the newer game
        // screen is read.
        for (Activity a : d.activities) {
            if (a instanceof MainActivity) {
                main = (MainActivity) a;
            }
        }
        com.tencent.smtt.sdk.WebView web = main.findViewById(R.id.webView);
        // The SDK WebView wraps a platform WebView from getView(); its Robolectric shadow gives
        // the last URL passed to loadUrl.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    static void assertH5(AppDriver d, String account, String token) {
        // The token must be non-empty first, so an empty token can't pass by matching an empty
        // query value.
        assertFalse(token.isEmpty());
        String platform = RuntimeEnvironment.getApplication().getString(R.string.platform);
        // Expected URL: the fixed play page, the app's platform string as the last path segment,
        // then uid and token as query parameters.
        assertEquals("https://h5sdk.example/index.php/enter/play/" + platform + "?uid=" + account + "&token=" + token, h5Url(d));
    }

    @Test
    public void guestLoginEntersGameAndNextStartLogsInByItself() {
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLYoukeLoginActivity.class, codes);
        final EditText user = view(login, "et_username");
        // The tourist name is filled in asynchronously, so it is read only once the field is
        // non-empty.
        d.pumpUntil(top -> user.getText().length() > 0, 10000);
        String account = user.getText().toString();
        // The agreement box must be ticked, or the tap is refused with a toast, as the next test
        // shows.
        view(login, "checkAgreements").performClick();
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> codes.contains(3), 10000);
        Activity logined = d.until(YLYoukeLoginedActivity.class, 5000);
        assertEquals(account, ((TextView) view(logined, "userNameET")).getText().toString());
        assertH5(d, account, YLUser.getInstance().getToken());
        // Guest login stores login_type "1"; the second launch below depends on this stored state.
        assertEquals("1", sp("login_type"));

        AppDriver again = new AppDriver();
        List<Integer> codes2 = new ArrayList<>();
        // A new AppDriver over the same preferences reaches the logged-in guest screen and code 3
        // without any tap, and loads the game for the same account.
        launch(again, YLYoukeLoginedActivity.class, codes2);
        again.pumpUntil(top -> codes2.contains(3), 10000);
        assertH5(again, account, YLUser.getInstance().getToken());
    }

    @Test
    public void guestLoginWithoutAgreementSendsNothing() {
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLYoukeLoginActivity.class, codes);
        final EditText user = view(login, "et_username");
        d.pumpUntil(top -> user.getText().length() > 0, 10000);
        view(login, "bt_login").performClick();
        // The refusal shows only as a toast. After a second the screen is still open, neither 3
        // nor 4 reached the game, and no login_type was stored.
        assertEquals("请同意用户协议方可进行注册", ShadowToast.getTextOfLatestToast());
        d.pump(1000);
        assertFalse(login.isFinishing());
        assertFalse(codes.contains(3) || codes.contains(4));
        assertEquals("", sp("login_type"));
    }

    @Test
    public void phoneLoginWithSmsCode() {
        // login_type "2" makes the launch open the phone login screen.
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "login_type", "2");
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLLoginActivity.class, codes);
        // Gives each run its own number. For example, nanoTime % 90000000 = 12345678 gives
        // 10000000 + 12345678 = 22345678, and the number 13922345678.
        final String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        ((EditText) view(login, "et_username")).setText(phone);
        view(login, "checkAgreements").performClick();
        view(login, "get_sms_code").performClick();
        // Waits until the server has issued a code for this number and the SDK has stored the
        // number as account.
        d.pumpUntil(top -> SdkServer.lastSmsCode(phone) != null && sp("account").equals(phone), 10000);
        String code = SdkServer.lastSmsCode(phone);

        EditText sms = view(login, "et_sms_code");
        // A wrong code must bring the error toast, send no code 3 and keep this screen on top.
        sms.setText("000000");
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The extra pump gives any late callback time to arrive before the test asserts that none
        // did.
        d.pump(300);
        assertFalse(codes.contains(3));
        assertEquals(login, d.top());

        // The same screen then takes the real code, finishes, and the game loads with the token
        // stored under token_access.
        sms.setText(code);
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> codes.contains(3), 10000);
        assertTrue(login.isFinishing());
        assertH5(d, phone, sp("token_access"));
        assertEquals("2", sp("login_type"));
    }

    @Test
    public void accountLoginFromSavedList() {
        // Same scheme as the phone numbers: an 8-digit suffix from nanoTime keeps account names
        // apart between runs.
        String account = "acc" + (10000000 + System.nanoTime() % 90000000);
        SdkServer.addAccount(account, "secret1", "0");
        // Puts the account into the SDK's local history so the dropdown lists it.
        YLUserLocalData.setUserList(RuntimeEnvironment.getApplication(), account, "secret1");
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "login_type", "3");
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLOldLoginActivity.class, codes);

        view(login, "iv_username_more").performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(YLCPResourceUtil.getId(login, "lv_record_username"));
        // Clicking row 0 of the popup list must fill both fields with the saved name and password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(account, ((EditText) view(login, "et_username")).getText().toString());
        assertEquals("secret1", ((EditText) view(login, "et_password")).getText().toString());

        view(login, "bt_login").performClick();
        d.pumpUntil(top -> codes.contains(3), 10000);
        assertH5(d, account, YLUser.getInstance().getToken());
        assertEquals("3", sp("login_type"));
    }

    @Test
    public void accountLoginRejectsShortInputAndWrongPassword() {
        String account = "acc" + (10000000 + System.nanoTime() % 90000000);
        SdkServer.addAccount(account, "secret1", "0");
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "login_type", "3");
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        final Activity login = launch(d, YLOldLoginActivity.class, codes);
        EditText user = view(login, "et_username");
        EditText password = view(login, "et_password");

        user.setText("abc");
        password.setText("secret1");
        view(login, "bt_login").performClick();
        d.pump(500);
        // "abc" is under six characters. The check shows a toast and sends no code to the game.
        assertEquals("用户名不得少于6位数字或字母", ShadowToast.getTextOfLatestToast());
        user.setText(account);
        password.setText("12345");
        view(login, "bt_login").performClick();
        d.pump(500);
        // "12345" is five characters and is refused the same way. Neither short input sends
        // failure code 4.
        assertEquals("密码不能少于6位数字或字母", ShadowToast.getTextOfLatestToast());
        assertFalse(codes.contains(4));

        // Seven characters pass the length check, so this one goes to the server, which rejects it
        // with code 4 and a wrong-password toast.
        password.setText("wrong12");
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> codes.contains(4), 10000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(codes.contains(3));
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordWithHyphenStaysWholeInAccountHistory() {
        String account = "acc" + (10000000 + System.nanoTime() % 90000000);
        SdkServer.addAccount(account, "sec-ret-1", "0");
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "login_type", "3");
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLOldLoginActivity.class, codes);
        ((EditText) view(login, "et_username")).setText(account);
        ((EditText) view(login, "et_password")).setText("sec-ret-1");
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> codes.contains(3), 10000);
        // The stored userlist joins name and password with '-', as PasswordBindingTest asserts.
        // Name and password must still come back whole here.
        assertEquals(account, YLUserLocalData.getUserList(login).get(0).get("account"));
        assertEquals("sec-ret-1", YLUserLocalData.getUserList(login).get(0).get("password"));
        assertEquals("sec-ret-1", YLUserLocalData.getCurrentAccount(login)[1]);
        FreePlatform.getInstance().updateAccount();
        // updateAccount passes the current password as an extra to the binding screen, and it must
        // arrive unsplit too.
        assertEquals("sec-ret-1", d.until(YLPhoneNumBindingActivity.class, 10000).getIntent().getStringExtra("password"));
    }

    @Test
    public void rejectedGuestLoginKeepsTheScreenForAnotherTry() {
        AppDriver d = new AppDriver();
        List<Integer> codes = new ArrayList<>();
        Activity login = launch(d, YLYoukeLoginActivity.class, codes);
        final EditText user = view(login, "et_username");
        d.pumpUntil(top -> user.getText().length() > 0, 10000);
        ((EditText) view(login, "et_password")).setText("wrong12");
        view(login, "checkAgreements").performClick();
        view(login, "bt_login").performClick();
        d.pumpUntil(top -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.isFinishing());
        assertFalse(codes.contains(3));
    }

    @Test
    public void smsCodeCanBeAskedAgainAfterAFailedRequest() {
        final String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "login_type", "2");
        YLSPUtil.putSPString(RuntimeEnvironment.getApplication(), "account", phone);
        AppDriver d = new AppDriver();
        Activity login = launch(d, YLLoginActivity.class, new ArrayList<>());
        assertEquals(phone, ((EditText) view(login, "et_username")).getText().toString());
        String url = sp("getAuthCode");
        // Only the SMS request URL is broken, so the first request fails while the rest of the
        // flow still works.
        YLSPUtil.putSPString(login, "getAuthCode", "http://127.0.0.1:1/getAuthCode");
        view(login, "checkAgreements").performClick();
        view(login, "get_sms_code").performClick();
        d.pump(1000);
        // Moves the main looper clock on 61 seconds, so any timer the first request started has
        // run out before the second tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        YLSPUtil.putSPString(login, "getAuthCode", url);
        view(login, "get_sms_code").performClick();
        // With the working URL back, the second tap must get a code issued on the server.
        d.pumpUntil(top -> SdkServer.lastSmsCode(phone) != null, 10000);
    }
}
