/*
 * Stores and reads single values in the private preference file named leo_pro, choosing the typed
 * getter or setter from the runtime class of the value passed. Writes go through EditorCompat,
 * which prefers the asynchronous apply and falls back to commit.
 */
package com.seltenex.okhttps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltenex.HttpUtil.PSAApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PreferenceUtil {
    /**
     * Captured once when the class loads, so the application instance must exist before first use.
     */
    private static Context context = PSAApplication.getInstance();

    /**
     * The default value picks the type: get(key, "") reads a String and get(key, 0) reads an int.
     * A null default or any other type returns null without reading.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("leo_pro", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static void put(String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("leo_pro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.apply(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once by reflection; null means the editor class has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException unused) {
            }
            // Reached when apply is missing or its invocation fails, so the write still happens,
            // only synchronously.
            editor.commit();
        }
    }
}
