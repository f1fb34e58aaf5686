package com.garrovio.freesdk.util;

import com.google.gson.Gson;

public class YLJSONUtil {

    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException for text that is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
