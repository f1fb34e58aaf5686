/*
 * Information screen whose back icon and OK button both close it with finish, returning to the
 * previous activity. Apart from the layout and the title image, it holds no state.
 */
package com.garrovio.freesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLServerActivity extends YLBaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private Button btOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_server");
        ivBack= initView(ImageView.class, "iv_back");
        btOk= initView(Button.class,"bt_ok");
        setTitleImage("yl1_title9", 180, 30);
        ivBack.setOnClickListener(this);
        btOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches finish the activity, so the two buttons behave the same; a separate branch
        // is needed only if one of them should act differently.
        if(v.getId()==YLCPResourceUtil.getId(this,"iv_back")){
            finish();
        }else  if(v.getId()==YLCPResourceUtil.getId(this,"bt_ok")){
            finish();
        }
    }
}
