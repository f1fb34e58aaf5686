/*
 * Checks the informational screens: each must show its title bitmap and finish from its back
 * button. The agreement link is followed from the guest, phone login, phone register and normal
 * register screens in turn, walking forward through them with one GameSession. The forgot-password
 * link on the account login screen reveals where accounts are saved.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.activity.YLNormalRegisterActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.activity.YLPhoneNumRegisterActivity;
import com.garrovio.freesdk.activity.YLUser_AgreementsActivity;
import com.garrovio.freesdk.activity.YLUser_findpwd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Only start is used here, never login, so the tests stay on the pre-login screens.
     */
    private final GameSession game = new GameSession();

    /** The screen shows its title image and closes from its back button. */
    private static void titledAndClosesFromBack(Activity screen) {
        // The cast to BitmapDrawable fails fast if the title is not a bitmap, and the class name
        // labels which screen lacked it.
        assertNotNull(screen.getClass().getSimpleName(),
                ((BitmapDrawable) ((ImageView) view(screen, "iv_title")).getDrawable()).getBitmap());
        view(screen, "iv_back").performClick();
        assertTrue(screen.isFinishing());
    }

    private void agreementFrom(Activity screen) {
        view(screen, "tv_user_agreements").performClick();
        // opened waits for an agreement screen that is not finishing, so each link must open a new
        // one.
        titledAndClosesFromBack(game.opened(YLUser_AgreementsActivity.class));
    }

    @Test
    public void agreementOpensFromEachLinkAndClosesFromBack() {
        game.start();
        agreementFrom(game.guest);
        view(game.guest, "tv_phone_login").performClick();
        Activity login = game.opened(YLLoginActivity.class);
        ((CheckBox) view(login, "checkAgreements")).setChecked(true);
        agreementFrom(login);
        view(login, "bt_register").performClick();
        Activity phoneRegister = game.opened(YLPhoneNumRegisterActivity.class);
        agreementFrom(phoneRegister);
        view(phoneRegister, "bt_normal_register").performClick();
        agreementFrom(game.opened(YLNormalRegisterActivity.class));
    }

    @Test
    public void findPwdScreenOpensWithTitleAndClosesFromBack() {
        // Started directly by intent, since no link to it is followed here.
        titledAndClosesFromBack(game.driver.start(new Intent(RuntimeEnvironment.getApplication(), YLUser_findpwd.class)));
    }

    @Test
    public void accountLoginForgotPasswordShowsWhereAccountsAreSaved() {
        game.start();
        view(game.guest, "tv_old_login").performClick();
        Activity account = game.opened(YLOldLoginActivity.class);
        TextView where = view(account, "tv_user_password");
        // Hidden until the forgot-password link is tapped.
        assertEquals(View.GONE, where.getVisibility());
        view(account, "tv_user_findPassword").performClick();
        assertEquals(View.VISIBLE, where.getVisibility());
        // the file that registration writes the account to
        assertEquals("账号保存在:" + new File(account.getExternalFilesDir(""), "account.txt").getAbsolutePath() + " 文件夹下",
                where.getText().toString());
    }
}
