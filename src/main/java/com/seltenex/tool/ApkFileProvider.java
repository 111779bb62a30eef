/*
 * A stock androidx FileProvider under its own class name; onCreate only delegates to the parent.
 */
package com.seltenex.tool;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

}
