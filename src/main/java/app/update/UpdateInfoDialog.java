/*
 * Shows a title-less dialog with an update message and OK and cancel buttons. Callers configure it
 * through the chained setters before show(). onCreate then reads those fields once to label the
 * buttons, size the window, bind the clicks and reveal the message, so later setter calls do not
 * reach views that are already built.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;

public class UpdateInfoDialog extends Dialog {
	private Context context;
	private String cancelText;
	private View.OnClickListener cancelListener;
	private String okText;
	private View.OnClickListener okListener;
	/**
	 * Selects the OK label taken from resources: true gives the plain OK string, false gives the
	 * immediate-update string.
	 */
	private boolean immediateUpdate = false;
	private boolean hasMessage;
	private String messageText;
	private TextView noButton;
	private TextView okButton;
	private TextView messageView;

	public UpdateInfoDialog(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	private void initViews() {
		noButton = (TextView) this.findViewById(R.id.tv_update_no);
		okButton = (TextView) this.findViewById(R.id.tv_update_ok);
		messageView = (TextView) this.findViewById(R.id.tv_upmsg);
		// The scrolling movement method lets long messages scroll inside the text view.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

		if (cancelText != null) {
			noButton.setText(cancelText);
		}

		if (immediateUpdate) {
			okButton.setText(ResourceCache.getInstance(context).getString2(R.string.ok));
		} else {
			okButton.setText(ResourceCache.getInstance(context).getString2(R.string.app_immediately));
		}
	}

	private void setDialogLayout() {
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 80% of the display width, e.g. 720 px gives 576 px. The height wraps the
		// content, and the window behind is dimmed by half.
		p.width = (int) (d.getWidth() * 0.8f);
		p.alpha = 1.0f;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
	}

	private void showMessage() {
		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		}
	}

	private void bindListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons dismiss the dialog before calling the caller's listener.
				dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});
		if (cancelListener != null) {
			noButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					cancelListener.onClick(v);
				}
			});
		} else {
			// A null cancel listener removes the button and its layout space.
			noButton.setVisibility(View.GONE);
		}
	}

	public UpdateInfoDialog setCancelButton(String text,
			View.OnClickListener listener) {
		cancelText = text;
		cancelListener = listener;
		return this;
	}

	public UpdateInfoDialog setOkButton(String text, View.OnClickListener listener,
			boolean isImmediately) {
		okText = text;
		okListener = listener;
		immediateUpdate = isImmediately;
		return this;
	}

	public UpdateInfoDialog setMessage(String message) {
		// Only a call to this method makes the message view visible, even when the text is null.
		hasMessage = true;
		messageText = message;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_updatecreate_layoutnew);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		this.setCanceledOnTouchOutside(false);

		initViews();
		setDialogLayout();
		bindListeners();
		showMessage();
	}
}
