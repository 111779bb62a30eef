package com.seltenex.okhttps;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one loading dialog that the requests of EasyRequest show while they run.
 */
public class LoadingDialog {

    private static LoadingDialog instance;

    private Dialog dialog;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    private LoadingDialog() {}

    /**
     * A dialog already showing is kept, so overlapping requests show one dialog.
     */
    public void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        try {
            dialog = new com.seltenex.tool.LoadingDialog(context);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // A context that can no longer show windows (a finished activity) shows nothing.
            dialog = null;
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
