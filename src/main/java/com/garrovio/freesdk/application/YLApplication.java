/*
 * Initializes the shared YLResourceUtil instance with the application context when the process
 * starts.
 */
package com.garrovio.freesdk.application;

import android.app.Application;

import com.garrovio.freesdk.util.YLResourceUtil;

/**
 * 联运application
 */
public class YLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YLResourceUtil.getInstance().initResource(this);
    }
}
