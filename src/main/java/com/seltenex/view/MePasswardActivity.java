/*
 * Changes the signed-in user's password. The submit button checks the old password against the
 * copy in the "LoginPw2" preferences and requires a non-empty new password typed the same way
 * twice. It then posts orgpwd and newpwd to "/app/me/changepwd", with saveHandler as the reply
 * target. On message 1556, saveHandler shows a toast, writes the new password into both the
 * "LoginPw2" and "LoginPw" stores and closes the screen.
 */
package com.seltenex.view;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltenex.R;
import app.cache.lookup.ResourceCache;
import com.seltenex.controller.ActivityController;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.base.NavBarLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class MePasswardActivity extends com.seltenex.view.base.BaseActivity
{
    private Button submitButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String tag = "MePasswardActivity";

    /**
     * Acts only on what 1556; any other message leaves the screen open and the stored password
     * unchanged.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1556) {

                Toast.makeText(MePasswardActivity.this, ResourceCache.getInstance(MePasswardActivity.this).getString(R.string.saveSuccess), 1000).show();

                String ctnKey = "LoginPw2";
                // Reloads the stored user id and password pair and replaces only the password, so
                // both stores end up with the same user id and the new password. newPasswordInput
                // is read at this point, so it must still hold the submitted value.
                Map<String, String> ev = CookieUtil.getTwoValues(MePasswardActivity.this, ctnKey, "login_userId2", "login_pw2", MODE_MULTI_PROCESS);
                ev.put("login_pw2",newPasswordInput.getText().toString().trim());
                CookieUtil.putAll(MePasswardActivity.this, ctnKey, ev);
                CookieUtil.putAll(MePasswardActivity.this, "LoginPw", ev);

                finish();

            }
        }

    };

    protected void onBroadcastReceived(String intentTypeTag, int action, Bundle param)
    {

    }

    protected boolean needsReceiver()
    {
        return false;
    }

    protected void releaseResources()
    {

    }


    protected int getLayoutId()
    {
        return R.layout.passward_layout;
    }

    protected void initViews()
    {
        submitButton = (Button) findViewById(R.id.password);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_again_password);

        submitButton.setText(ResourceCache.getInstance(this).getString(R.string.done));
        oldPasswordInput.setHint(ResourceCache.getInstance(this).getString(R.string.OldPwd));
        newPasswordInput.setHint(ResourceCache.getInstance(this).getString(R.string.NewPwd));
        confirmPasswordInput.setHint(ResourceCache.getInstance(this).getString(R.string.ConfirmPwd));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CommonUtils.isDebounceElapsed()) {
                    String ctnKey = "LoginPw2";
                    Map<String, String> ev = CookieUtil.getTwoValues(MePasswardActivity.this, ctnKey, "login_userId2", "login_pw2", MODE_MULTI_PROCESS);
                    String savedPassword = ev.get("login_pw2");
                    String savedUserId = ev.get("login_userId2");
                    // All three inputs are trimmed, so " abc " and "abc" compare as equal.
                    String oldPassword = oldPasswordInput.getText().toString().trim();
                    String newPassword = newPasswordInput.getText().toString().trim();
                    String confirmPassword = confirmPasswordInput.getText().toString().trim();
                    // Checks run in order. A wrong old password shows ErrorPwd, and an empty new
                    // password shows the NewPwd text. A mismatched confirmation such as "abc"
                    // against "abd" shows DiffPwd. Only when every check passes is a request sent.
                    if (savedPassword.equals(oldPassword)) {
                        if (newPassword.length() == 0) {
                            Toast.makeText(MePasswardActivity.this, R.string.NewPwd, Toast.LENGTH_SHORT).show();
                        } else if (!newPassword.equals(confirmPassword)) {
                            Toast.makeText(MePasswardActivity.this, R.string.DiffPwd, Toast.LENGTH_SHORT).show();
                        } else {
                            if (savedPassword.equals(oldPassword) && newPassword.equals(confirmPassword)) {
                                new ActivityController(MePasswardActivity.this);
                                CookieUtil.getFourValues(MePasswardActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
                                CookieUtil.getPreferenceValue(MePasswardActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
                                // The path goes through ServerUrlBuilder.buildUrlForDocemp. The
                                // LinkedHashMap keeps orgpwd ahead of newpwd in the submitted
                                // parameters.
                                String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(MePasswardActivity.this, "/app/me/changepwd");

                                LinkedHashMap params = new LinkedHashMap();
                                params.put("orgpwd", oldPassword);
                                params.put("newpwd", newPassword);

                                // The reply goes to saveHandler; nothing is stored locally until
                                // that handler sees 1556.
                                RemoteDataLoader.getInstance().submitParamsAndNotify(MePasswardActivity.this, url, params, saveHandler);

                            }
                        }
                    } else {
                        Toast.makeText(MePasswardActivity.this, R.string.ErrorPwd, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    protected void initData(Bundle savedInstanceState)
    {
    }

    protected void setupNavBar(NavBarLayout navBar)
    {
        navBar.setTitle(R.string.me_change_password);
        navBar.setHomeAsUp(this);

    }

    protected void registerFilters(IntentFilter filter)
    {
    }

}
