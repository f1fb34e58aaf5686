/*
 * Looks up a string resource by name in the host app's package. An unknown name yields id 0, which
 * getString rejects with Resources.NotFoundException.
 */
package com.fentenix.ui.resource;

import android.content.Context;

/**
 * Reads the host app's resources by name, since the SDK has no R of its own.
 */
public class ResourceHelper {

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
