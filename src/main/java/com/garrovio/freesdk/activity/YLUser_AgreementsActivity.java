/*
 * Shows the user agreement layout under a title image, with a back arrow decoded at a size of
 * 20dp. The back arrow is the only view given a click listener here, and a click on it finishes
 * the screen.
 */
package com.garrovio.freesdk.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLUser_AgreementsActivity extends YLBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_user_agreements");
        setTitleImage("agreements", 120, 20);
        ImageView iv_back = initView(ImageView.class, "iv_back");
        Resources resources = this.getResources();
        // The arrow is sampled down to 20dp in pixels, so the full-size drawable is never held in
        // memory.
        Bitmap bmpBack = YLUtil.decodeSampledBitmapFromResource(resources,
                YLCPResourceUtil.getDrawableId(this, "yl1_back"),
                YLDensityUtil.dip2px(this, 20), YLDensityUtil.dip2px(this, 20));
        iv_back.setImageBitmap(bmpBack);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No id check is needed because iv_back is the only view registered with this listener.
        finish();
    }
}
