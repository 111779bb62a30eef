/*
 * Shows a dialog with a translucent window background whose width is set to 70% of the default
 * display when it is created. showDialog keeps the last dialog it showed in a static field and
 * dismisses that one before showing a different one, so dialogs shown through it replace each
 * other.
 */
package com.seltenex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.seltenex.R;

public class LoadingDialog extends Dialog {

	private static LoadingDialog currentDialog;

	private int progressBarId;

	private Context context;

	public LoadingDialog(Context context) {
		super(context);

		this.context = context;

	}

	private void initProgressBar() {

		if (progressBarId != 0) {
			ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
		}
	}

	private void applyWidthPercent() {

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Example: a display 1000 pixels wide gives (int)(1000 * 0.7) = 700 pixels.
		p.width = (int) (display.getWidth() * 0.7);
		getWindow().setAttributes(p);

	}

	public void showDialog(LoadingDialog dialog) {

		try {

			if (currentDialog != null && currentDialog != dialog) {
				currentDialog.dismiss();
			}

			currentDialog = dialog;
			dialog.show();

		} catch (Exception e) {
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		initProgressBar();
		applyWidthPercent();
	}
}
