/*
 * Takes the app from launch to a logged-in guest game and lets tests inspect the float window.
 * start wraps the SDK's static callback so every result code lands in codes before being passed
 * on; login builds on start and waits for code 3. The finders scan driver.activities and the
 * window manager's views, so they see whatever is current when called. end destroys the started
 * services and must run after each test.
 */
package com.valvivel.cmdnxapp;

import static com.valvivel.cmdnxapp.AppDriver.view;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrovio.freesdk.callback.FreeCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The game after a guest login through the start, with the codes its callback received. */
class GameSession {

    /**
     * One driver per session; its activities and services lists are what the finders search.
     */
    final AppDriver driver = new AppDriver();
    /**
     * Every code passed to the callback since start, in order; tests may clear it to look at one
     * action.
     */
    final List<Integer> codes = new ArrayList<>();
    Activity guest;

    /** Runs the launcher to the guest screen and ticks the agreement. */
    GameSession start() {
        guest = driver.guest();
        ((CheckBox) view(guest, "checkAgreements")).setChecked(true);
        // Call start once per session: each call wraps the current callback again, so a second
        // call would record each code twice.
        final FreeCallback game = FreePlatform.freeCallback;
        FreePlatform.freeCallback = (code, msg) -> {
            codes.add(code);
            game.onResult(code, msg);
        };
        return this;
    }

    /** Taps 登录 on the guest screen and waits for the login callback. */
    GameSession login() {
        start();
        view(guest, "bt_login").performClick();
        // Waits on code 3, which the login reports.
        driver.pumpUntil(top -> codes.contains(3), 10000);
        return this;
    }

    Activity main() {
        for (Activity a : driver.activities) {
            if (a instanceof MainActivity) {
                return a;
            }
        }
        return null;
    }

    /** Runs until an activity of this class, not finishing, has been started. */
    Activity opened(final Class<? extends Activity> cls) {
        // The newest instance must exist and not be finishing, so a screen closed in an earlier
        // step is not taken for a new one.
        driver.pumpUntil(top -> last(cls) != null && !last(cls).isFinishing(), 10000);
        return last(cls);
    }

    Activity last(Class<? extends Activity> cls) {
        // Searches from the end so the newest instance of the exact class wins; subclasses do not
        // match.
        for (int i = driver.activities.size() - 1; i >= 0; i--) {
            if (driver.activities.get(i).getClass() == cls) {
                return driver.activities.get(i);
            }
        }
        return null;
    }

    /** The host destroys the screens that finished. */
    void destroyFinished() {
        for (Activity a : driver.activities) {
            // Already-destroyed screens are skipped, so calling this twice destroys nothing twice.
            if (a.isFinishing() && !a.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        driver.pump(100);
    }

    /** The float window's view as added to the window manager, or null. */
    View floatView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The float is recognised by containing iv_icon, not by its class.
            if (v.findViewById(YLCPResourceUtil.getId(v.getContext(), "iv_icon")) != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the float's icon and waits until the menu has opened. */
    void openMenu() {
        View icon = floatPart("iv_icon");
        final View server = floatPart("iv_server");
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50ms apart, make a tap.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // The menu counts as open once iv_server is visible, slid right and fully opaque.
        driver.pumpUntil(top -> server.getVisibility() == View.VISIBLE && server.getTranslationX() > 0 && server.getAlpha() == 1f, 5000);
    }

    View floatPart(String id) {
        // Throws NullPointerException when no float is shown.
        return floatView().findViewById(YLCPResourceUtil.getId(floatView().getContext(), id));
    }

    /** Stops what the test left running (the float service keeps static state). */
    void end() {
        for (ServiceController<?> service : driver.services) {
            service.destroy();
        }
        driver.services.clear();
    }
}
