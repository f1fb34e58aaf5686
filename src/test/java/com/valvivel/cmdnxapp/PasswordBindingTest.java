/*
 * Tests of password recovery and phone binding, built on RegisterTest's helpers for typing,
 * tapping, waiting for toasts and recording callback events as "code:message" strings. Numbers
 * come from newPhone, and SMS codes are read back from SdkServer, so each flow goes through the
 * SDK's real requests. The binding tests start from the tourist account the guest screen offers.
 * They check what the binding screen stores and what it passes on to the next screen.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.RegisterTest.newPhone;
import static com.valvivel.cmdnxapp.RegisterTest.record;
import static com.valvivel.cmdnxapp.RegisterTest.tap;
import static com.valvivel.cmdnxapp.RegisterTest.toast;
import static com.valvivel.cmdnxapp.RegisterTest.type;
import static com.valvivel.cmdnxapp.AppDriver.view;
import static com.valvivel.cmdnxapp.RegisterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.activity.YLPwBackActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordBindingTest {

    /**
     * Waits for a new instance of cls other than old, because recovery returns to a login screen
     * of the same class.
     */
    private static Activity newTop(AppDriver driver, final Class<? extends Activity> cls, final Activity old) {
        return driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                return cls.isInstance(top) && top != old;
            }
        }, 10000);
    }

    /** The guest screen's new tourist account (name, password), which the stored account list holds. */
    private static String[] tourist(AppDriver driver) {
        // Runs the launcher to the guest screen and reads the generated name and password from its
        // fields.
        Activity guest = driver.guest();
        EditText user = view(guest, "et_username");
        return new String[]{user.getText().toString(), ((EditText) view(guest, "et_password")).getText().toString()};
    }

    /**
     * Afterwards the code-sent toast has been seen, so SdkServer.lastSmsCode has a value for this
     * number.
     */
    private static void sendCode(AppDriver driver, Activity screen, String phone) {
        type(screen, "et_phone_number", phone);
        tap(screen, "bt_get_auth_code");
        toast(driver, "验证码已发送");
    }

    @Test
    public void passwordRecoveryReturnsToLoginAndNewPasswordLogsIn() {
        AppDriver driver = new AppDriver();
        String phone = newPhone();
        // Registers the number as an account with an old password that recovery will replace.
        SdkServer.addAccount(phone, "oldpass1", phone);
        Activity login = RegisterTest.openPhoneLogin(driver);
        tap(login, "tv_find_pwd");
        Activity back = driver.until(YLPwBackActivity.class, 10000);
        sendCode(driver, back, phone);
        type(back, "et_auth_code", SdkServer.lastSmsCode(phone));
        type(back, "et_new_pw", "newpass1");
        tap(back, "bt_pwfind_next");
        // Recovery opens a new login screen that carries the phone as its username extra.
        Activity relogin = newTop(driver, YLLoginActivity.class, login);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, relogin.getIntent().getStringExtra("username"));

        List<String> events = record();
        tap(relogin, "checkAgreements");
        tap(relogin, "tv_old_login");
        Activity old = driver.until(YLOldLoginActivity.class, 10000);
        type(old, "et_username", phone);
        type(old, "et_password", "newpass1");
        tap(old, "bt_login");
        waitFor(driver, events, "3:");
        // Logging in with the new password must give a code-3 event whose message names the phone
        // as account.
        assertTrue(events.get(0), events.get(0).contains("\"account\":\"" + phone + "\""));
    }

    @Test
    public void updateAccountBindsPhoneAndUpdatesStoredAccounts() {
        AppDriver driver = new AppDriver();
        String[] account = tourist(driver);
        List<String> events = record();
        FreePlatform.getInstance().updateAccount();
        Activity bind = driver.until(YLPhoneNumBindingActivity.class, 10000);
        String phone = newPhone();
        sendCode(driver, bind, phone);
        String code = SdkServer.lastSmsCode(phone);
        // Picks a code that can't match: if the real one is 111111, 222222 is typed, otherwise
        // 111111.
        type(bind, "et_auth_code", code.equals("111111") ? "222222" : "111111");
        tap(bind, "bt_binding");
        waitFor(driver, events, "13:");
        // A wrong code gives exactly one event, 13, plus the wrong-code toast.
        assertEquals("[13:绑定失败]", events.toString());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(bind, "et_auth_code", code);
        tap(bind, "bt_binding");
        waitFor(driver, events, "12:");
        assertEquals("12:绑定成功", events.get(1));
        // After binding, the stored userlist is exactly the phone, '-', and the tourist password,
        // so the tourist name is no longer listed.
        assertEquals(phone + "-" + account[1], YLSPUtil.getSPString(bind, "userlist"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindingFromLoginReturnsToLoginWithPhone() {
        AppDriver driver = new AppDriver();
        String[] account = tourist(driver);
        Intent intent = new Intent(driver.top(), YLPhoneNumBindingActivity.class);
        intent.putExtra("username", account[0]);
        intent.putExtra("password", account[1]);
        intent.putExtra("in_code", 2);
        // Started directly with in_code 2. On success it opens the phone login screen with the
        // phone, the same password and in_code 3.
        Activity bind = driver.start(intent);
        String phone = newPhone();
        sendCode(driver, bind, phone);
        type(bind, "et_auth_code", SdkServer.lastSmsCode(phone));
        tap(bind, "bt_binding");
        Activity login = driver.until(YLLoginActivity.class, 10000);
        assertEquals(phone, login.getIntent().getStringExtra("username"));
        assertEquals(account[1], login.getIntent().getStringExtra("password"));
        assertEquals(3, login.getIntent().getIntExtra("in_code", 0));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindingWithoutAccountSaysInvalidAndCloses() throws Exception {
        AppDriver driver = new AppDriver();
        Activity guest = driver.launch(YLYoukeLoginActivity.class);
        // A fresh process has no earlier binding screen; statics outlive tests here.
        Field last = YLPhoneNumBindingActivity.class.getDeclaredField("mActivity");
        last.setAccessible(true);
        last.set(null, null);
        // With no extras and no earlier screen held, the binding screen toasts that the account is
        // invalid and finishes itself.
        Activity bind = driver.start(new Intent(guest, YLPhoneNumBindingActivity.class));
        assertEquals("需要绑定的账号无效", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }
}
