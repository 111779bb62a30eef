/*
 * A Dialog without a title bar that inflates the layout given to its constructor and, on creation,
 * fills the view with id title from a string resource. The setters must be called before the
 * dialog is first created, because onCreate is where the stored ids are used.
 */
package com.seltenex.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;

public class TitledDialog extends Dialog {
    private Context context = null;
    private int layoutResId;
    private int titleResId;
    private int progressBarId;

    public TitledDialog(Context context, int layoutResId) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    private void setupViews() {
        if (progressBarId != 0) {
            ProgressBar progress = (ProgressBar) findViewById(progressBarId);
        }
        // A zero titleResId leaves the title untouched. Otherwise the layout must contain
        // R.id.title, or findViewById returns null.
        if (titleResId != 0) {
            TextView titleTv = (TextView) findViewById(R.id.title);
            try {
                titleTv.setText(ResourceCache.getInstance(context).getString(titleResId));
            } catch (Exception ex) {
                // If the ResourceCache lookup throws, the plain resource id is used, so the text
                // comes from the app's own string resource.
                titleTv.setText(titleResId);
            }
        }
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView follows requestWindowFeature, because a window feature can only be
        // requested before content is added.
        setContentView(layoutResId);
        getWindow().setBackgroundDrawableResource(R.color.Translucent);
        setupViews();
    }
}
