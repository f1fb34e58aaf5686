/*
 * Text field that removes the last character right after each change unless that character is a
 * CJK ideograph (U+4E00 to U+9FA5), an ASCII digit or an ASCII letter. Every constructor calls
 * init, which attaches the watcher that does all the filtering in onTextChanged.
 */
package com.garrovio.freesdk.myview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garrovio.freesdk.util.YLLog;

public class MyNameEditText extends EditText {

    public MyNameEditText(Context context) {
        super(context);
        init();
    }

    public MyNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTag("no");
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0)
                    return;
                // Only the final character of the whole text is tested, which is the new one when
                // typing at the end.
                char key = s.charAt(s.length() - 1);
                YLLog.i(MyNameEditText.class,""+key);
                if(key >= 0x4e00 && key <= 0x9fa5){
                    //中文
                }else if(key >= '0' && key <= '9'){
                    //数字
                }else if((key >= 'A' && key <= 'Z') || (key >= 'a' && key <= 'z')){
                    //字符
                }else{
                    //特殊字符、表情
                    String withoutLast = s.subSequence(0, s.length() - 1).toString();
                    // setText runs this watcher again on the shorter text. For an emoji entered as
                    // a surrogate pair, the low half is dropped first and the high half on the
                    // next pass, because neither falls in a kept range.
                    setText(withoutLast);
                    // Puts the caret back after the remaining text once setText has replaced the
                    // content.
                    setSelection(getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
