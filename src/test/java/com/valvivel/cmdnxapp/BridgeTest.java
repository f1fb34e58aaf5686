/*
 * Checks the JavaScript bridge that MainActivity registers as nativereport, and its WebView
 * client, after a guest login into the game page. RecordingWebView shadows WebView to keep every
 * loaded URL, because the bridge answers by loading javascript: URLs. call invokes a bridge method
 * by name through reflection. The tracking classes Tracking, EventUtils and TeaAgent hold static
 * event lists that are cleared before each check, so the asserts see only what the bridge and the
 * lifecycle produced.
 */
package com.valvivel.cmdnxapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.RecordingWebView.class)
public class BridgeTest {

    /** Keeps every URL a WebView loads (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, because Robolectric makes a shadow per WebView; tests clear it right before the
         * part they check.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps getLastLoadedUrl working, which loginToGame waits on.
            super.loadUrl(url);
        }
    }

    /** Logs in from the start as a guest and returns MainActivity's platform WebView once the game URL is loaded. */
    private static WebView loginToGame(AppDriver driver) {
        Activity login = driver.guest();
        ((CheckBox) AppDriver.view(login, "checkAgreements")).setChecked(true);
        AppDriver.view(login, "bt_login").performClick();
        // A one-element array lets the anonymous condition hand the WebView out.
        final WebView[] web = new WebView[1];
        driver.pumpUntil(new AppDriver.Condition() {
            @Override
            public boolean met(Activity top) {
                for (Activity a : driver.activities) {
                    if (a instanceof MainActivity) {
                        // The layout holds a wrapper view; getView returns the platform WebView
                        // that the shadows apply to.
                        com.tencent.smtt.sdk.WebView x5 = a.findViewById(R.id.webView);
                        web[0] = (WebView) x5.getView();
                        // Ready once any URL has loaded into the game's WebView.
                        return shadowOf(web[0]).getLastLoadedUrl() != null;
                    }
                }
                return false;
            }
        }, 10000);
        return web[0];
    }

    private static void call(Object bridge, String name, Object... args) throws Exception {
        // The first method with that name wins, so overloads are not told apart; setAccessible
        // allows non-public bridge methods.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void bridgeReportsDeviceAndTracksRegisterLoginPay() throws Exception {
        AppDriver driver = new AppDriver();
        Context app = RuntimeEnvironment.getApplication();
        // A fixed IMEI that getAndroidInfo must report back.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        // A device answers System.ANDROID_ID from the secure table; Robolectric keeps the tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
        WebView web = loginToGame(driver);
        MainActivity main = (MainActivity) web.getContext();
        Object bridge = shadowOf(web).getJavascriptInterface("nativereport");
        Tracking.events.clear();
        EventUtils.events.clear();
        TeaAgent.events.clear();
        RecordingWebView.loaded.clear();

        call(bridge, "getAndroidInfo");
        driver.pump(200);
        // The expected MAC comes from the host's wlan0 as uppercase colon-separated hex, e.g.
        // bytes 0x0a and 0x1b give 0A:1B; without that interface the bridge reports the text null.
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] hw = wlan == null ? null : wlan.getHardwareAddress();
        StringBuilder mac = new StringBuilder();
        for (int i = 0; hw != null && i < hw.length; i++) {
            mac.append(i > 0 ? ":" : "").append(String.format("%02X", hw[i]));
        }
        // The three answers arrive in order: MAC, IMEI, then Android ID.
        assertEquals(Arrays.asList("javascript:getMac('" + (mac.length() > 0 ? mac : "null") + "')",
                "javascript:getImei('861234567890123')", "javascript:getAndroidId('a1b2c3d4e5f60718')"),
                RecordingWebView.loaded);

        // Each call passes a JSON string that the bridge reads roleid, orderid, paytype and money
        // from.
        call(bridge, "onAccountRegister", "{\"roleid\":\"r1001\"}");
        call(bridge, "onAccountLogin", "{\"roleid\":\"r1001\"}");
        call(bridge, "onAccountPay", "{\"roleid\":\"r1001\",\"orderid\":\"o77\",\"paytype\":\"alipay\",\"money\":30}");
        // Tracking gets the role for register and login, and for payment the order, pay type, CNY
        // and the money 30.
        assertEquals(Arrays.asList("register:r1001", "login:r1001", "payment:o77,alipay,CNY,30"), Tracking.events);
        // EventUtils logs register but not login, and a purchase with only the money field filled.
        assertEquals(Arrays.asList("register:mobile,true", "purchase:null,null,null,1,null,null,true,30"), EventUtils.events);

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Lifecycle calls go through Instrumentation so the activity's own onPause, onResume and
        // onDestroy run.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        host.callActivityOnDestroy(main);
        // TeaAgent sees pause and resume; destroy adds nothing there but ends the Tracking list
        // with exit.
        assertEquals(Arrays.asList("pause", "resume"), TeaAgent.events);
        assertEquals("exit:", Tracking.events.get(Tracking.events.size() - 1));
    }

    @Test
    public void outsideLinksOpenInTheBrowserAndGameLinksStayInTheGame() {
        AppDriver driver = new AppDriver();
        WebView web = loginToGame(driver);
        // The client installed by the game screen is called directly rather than through a real
        // navigation.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        RecordingWebView.loaded.clear();
        client.shouldOverrideUrlLoading(web, "https://h5sdk.example/index.php/enter/rank");
        client.shouldOverrideUrlLoading(web, "https://forum.example/topic/1");
        // Only the game host's link is loaded into the WebView; the outside one is not.
        assertEquals(Arrays.asList("https://h5sdk.example/index.php/enter/rank"), RecordingWebView.loaded);
        // The outside link leaves as an ACTION_VIEW intent instead.
        android.content.Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://forum.example/topic/1", browser.getDataString());
    }
}
