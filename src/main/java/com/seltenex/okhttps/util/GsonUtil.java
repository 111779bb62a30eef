/*
 * Converts objects to and from JSON using a Gson that also writes null fields.
 */
package com.seltenex.okhttps.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class GsonUtil {

    public static <T> String toJson(T obj) {
        return createGson().toJson(obj);
    }

    /**
     * Returns null instead of throwing when parsing fails; the exception is only printed.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        Gson gson =createGson();
        try {
            t= gson.fromJson(json, typeOfT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return t;
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.serializeNulls().create();
    }
}
