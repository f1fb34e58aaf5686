/*
 * Unit-level checks of single SDK views and screens, built straight from Robolectric where
 * possible: the name field's input filter, the float window's drag, edge snapping, saved position
 * and menu, the splash fade, the saved-account drop-down and welcome toast, and the icon's
 * half-hide timer. touch and drag synthesize MotionEvents whose raw coordinates are the screen
 * point, while the local coordinates sit at the icon's centre. Tests read results from the
 * window's LayoutParams, shared preferences and toasts, and idle the shadow main looper to play
 * animations and delayed posts.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLFlashScreenActivity;
import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.myview.YLWindowView;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void nameFieldKeepsOnlyCjkDigitsAndLetters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View auth = LayoutInflater.from(activity).inflate(YLCPResourceUtil.getLayoutId(activity, "yl1_layout_auth"), null);
        EditText name = auth.findViewById(YLCPResourceUtil.getId(activity, "et_name"));
        // Each piece is appended separately so the filter judges each input alone: punctuation,
        // space, an emoji surrogate pair and underscore are dropped.
        for (String typed : new String[]{"张", "!", "三", " ", "a", "Z", "\uD83D\uDE00", "7", "_"}) {
            name.append(typed);
        }
        assertEquals("张三aZ7", name.getText().toString());
        // The cursor ends after the five kept characters.
        assertEquals(5, name.getSelectionEnd());
    }

    /** A touch at screen point (x, y) landing in the middle of the 50dp icon v. */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // Only the local coordinates move to (25, 25), leaving raw at (x, y); e.g. x = 200 gives
        // an offset of -175, so local X is 25 and raw X stays 200.
        e.offsetLocation(25 - x, 25 - y);
        // Guards that raw X is still the screen point after the offset.
        assertEquals(x, e.getRawX(), 0.01f);
        v.dispatchTouchEvent(e);
        // Recycled, since obtain takes events from a shared pool.
        e.recycle();
    }

    /**
     * A single move between down and up, so the window sees one jump rather than a path.
     */
    private static void drag(View icon, float fromX, float fromY, float toX, float toY) {
        touch(icon, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(icon, MotionEvent.ACTION_MOVE, toX, toY);
        touch(icon, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void floatWindowOpensMenuReachesCallbackAndSnapsToAnEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        YLWindowView window = new YLWindowView(activity, new YLWindowView.Callback() {
            public void logout() { calls.add("logout"); }
            public void upgrade() { calls.add("upgrade"); }
            public void server() { calls.add("server"); }
        });
        // window.wm is the window manager the view added itself to; its shadow lists the added
        // views.
        ShadowWindowManagerImpl wm = Shadow.extract(window.wm);
        assertTrue(wm.getViews().contains(window));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        // The icon is the last child; children 1 to 3 are the menu buttons clicked below.
        View icon = window.getChildAt(window.getChildCount() - 1);
        int width = YLDensityUtil.getScreenWidth(activity);
        // top is the status bar height plus 10dp, which the window takes off the raw Y.
        float top = YLDensityUtil.getStatusbarHeight(activity) + YLDensityUtil.dip2px(activity, 10);

        // A drop near the right edge snaps x to the full screen width.
        drag(icon, 10, 10, width - 20, 200);
        assertEquals(width, lp.x);
        // y is raw Y minus the icon's half (25) minus top: e.g. with top = 60 it is 200 - 25 - 60
        // = 115.
        assertEquals((int) (200 - 25 - top), lp.y);
        // On the right edge the icon is right-aligned within the window.
        assertTrue(((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        drag(icon, width - 20, 200, 40, 120);
        assertEquals(0, lp.x);
        // The left drop snaps x to 0 and saves the new y as a float string under float_y.
        assertEquals(Float.toString(120 - 25 - top), YLSPUtil.getSPString(activity, "float_y"));
        // A new window, here with no callback, reads float_y back as its start position.
        YLWindowView again = new YLWindowView(activity, null);
        assertEquals((int) (120 - 25 - top), ((WindowManager.LayoutParams) again.getLayoutParams()).y);

        // Down and up only 2px and 1px apart count as a tap rather than a drag, which opens the
        // menu.
        touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
        touch(icon, MotionEvent.ACTION_UP, 22, 21);
        // 300ms of looper time lets the menu's opening run before the buttons are checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 1; i <= 3; i++) {
            View button = window.getChildAt(i);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
        }
        // Children 1, 2 and 3 are server, logout and upgrade, in that order.
        assertEquals(java.util.Arrays.asList("server", "logout", "upgrade"), calls);
    }

    @Test
    public void splashFadesInThenStartsTheGame() {
        // Only create() runs, yet the root already starts at alpha 0 with nothing launched.
        Activity splash = Robolectric.buildActivity(YLFlashScreenActivity.class).create().get();
        long start = SystemClock.uptimeMillis();
        View root = view(splash, "rl_root");
        assertEquals(0f, root.getAlpha(), 0.01f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Each frame moves the clock on, so idling plays the whole fade.
        shadowOf(getMainLooper()).idle();
        assertEquals(1f, root.getAlpha(), 0.01f);
        // At least 2000ms of clock pass before the next screen starts.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game is started by the douwan.MAIN action, which resolves to MainActivity.
        assertEquals("douwan.MAIN", next.getAction());
        assertEquals(MainActivity.class.getName(), splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAccountsFeedTheOldLoginDropDownAndWelcomeToast() {
        AppDriver driver = new AppDriver();
        final Activity guest = driver.guest();
        // The guest screen pre-fills a tourist account and password; they are reused as one of the
        // saved entries.
        String tourist = ((EditText) view(guest, "et_username")).getText().toString();
        String password = ((EditText) view(guest, "et_password")).getText().toString();
        // Earlier logins on this device, the tourist one among them.
        YLUserLocalData.setUserList(guest, "older1", "pw1");
        // Saved second, so it lands in the middle of the list.
        YLUserLocalData.setUserList(guest, tourist, password);
        YLUserLocalData.setUserList(guest, "older3", "pw3");

        ((CheckBox) view(guest, "checkAgreements")).setChecked(true);
        view(guest, "tv_old_login").performClick();
        Activity old = driver.until(YLOldLoginActivity.class, 5000);
        view(old, "iv_username_more").performClick();
        PopupWindow drop = shadowOf(old.getApplication()).getLatestPopupWindow();
        ListView list = drop.getContentView().findViewById(YLCPResourceUtil.getId(old, "lv_record_username"));
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown[i] = ((TextView) row.findViewById(YLCPResourceUtil.getId(old, "tv_lv_show_record"))).getText().toString();
        }
        // Newest first: entries show in reverse of the order they were saved.
        assertArrayEquals(new String[]{"older3", tourist, "older1"}, shown);
        // Choosing the middle row fills in that account's password.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(password, ((EditText) view(old, "et_password")).getText().toString());

        view(old, "bt_login").performClick();
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                // Waits for a toast with a custom view, not a plain text toast.
                return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
            }
        }, 10000);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(tourist + " ,欢迎进入游戏", ((TextView) toast.findViewById(R.id.textView1)).getText().toString());
        // The chosen account becomes the current one.
        assertArrayEquals(new String[]{tourist, password}, YLUserLocalData.getCurrentAccount(old));
        // Logging in moves the tourist entry to the front, which leaves older3 at index 1.
        assertEquals("older3", YLUserLocalData.getUserList(old).get(1).get("account"));
    }

    @Test
    public void floatIconHalfHidesOffTheRightEdgeAndLosesRightAlignOnTheLeft() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static host activity is replaced for this test and put back before the asserts, so a
        // failing assert cannot leave it changed.
        Activity host = com.garrovio.freesdk.port.FreePlatform.sActivity;
        com.garrovio.freesdk.port.FreePlatform.sActivity = activity;
        YLWindowView window = new YLWindowView(activity, null);
        View back = window.getChildAt(0), icon = window.getChildAt(window.getChildCount() - 1);
        // Measured and laid out by hand since the view is not in a real window, so getWidth is
        // known for the half-hide check.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        window.measure(any, any);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        int width = YLDensityUtil.getScreenWidth(activity);

        drag(icon, 10, 10, width - 20, 200);
        // Real time must pass for the half-hide timer, so the test sleeps 3.3s and then idles the
        // looper for the slide.
        Thread.sleep(3300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // The icon is translated right by half its width, past the edge.
        assertEquals("half off the right edge", icon.getWidth() / 2f, icon.getTranslationX(), 0.01f);
        drag(icon, width - 20, 200, 40, 120);
        // Stops the timer so it cannot fire into later tests.
        com.garrovio.freesdk.util.YLTimerUtil.interrupt();
        com.garrovio.freesdk.port.FreePlatform.sActivity = host;
        // After the left drop the icon loses its right-align rule, and so does the background
        // child.
        assertEquals(0, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, ((RelativeLayout.LayoutParams) back.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }
}
