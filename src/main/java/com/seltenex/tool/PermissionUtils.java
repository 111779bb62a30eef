package com.seltenex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.seltenex.permission.model.FieldPermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept in preferences, one preference file per key. A list is written as the Base64 text of
 * its serialized form, so its elements must be Serializable. Keys that belong to one user are built
 * by the callers (AppConfig.resolveUserKey(context) + type), which keeps one user's lists apart from
 * another's; keys such as "OFFLINE_USERLIST" are shared by all users. The field permissions that the
 * login reply carries are kept here under their form key.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * Replaces the list stored under key. A null list removes it.
     */
    public static void saveList(Context context, List<?> list, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        if (list == null) {
            editor.clear();
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(new ArrayList<Object>(list));
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                TaggedLogger.getInstance(TAG).info("saveList " + key + ": " + e);
                return;
            }
        }
        editor.commit();
    }

    /**
     * The list stored under key, or an empty list when nothing (or nothing readable) is stored.
     */
    public static ArrayList loadList(Context context, String key) {
        String text = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
        if (!TextUtils.isEmpty(text)) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
                Object list = in.readObject();
                in.close();
                if (list instanceof ArrayList) {
                    return (ArrayList) list;
                }
            } catch (Exception e) {
                TaggedLogger.getInstance(TAG).info("loadList " + key + ": " + e);
            }
        }
        return new ArrayList();
    }

    public static void deleteCache(Context context, String key) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Bytes the list under key takes in preferences; 0 when nothing is stored.
     */
    public static long getCacheSize(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "").length();
    }

    public static void saveFieldPermissions(Context context, List<FieldPermission> permissions, String formKey) {
        saveList(context, permissions, formKey);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<FieldPermission> getFieldPermissions(Context context, String formKey) {
        return loadList(context, formKey);
    }
}
