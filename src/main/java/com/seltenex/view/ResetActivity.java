/*
 * Password-reset form: the user enters a user ID and an email address and taps send, which checks
 * both fields and then requests a reset URL built from the stored login URL. One listener,
 * clickListener, serves the two clear buttons and the send button. The activity itself is the
 * TextWatcher that shows or hides each clear button as text changes. The request goes through
 * RemoteDataLoader with handler, whose message codes 263 and 264 show a toast or an error dialog
 * on this screen. Views must be bound in initViews before any watcher or click callback runs.
 */
package com.seltenex.view;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetActivity extends BaseActivity implements TextWatcher {

    private LinearLayout clearUserIdLayout, clearEmailLayout;
    private ImageView clearUserIdIcon, clearEmailIcon;
    private EditText userIdEdit, emailEdit;

    private LinearLayout sendLayout;
    private String mode;
    private String tag = "ResetActivity";

    ActivityController controller;

    @Override
    protected boolean needsReceiver() {
        return false;
    }
    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }
    @Override
    protected void onBroadcastReceived(String action, int actionint, Bundle extras) {
    }

    public boolean isValidEmail(String mail) {

        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";//用于限制输入类型为电子邮箱

        Pattern p = Pattern.compile(str);    //Pattern 类是 Matcher 类的正则表达式的编译表示形式。

        Matcher m = p.matcher(mail); //检查输入的邮箱是否复合邮箱格式
        TaggedLogger.getInstance(tag).info(m.matches());
        return m.matches();

    }

    /**
     * Created with the activity, so it is bound to that thread's looper and its messages run
     * there. Code 264 expects msg.obj to be the String shown as the dialog text; other codes pass
     * straight to the superclass call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 263:
                     CommonUtil.getInstance().showToast(ResetActivity.this, ResourceCache.getInstance(ResetActivity.this).getString2(R.string.CheckEmail));
                    break;
                case 264:
                    String hintAlert = (String) msg.obj;
                    CommonUtil.getInstance().showMessageDialog(ResetActivity.this, R.string.error, hintAlert, R.string.ok, null, false);
                    break;

            }
            super.handleMessage(msg);
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_imgClear1:
                    userIdEdit.getText().clear();
                    break;
                case R.id.layout_imgClear2:
                    emailEdit.getText().clear();
                    break;
                case R.id.layout_reset_send:
                    // Taps arriving before the debounce interval has elapsed are ignored with no
                    // feedback.
                    if (CommonUtils.isDebounceElapsed()) {
                        String email = emailEdit.getText().toString().trim();
                        String userId = userIdEdit.getText().toString().trim();
                        // Checks run in order: empty user ID, empty email, then email format. The
                        // first failure shows its dialog and stops; a user ID of spaces only trims
                        // to empty and fails here.
                        if (userId.length() == 0) {
                            CommonUtil.getInstance().showMessageDialog(ResetActivity.this, R.string.error, ResourceCache.getInstance(ResetActivity.this).getString2(R.string.login_please_input_valied_userID), R.string.ok, null, false);
                            return;
                        }
                        if (email.length() == 0) {
                            CommonUtil.getInstance().showMessageDialog(ResetActivity.this, R.string.error, ResourceCache.getInstance(ResetActivity.this).getString2(R.string.login_please_input_valied_Email), R.string.ok, null, false);
                            return;
                        }
                        if (isValidEmail(email)) {
                            String loginUrl = CookieUtil.getPreferenceValue(ResetActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
                            try {
                                loginUrl += "/app/sys/resetpwd?userid=" + URLEncoder.encode(userId, "utf-8") + "&email=" + URLEncoder.encode(email, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            RemoteDataLoader.getInstance().sendAckMessage(ResetActivity.this, loginUrl, handler);
                        } else {
                            CommonUtil.getInstance().showMessageDialog(ResetActivity.this, R.string.error, ResourceCache.getInstance(ResetActivity.this).getString2(R.string.login_please_input_valied_Email), R.string.ok, null, false);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void releaseResources() {
        
    }
    @Override
    public void afterTextChanged(Editable s) {

        // Both fields share this watcher, so every edit re-checks both clear buttons. INVISIBLE
        // keeps the button's space, so the row layout does not shift; whitespace-only text counts
        // as empty.
        if (userIdEdit.getText().toString().trim().length() > 0) {
            clearUserIdLayout.setVisibility(View.VISIBLE);
        } else {
            clearUserIdLayout.setVisibility(View.INVISIBLE);
        }

        if (emailEdit.getText().toString().trim().length() > 0) {
            clearEmailLayout.setVisibility(View.VISIBLE);
        } else {
            clearEmailLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initViews() {
        emailEdit = (EditText) findViewById(R.id.ed_reset_email);
        userIdEdit = (EditText) findViewById(R.id.ed_reset_userId);
        sendLayout = (LinearLayout) findViewById(R.id.layout_reset_send);

        clearUserIdLayout = (LinearLayout) findViewById(R.id.layout_imgClear1);
        clearEmailLayout = (LinearLayout) findViewById(R.id.layout_imgClear2);
        clearUserIdIcon = (ImageView) findViewById(R.id.reset_imageClear1);
        clearEmailIcon = (ImageView) findViewById(R.id.reset_imageClear2);
        // Listeners are attached after every view is found, because afterTextChanged reads both
        // fields and both clear layouts.
        emailEdit.addTextChangedListener(this);
        userIdEdit.addTextChangedListener(this);

        clearUserIdLayout.setOnClickListener(clickListener);
        clearEmailLayout.setOnClickListener(clickListener);
        sendLayout.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reset_pw;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        controller = new ActivityController(this);
        SharedPreferences sharedPreferences = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
        mode = sharedPreferences.getString("mode", "");
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.reset_title);
        navBar.hideAction();
        navBar.setHomeAsUp(this);
    }
}
