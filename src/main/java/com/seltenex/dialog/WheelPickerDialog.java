/*
 * Wraps a WheelPicker in an untitled bottom dialog as wide as the screen and 0.6 of that width
 * tall. Items, the starting index (set directly or found by key) and an optional confirm button
 * must be configured before the first show, since onCreate copies them into the views once. Wheel
 * selections are forwarded to the pick listener, and the confirm button dismisses the dialog and
 * then calls its listener. A static current reference lets showExclusive close the previous dialog
 * shown through it, and onDismiss clears that reference and notifies the static dismissListener.
 */
package com.seltenex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wheel.WheelSelectListener;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;

import java.util.ArrayList;
import java.util.List;

public class WheelPickerDialog extends Dialog implements DialogInterface.OnDismissListener {
    private Context context;
    private WheelPicker picker;
    private LinearLayout saveLayout;
    private TextView saveText;

    private int gravity = Gravity.BOTTOM;
    private int selectedIndex = -1;
    private int pendingIndex = -1;
    private View.OnClickListener confirmListener;
    private boolean showConfirm;
    private String confirmText;
    private WheelSelectListener pickListener;
    private boolean showIndicator = false;
    private List<PublicBean> items = new ArrayList<>();

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Static and shared by all instances; while set, the dismissal of any of these dialogs calls
     * it.
     */
    public static DismissListener dismissListener;
    /**
     * The last dialog shown through showExclusive; cleared when that dialog is dismissed.
     */
    private static WheelPickerDialog current;

    public WheelPickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void setupWindow() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Height is derived from the width, not the screen height; a 1080-pixel-wide display gives
        // a 1080 by 648 window.
        p.height = (int) (0.6 * width); // 高度设置为屏幕宽度的0.6
        p.width = (int) (width * 1.0);
        p.gravity = gravity;
        getWindow().setAttributes(p);
    }

    private void bindListeners() {
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
                // Nothing is forwarded until setPickListener has been called.
                if (pickListener != null) {
                    pickListener.onItemSelected(wheelPicker, data, position);
                }
            }
        });
        // The save button is only made visible and labelled when setConfirm ran before onCreate;
        // otherwise the layout's default visibility stands.
        if (showConfirm) {
            saveLayout.setVisibility(View.VISIBLE);
            saveText.setText(this.confirmText);
        }
    }

    private void findViews() {
        picker = (WheelPicker) findViewById(R.id.customerListDialog);
        saveLayout = (LinearLayout) findViewById(R.id.llSave);
        saveText = (TextView) findViewById(R.id.tvSave);

        // The dialog listens to its own dismissal, so a later setOnDismissListener call from
        // outside would replace this and stop the current and dismissListener updates.
        setOnDismissListener(this);
    }

    private void applyData() {
        // An empty or null list leaves the picker's existing data in place.
        if (null != items && items.size() > 0) {
            picker.setData(items);
        }
        // The index is applied only when it is below the item count; with 5 items and index 7 the
        // picker keeps its own position.
        if (null != items && items.size() > selectedIndex) {
            picker.setSelectedItemPosition(selectedIndex);
        }
        picker.setIndicator(showIndicator);
    }

    public void releaseCache() {
        // Only usable after onCreate, since picker is looked up there.
        picker.destroyDrawingCache();
    }

    public WheelPickerDialog setConfirm(String confirm, View.OnClickListener listener) {
        // Returns this for chaining; it takes effect only when called before the dialog is first
        // shown.
        showConfirm = true;
        confirmText = confirm;
        confirmListener = listener;
        return this;
    }

    public void setItems(List<PublicBean> items) {
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Read once in onCreate, so it must be set before the first show.
        this.selectedIndex = selectedIndex;
    }

    public void selectByKey(String key) {
        // Falls back to index 0 when the key is empty or not found; the first item whose key
        // equals it wins, so keys A, B, B with key B give 1.
        selectedIndex = 0;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getKey().equals(key)) {
                    selectedIndex = i;
                    return;
                }
            }
        }
    }

    public void setPickListener(WheelSelectListener listener) {
        pickListener = listener;
    }

    public void showExclusive(WheelPickerDialog d) {
        try {
            // Works on the static current rather than on this instance: a different previous
            // dialog is dismissed, then d is recorded and shown, and any exception from dismiss or
            // show is ignored.
            if (null != current && current != d) {
                current.dismiss();
            }
            current = d;
            d.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customlistdialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setupWindow();
        findViews();
        bindListeners();
        applyData();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears current only when it still points to this dialog, so dismissing an older dialog
        // cannot drop the reference to a newer one.
        if (current == this) {
            current = null;
        }
        if (null != dismissListener) {
            dismissListener.onDismissed();
        }
    }
}
