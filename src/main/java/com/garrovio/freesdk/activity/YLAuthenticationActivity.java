/*
 * Prompts the user to authenticate. The next button simply closes the screen, while the auth
 * button opens YLAuthActivity with request code 1. When that activity returns result code 1, this
 * screen closes too. Whichever path ends it, onDestroy restarts the platform float through
 * FreePlatform.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLAuthenticationActivity extends YLBaseActivity implements View.OnClickListener{
    private Button btNext;
    private Button btAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_authentication");
        initView();
    }

    private void initView() {
        setTitleImage("yl1_title8",180,30);
        btNext = initView(Button.class,"bt_next");
        btAuth = initView(Button.class,"bt_auth");
        btNext.setOnClickListener(this);
        btAuth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == YLCPResourceUtil.getId(this,"bt_next")){
            //下次再说
            finish();
        }else if (id == YLCPResourceUtil.getId(this,"bt_auth")) {
                //启动activity
            Intent intent = new Intent(this,YLAuthActivity.class);
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, matching startActivityForResult above and
        // YLAuthActivity.onSuccess; a missing isOK extra defaults to true, so the screen still
        // finishes.
        if(requestCode==1&&resultCode==1){
            if(data.getBooleanExtra("isOK",true)){
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after either button has closed the screen.
        FreePlatform.getInstance().startFloat();
    }
}
