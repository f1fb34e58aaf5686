/*
 * Drives the SDK's pay flow end to end under Robolectric and records every result it reports.
 * login signs a guest in and replaces the pay callback with one that appends each code and message
 * to the static codes and texts lists. pay calls FreePlatform's pay and pumps the driver until a
 * YLPayActivity is newest and either its WebView has loaded a URL or a new code has arrived. js
 * then calls the page's bridge methods as page script would. codes and texts are shared statics
 * cleared only in login, so every test calls login first and waits on counts taken before each
 * action.
 */
package com.valvivel.cmdnxapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garrovio.freesdk.activity.YLPayActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginedActivity;
import com.garrovio.freesdk.alipay.YLAlipayResult;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.entities.FreeOrder;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The pay callback's codes and texts, in order. */
    static final List<Integer> codes = new ArrayList<>();
    static final List<String> texts = new ArrayList<>();

    /** Guest login through the start; returns the game's activity, with the pay callback recorded. */
    static Activity login(AppDriver d) {
        Activity login = d.guest();
        EditText user = AppDriver.view(login, "et_username");
        AppDriver.view(login, "checkAgreements").performClick();
        AppDriver.view(login, "bt_login").performClick();
        // Waits up to 10000 ms for the logged-in screen; the account typed on the login page must
        // then be the one the YLUser singleton holds.
        d.until(YLYoukeLoginedActivity.class, 10000);
        assertEquals(user.getText().toString(), YLUser.getInstance().getAccount());
        // Cleared before the callback is installed so that results from an earlier test never
        // count in this one.
        codes.clear();
        texts.clear();
        // Assigning replaces the existing freeCallback outright, so for the rest of the test only
        // these lists receive pay results.
        FreePlatform.freeCallback = (code, message) -> {
            codes.add(code);
            texts.add(message);
        };
        // The game activity is found by type among the activities the driver has started; the
        // first MainActivity wins.
        for (Activity a : d.activities) {
            if (a instanceof MainActivity) {
                return a;
            }
        }
        throw new AssertionError("no game activity");
    }

    /** Pays as the game does and runs until the pay page loads or a result comes. */
    static YLPayActivity pay(AppDriver d, Activity game, FreeOrder order) {
        // Both counts are taken before paying so the waits below react only to a new activity and
        // a new code; this is what lets one test pay several times.
        int before = codes.size();
        int started = d.activities.size();
        FreePlatform.getInstance().pay(game, order);
        d.pumpUntil(top -> d.activities.size() > started
                && d.activities.get(d.activities.size() - 1) instanceof YLPayActivity, 10000);
        YLPayActivity pay = (YLPayActivity) d.activities.get(d.activities.size() - 1);
        // Ends either when the page URL is known or when the flow stopped early with a code, as
        // with a zero amount or no network.
        d.pumpUntil(top -> page(pay) != null || codes.size() > before, 10000);
        if (page(pay) != null) {
            // The shadow WebView runs no client callbacks by itself, so onPageStarted is called by
            // hand with the loaded URL; aliPayOnlyFromThePayPageReportsItsStatus shows the bridge
            // acts only when the last started page is this one.
            shadowOf(web(pay)).getWebViewClient().onPageStarted(web(pay), page(pay), null);
        }
        return pay;
    }

    static YLPayActivity pay(AppDriver d, Activity game) {
        // nanoTime in the cp order id gives each call a distinct order.
        return pay(d, game, new FreeOrder("Gold Pack", "cp-" + System.nanoTime(), 6f, "role 1"));
    }

    static WebView web(Activity a) {
        // Takes the WebView as the first child of the content view; any other layout fails here
        // with a ClassCastException.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String page(Activity a) {
        // Null until the activity has called loadUrl, which the second wait in pay relies on.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Calls the page's JS bridge on a thread of its own, as the page's script would. */
    static void js(Activity a, String bridge, String name, Object... args) {
        Object target = shadowOf(web(a)).getJavascriptInterface(bridge);
        Throwable[] error = new Throwable[1];
        // The first public method with a matching name is invoked, so args must fit its parameters
        // once boxed, e.g. closePage("cancel", false).
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // Runs off the main thread as page script does; join makes the call itself finish
                // before returning, but anything it posts to the main looper still needs the
                // driver to pump.
                Thread t = new Thread(() -> {
                    try {
                        m.invoke(target, args);
                    } catch (Exception e) {
                        // Caught here because an exception on another thread would not fail the
                        // test; it is rethrown as an AssertionError on the test thread.
                        error[0] = e;
                    }
                });
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                if (error[0] != null) {
                    throw new AssertionError(error[0]);
                }
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * n is a total since login, not a count of new results: waitCodes(d, 3) waits for the third
     * recorded result.
     */
    static void waitCodes(AppDriver d, int n) {
        d.pumpUntil(top -> codes.size() >= n, 10000);
    }

    /**
     * Throws IndexOutOfBoundsException when no result has been recorded yet.
     */
    static int last() {
        return codes.get(codes.size() - 1);
    }

    @Test
    public void payLoadsThePayPageOfANewOrder() {
        AppDriver d = new AppDriver();
        Activity game = login(d);
        YLPayActivity pay = pay(d, game, new FreeOrder("Gold Pack", "cp-1", 6f, "role 1"));
        Map<String, String> order = SdkServer.lastOrder();
        // The server got "GoldPack" and "role1" from "Gold Pack" and "role 1", so spaces are
        // removed before the order is sent.
        assertEquals("GoldPack", order.get("title"));
        assertEquals("cp-1", order.get("cporderid"));
        assertEquals(6f, Float.parseFloat(order.get("money")), 0);
        assertEquals("role1", order.get("cpinfo"));
        assertEquals(YLUser.getInstance().getAccount(), order.get("account"));
        assertEquals(YLUser.getInstance().getToken(), order.get("token"));
        String url = page(pay);
        // matches() needs the whole URL to fit: any port, a 20-digit order id, then the user's
        // token inserted as is.
        assertTrue(url, url.matches("http://127.0.0.1:\\d+/payPageUrl\\?orderid=\\d{20}&token="
                + YLUser.getInstance().getToken() + "&wxpay=wxpay"));
        // Loading the pay page on its own reports nothing to the game.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void orderErrorNoNetworkAndBackOnTheFirstPage() {
        AppDriver d = new AppDriver();
        Activity game = login(d);
        // An amount of 0 ends the flow with 4000 and its message at index 0 before any page loads,
        // and the pay screen finishes.
        YLPayActivity pay = pay(d, game, new FreeOrder("Gold", "cp-0", 0f, "r"));
        assertEquals(4000, last());
        assertEquals("订单金额错误", texts.get(0));
        assertTrue(pay.isFinishing());

        pay = pay(d, game);
        // Both key down and key up are sent; back on the first page reports 6001 and closes the
        // screen.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(6001, last());
        assertTrue(pay.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pay screen reports 6002 and finishes without loading the
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        pay = pay(d, game);
        assertEquals(6002, last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aliPayOnlyFromThePayPageReportsItsStatus() {
        AppDriver d = new AppDriver();
        YLPayActivity pay = pay(d, login(d));
        WebView web = web(pay);
        // Marking another URL as the started page makes the bridge ignore go2AliPay: after 300 ms
        // of pumping still no code.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/pay", null);
        js(pay, "android", "go2AliPay", "out_trade_no%3D1");
        d.pump(300);
        assertTrue(codes.isEmpty());

        shadowOf(web).getWebViewClient().onPageStarted(web, page(pay), null);
        js(pay, "android", "go2AliPay", "out_trade_no%3D1");
        waitCodes(d, 1);
        assertEquals(6001, last());
        // Unlike back, a 6001 from this call leaves the pay screen open for another try.
        assertFalse(pay.isFinishing());
        // PayTask returns the status set here; the finally restores 6001 because the setting is
        // static and would leak into later tests.
        PayTask.setResultStatus("9000");
        try {
            js(pay, "android", "go2AliPay", "out_trade_no%3D1");
            // A 9000 result yields two codes, so the list grows from one to three entries: [6001,
            // 9000, 9000], and texts index 2 is the later message.
            waitCodes(d, 3);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("[6001, 9000, 9000]", codes.toString());
        assertEquals("支付完成", texts.get(2));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closePageCancelsOrCompletes() {
        AppDriver d = new AppDriver();
        Activity game = login(d);
        YLPayActivity pay = pay(d, game);
        // "cancel" reports 6001 and an empty string reports 9000; the list is not cleared between,
        // so the waits use totals 1 and 2.
        js(pay, "android", "closePage", "cancel", false);
        waitCodes(d, 1);
        assertEquals(6001, last());
        assertTrue(pay.isFinishing());
        pay = pay(d, game);
        js(pay, "android", "closePage", "", false);
        waitCodes(d, 2);
        assertEquals(9000, last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPayNeedsItsPlugin() {
        AppDriver d = new AppDriver();
        Activity game = login(d);
        YLPayActivity pay = pay(d, game);
        // Without the plugin installed, go2WXPay shows a dialog instead of paying; cancelling it
        // reports 4000 and closes the screen.
        Dialog dialog = wxDialog(d, pay);
        dialog.findViewById(YLCPResourceUtil.getId(pay, "bt_cancel")).performClick();
        assertEquals(4000, last());
        assertTrue(pay.isFinishing());

        pay = pay(d, game);
        dialog = wxDialog(d, pay);
        // d.outside holds intents that leave the app; the wait ends on a new one or on any toast,
        // and the toast check then asserts none was shown.
        int outside = d.outside.size();
        dialog.findViewById(YLCPResourceUtil.getId(pay, "bt_ensure")).performClick();
        d.pumpUntil(top -> d.outside.size() > outside || ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Intent install = d.outside.get(outside);
        // The ensure button starts an APK install whose data comes through this app's file
        // provider authority.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valvivel.cmdnxapp.fileprovider", install.getData().getAuthority());

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = YLCommonWord.WX_PAY_PACKAGE_NAME;
        // Registering the package with the shadow PackageManager makes the plugin count as
        // installed, so go2WXPay starts an activity for result instead of the dialog.
        shadowOf(game.getPackageManager()).installPackage(plugin);
        // Run twice: an isOk of true must report 9000 and false must report 4000, each as exactly
        // one new code.
        for (boolean ok : new boolean[]{true, false}) {
            pay = pay(d, game);
            int n = codes.size();
            js(pay, "android", "go2WXPay", "order%3D1");
            d.pump(200);
            Intent wx = shadowOf(pay).getNextStartedActivityForResult().intent;
            assertEquals("com.yileweb.sdkChatAY.wxapi.WXEntryActivity", wx.getComponent().getClassName());
            // The bridge argument "order%3D1" reaches the started activity URL-decoded as
            // "order=1".
            assertEquals("order=1", wx.getStringExtra("orderMsg"));
            shadowOf(pay).receiveResult(wx, 1, new Intent().putExtra("isOk", ok));
            assertEquals(n + 1, codes.size());
            assertEquals(ok ? 9000 : 4000, last());
            assertTrue(pay.isFinishing());
        }
    }

    /**
     * Shared by both dialog branches; checks the dialog's text and the ensure button's label
     * before the caller clicks.
     */
    private static Dialog wxDialog(AppDriver d, YLPayActivity pay) {
        js(pay, "android", "go2WXPay", "order%3D1");
        d.pump(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请安装“傲游”安全支付控件",
                ((TextView) dialog.findViewById(YLCPResourceUtil.getId(pay, "tv_content"))).getText().toString());
        assertEquals("下载", ((Button) dialog.findViewById(YLCPResourceUtil.getId(pay, "bt_ensure"))).getText().toString());
        return dialog;
    }

    @Test
    public void heepayWithoutTokenFailsWithItsReason() {
        AppDriver d = new AppDriver();
        YLPayActivity pay = pay(d, login(d));
        // The toast shows only the text inside the full-width parentheses, so the reason is cut
        // out of the whole message; the code is 4000.
        js(pay, "android", "go2Heepay", "交易失败，原因（商户未开通）", "1", "2");
        waitCodes(d, 1);
        assertEquals(4000, last());
        assertEquals("商户未开通", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    /** Each Alipay result keeps its own fields: a later result neither changes an earlier one nor inherits its memo. */
    @Test
    public void alipayResultsKeepTheirOwnFields() {
        // Values are read from the braces after each key; a result without a memo field gives null
        // even after another result with a memo was parsed.
        YLAlipayResult paid = new YLAlipayResult("resultStatus={9000};memo={支付成功};result={out_trade_no=1}");
        YLAlipayResult bare = new YLAlipayResult("resultStatus={6001}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("支付成功", paid.getMemo());
        assertEquals(null, bare.getMemo());
    }
}
