/*
 * Base for the SDK's activities: it registers each instance with YLActivityManager in onCreate and
 * removes it in onDestroy. Its helpers resolve layouts, views and drawables by resource name
 * through YLCPResourceUtil. Subclasses call setCV before initView or setTitleImage, because those
 * look views up in that content.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrovio.freesdk.manager.YLActivityManager;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLTextSizeUtil;
import com.garrovio.freesdk.util.YLUtil;

public class YLBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLActivityManager.getInstance().add(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //得到InputMethodManager的实例
        if (getCurrentFocus() != null) {
            // A touch while a view has focus only dismisses the keyboard and returns whether that
            // worked; super is not consulted in that case.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isSuccess = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return isSuccess;
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        return super.onTouchEvent(event);
    }

    protected ImageView setTitleImage(String drawableName, int width, int height) {
        ImageView ivTitle = initView(ImageView.class, "iv_title");
        // Width and height are given in dp and converted to pixels before sampling, so the title
        // image follows screen density.
        Bitmap bitmap = YLUtil.decodeSampledBitmapFromResource(getResources(),
                YLCPResourceUtil.getDrawableId(this, drawableName),
                YLDensityUtil.dip2px(this, width),
                YLDensityUtil.dip2px(this, height));
        ivTitle.setImageBitmap(bitmap);
        return ivTitle;
    }

    protected void setCV(String content) {
        setContentView(YLCPResourceUtil.getLayoutId(this, content));
    }

    protected <T> T initView(Class<T> t, String target) {
        // The class argument only fixes T; the cast is unchecked, so the view's real type is not
        // verified here.
        return (T) findViewById(YLCPResourceUtil.getId(this, target));
    }

    protected void setETTextSize(final EditText et, final ImageView delete) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This holds the inserted-character count of the previous change,
            // not a text length.
            int lastCount;
            /**
             * @param s 内容
             * @param start 改变开始的位置
             * @param before 被替换的字符数
             * @param count 新增的字符数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //上次没有新增字符，或者本次没有新增字符时
                if(lastCount == 0 || count == 0){
                    // Resizing runs on deletions and on the first insertion after a change that
                    // inserted nothing. Typing "a" then "b" resizes at "a" (lastCount 0) but skips
                    // "b" (lastCount 1, count 1). Deleting a character (count 0) resizes again and
                    // clears the field's error.
                    YLTextSizeUtil.changeSize(et, s, delete);
                    et.setError(null);
                }
                lastCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                YLLog.i(getClass(),"hasFocus  "+hasFocus+"   "+et.length());
                // Losing focus hides and disables the clear icon. Gaining focus shows it and moves
                // the cursor to the end only when there is text.
                if (!hasFocus) {
                    delete.setVisibility(View.INVISIBLE);
                    delete.setClickable(false);
                }else if(hasFocus&&et.length()!=0){
                    et.setSelection(et.getText().length());
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with count 0, so the size is recomputed before
                // focus is pulled back into the field.
                et.setText("");
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        YLActivityManager.getInstance().remove(this);
    }
}
