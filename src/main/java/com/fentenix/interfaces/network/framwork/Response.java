package com.fentenix.interfaces.network.framwork;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * Turns the JSONObject that HttpReqTask hands to its listeners into a typed bean by re-serializing
 * it to a string for Gson.
 */
public class Response {

    private static final Gson GSON = new Gson();

    /**
     * Reads a server answer into cls; null when there is none or it does not fit.
     */
    public static <T> T decodeJson(Class<T> cls, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // Gson matches JSON keys to field names exactly, which is why the beans use fields
            // such as RetCode and PayTypes.
            return GSON.fromJson(json.toString(), cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
