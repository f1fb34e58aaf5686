/*
 * Exercises account, phone and tourist registration against SdkServer through real screen clicks.
 * record puts a recorder in front of the current FreePlatform callback and sets a register
 * callback, so both streams arrive in one ordered list. tap and type reach views by resource name,
 * while toast, waitFor and newImage pump the driver until a toast text, an event prefix or a new
 * captcha drawable appears. Captchas, SMS codes and accounts the server recorded serve both as
 * input and as the check. Failures are forced with answer500Once or by pointing a stored endpoint
 * URL at a closed local port.
 */
package com.valvivel.cmdnxapp;

import static android.os.Looper.getMainLooper;
import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNormalRegisterActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.activity.YLPhoneNumRegisterActivity;
import com.garrovio.freesdk.activity.YLPhoneRegisterActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.callback.FreeRegisterCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Game and register callbacks as "code:message" / "register:extension", in order. */
    static List<String> record() {
        final List<String> events = new ArrayList<>();
        // The current callback is kept and called after recording, so the game's own handler still
        // runs; if freeCallback is null here, the first result throws a NullPointerException.
        final FreeCallback game = FreePlatform.freeCallback;
        FreePlatform.freeCallback = new FreeCallback() {
            @Override
            public void onResult(int code, String message) {
                // Entries look like "3:{...}" for game results and "register:true:name" for
                // registrations, in arrival order.
                events.add(code + ":" + message);
                game.onResult(code, message);
            }
        };
        // The register callback is replaced, not chained.
        FreePlatform.getInstance().setRegisterCallback(new FreeRegisterCallback() {
            @Override
            public void onResult(boolean isLogin, String extension) {
                events.add("register:" + isLogin + ":" + extension);
            }
        });
        return events;
    }

    static void tap(Activity activity, String name) {
        view(activity, name).performClick();
    }

    static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    /**
     * Polls for up to 10000 ms; it returns at once if the latest toast already has this text, so
     * it cannot tell an old toast from a new one.
     */
    static void toast(AppDriver driver, final String text) {
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
    }

    /**
     * True as soon as any entry starts with prefix; "3:" matches a game result with code 3.
     */
    static void waitFor(AppDriver driver, final List<String> events, final String prefix) {
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
    }

    /**
     * Waits for a drawable that is neither null nor the old object, so a reloaded captcha counts
     * even if it looks the same; passing null waits for the first image.
     */
    private static Drawable newImage(AppDriver driver, final ImageView image, final Drawable old) {
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return image.getDrawable() != null && image.getDrawable() != old;
            }
        }, 10000);
        return image.getDrawable();
    }

    private static int width(Drawable d) {
        // Casts to BitmapDrawable, so any other drawable type fails with a ClassCastException.
        return ((BitmapDrawable) d).getBitmap().getWidth();
    }

    /**
     * Path taken: guest screen, agreements box, old login, then its register button.
     */
    private static Activity openAccountRegister(AppDriver driver) {
        Activity guest = driver.launch(YLYoukeLoginActivity.class);
        tap(guest, "checkAgreements");
        tap(guest, "tv_old_login");
        tap(driver.until(YLOldLoginActivity.class, 10000), "bt_register");
        return driver.until(YLNormalRegisterActivity.class, 10000);
    }

    @Test
    public void accountRegistrationStoresAccountAndLogsIn() throws Exception {
        AppDriver driver = new AppDriver();
        Activity reg = openAccountRegister(driver);
        List<String> events = record();
        ImageView captcha = view(reg, "iv_auth_code");
        // 80 is the width the server's captcha has here; the fallback picture in
        // captchaShowsOutnetImageWhenServerUnreachable is 120 wide.
        assertEquals(80, width(newImage(driver, captcha, null)));

        // nanoTime modulo 100000000 adds up to 8 digits, giving a fresh name on each run.
        String name = "reg" + System.nanoTime() % 100000000;
        type(reg, "et_username", name);
        type(reg, "et_password", "secret1");
        // The server's last captcha is the right answer for the image just loaded.
        type(reg, "et_auth_code", SdkServer.lastCaptcha());
        tap(reg, "checkAgreements");
        tap(reg, "bt_finish");
        // Waits for the code 3 game result; the register event arrives before it, so it is at
        // index 0 and the game result at index 1.
        waitFor(driver, events, "3:");

        assertTrue(SdkServer.hasAccount(name));
        assertEquals("register:true:" + name, events.get(0));
        assertTrue(events.get(1).contains("\"account\":\"" + name + "\""));
        assertEquals("3", YLSPUtil.getSPString(reg, "login_type"));
        // Registration also writes account.txt under the external files directory with a
        // "username:" line for the new account.
        String file = new String(Files.readAllBytes(new File(reg.getExternalFilesDir(""), "account.txt").toPath()), "UTF-8");
        assertTrue(file, file.contains("username:" + name));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void accountRegistrationRejectsShortInputAndWrongCaptcha() {
        AppDriver driver = new AppDriver();
        Activity reg = openAccountRegister(driver);
        ImageView captcha = view(reg, "iv_auth_code");
        Drawable first = newImage(driver, captcha, null);
        tap(reg, "checkAgreements");
        String name = "bad" + System.nanoTime() % 100000000;
        type(reg, "et_username", "abc");
        type(reg, "et_password", "secret1");
        type(reg, "et_auth_code", "1");
        tap(reg, "bt_finish");
        // Asserted right after the tap with no pumping, so input length is checked on click before
        // any request.
        assertEquals("用户名不得少于6位数字或字母", ShadowToast.getTextOfLatestToast());
        type(reg, "et_username", name);
        type(reg, "et_password", "12345");
        tap(reg, "bt_finish");
        assertEquals("密码不能少于6位数字或字母", ShadowToast.getTextOfLatestToast());

        type(reg, "et_password", "secret1");
        // Picks any code other than the server's: "1111" if the captcha is "0000", else "0000".
        type(reg, "et_auth_code", SdkServer.lastCaptcha().equals("0000") ? "1111" : "0000");
        tap(reg, "bt_finish");
        toast(driver, "验证码错误");
        // A wrong captcha loads a new image, a different drawable from first, and creates no
        // account.
        assertEquals(80, width(newImage(driver, captcha, first)));
        assertFalse(SdkServer.hasAccount(name));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void captchaShowsOutnetImageWhenServerUnreachable() throws Exception {
        AppDriver driver = new AppDriver();
        Activity guest = driver.launch(YLYoukeLoginActivity.class);
        tap(guest, "checkAgreements");
        tap(guest, "tv_old_login");
        Activity old = driver.until(YLOldLoginActivity.class, 10000);
        // Binding port 0 gets a free port; closing the socket leaves a port that refuses
        // connections, so the captcha request stored under verify_c fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        YLSPUtil.putSPString(old, "verify_c", "http://127.0.0.1:" + closed.getLocalPort() + "/verify_c");
        tap(old, "bt_register");
        Activity reg = driver.until(YLNormalRegisterActivity.class, 10000);
        assertEquals(120, width(newImage(driver, (ImageView) view(reg, "iv_auth_code"), null)));
    }

    static String newPhone() {
        // "139" plus 8 zero-padded digits from microseconds modulo 100000000, e.g. 12345 gives
        // "13900012345".
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    static Activity openPhoneLogin(AppDriver driver) {
        Activity guest = driver.launch(YLYoukeLoginActivity.class);
        tap(guest, "checkAgreements");
        tap(guest, "tv_phone_login");
        Activity login = driver.until(YLLoginActivity.class, 10000);
        // The phone login screen has its own agreements box, checked here as well.
        tap(login, "checkAgreements");
        return login;
    }

    @Test
    public void phoneRegistrationReturnsToPhoneLoginWithNewCredentials() {
        AppDriver driver = new AppDriver();
        Activity login = openPhoneLogin(driver);
        tap(login, "bt_register");
        Activity reg = driver.until(YLPhoneNumRegisterActivity.class, 10000);
        List<String> events = record();
        String phone = newPhone();
        type(reg, "et_phone_number", phone);
        tap(reg, "bt_get_auth_code");
        toast(driver, "验证码已发送");
        // After 300 ms the send button is disabled and shows two digits starting with 5 or 6.
        driver.pump(300);
        Button get = view(reg, "bt_get_auth_code");
        assertFalse(get.isEnabled());
        assertTrue(get.getText().toString(), get.getText().toString().matches("[56][0-9]"));

        type(reg, "et_auth_code", SdkServer.lastSmsCode(phone));
        type(reg, "et_new_pw", "phonepw1");
        tap(reg, "bt_finish_register");
        // pumpUntil returns the top activity that met the condition: a new YLLoginActivity, not
        // the one started earlier, carrying the new credentials as extras.
        Activity back = driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return top instanceof YLLoginActivity && top != login;
            }
        }, 10000);
        assertEquals(phone, back.getIntent().getStringExtra("username"));
        assertEquals("phonepw1", back.getIntent().getStringExtra("password"));
        // Phone registration reports only the register event; no game result follows.
        assertEquals("[register:true:" + phone + "]", events.toString());
        assertTrue(SdkServer.hasAccount(phone));
    }

    @Test
    public void phoneRegistrationNeedsPhoneAndCode() {
        AppDriver driver = new AppDriver();
        tap(openPhoneLogin(driver), "bt_register");
        Activity reg = driver.until(YLPhoneNumRegisterActivity.class, 10000);
        // With no phone number, both the code request and registration show the phone toast; with
        // a phone but no code, the code toast.
        tap(reg, "bt_get_auth_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, "et_new_pw", "phonepw1");
        tap(reg, "bt_finish_register");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(reg, "et_phone_number", phone);
        tap(reg, "bt_finish_register");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Pumping 300 ms gives any request time to arrive; none must have asked for an SMS code or
        // created an account.
        driver.pump(300);
        assertNull(SdkServer.lastSmsCode(phone));
        assertFalse(SdkServer.hasAccount(phone));
    }

    @Test
    public void phoneCodeScreenCountsDownResendsAndLogsIn() {
        AppDriver driver = new AppDriver();
        Activity login = openPhoneLogin(driver);
        String phone = newPhone();
        type(login, "et_username", phone);
        tap(login, "get_sms_code");
        toast(driver, "验证码已发送");
        String first = SdkServer.lastSmsCode(phone);
        List<String> events = record();

        // Starts the code screen directly with an explicit intent after the SMS was sent from the
        // login screen.
        Activity code = driver.start(new Intent(login, YLPhoneRegisterActivity.class));
        assertEquals("发送至" + phone, ((TextView) view(code, "userPhone")).getText().toString());
        TextView countDown = view(code, "countDown");
        driver.pump(300);
        assertTrue(countDown.getText().toString().matches("[56][0-9]"));
        // Tapping during the countdown sends nothing: the server's code is unchanged.
        tap(code, "countDown");
        assertEquals(first, SdkServer.lastSmsCode(phone));
        // Advancing the main looper 61 seconds ends the countdown, and the label then offers to
        // resend.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", countDown.getText().toString());

        tap(code, "countDown");
        // The second tap requests a new code; wait until the server holds one that differs from
        // first.
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return !first.equals(SdkServer.lastSmsCode(phone));
            }
        }, 10000);
        type(code, "et_smscode", SdkServer.lastSmsCode(phone));
        tap(code, "bt_auth_code");
        waitFor(driver, events, "3:");
        assertTrue(events.get(1), events.get(1).contains("\"account\":\"" + phone + "\""));
        assertEquals("register:true:" + phone, events.get(0));
        // Logging in by code closes both the code screen and the phone login screen.
        assertTrue(code.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** A captcha request the server answers with an HTTP error shows the no-network picture. */
    @Test
    public void captchaHttpErrorShowsOutnetImage() {
        AppDriver driver = new AppDriver();
        // The next verify_c request gets an HTTP 500; the expected width comes from decoding
        // yl1_outnet itself rather than a fixed number.
        SdkServer.answer500Once("verify_c");
        Activity reg = openAccountRegister(driver);
        int outnet = YLCPResourceUtil.getDrawableId(reg, "yl1_outnet");
        assertEquals(BitmapFactory.decodeResource(reg.getResources(), outnet).getWidth(), width(newImage(driver, (ImageView) view(reg, "iv_auth_code"), null)));
    }

    @Test
    public void touristAndPhoneCodeRegistrationTellTheCallerOfServerErrorsAndNetworkFailures() throws Exception {
        AppDriver driver = new AppDriver();
        final Activity guest = driver.guest();
        final List<String> told = new ArrayList<>();
        // Records "success" or the failure message, one entry per call.
        final com.garrovio.freesdk.callback.FreeModelCallBack callBack = new com.garrovio.freesdk.callback.FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                told.add("success");
            }

            @Override
            public void failed(String msg, String data) {
                told.add(msg);
            }
        };
        // Three model calls paired by index with endpoints, which names the request each one
        // makes.
        Runnable[] calls = {() -> new com.garrovio.freesdk.model.YLYoukeLoginModel(guest).touristAccount(callBack),
                () -> new com.garrovio.freesdk.model.YLOldLoginModel(guest).touristAccount(callBack),
                () -> new com.garrovio.freesdk.model.YLLoginModel(guest).getAuthCode(callBack, newPhone(), "123456")};
        String[] endpoints = {"onekeyRegister", "onekeyRegister", "checkAuthCode"};
        for (int i = 0; i < calls.length; i++) {
            SdkServer.answer500Once(endpoints[i]);
            calls[i].run();
            // Waits for exactly one more entry in told, so each call must report once before the
            // next starts.
            final int n = told.size() + 1;
            driver.pumpUntil(top -> told.size() == n, 10000);
        }
        // Second round: each stored endpoint URL now points at a closed port, giving connection
        // failures instead of HTTP errors.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        for (String key : endpoints) {
            YLSPUtil.putSPString(guest, key, "http://127.0.0.1:" + closed.getLocalPort() + "/" + key);
        }
        for (Runnable call : calls) {
            call.run();
            final int n = told.size() + 1;
            driver.pumpUntil(top -> told.size() == n, 10000);
        }
        // The three HTTP 500 answers and the three connection failures report two different
        // messages, in call order.
        assertEquals(java.util.Arrays.asList("网络异常", "网络异常", "网络异常",
                "您的网络异常，请检查网络", "您的网络异常，请检查网络", "您的网络异常，请检查网络"), told);
    }
}
