/*
 * Shows two sync rows on the offline screen with labels loaded from ResourceCache. Tapping the
 * basic-data row checks the network type and then either hands the request to the host's
 * OnSyncClickListener or shows a message dialog. Tapping the customer-data row opens
 * OfflineWaitSnyActivity. The fragment never starts its own spinner: the host calls
 * startSyncAnimation and stopSyncAnimation, and both need onCreateView to have run first so that
 * the icon field is set.
 */
package com.seltenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cache.lookup.ResourceCache;
import app.ui.dialog.AlertDialogBuilder;
import com.seltenex.R;
import com.seltenex.offline.activity.OfflineWaitSnyActivity;
import com.seltenex.okhttps.networks.NetworkType;
import com.seltenex.okhttps.networks.NetworkUtil;

/**
 * Holds view references found in onCreateView; they stay null until the view is created.
 */
public class OfflineFragment extends Fragment {
    private String TAG = "FragmentHome";
    private LinearLayout basicSnyLayout;
    private LinearLayout customerSnyLayout;
    private ImageView basicSnyIcon;

    /**
     * The fragment only reports that a basic sync is wanted; the host does the actual work.
     */
    public interface OnSyncClickListener {
        void onSyncRequested();
    }
    /**
     * Set directly or through setSyncListener; while it is null, a tap with a network does
     * nothing.
     */
    public OnSyncClickListener syncListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last argument is false because the fragment manager attaches the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.offline_layout, container, false);
        basicSnyLayout = view.findViewById(R.id.ll_basesny);
        customerSnyLayout = view.findViewById(R.id.ll_custsny);
        basicSnyIcon = view.findViewById(R.id.iv_basesny);
        TextView basicSnyText = view.findViewById(R.id.tv_basicssny);
        TextView customerSnyText = view.findViewById(R.id.tv_customersny);

        // Label text comes from ResourceCache.getString2 rather than from the layout, so it
        // follows whatever that cache returns for the key.
        basicSnyText.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Offline_BasicsDataSny));
        customerSnyText.setText(ResourceCache.getInstance(getActivity()).getString2(R.string.Offline_CustomerDataSny));

        // Must run after the findViewById calls above, since the listeners are set on those
        // fields.
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        basicSnyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkType ne = NetworkUtil.getNetworkType(getContext());
                // Only NETWORK_UNKNOWN and NETWORK_NO block the request; any other network type
                // counts as connected.
                if (NetworkType.NETWORK_UNKNOWN != ne && NetworkType.NETWORK_NO != ne) {
                    if (syncListener != null) {
                        syncListener.onSyncRequested();
                    }
                } else
                    showMessageDialog(ResourceCache.getInstance(getContext()).getString2(R.string.Offline_NetWork), 0);
            }
        });

        customerSnyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the basic-data row, this row makes no network check before opening the
                // activity.
                Intent intent = new Intent(getContext(), OfflineWaitSnyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showMessageDialog(String msg, int type) {
        // The dialog closes on back or on an outside touch, and the OK button's listener does
        // nothing extra.
        AlertDialogBuilder dialog_message = new AlertDialogBuilder(getContext());
        dialog_message.build().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(getContext()).getString2(R.string.Message))
                .setMessage(msg)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(getContext()).getString2(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Clears the rotation started by startSyncAnimation and returns the icon to its resting state.
     */
    public void stopSyncAnimation() {
        basicSnyIcon.clearAnimation();
    }
    public void setSyncListener(OnSyncClickListener listener) {
        this.syncListener = listener;
    }

    /**
     * Spins the icon about its own centre (pivot 0.5, 0.5) from 0 to 360 degrees every 2000 ms at
     * a steady rate, which is 180 degrees per second, and repeats until stopSyncAnimation is
     * called. Calling it again replaces the running animation.
     */
    public void startSyncAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Keeps the transform of the last frame once the animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        basicSnyIcon.startAnimation(rotateAnimation);
    }
}
