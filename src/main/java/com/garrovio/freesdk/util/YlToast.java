/*
 * Wraps a Toast whose view is inflated from yl_layout_toast, with the text placed in textView1;
 * callers get one from makeText, then call setGravity if needed and show.
 */
package com.garrovio.freesdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.R;

public class YlToast {
	private Toast mToast;
	/**
	 * 自定义无图toast,根据需要扩展
	 * @param c
	 * @param text
	 * @param duration
	 */
	private YlToast(Context c,CharSequence text,int duration){
		View v = LayoutInflater.from(c).inflate(R.layout.yl_layout_toast, null);
		TextView tip = (TextView) v.findViewById(R.id.textView1);
		tip.setText(text);
		
		mToast = new Toast(c);
		mToast.setDuration(duration);
		mToast.setView(v);
	}
	/**
	 * Each call inflates a new view and creates a new Toast; nothing is reused between calls.
	 */
	public static YlToast makeText(Context c,CharSequence text,int duration){
		return new YlToast(c,text, duration);
	}
	
	public void show(){
		if(mToast!=null){
			mToast.show();
		}
	}
	
	public void setGravity(int gravity, int xOffset, int yOffset){
		if(mToast!=null){
			mToast.setGravity(gravity, xOffset, yOffset);
		}
	}

}
