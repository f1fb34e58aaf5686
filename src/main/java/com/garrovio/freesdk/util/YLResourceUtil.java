package com.garrovio.freesdk.util;

import android.app.Application;

/**
 * Holds the application whose package the by-name resource lookups use; YLApplication sets it.
 */
public class YLResourceUtil {

    private static YLResourceUtil instance;
    private Application application;

    public static synchronized YLResourceUtil getInstance() {
        if (instance == null) {
            instance = new YLResourceUtil();
        }
        return instance;
    }

    public void initResource(Application application) {
        this.application = application;
    }
}
