package com.seltenex.tool.accessory;

import android.app.Activity;
import android.content.Intent;

import com.seltenex.tool.PublicTakePhotoActivity;

public class ImageSelectorLauncher {

    public static void launch(Activity activity, int reqCode, boolean multiSelect, int limit) {
        // Opens the app's picker for reqCode; multiSelect picks several images. The picker has
        // no count limit, so limit is not applied.
        Intent intent = new Intent(activity, PublicTakePhotoActivity.class);
        intent.putExtra("isMoreAttach", multiSelect);
        activity.startActivityForResult(intent, reqCode);
    }
}
