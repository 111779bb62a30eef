/*
 * A Dialog with a translucent window background, whose width is set on creation to 80% of the
 * display width, or 90% when built with the "ISSIGNATURE" marker. A static field tracks the one
 * dialog shown through replaceAndShow. Showing a new dialog dismisses the previous one, and the
 * field is cleared when the tracked dialog leaves its window.
 */
package com.seltenex.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.seltenex.R;

public class LoadingDialog extends Dialog {
    private Context context = null;
    /**
     * Shared by all instances: replaceAndShow sets it, and onDetachedFromWindow clears it.
     */
    private static LoadingDialog currentDialog;
    private int progressBarId;
    private boolean isSignature = false;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the exact string "ISSIGNATURE" selects the wider layout; null or any other string keeps
     * 80%.
     */
    public LoadingDialog(Context context, String isSignature) {
        super(context);
        this.context = context;
        if (TextUtils.equals("ISSIGNATURE", isSignature)) {
            this.isSignature = true;
        } else {
            this.isSignature = false;
        }
    }

    private void setupProgressBar() {
        if (progressBarId != 0) {
            ProgressBar progress = (ProgressBar) findViewById(progressBarId);
        }
    }

    private void adjustDialogWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For a 1080-pixel-wide display this gives 972 pixels for a signature dialog and 864
        // otherwise; the int cast drops any fraction.
        params.width = isSignature ? (int) (width * 0.9) : (int) (width * 0.8);
        getWindow().setAttributes(params);
    }

    /**
     * 带进画出的动画
     *
     * @param animId
     *            0：不启用动画效果 1：启用动画效果
     */
    public void setWindowAnimation(int animId) {
        Window dialogWindow = getWindow();
        if (animId == 1) {
            dialogWindow.setWindowAnimations(R.style.prompt_dialog_anim_scale);
        }
    }

    /**
     * Acts on the dialog passed in, not on this one. Passing the dialog already tracked shows it
     * again without dismissing it. If dismissing or showing throws, the dialog is tracked and
     * shown once more, and a second failure is swallowed.
     */
    public void replaceAndShow(LoadingDialog dialog) {
        try {
            if (currentDialog != null && currentDialog != dialog) {
                currentDialog.dismiss();
            }

            currentDialog = dialog;
            dialog.show();
        } catch (Exception e) {
            try {
                currentDialog = dialog;
                dialog.show();
            } catch (Exception es) {

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.Translucent);
        setupProgressBar();
        adjustDialogWidth();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked by identity, so a replaced dialog detaching late cannot clear the tracker for
        // the dialog that replaced it.
        if (currentDialog == this) {
            currentDialog = null;
        }
    }
}
