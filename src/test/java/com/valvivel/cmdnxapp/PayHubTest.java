/*
 * Tests of the cashier, ChargeActivity. It is reached either from the pay page's go2IPay bridge
 * call or from a direct gotoCharge. Its buttons create orders on PayServer. Results come back as
 * PayTest callback codes or as messages posted to the SdkMainPayHub handler, which msgs records as
 * "what text". Web orders are settled by marking the order paid on PayServer and calling
 * onPayResult through WebActivity's bridge. PayTask's result status is set to choose what the
 * wallet reports. d holds the current test's driver, set by cashier or by the test itself.
 */
package com.valvivel.cmdnxapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.sdk.main.ChargeActivity;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.SdkMainPayHub;
import com.fentenix.sdk.main.WebActivity;
import com.garrovio.freesdk.activity.YLPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayHubTest {

    /** The hub's messages as "what text". */
    private final List<String> msgs = new ArrayList<>();
    private AppDriver d;

    /** From the pay page's go2IPay to the cashier. */
    private Activity iPay(YLPayActivity pay) throws Exception {
        // A new transid on each call keeps orders apart; the JSON is URL-encoded because the
        // bridge gets it that way.
        String abei = "{\"transid\":\"T" + System.nanoTime() + "\",\"appid\":\"A1\"}";
        PayTest.js(pay, "android", "go2IPay", URLEncoder.encode(abei, "UTF-8"));
        return d.until(ChargeActivity.class, 10000);
    }

    /** The cashier for transaction tt (null: a charge), with the hub's messages recorded. */
    private Activity cashier(String tt) {
        d = new AppDriver();
        Activity game = PayTest.login(d);
        // FenteNix is set up for the game activity before the hub is used; a null tt makes the
        // cashier a plain charge.
        FenteNix.init(game, 1, "A1");
        CashierPricing.getInstance().setTT(tt);
        // The handler runs on the main looper, so messages are recorded only as the driver pumps.
        SdkMainPayHub.getInstance().setHandler(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                msgs.add(msg.what + " " + msg.obj);
            }
        });
        SdkMainPayHub.getInstance().gotoCharge(game);
        return d.until(ChargeActivity.class, 10000);
    }

    /**
     * Depth-first walk that collects every view of cls, parent before children, so the list
     * follows layout order.
     */
    private static List<View> views(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    private static List<String> buttons(Activity a) {
        List<String> names = new ArrayList<>();
        for (View b : views(a.getWindow().getDecorView(), Button.class, new ArrayList<View>())) {
            names.add(((Button) b).getText().toString());
        }
        return names;
    }

    private static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains text; with no match, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private void waitMsgs(int n) {
        d.pumpUntil(top -> msgs.size() >= n, 10000);
    }

    /** The shown message dialog after an order (not the loading dialog). */
    private AlertDialog dialog(Dialog not) {
        d.pumpUntil(top -> {
            Dialog dlg = ShadowDialog.getLatestDialog();
            // Skipping the dialog passed in lets a repeated order wait for the new one; progress
            // dialogs are ignored.
            return dlg != null && dlg != not && dlg.isShowing() && !(dlg instanceof ProgressDialog);
        }, 10000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static PayTypesSchema type(String key) {
        PayTypesSchema t = new PayTypesSchema();
        // ID 9 is used for every type. The key doubles as the name, and retCodes passes keys such
        // as ret5512 to check the message for each.
        t.ID = 9;
        t.Name = key;
        t.Key = key;
        return t;
    }

    /** Opens WebActivity for a web order of the cashier; returns it. */
    private Activity webPay(Activity charge) {
        tap(charge, "网银支付");
        return d.until(WebActivity.class, 10000);
    }

    @Test
    public void iPayWebPayIsDoneWhenTheServerSaysPaid() throws Exception {
        d = new AppDriver();
        YLPayActivity pay = PayTest.pay(d, PayTest.login(d));
        Activity charge = iPay(pay);
        // The go2IPay cashier lists these six methods, in this order.
        assertEquals("[支付宝, 微信支付, QQ钱包, 网银支付, 话费充值卡, 游戏点卡]", buttons(charge).toString());
        Activity web = webPay(charge);
        String ot = PayServer.lastOrderId();
        // The web page is the pay server's page for the order just created.
        assertEquals(AppDriver.payUrl + "page?ot=" + ot, PayTest.page(web));
        PayServer.markPaid(ot);
        PayTest.js(web, "fentenix", "onPayResult", 0);
        PayTest.waitCodes(d, 1);
        // The server was marked paid before onPayResult 0. This gives 9000, and the pay page,
        // cashier and web screen all finish.
        assertEquals("[9000]", PayTest.codes.toString());
        assertTrue(pay.isFinishing() && charge.isFinishing() && web.isFinishing());
    }

    @Test
    public void iPayAlipayPaidInTheWalletButNotOnTheServerFails() throws Exception {
        d = new AppDriver();
        YLPayActivity pay = PayTest.pay(d, PayTest.login(d));
        Activity charge = iPay(pay);
        String before = PayServer.lastOrderId();
        // The wallet reports 9000 for this tap only and is reset in finally. The server never
        // marks the order paid, so the result is 4000.
        PayTask.setResultStatus("9000");
        try {
            tap(charge, "支付宝");
            PayTest.waitCodes(d, 1);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("[4000]", PayTest.codes.toString());
        assertNotEquals(before, PayServer.lastOrderId());
        // A new order was created, and it is the one the SDK last queried on the server.
        assertEquals(PayServer.lastOrderId(), PayServer.lastQuery());
        assertTrue(pay.isFinishing() && charge.isFinishing());
    }

    @Test
    public void chargeIsCreditedOnlyWhenPaid() {
        Activity charge = cashier(null);
        int balance = CashierPricing.getInstance().getAccount().Balance;
        ((EditText) views(charge.getWindow().getDecorView(), EditText.class, new ArrayList<View>()).get(0)).setText("30");
        Activity web = webPay(charge);
        PayServer.markPaid(PayServer.lastOrderId());
        PayTest.js(web, "fentenix", "onPayResult", 0);
        waitMsgs(1);
        assertEquals("90300 充值成功", msgs.get(0));
        // Once paid, the balance rises by exactly 30 and the hub posts 90300.
        assertEquals(balance + 30, CashierPricing.getInstance().getAccount().Balance);
        tap(charge, "话费充值卡");
        waitMsgs(2);
        // A second method on an unpaid order posts 90504.
        assertEquals("90504 订单未支付", msgs.get(1));
    }

    @Test
    public void retCodes() {
        String tt = "T" + System.nanoTime();
        Activity charge = cashier(tt);
        tap(charge, "游戏点卡");
        waitMsgs(1);
        assertEquals("90502 订单未支付", msgs.get(0));
        String ot = PayServer.lastOrderId();
        // The card order is marked paid after its 90502, so the queries below find it paid.
        PayServer.markPaid(ot);

        SdkMainPayHub hub = SdkMainPayHub.getInstance();
        hub.startPay(charge, new OrderBean(type("ret5512"), tt), 9);
        AlertDialog dialog = dialog(null);
        assertEquals("订单处理中(5512)", shadowOf(dialog).getMessage().toString());
        // ret5512 shows a dialog with the code. Its negative button queries the order ot, which is
        // paid, so 90500 follows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitMsgs(2);
        assertEquals("90500 支付成功", msgs.get(1));
        assertEquals(ot, PayServer.lastQuery());

        hub.startPay(charge, new OrderBean(type("ret5512"), tt), 9);
        dialog = dialog(dialog);
        assertEquals("重新支付", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button retries, and the same processing dialog comes back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog again = dialog(dialog);
        assertEquals("订单处理中(5512)", shadowOf(again).getMessage().toString());

        hub.startPay(charge, new OrderBean(type("ret5513"), tt), 9);
        waitMsgs(3);
        assertEquals("90500 支付成功", msgs.get(2));
        hub.startPay(charge, new OrderBean(type("ret5515"), tt), 9);
        waitMsgs(4);
        // ret5513 posts success, while ret5515 posts its own code together with the processing
        // text.
        assertEquals("5515 订单处理中(5515)", msgs.get(3));
    }

    @Test
    public void weChatOrQqMissingOrdersNothing() {
        Activity charge = cashier("T" + System.nanoTime());
        String before = PayServer.lastOrderId();
        tap(charge, "微信支付");
        AlertDialog dialog = dialog(null);
        assertEquals("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(charge, "QQ钱包");
        assertEquals("请安装最新版本QQ客户端.", shadowOf(dialog(dialog)).getMessage().toString());
        d.pump(300);
        // Each missing app only shows an alert. No new order reaches PayServer and the hub posts
        // nothing.
        assertEquals(before, PayServer.lastOrderId());
        assertTrue(msgs.isEmpty());
    }

    @Test
    public void webPayResultCodes() {
        Activity charge = cashier("T" + System.nanoTime());
        // Parallel arrays hold each onPayResult code and the hub message it must produce. Code 2
        // is covered by pressing back instead of a script call.
        int[] codes = {0, 2, 3, 4, 5, 9};
        String[] expected = {"90502 订单未支付", "90504 支付取消", "90502 支付通道维护中，请使用其他方式支付",
                "90601 请安装最新版本QQ客户端.", "90602 微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.", "90502 支付失败"};
        for (int i = 0; i < codes.length; i++) {
            Activity web = webPay(charge);
            if (codes[i] == 2) {
                web.onBackPressed();
            } else {
                PayTest.js(web, "fentenix", "onPayResult", codes[i]);
            }
            waitMsgs(i + 1);
            assertEquals(expected[i], msgs.get(i));
            // Every outcome closes the web page, so each round opens a new one from the cashier.
            assertTrue(web.isFinishing());
        }
    }
}
