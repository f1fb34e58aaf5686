/*
 * Collects a name and an authentication value, submits them with the stored account through
 * YLAuthPresenter, and reports success back to the caller. initView wires both fields and the
 * submit and back buttons to onClick. onSuccess ends the screen with result code 1 and an isOK
 * extra of true, the pair YLAuthenticationActivity waits for.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.ylpresenter.YLAuthPresenter;

public class YLAuthActivity extends YLBaseActivity implements View.OnClickListener{
    private Button btAuth;
    private EditText etName;
    private EditText etAuth;
    private YLAuthPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_auth");
        initView();
    }

    private void initView() {
        setTitleImage("yl1_title8",180,30);
        presenter = new YLAuthPresenter(this);

        etName = initView(EditText.class,"et_name");
        etAuth = initView(EditText.class,"et_auth");
        etAuth.setTag("no");
        ImageView ivBack = initView(ImageView.class, "iv_back");
        btAuth = initView(Button.class,"bt_auth");
        btAuth.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Arguments go in the order stored account, authentication text, name text, and both
        // fields are trimmed of surrounding whitespace first.
        if(id == YLCPResourceUtil.getId(this,"bt_auth")){
            //提交认证信息
            presenter.auth(YLSPUtil.getSPString(this,"account"),etAuth.getText().toString().trim(),
                    etName.getText().toString().trim());
        } else if (id == YLCPResourceUtil.getId(this,"iv_back")) {
            finish();
        }
    }

    /**
     * Result code 1 together with isOK true lets the caller's onActivityResult close its prompt
     * screen as well.
     */
    public void onSuccess(){
        Intent intent = new Intent();
        intent.putExtra("isOK",true);
        setResult(1,intent);
        finish();
    }
}
