/*
 * Shows a three-choice dialog (camera, photo library, cancel) and reports the user's pick to one
 * ChooserOptionListener as a string id: "1" for camera, "2" for photo library and "3" when the
 * dialog closes with no option chosen. The optionChosen flag links the click handlers with
 * dismiss(): an option click sets it before dismissing, so only closes that bypass both option
 * views, such as the cancel view, produce "3". onStart and onCreate clear the flag so each showing
 * starts fresh.
 */
package com.seltenex.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltenex.R;

import app.cache.lookup.ResourceCache;

/**
 * Responsible for creating the photochooser dialog
 */

public class AttachMenuDialog extends Dialog {
    protected TextView cancelView;
    protected TextView photoView;
    protected TextView cameraView;

    /**
     * Set by the camera and photo click handlers before they dismiss, and read by dismiss() to
     * decide whether to send "3".
     */
    protected boolean optionChosen = false;
    private ChooserOptionListener listener;
    private boolean autoDismiss = false;
    private Context context ;

    public AttachMenuDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(ChooserOptionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        optionChosen = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for every close path, including the cancel view, so a listener set beforehand hears
        // "3" whenever no option view was clicked.
        if (listener != null && !optionChosen) {
            listener.onItemSelected("3");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attach_menu_layout);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        photoView = (TextView) findViewById(R.id.tv_photo);
        cameraView = (TextView) findViewById(R.id.tv_camera);
       // Labels come from ResourceCache rather than the layout, replacing any text the layout
       // sets.
       cameraView.setText(ResourceCache.getInstance(getContext()).getString2(R.string.Carmera));
       photoView.setText(ResourceCache.getInstance(getContext()).getString2(R.string.photo_library));
       cancelView.setText(ResourceCache.getInstance(getContext()).getString2(R.string.cancel));
        optionChosen = false;

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionChosen = true;
                if (listener != null) {
                    listener.onItemSelected("2");
                }
                dismiss();
            }
        });

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionChosen = true;
                if (listener != null) {
                    listener.onItemSelected("1");
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static  interface ChooserOptionListener {
        public void onItemSelected(String optionId);
    }

}
