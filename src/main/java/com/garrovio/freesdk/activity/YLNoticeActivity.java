/*
 * Shows a notice passed in by the starting intent, its content followed by a blank line and its
 * creation time. The finish button leaves for YLLoginActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * closes this screen.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrovio.freesdk.entities.YLNoticeResponedEntity;

import java.io.Serializable;

public class YLNoticeActivity extends YLBaseActivity implements View.OnClickListener {

    private TextView tvShowNotice;

    private Button btFinish;

    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_notice");

        tvShowNotice = initView(TextView.class, "tv_notice_message");
        mActivity = this;
        btFinish = initView(Button.class, "bt_finish");

        btFinish.setOnClickListener(this);

        setTitleImage("yl1_title1", 180, 50);

        getMessFromIntent();
    }



    /**
     * Precondition: the intent must carry a Bundle under "message" whose "message" entry is a
     * YLNoticeResponedEntity; a missing bundle throws a NullPointerException and any other entry
     * type a ClassCastException.
     */
    private void getMessFromIntent() {

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("message");  //从intent中获取bundle对象
        Serializable serializable = bundle.getSerializable("message");
        tvShowNotice.setText(
                ((YLNoticeResponedEntity) serializable).getContent() + "\n\n" + ((YLNoticeResponedEntity) serializable).getCreate_time());
    }

    /**
     * Only btFinish is given this listener, so every click here means leaving for the login
     * screen.
     */
    @Override
    public void onClick(View v) {
        //跳转至登录界面
        Intent i = new Intent(this, YLLoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }
}
