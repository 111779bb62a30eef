package com.seltenex.tool.accessory;

import android.app.Activity;

public class ImageSelectorLauncher {

    public static void launch(Activity activity, int reqCode, boolean multiSelect, int limit) {
        // Forwards all arguments unchanged to ImageSelectorActivity.start.
        ImageSelectorActivity.start(activity, reqCode, multiSelect, limit);
    }
}
