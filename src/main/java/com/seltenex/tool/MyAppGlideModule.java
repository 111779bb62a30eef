/*
 * Glide's app module with manifest parsing turned off, so Glide does not scan the manifest for
 * module entries.
 */
package com.seltenex.tool;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
