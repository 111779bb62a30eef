/*
 * Base screen for the app's activities. onCreate applies the stored locale, builds a shared shell
 * holding a nav bar and a content frame, and inflates the subclass layout into that frame. It
 * registers a local broadcast receiver when the subclass asks for one, then calls initViews,
 * setupNavBar and initData in that order. onDestroy reverses this work before calling
 * releaseResources. Broadcasts sent and received here pass an int under the "type" extra. One
 * progress dialog is shared through a static field, and each instance records which dialog it
 * created.
 */
package com.seltenex.view.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.config.AppConfig;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LanguageManager;
import com.seltenex.tool.TitledDialog;
import com.seltenex.view.MainActivity1;

import java.util.ArrayList;
import java.util.List;

/**
 * The base activity
 */
public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity {

    /** Content layout */
    protected FrameLayout contentLayout;

    /**
     * Checked only after the shell, receiver and locale setup have run. A subclass that sets it to
     * true before calling super.onCreate skips all three init hooks.
     */
    public boolean skipInit = false;
    /**
     * Static, so it is shared by every BaseActivity instance. showProgress in one activity
     * dismisses and replaces a dialog that another activity created.
     */
    public static TitledDialog progressDialog;
    /** The shared dialog as last created by this activity. */
    private TitledDialog ownProgressDialog;
    public long startTime = 0l;

    /** Nav bar */
    public NavBarLayout navBar;

    /**
     * Stays null unless needsReceiver returned true in onCreate.
     */
    private BroadcastReceiver receiver;

    /**
     * A missing or empty stored value gives locale index 0. A stored "2" gives index 2.
     */
    public void applyFontScale() {
        int fontIndex = 0;
        String language = CookieUtil.getPreferenceValue(this, CookieUtil.LanguageKeys.cookieNameKey,
                CookieUtil.LanguageKeys.languageIndexKey, Context.MODE_MULTI_PROCESS);
        if (!TextUtils.isEmpty(language))
            fontIndex = Integer.parseInt(language);

        LanguageManager.getInstance().setLocale(getResources(), fontIndex);
    }

    /**
     * Get layout id
     * 
     * @return the layout id
     */
    protected abstract int getLayoutId();

    /**
     * Initialize data
     * 
     * @param savedInstanceState saved instance state
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * This is called in both onCreate and onDestroy. It must return the same value both times,
     * because the unregister step depends on it.
     */
    protected abstract boolean needsReceiver();

    /**
     * type is 711 when the intent has no "type" extra. data is the whole extras bundle, so it also
     * contains "type".
     */
    protected abstract void onBroadcastReceived(String action, int type, Bundle data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.editTextTouched = false;
        startTime = System.currentTimeMillis();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        applyFontScale();
        // The shell must be set before the nav bar and content frame can be looked up.
        setContentView(R.layout.activity_base);
        navBar = (NavBarLayout) findViewById(R.id.layout_nav_bar);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        // Replaces the frame's layout params from the shell, along with any RelativeLayout
        // positioning rules they carried.
        if (usesFullscreenLayout()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(layoutParams);
        }

        int layoutId = getLayoutId();
        // A subclass returns 0 when it has no content layout to inflate.
        if (layoutId != 0) {
            // Because there is no parent when inflating, the root's layout_ attributes are dropped
            // and FrameLayout's default params apply.
            contentLayout.addView(LayoutInflater.from(this).inflate(layoutId, null));
        }

        if (needsReceiver()) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    int type = intent.getIntExtra("type", 711);
                    Bundle data = intent.getExtras();
                    onBroadcastReceived(action, type, data);
                }
            };
            IntentFilter filter = new IntentFilter();
            // The subclass adds the actions. If it adds none, the receiver gets nothing.
            registerFilters(filter);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }

        // This runs before super.onCreate, ahead of any orientation request made during restore or
        // in the hooks.
        CommonUtils.fixOrientationOnOreo(this);
        // super.onCreate runs before the subclass hooks, so restored state is in place for them.
        super.onCreate(savedInstanceState);
        if (!skipInit) {
            initViews();
        }
        if (!skipInit) {
            setupNavBar(navBar);
        }
        if (!skipInit) {
            initData(savedInstanceState);
        }
        Log.i("tag", "BaseActivity==" + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        if (navBar != null) {
            navBar.removeAllViews();
            navBar = null;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
        if (needsReceiver()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // Dismisses only if the shared dialog is still the one this activity created, so a dialog
        // owned by another activity is left alone.
        if (progressDialog != null && progressDialog == ownProgressDialog) {
            dismissProgress();
            progressDialog = null;
        }
        ownProgressDialog = null;
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored only on API 26 exactly, and only when this activity is
        // translucent or floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * context must be an Activity, because it is cast in order to finish it. CLEAR_TOP removes the
     * activities above an existing main screen.
     */
    public void navigateToMain(Context context) {
        Intent mainIntent = new Intent(context, MainActivity1.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
        ((Activity) context).finish();
    }

    protected abstract void registerFilters(IntentFilter filter);

    /**
     * Release resources
     */
    protected abstract void releaseResources();

    /**
     * "type" is put after the bundle, so it overrides any "type" already present in data.
     */
    public void sendLocalBroadcast(String action, int type, Bundle data) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Set up nav bar
     * 
     * @param navBar nav bar layout
     */
    protected abstract void setupNavBar(NavBarLayout navBar);

    /**
     * Initialize views
     */
    protected abstract void initViews();

    /**
     * Returns true if the permission is already granted or the device is below API 23. Otherwise
     * it starts a request with code 100 and returns false, and the outcome arrives later through
     * the permission result callback.
     */
    public boolean requestPermission(String authorities) {
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(authorities) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(authorities);
            }

            if (permissions.size() == 0) {
                return true;
            } else {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Subclasses override this and return true to stretch the content frame over the whole shell.
     */
    protected boolean usesFullscreenLayout() {
        return false;
    }

    public void showProgress(Context context) {
        // Creates and configures a dialog but does not show it. The previous dialog is dismissed
        // before it is replaced.
        dismissProgress();
        progressDialog = new TitledDialog(context, R.layout.progress_dialog);
        ownProgressDialog = progressDialog;
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Only dismisses the dialog and leaves the static reference set. onDestroy clears that
     * reference, and showProgress replaces it.
     */
    public synchronized void dismissProgress() {

        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }
}
