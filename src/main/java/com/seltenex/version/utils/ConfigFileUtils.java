package com.seltenex.version.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the Azure (MSAL) configuration that the server sends in the app's files folder, where the
 * sign-out in MeFragment reads it back.
 */
public class ConfigFileUtils {

    public static File writeConfigFile(Context context, String json) {
        File file = new File(context.getFilesDir(), "android_azure_config.json");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
