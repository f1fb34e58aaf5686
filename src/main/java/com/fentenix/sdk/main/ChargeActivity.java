/*
 * The cashier screen, built in code with no layout file. onCreate reads CashierPricing once: an
 * empty tt means charge mode with an amount field, otherwise pay mode. It adds one button per pay
 * type, and a click goes to pick, which builds an OrderBean and hands it to SdkMainPayHub. The
 * static current lets FenteNix close the screen when a result message arrives.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.utils.ToastHelper;

/**
 * The cashier: one button per pay type of CashierPricing. With a pending transaction a pick pays
 * it; without one it charges the amount typed to the account. Back cancels (90504).
 */
public class ChargeActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older screen being destroyed cannot clear a newer one.
     */
    static ChargeActivity current;

    /**
     * Stays null in pay mode; pick relies on that to tell the two modes apart.
     */
    private EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        CashierPricing cashier = CashierPricing.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText(TextUtils.isEmpty(cashier.getTT()) ? "充值" : "收银台");
        root.addView(title);
        // With no account stored yet, no balance line is drawn.
        if (cashier.getAccount() != null) {
            TextView balance = new TextView(this);
            balance.setText("余额：" + cashier.getAccount().Balance + "元");
            root.addView(balance);
        }
        if (TextUtils.isEmpty(cashier.getTT())) {
            amount = new EditText(this);
            amount.setHint("充值金额(元)");
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            // At most six characters, so a number typed here tops out at 999999 and fits an int.
            amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            root.addView(amount);
        }
        // Buttons follow the order of the stored list; an empty list leaves only the title and the
        // amount field.
        for (final PayTypesSchema type : cashier.getPayTypes()) {
            Button button = new Button(this);
            button.setText(type.Name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(type);
                }
            });
            root.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    private void pick(PayTypesSchema type) {
        // tt is read again at click time, and in charge mode it is the same empty value that chose
        // the mode.
        OrderBean order = new OrderBean(type, CashierPricing.getInstance().getTT());
        if (amount == null) {
            SdkMainPayHub.getInstance().startPay(this, order, type.ID);
            return;
        }
        String yuan = amount.getText().toString();
        if (TextUtils.isEmpty(yuan)) {
            ToastHelper.showShort(this, "请输入充值金额");
            return;
        }
        // For example, typing 50 sets a price of 50 yuan.
        order.setPrice(Integer.parseInt(yuan));
        SdkMainPayHub.getInstance().startCharge(this, order);
    }

    @Override
    public void onBackPressed() {
        // The handler comes from FenteNix.startPay; when none is set, back only closes the screen
        // and reports nothing.
        if (SdkMainPayHub.getInstance().handler != null) {
            SdkMainPayHub.getInstance().handler.sendMessage(MessageCreater.creatMessage(90504, "支付取消", ""));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer cashier from losing its reference when an older one is destroyed
        // late.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
