/*
 * Runs the runnable on the view's next animation frame through View.postOnAnimation.
 */
package com.seltenex.tool.image;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class AnimationCompat {
    public static void postOnAnimation(final View view, final Runnable r) {
        view.postOnAnimation(r);
    }
}
