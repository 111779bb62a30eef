/*
 * Settings screen for the signed-in user: it shows and edits the date format, the thousand and
 * decimal separators and the upgrade-reminder switch, and it opens the password and language
 * screens. initViews reads the stored values from the "config" preferences into fields, fills the
 * views and binds the click handlers. The wheel pickers and onActivityResult then change those
 * same fields. Tapping Done posts them to the server, and only when the success callback runs are
 * they written back to preferences and the screen closed. Separator keys mean "0" = point, "1" =
 * comma, "2" = blank in every method here.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DateFormatOptions;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeSettingActivity extends BaseActivity {
    // 标签
    private String tag = "MeUserActivity";
    private RelativeLayout dateLayout, passwordLayout, languageLayout;// 日期、密码、语言区域
    private TextView dateLabel, dateStyleText, passwordText, languageText;
    private String dateStyleValue;
    /**
     * Position taken from a request-101 result; onActivityResult turns it into dateFormat, so
     * position 2 becomes "2".
     */
    private int dateStylePosition;
    /**
     * Raw separator strings read in initViews only to derive the starting thousandSeparatorKey and
     * decimalSeparatorKey.
     */
    protected String savedThousandSeparator;
    protected String savedDecimalSeparator;
    private String dateFormat;
    private String languageName;
    private TextView languageValueText;
    protected TextView decimalSeparatorLabel, thousandSeparatorLabel;
    protected RelativeLayout thousandSeparatorLayout, decimalSeparatorLayout;// 千位分隔符区域、小数分隔符区域
    protected TextView thousandSeparatorText, decimalSeparatorText, autoUpdateLabel;// 千位分隔符小数分隔符
    protected LinearLayout autoUpdateLayout;
    protected TextView autoUpdateText;// 自动更新
    /**
     * The actual separator characters; loadSeparators and the pickers keep them current, and the
     * save callback writes them to preferences.
     */
    protected String thousandSeparator;
    protected String decimalSeparator;
    /**
     * Option keys "0"/"1"/"2"; these drive which picker options appear and which characters are
     * sent on save, so they must stay in step with the characters above.
     */
    protected String thousandSeparatorKey;
    protected String decimalSeparatorKey;
    /**
     * Both lists are reused, and the build methods clear and refill them before each picker opens.
     */
    protected List<PublicBean> thousandSeparatorOptions = new ArrayList<PublicBean>();
    protected List<PublicBean> decimalSeparatorOptions = new ArrayList<PublicBean>();
    /**
     * "1" means the upgrade reminder is switched off and "0" means it is on; any other value,
     * including null, is sent as "0" or flipped to "0" by the toggle.
     */
    private String closeUpgrade = "0";
    /**
     * The "config" file opened in initViews; the save callback writes through it, so it must be
     * set before Done can succeed.
     */
    private SharedPreferences prefs;

    /**
     * Convenience launcher with no extras; the screen takes everything it needs from shared
     * preferences.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MeSettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mesettingactivity_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Must run after initViews has set dateFormat, because the switches below read it; the
     * separator keys it relies on are overwritten again by loadSeparators at the end.
     */
    private void initSettingViews() {
        dateLayout = (RelativeLayout) findViewById(R.id.rll_data_always);
        passwordLayout = (RelativeLayout) findViewById(R.id.rll_passward_always);

        // 控件传换
        dateLabel = (TextView) findViewById(R.id.tv_data);// 时间格式
        dateStyleText = (TextView) findViewById(R.id.tv_date_style);// 时间类型
        passwordText = (TextView) findViewById(R.id.btn_passward);// 修改密码
        languageText = (TextView) findViewById(R.id.general_language_tv);

        dateLabel.setText(ResourceCache.getInstance(this).getString(R.string.DateFmt));
        languageText.setText(ResourceCache.getInstance(this).getString(R.string.general_language));
        passwordText.setText(ResourceCache.getInstance(this).getString(R.string.me_change_password));
        // MODE_MULTI_PROCESS rereads the "memory_skip" file so that a mode written by another
        // process is seen; an absent mode yields "", which matches neither hidden role.
        SharedPreferences preferences = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
        String mode = preferences.getString("mode", "");
        // 代表代理人(利用代理人和审批人权限时),隐藏修改密码功能
        if ("before_Employee".equals(mode) || "before_approver".equals(mode)) {
            passwordLayout.setVisibility(View.GONE);
        }
        // Each switch maps one stored index to its label, e.g. "3" shows "YYYY/MM/DD"; an empty or
        // unknown index matches nothing and leaves the layout's own text.
        switch (dateFormat) {
            case "0":
                dateStyleText.setText("YYYY-MM-DD");
                break;
        }
        switch (dateFormat) {
            case "1":
                dateStyleText.setText("MM/DD/YYYY");
                break;
        }
        switch (dateFormat) {
            case "2":
                dateStyleText.setText("DD/MM/YYYY");
                break;
        }
        switch (dateFormat) {
            case "3":
                dateStyleText.setText("YYYY/MM/DD");
                break;
        }
        switch (dateFormat) {
            case "4":
                dateStyleText.setText("DD.MM.YYYY");
                break;
        }

        // 通用语言.
        languageLayout = (RelativeLayout) findViewById(R.id.rll_languageSetting);
        // 代表代理人(利用代理人和审批人权限时),隐藏语言设置
        if ("before_Employee".equals(mode) || "before_approver".equals(mode)) {
            languageLayout.setVisibility(View.GONE);
        }

        // 千位分隔符
        thousandSeparatorLayout = (RelativeLayout) findViewById(R.id.rll_qwfgf);
        thousandSeparatorText = (TextView) findViewById(R.id.tv_qwfgf);
        thousandSeparatorLabel = (TextView) findViewById(R.id.tv_qwfgfres);

        // 小数分隔符
        decimalSeparatorLayout = (RelativeLayout) findViewById(R.id.rll_xsfgf);
        decimalSeparatorText = (TextView) findViewById(R.id.tv_xsfgf);
        decimalSeparatorLabel = (TextView) findViewById(R.id.tv_xsfgfres);

        thousandSeparatorLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.qwfgf));
        decimalSeparatorLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.xsfgf));

        // Fills the separator texts from preferences; it needs the four separator views found just
        // above.
        loadSeparators();
    }

    /**
     * Maps the stored language index to a label: "2" Chinese, "1" English, "0" or empty automatic;
     * any other index leaves languageName as it was, null on the first call.
     */
    private void initLanguageText() {
        String languageIndex = CookieUtil.getPreferenceValue(this, CookieUtil.LanguageKeys.cookieNameKey, CookieUtil.LanguageKeys.languageIndexKey, MODE_MULTI_PROCESS);
        if ("2".equals(languageIndex)) {
            languageName = ResourceCache.getInstance(this).getString(R.string.language_zh);
        } else if ("1".equals(languageIndex)) {
            languageName = ResourceCache.getInstance(this).getString(R.string.language_en);
        } else if ("0".equals(languageIndex) || TextUtils.isEmpty(languageIndex)) {
            languageName = ResourceCache.getInstance(this).getString(R.string.settings_automatic);
        }
        languageValueText = (TextView) findViewById(R.id.show_language);
        languageValueText.setText(languageName);
    }

    /**
     * Rereads both separators and sets the keys and labels from them: an empty or " " thousand
     * separator becomes key "2" (blank), "." key "0", "," key "1". An unknown character changes
     * neither key nor label. The decimal separator has no blank case, so an empty value leaves
     * decimalSeparatorKey as initViews set it.
     */
    public void loadSeparators() {
        thousandSeparator = getSharedPreferences("config",
                MODE_MULTI_PROCESS).getString("thousandseparator", "");
        decimalSeparator = getSharedPreferences("config",
                MODE_MULTI_PROCESS).getString("decimalseparator", "");
        Log.i("tag", "thoundfgf==thoundfgf==" + decimalSeparator);
        if (TextUtils.isEmpty(thousandSeparator) || " ".equals(thousandSeparator)) {
            thousandSeparatorKey = "2";
            thousandSeparatorText.setText(ResourceCache.getInstance(this).getString(R.string.blank));
        } else if (".".equals(thousandSeparator)) {
            thousandSeparatorKey = "0";
            thousandSeparatorText.setText(ResourceCache.getInstance(this).getString(R.string.point));
        } else if (",".equals(thousandSeparator)) {
            thousandSeparatorKey = "1";
            thousandSeparatorText.setText(ResourceCache.getInstance(this).getString(R.string.comma));
        }

        if (".".equals(decimalSeparator)) {
            decimalSeparatorKey = "0";
            decimalSeparatorText.setText(ResourceCache.getInstance(this).getString(R.string.point));
        } else if (",".equals(decimalSeparator)) {
            decimalSeparatorKey = "1";
            decimalSeparatorText.setText(ResourceCache.getInstance(this).getString(R.string.comma));
        }
    }

    /**
     * Offers as thousand separator every character except the one in use as decimal separator.
     * Example: decimal key "1" (comma) gives point ("0") and blank ("2"). If decimalSeparatorKey
     * is unset, the list is empty.
     */
    public List<PublicBean> buildThousandSeparatorOptions() {
        thousandSeparatorOptions.clear();
        if ("1".equals(decimalSeparatorKey)) {
            thousandSeparatorOptions.add(new PublicBean("0", ResourceCache.getInstance(this).getString(R.string.point)));
            thousandSeparatorOptions.add(new PublicBean("2", ResourceCache.getInstance(this).getString(R.string.blank)));
        } else if ("0".equals(decimalSeparatorKey)) {
            thousandSeparatorOptions.add(new PublicBean("1", ResourceCache.getInstance(this).getString(R.string.comma)));
            thousandSeparatorOptions.add(new PublicBean("2", ResourceCache.getInstance(this).getString(R.string.blank)));
        }
        return thousandSeparatorOptions;
    }

    /**
     * Offers as decimal separator every character except the thousand separator: key "0" allows
     * only comma, "1" only point, and "2" (blank) both. Blank is never offered. A missing key
     * gives an empty list.
     */
    public List<PublicBean> buildDecimalSeparatorOptions() {
        decimalSeparatorOptions.clear();
        if ("0".equals(thousandSeparatorKey)) {
            decimalSeparatorOptions.add(new PublicBean("1", ResourceCache.getInstance(this).getString(R.string.comma)));
        } else if ("1".equals(thousandSeparatorKey)) {
            decimalSeparatorOptions.add(new PublicBean("0", ResourceCache.getInstance(this).getString(R.string.point)));
        } else if ("2".equals(thousandSeparatorKey)) {
            decimalSeparatorOptions.add(new PublicBean("1", ResourceCache.getInstance(this).getString(R.string.comma)));
            decimalSeparatorOptions.add(new PublicBean("0", ResourceCache.getInstance(this).getString(R.string.point)));
        }
        return decimalSeparatorOptions;
    }

    /**
     * Reads all stored settings before initSettingViews, because that method switches on
     * dateFormat and the separator pickers need both keys. An empty thousand separator starts as
     * key "2"; a " " value sets no key here and is caught later by loadSeparators.
     */
    @Override
    protected void initViews() {
        // 获取语言
        initLanguageText();
        // 获取环境变量
        prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // 把时间格式放入字段并且显示出来;
        dateFormat = prefs.getString(
                "dateformat", "");
        TaggedLogger.getInstance(tag).info(dateFormat);
        //获取千位分隔符
        savedThousandSeparator = prefs.getString("thousandseparator", "");
        //获取小数分隔符
        savedDecimalSeparator = prefs.getString("decimalseparator", "");
        if (".".equals(savedThousandSeparator)) {
            thousandSeparatorKey = "0";
        } else if (",".equals(savedThousandSeparator)) {
            thousandSeparatorKey = "1";
        } else if (TextUtils.isEmpty(savedThousandSeparator)) {
            thousandSeparatorKey = "2";
        }
        if (".".equals(savedDecimalSeparator)) {
            decimalSeparatorKey = "0";
        } else if (",".equals(savedDecimalSeparator)) {
            decimalSeparatorKey = "1";
        }
        initSettingViews();
        // Listeners are bound only after initSettingViews has found every layout they attach to.
        bindClickListeners();

        autoUpdateLayout = (LinearLayout) findViewById(R.id.ll_autoupdate);
        autoUpdateLabel = (TextView) findViewById(R.id.tv_autoupdateres);
        autoUpdateText = (TextView) findViewById(R.id.tv_autoupdate);
        autoUpdateLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.Me_UpgradeReminder));
        // The auto-upgrade flag decides whether the row is shown at all. When it is shown, the
        // label states the action a tap would take: closeUpgrade "1" shows the open-upgrade text,
        // anything else the close text.
        Map<String, String> preMaps = CookieUtil.getNonEmptyValues(this, CookieUtil.UpdateKeys.prefFileName, CookieUtil.UpdateKeys.autoUpgradeKey, CookieUtil.UpdateKeys.closeUpgradeKey);
        String autoUpgrade = preMaps.get(CookieUtil.UpdateKeys.autoUpgradeKey);
        closeUpgrade = preMaps.get(CookieUtil.UpdateKeys.closeUpgradeKey);
        if (!TextUtils.equals("1", autoUpgrade)) {
            autoUpdateLayout.setVisibility(View.GONE);
        } else {
            autoUpdateLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", closeUpgrade)) {
                autoUpdateText.setText(ResourceCache.getInstance(this).getString(R.string.Me_OpenUpgrade));
            } else {
                autoUpdateText.setText(ResourceCache.getInstance(this).getString(R.string.Me_ColseUpgrade));
            }
        }

        // The toggle changes only the local closeUpgrade and its label; nothing is persisted until
        // Done sends it as iscloseupgrade.
        autoUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact "0" switches to "1", so a null or "1" value both become "0".
                if (TextUtils.equals("0", closeUpgrade)) {
                    closeUpgrade = "1";
                    autoUpdateText.setText(ResourceCache.getInstance(MeSettingActivity.this).getString(R.string.Me_OpenUpgrade));

                } else {
                    closeUpgrade = "0";
                    autoUpdateText.setText(ResourceCache.getInstance(MeSettingActivity.this).getString(R.string.Me_ColseUpgrade));
                }


            }
        });

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // The Done action is the only path that saves; backing out through the home button
        // discards every change made on this screen.
        navBar.setTitle(R.string.business_name);
        navBar.setHomeAsUp(this);
        navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //upfile
                String host = CookieUtil.getPreferenceValue(MeSettingActivity.this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
                // The endpoint is built from the stored login host. Token and entity are
                // URL-encoded into the query string, and if encoding throws, the URL keeps no
                // query at all.
                String requestUrl = host + "/app/me/setupsave";
                String token = CookieUtil.getPreferenceValue(MeSettingActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, MODE_MULTI_PROCESS);
                String entity = CookieUtil.getPreferenceValue(MeSettingActivity.this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);
                try {
                    requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8")
                            + "&entity=" + URLEncoder.encode(entity, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // LinkedHashMap keeps the form fields in the order they are put: docemp,
                // thousandseparator, decimalseparator, dateformat, iscloseupgrade.
                LinkedHashMap<String, String> maps = new LinkedHashMap<>();
                maps.put("docemp", CookieUtil.getPreferenceValue(MeSettingActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS));
                try {

                    // The characters sent are derived from the keys, not from the
                    // thousandSeparator and decimalSeparator fields; an unset key sends "".
                    String s = "";
                    if ("0".equals(thousandSeparatorKey)) {
                        s = ".";
                    } else if ("1".equals(thousandSeparatorKey)) {
                        s = ",";
                    } else if ("2".equals(thousandSeparatorKey)) {
                        s = " ";
                    }
                    String d = "";
                    if ("0".equals(decimalSeparatorKey)) {
                        d = ".";
                    } else if ("1".equals(decimalSeparatorKey)) {
                        d = ",";
                    }
                    // TextUtils.isEmpty also covers null, so a missing stored flag is sent as "0".
                    if (TextUtils.isEmpty(closeUpgrade)) {
                        closeUpgrade = "0";
                    }
                    maps.put("thousandseparator", s);
                    maps.put("decimalseparator", d);
                    maps.put("dateformat", dateFormat);
                    maps.put("iscloseupgrade", closeUpgrade);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success and failure both arrive as callbacks. Only success stores the settings
                // and closes the screen; the error callback is empty, so the screen stays open
                // with the edits still in memory.
                EasyRequest.getInstance().uploadFiles(requestUrl, RequestBuilder.create().setParams(maps).build(MeSettingActivity.this), new NetCallBack() {
                    @Override
                    public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
                        try {
                            // commit writes synchronously before finish. Only the three display
                            // settings are stored locally, and the upgrade flag is not among them.
                            SharedPreferences.Editor editor = prefs.edit();
                            //千位分隔符
                            editor.putString("thousandseparator", thousandSeparator);
                            //小数分隔符
                            editor.putString("decimalseparator", decimalSeparator);
                            editor.putString("dateformat", dateFormat);
                            editor.commit();
                            finish();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object o) {

                    }
                }, null);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }
    @Override
    protected void onBroadcastReceived(String action, int receivers, Bundle extras) {

    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Each handler returns early unless CommonUtils.isDebounceElapsed() reports true, so such a
     * tap opens nothing.
     */
    private void bindClickListeners() {

        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                final WheelPickerDialog dialog = new WheelPickerDialog(MeSettingActivity.this);
                dialog.setConfirm(ResourceCache.getInstance(MeSettingActivity.this).getString(R.string.done),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm only releases and dismisses the dialog; the fields were
                                // already changed by the pick listener as the wheel moved.
                                dialog.releaseCache();
                                dialog.dismiss();
                            }
                        });
                dialog.setPickListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object item, int position) {
                        // Each selection stores the option's key as dateFormat and shows its value
                        // as the label.
                        PublicBean data = (PublicBean) item;
                        if (data != null) {
                            dateFormat = data.getKey();
                            dateStyleValue = data.getValue();
                            dateStyleText.setText(dateStyleValue);
                        }
                    }
                });
                dialog.setItems(DateFormatOptions.getInstance().getDateFormats());
                // The wheel starts at the index held in dateFormat, and empty counts as 0; a
                // non-numeric dateFormat would make parseInt throw here.
                dialog.setSelectedIndex(Integer.parseInt(TextUtils.isEmpty(dateFormat) ? "0" : dateFormat));
                dialog.showExclusive(dialog);
            }
        });
        passwordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                Intent intent_Password = new Intent(MeSettingActivity.this,
                        MePasswardActivity.class);
                startActivity(intent_Password);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                Intent intent_Language = new Intent(MeSettingActivity.this, InternationalActivity.class);
                startActivity(intent_Language);
            }
        });
        thousandSeparatorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                //千位分隔符
                buildThousandSeparatorOptions();
                final WheelPickerDialog dialog = new WheelPickerDialog(MeSettingActivity.this);
                dialog.setConfirm(ResourceCache.getInstance(MeSettingActivity.this).getString(R.string.done),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.releaseCache();
                                dialog.dismiss();
                            }
                        });
                dialog.setPickListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object item, int position) {
                        PublicBean data = (PublicBean) item;
                        if (data != null) {
                            // The key and the character are updated together so that the save
                            // request and the preferences agree.
                            thousandSeparatorKey = data.getKey();
                            if ("0".equals(thousandSeparatorKey)) {
                                thousandSeparator = ".";
                            } else if ("1".equals(thousandSeparatorKey)) {
                                thousandSeparator = ",";
                            } else if ("2".equals(thousandSeparatorKey)) {
                                thousandSeparator = " ";
                            }
                            thousandSeparatorText.setText(data.getValue());
                        }
                    }
                });

                dialog.setItems(thousandSeparatorOptions);
                // Preselects by key, not by position, because the list order changes with the
                // other separator.
                dialog.selectByKey(thousandSeparatorKey);
                dialog.showExclusive(dialog);
            }
        });

        decimalSeparatorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                //小数分隔符
                buildDecimalSeparatorOptions();
                final WheelPickerDialog dialog = new WheelPickerDialog(MeSettingActivity.this);
                dialog.setConfirm(ResourceCache.getInstance(MeSettingActivity.this).getString(R.string.done),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.releaseCache();
                                dialog.dismiss();
                            }
                        });
                dialog.setPickListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object item, int position) {
                        PublicBean data = (PublicBean) item;
                        if (data != null) {
                            // Only "0" and "1" map to a character; decimal separators have no
                            // blank key.
                            decimalSeparatorKey = data.getKey();
                            if ("0".equals(decimalSeparatorKey)) {
                                decimalSeparator = ".";
                            } else if ("1".equals(decimalSeparatorKey)) {
                                decimalSeparator = ",";
                            }
                            decimalSeparatorText.setText(data.getValue());
                        }
                    }
                });
                dialog.setItems(decimalSeparatorOptions);
                dialog.selectByKey(decimalSeparatorKey);
                dialog.showExclusive(dialog);
            }
        });
    }

    /**
     * Request 101 carries a date choice and is applied only for RESULT_OK. If the "position" extra
     * is absent, position defaults to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 时间
            if (requestCode == 101) {
                dateStyleValue = data.getStringExtra("title");
                dateStylePosition = data.getIntExtra("position", 1);
                TaggedLogger.getInstance(tag).info(
                        dateStylePosition + "...." + dateStyleValue);
                dateStyleText.setText(dateStyleValue);
                // 转换成数字
                dateFormat = String.valueOf(dateStylePosition);
            }
        }
        // Requests 600 and 700 are applied whatever the result code, as long as an Intent came
        // back. Each carries a PublicBean under "currency" whose key is mapped to the same
        // characters the pickers use.
        PublicBean bean;
        switch (requestCode) {
            case 600:
                if (data == null) {
                    return;
                }
                // 获取千位分隔符数据
                bean = (PublicBean) data.getSerializableExtra("currency");
                // 0 表示小数位.
                thousandSeparatorKey = bean.getKey();
                if ("0".equals(thousandSeparatorKey)) {
                    thousandSeparator = ".";
                } else if ("1".equals(thousandSeparatorKey)) {
                    thousandSeparator = ",";
                } else if ("2".equals(thousandSeparatorKey)) {
                    thousandSeparator = " ";
                }
                thousandSeparatorText.setText(bean.getValue());
            break;
            case 700:
                if (data == null) {
                    return;
                }
                bean = (PublicBean) data.getSerializableExtra("currency");
                decimalSeparatorKey = bean.getKey();
                if ("0".equals(decimalSeparatorKey)) {
                    decimalSeparator = ".";
                } else if ("1".equals(decimalSeparatorKey)) {
                    decimalSeparator = ",";
                }
                decimalSeparatorText.setText(bean.getValue());
            break;
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass; all screen state lives in the
     * fields above and is rebuilt from preferences in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
