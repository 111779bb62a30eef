/*
 * Shows a title-less modal dialog with a progress bar, a percentage label and an optional cancel
 * button for an update download. Callers configure the cancel button before show(), because
 * onCreate reads those fields once when it builds the views. setProgress then updates the bar and
 * label, so it works only after onCreate has run.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;

public class DownloadProgressDialog extends Dialog {
	private Context context;
	private TextView titleView;
	private TextView cancelButton;
	private View.OnClickListener cancelListener;
	private String cancelText;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Defaults to true. Passing false to setCancelButtonVisible hides the button but keeps its
	 * space in the layout, since INVISIBLE is used rather than GONE.
	 */
	private boolean showCancelButton = true;
	public DownloadProgressDialog(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.update_title);
		cancelButton = (TextView) this.findViewById(R.id.update_btn);
		progressBar = (ProgressBar) this.findViewById(R.id.update_progress);
		progressText = (TextView) this.findViewById(R.id.update_tv);

		// Falls back to the cached cancel string when setCancelButton was not called or was given
		// null text.
		cancelButton.setText(cancelText != null ? cancelText : ResourceCache.getInstance(context).getString2(R.string.cancel));
		if(!showCancelButton){
			cancelButton.setVisibility(View.INVISIBLE);
		}
	}

	private void setDialogWidth() {

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is 80% of the display width, e.g. 1080 px gives 864 px; the int cast drops any
		// fraction.
		p.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(p);
	}

	private void bindCancelListener() {
		// Without a listener the button gets no click handler and is drawn grey, so taps on it do
		// nothing.
		if (cancelListener != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog dismisses itself before the caller's listener runs.
					dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
		} else {
			cancelButton.setTextColor(Color.GRAY);
		}

	}

	public void setCancelButtonVisible(boolean visible){
		showCancelButton = visible;
	}
	public DownloadProgressDialog setCancelButton(String text,
			View.OnClickListener listener) {
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	/**
	 * The bar's range comes from the layout. The label shows the raw value with a percent sign,
	 * e.g. 42 gives "42%".
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.softupdate_progress);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		this.setCanceledOnTouchOutside(false);

		// The views must be looked up first, because setting the width and binding the listener
		// both use cancelButton.
		initViews();
		setDialogWidth();
		bindCancelListener();

	}
}
