/*
 * Static Android helpers used across the app's screens; a static click timestamp is shared by
 * every debounce check. One group turns server replies into models: the login reply becomes either
 * a LoginInfo with nested module settings or a list of entity choices, and is handed to the UI
 * through a Handler message. Another group formats and parses numbers using the thousands
 * separator, decimal separator and function decimal places kept in preferences. It also installs
 * TextWatchers that limit EditText input to a number of decimals or of bytes. The rest convert
 * dates and time spans, apply field permissions and display tags to views, and store or clear
 * preference entries such as SSL options and the daily-record date that getLastUpdate reads back.
 * They also use reflection to unlock orientation for translucent activities on API 26.
 */
package com.seltenex.tool;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.cash.model.CashSetting;
import com.seltenex.itemusage.model.ItemUsageSetting;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ClockinoutSetting;
import com.seltenex.model.EntityInfo;
import com.seltenex.model.ExpenseSetting;
import com.seltenex.model.LeaveSetting;
import com.seltenex.model.LicenseSetting;
import com.seltenex.model.LoginInfo;
import com.seltenex.model.OvertimeSetting;
import com.seltenex.model.PurchaserequisitionSetting;
import com.seltenex.model.TimeSheetSetting;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.version.model.lem.LEMSetting;
import com.seltenex.view.LoginActivity;

import app.cache.lookup.ResourceCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：公共的方法
 */
public class CommonUtils {


    /**
     * Acts only when SDK_INT equals API level 26 exactly and isTranslucentOrFloating reports the
     * window as translucent or floating. It then calls unlockOrientation to reset the declared
     * orientation to unspecified. The boolean outcome is only logged, so a failed unlock is silent
     * to the caller. The context must be an Activity for the unlock to succeed, because the field
     * it changes is declared on Activity.
     */
    public static void fixOrientationOnOreo(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating(context)) {
                boolean result = unlockOrientation(context);
                Log.i("SelectTaskActivity", "onCreate fixOrientation when Oreo, result = " + result);
            }
        }
    }

    /**
     * 类描述：判断表是否存在
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // Counts rows in sqlite_master that are tables with the trimmed name, bound as a query
        // parameter. The result is true when the count is above zero. tableName must not be null,
        // since trim is called on it.
        boolean result = false;
        String count = "";
        String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
        Cursor mCursor = db.rawQuery(sql, new String[]{tableName.trim()});
        if (mCursor.moveToNext()) {
            //mCursor.moveToNext():如果cursor的下一条有内容，则为true，否则为false
            count = mCursor.getInt(0) + "";
            if (Integer.parseInt(count) > 0) {
                result = true;
            }
        }
        // The cursor is closed before returning in both the found and not-found cases.
        mCursor.close();
        return result;
    }

    /**
     * Preference file name and the four entry keys under which saveSslSetting stores the SSL
     * options: verification switch, local certificate location, client location and password.
     */
    public static String sslSettingName = "SSL_SETTING";
    public static String sslVerifyKey = "ssl_verify"; //ssl证书验证
    public static String sslServiceKey = "ssl_service"; //本地证书地址
    public static String sslClientKey = "ssl_client";  //客户端地址
    public static String sslPasswordKey = "ssl_password"; //密码

    /**
     * True only when AppConstants.packageName equals one fixed package name; TextUtils.equals
     * returns false when packageName is null.
     */
    public static boolean isWorkAppPackage() {
        return TextUtils.equals(AppConstants.packageName, "com.normingappwork");
    }

    /**
     * 判断Activity是否Translucent或浮动的
     *
     * @return
     */
    public static boolean isTranslucentOrFloating(Context context) {
        // Reads the platform's internal Window styleable array by reflection and resolves it
        // against the context's theme. The TypedArray is passed to the hidden static
        // ActivityInfo.isTranslucentOrFloating. Any reflection or invocation failure is caught and
        // printed, and the method then reports false.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = context.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            // The TypedArray is recycled only after the hidden method has read it, as TypedArray
            // requires once its values are no longer needed.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 类描述：发送短信
     *
     * @param phone
     */
    public static void sendSms(Context context, String phone) {
        // Trims the number and returns without action when it is empty; otherwise starts the SMS
        // composer for an smsto: URI. phone must not be null, because trim runs before the check.
        String number = phone.trim();
        if (number ==
                null || number.equals("")) {
            return;
        }

        Intent it = new Intent();
        it.setAction(Intent.ACTION_SENDTO);
        it.setData(Uri.parse("smsto:" + number));
        context.startActivity(it);
    }

    /**
     * 类描述：打电话
     *
     * @param phone
     */
    public static void callPhone(Context context, String phone) {
        // Same trimming and empty check as sendSms. ACTION_CALL places the call directly instead
        // of opening the dialer, which needs the CALL_PHONE permission; without it startActivity
        // throws SecurityException.
        String number = phone.trim();

        if (number ==
                null || number.equals("")) {
            return;
        }

        Intent it = new Intent();
        it.setAction(Intent.ACTION_CALL);
        it.setData(Uri.parse("tel:" + number));
        context.startActivity(it);
    }


    /**
     * 类描述：日常记录自动保存登录名
     *
     * @param key
     */
    public static void saveDailyRecord(String key, Context context) {
        // Marks that the daily record for key was done today by storing today's yyyyMMdd date
        // under an entry name. The name joins the login docemp value with the employee id from the
        // LoginPw2 preferences. getLastUpdate builds the same name with the same key to read this
        // value back, so both places must keep that composition. Example: docemp "D1" and empId
        // "E7" give the entry "D1E7".
        SharedPreferences pref = context.getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS);
        String empId = pref.getString("login_userId2", "");

        Map<String, String> loginInfo = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        // The date uses the device's default time zone, so the day changes at local midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date(System.currentTimeMillis()));
//        value中前半部分是登录docemp，后半部分是empid
        CookieUtil.putValue(context, key, loginInfo.get("docemp") + empId, today);
    }

    /**
     * 类描述：旋转动画
     *
     * @param beginDegrees 初始的角度
     * @param endDegrees   结束的角度
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void rotateImage(float beginDegrees, float endDegrees, final ImageView view) {
        // Animates the view's rotation from beginDegrees to endDegrees over 500 ms on a
        // decelerating curve, setting the rotation on each frame. Below API 11 nothing happens and
        // the view keeps its rotation. The listener holds the view until the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(beginDegrees, endDegrees);
            mValueAnimator.setDuration(500);
            mValueAnimator.setInterpolator(new DecelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float f = (Float) animation.getAnimatedValue();
                    view.setRotation(f);
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * 类描述：设置EditText的小数位数
     *
     * @param digit 小数位数
     */
    public static void setDecimalLimit(Context context, EditText editText, int digit) {
        // Limits how many decimal places an EditText accepts while the user types. The separator
        // is taken from the decimalseparator entry in the config preferences, or "." when that
        // entry is empty.
        TextPaint tPaint = editText.getPaint();

        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String decimalformatTemp = config.getString("decimalseparator", "");
        final String separator;
        if (TextUtils.isEmpty(decimalformatTemp)) {
            separator = ".";
        } else {
            separator = decimalformatTemp;
        }

        String funcDecimalPlacesStr = CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        // A digit of -1 means use the stored function decimal places; if that value is missing or
        // not an integer, 2 is used. Any other value, including 0, is taken as given.
        if (digit == -1) {
            try {
                digit = Integer.parseInt(funcDecimalPlacesStr);
            } catch (Exception e) {
                digit = 2;
            }
        }

        final int decimalDigits = digit;
        // Each call adds another watcher to the field, so calling this twice on one EditText
        // stacks two limits.
        editText.addTextChangedListener(new TextWatcher() {
            int beforTextLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every setText below re-enters this callback with the shortened text. That text
                // passes the checks, so the recursion stops after one level.
                if (charSequence.toString().contains(separator)) {
                    // With zero decimals everything from the separator on is dropped, e.g. "12.3"
                    // becomes "12", and the cursor moves to the end.
                    if (decimalDigits == 0) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(separator));
                        editText.setText(charSequence);
                        editText.setSelection(charSequence.length());
                    } else if ((charSequence.length() - 1) - charSequence.toString().indexOf(separator) > decimalDigits) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(separator) + decimalDigits + 1);
                        editText.setText(charSequence);
                        editText.getSelectionEnd();
                        editText.setSelection(charSequence.length());
                    }
                }

                // A field holding only the separator, ignoring surrounding spaces, is cleared, so
                // a lone separator never stays as the value.
                if (charSequence.toString().trim().substring(0).equals(separator)) {
                    charSequence = "";
                    editText.setText(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
    }

    /**
     * 类描述：设置字体颜色
     *
     * @param linearLayout
     * @param isVisible
     * @param textView
     */
    public static void setVisibilityAndColor(LinearLayout linearLayout, String isVisible, TextView textView, String isEnable) {
        // Only the exact string "0" hides the layout or greys the text; null, empty or any other
        // value shows the layout and paints the text black.
        linearLayout.setVisibility(TextUtils.equals("0", isVisible) ? View.GONE : View.VISIBLE);
        textView.setTextColor(TextUtils.equals("0", isEnable) ? Color.GRAY : Color.BLACK);//灰色显示
    }

    /**
     * 类描述：leave开始图标的背景色
     *
     * @param colorType 颜色类型
     */
    public static int getLeaveStartDrawable(Context context, int colorType) {
        // Cycles through four drawables by colorType modulo 4: 0 blue, 1 orange, 2 red, 3 green,
        // so 5 gives orange. A negative colorType gives a negative remainder, which matches no
        // case and keeps the blue default; for example -1 gives blue. The context is not used.
        int colorId = R.drawable.leave_start_blue;
        switch (colorType % 4) {
            case 0:
                colorId = R.drawable.leave_start_blue;
                break;
            case 1:
                colorId = R.drawable.leave_start_orange;
                break;
            case 2:
                colorId = R.drawable.leave_start_red;
                break;
            case 3:
                colorId = R.drawable.leave_start_green;
                break;
            default:
                break;
        }

        return colorId;
    }

    /**
     * Parses a login reply and posts one Message to uiHandler for each element of the datas array.
     * Parsing runs when typeStr is "2" or the reply's code is "0"; with typeStr "2" the code field
     * is never read. An element without a token yields what 257 with a list of entity choices, and
     * an element with a token yields what 256 with a LoginInfo. An exception outside the
     * per-section blocks prints its trace and ends processing, so nothing more is posted,
     * including for the current element.
     */
    public static void handleLoginResponse(String typeStr, JSONObject obj, Handler uiHandler) {
        try {
            if (TextUtils.equals("2", typeStr) || obj.getString("code").equals("0")) {
                Message msg = null;
                LoginInfo mLoginInfo = new LoginInfo();

                // One entity list and one LoginInfo serve all elements. Every 257 message
                // therefore carries the same list object, which keeps growing as later tokenless
                // elements are read.
                List<EntityInfo> list = new ArrayList<>();

                JSONArray loginArray = obj.getJSONArray("datas");
                // An empty datas array returns without posting anything; a missing datas key
                // throws and ends in the outer catch.
                if (loginArray != null && loginArray.length() > 0) {
                    for (int i = 0; i < loginArray.length(); i++) {
                        JSONObject loginJson = (JSONObject) loginArray.getJSONObject(i);
                        String token = null;
                        // getString throws when token is absent; the catch turns that into null,
                        // which selects the entity-list branch.
                        try {
                            token = loginJson.getString("token");
                        } catch (Exception e) {
                            token = null;
                        }
                        if (token == null) {
                            // A tokenless element must carry an entitys array whose items all have
                            // desc and entity, or the outer catch ends processing.
                            JSONArray entitysArray = loginJson.getJSONArray("entitys");
                            for (int j = 0; j < entitysArray.length(); j++) {
                                JSONObject entityJson = entitysArray.getJSONObject(j);
                                String desc = entityJson.getString("desc");
                                String entity = entityJson.getString("entity");

                                EntityInfo retInfo = new EntityInfo();
                                retInfo.setDesc(desc);
                                retInfo.setEntity(entity);
                                list.add(retInfo);
                            }
                            msg = Message.obtain();
                            msg.what = 257;
                            msg.obj = list;
                        } else {
                            // Fields read with getString are required, and if any is missing the
                            // outer catch stops all processing. Fields read with optString are
                            // optional and become an empty string when absent.
                            mLoginInfo.setToken(token);
                            mLoginInfo.setUseproj(loginJson.getString("useproj"));
                            mLoginInfo.setBgversion(loginJson.optString("bgversion"));
                            mLoginInfo.setPmflag(loginJson.getString("pmflag"));
                            mLoginInfo.setEmptype(loginJson.getString("emptype"));
                            mLoginInfo.setEntity(loginJson.getString("entity"));
                            mLoginInfo.setEmpid(loginJson.getString("empid"));
                            mLoginInfo.setEmpname(loginJson.getString("empname"));
                            mLoginInfo.setSwwbs(loginJson.getString("swwbs"));
                            mLoginInfo.setSwmultcurn(loginJson.getString("swmultcurn"));
                            mLoginInfo.setDepartmentcode(loginJson.optString("departmentcode"));
                            mLoginInfo.setDepartmentdesc(loginJson.optString("departmentdesc"));
                            mLoginInfo.setRegioncode(loginJson.optString("regioncode"));
                            mLoginInfo.setRegiondesc(loginJson.optString("regiondesc"));
                            mLoginInfo.setCostcentercode(loginJson.optString("costcentercode"));
                            mLoginInfo.setCostcenterdesc(loginJson.optString("costcenterdesc"));
                            mLoginInfo.setDivisioncode(loginJson.optString("divisioncode"));
                            mLoginInfo.setDivisiondesc(loginJson.optString("divisiondesc"));
                            mLoginInfo.setJobcode(loginJson.optString("jobcode"));
                            mLoginInfo.setJobdesc(loginJson.optString("jobdesc"));
                            mLoginInfo.setSystemdivision(loginJson.optString("systemdivision"));
                            mLoginInfo.setSystemregion(loginJson.optString("systemregion"));
                            mLoginInfo.setSystemdepartment(loginJson.optString("systemdepartment"));
                            mLoginInfo.setSystemcostcenter(loginJson.optString("systemcostcenter"));
                            mLoginInfo.setSystemjob(loginJson.optString("systemjob"));

                            mLoginInfo.setIsenableokta(loginJson.optString("isenableokta"));
                            mLoginInfo.setProdivision(loginJson.optString("prodivision"));
                            mLoginInfo.setProregion(loginJson.optString("proregion"));
                            mLoginInfo.setProdept(loginJson.optString("prodept"));
                            mLoginInfo.setProccenter(loginJson.optString("proccenter"));
                            mLoginInfo.setProdivisiondesc(loginJson.optString("prodivisiondesc"));
                            mLoginInfo.setProregiondesc(loginJson.optString("proregiondesc"));
                            mLoginInfo.setProdeptdesc(loginJson.optString("prodeptdesc"));
                            mLoginInfo.setProccenterdesc(loginJson.optString("proccenterdesc"));
                            mLoginInfo.setIsautoupgrade(loginJson.optString("isautoupgrade"));

                            mLoginInfo.setIscloseupgrade(loginJson.optString("iscloseupgrade"));

                            mLoginInfo.setPversion(loginJson.optString("pversion"));

                            mLoginInfo.setSwrejcomments(loginJson.optString("swrejcomments"));
                            mLoginInfo.setFuncdecimalplace(loginJson.optString("funcdecimalplace"));
                            mLoginInfo.setFunccurrency(loginJson.optString("funccurrency"));

                            mLoginInfo.setIcrelated(loginJson.optString("icrelated"));
                            mLoginInfo.setIcdec(loginJson.optString("icdec"));
                            mLoginInfo.setCurrsymbol(loginJson.optString("currsymbol"));
                            mLoginInfo.setDefphasewbstask(loginJson.optString("defphasewbstask"));
                            mLoginInfo.setArrelated(loginJson.optString("arrelated"));
                            mLoginInfo.setDefpjcbudget(loginJson.optString("defpjcbudget"));

                            mLoginInfo.setReimmethod(loginJson.optString("reimmethod"));

                            // Each settings section is parsed in its own try block. A missing
                            // section, or a missing required field inside it, only leaves that
                            // setting unset on LoginInfo, and parsing goes on with the next
                            // section.
                            try {
                                JSONObject timesheetJson = loginJson.getJSONObject("timesheet");
                                TimeSheetSetting timeSheetSetting = new TimeSheetSetting();
                                timeSheetSetting.setTimeeach(timesheetJson.optString("timeeach"));
                                timeSheetSetting.setMaxworktm(timesheetJson.optString("maxworktm"));
                                timeSheetSetting.setWorktime(timesheetJson.optString("worktime"));
                                timeSheetSetting.setBtime(timesheetJson.optString("btime"));
                                timeSheetSetting.setEtime(timesheetJson.optString("etime"));
                                timeSheetSetting.setTmformat(timesheetJson.optString("tmformat"));
                                timeSheetSetting.setAllfurtime(timesheetJson.optString("allfurtime"));
                                timeSheetSetting.setSwtmholidy(timesheetJson.optString("swtmholidy"));
                                timeSheetSetting.setTmuom(timesheetJson.optString("tmuom"));
                                timeSheetSetting.setSwnegative(timesheetJson.optString("swnegative"));

                                timeSheetSetting.setOvertimetype(timesheetJson.optString("overtimetype"));
                                timeSheetSetting.setBlunch(timesheetJson.optString("blunch"));
                                timeSheetSetting.setElunch(timesheetJson.optString("elunch"));


                                // These three use getString, so if any is absent the whole
                                // timesheet setting is dropped, even though the fields before them
                                // were read.
                                timeSheetSetting.setSwtseoptf(timesheetJson.getString("swtseoptf"));
                                timeSheetSetting.setSwtsdoptf(timesheetJson.getString("swtsdoptf"));
                                timeSheetSetting.setSwlongcomment(timesheetJson.getString("swlongcomment"));
                                timeSheetSetting.setSwpaycode(timesheetJson.optString("swpaycode"));
                                timeSheetSetting.setSwpaycodedesc(timesheetJson.optString("swpaycodedesc"));
                                mLoginInfo.setTimeSheetSetting(timeSheetSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject expenseJson = loginJson.getJSONObject("expense");
                                ExpenseSetting expenseSetting = new ExpenseSetting();

                                expenseSetting.setReimbcurr(expenseJson.optString("reimbcurr"));
                                expenseSetting.setReimbdec(expenseJson.optString("reimbdec"));
                                expenseSetting.setSwmanual(expenseJson.optString("swmanual"));

                                expenseSetting.setDefdesc(expenseJson.optString("defdesc"));
                                expenseSetting.setSwexpeoptf(expenseJson.optString("swexpeoptf"));
                                expenseSetting.setSwexpdoptf(expenseJson.optString("swexpdoptf"));
                                expenseSetting.setSwopfl1(expenseJson.optString("swopfl1"));
                                expenseSetting.setSpecifiedsubmsg(expenseJson.optString("specifiedsubmsg"));
                                expenseSetting.setSwopfl2(expenseJson.optString("swopfl2"));
                                expenseSetting.setSwexptype(expenseJson.optString("swexptype"));
                                expenseSetting.setUnitcostdec(expenseJson.optString("unitcostdec"));
                                expenseSetting.setSwcreditcard(expenseJson.optString("swcreditcard"));
                                expenseSetting.setExptypecode(expenseJson.optString("exptypecode"));
                                expenseSetting.setExptypedesc(expenseJson.optString("exptypedesc"));
                                expenseSetting.setPmflag(expenseJson.optString("pmflag"));
                                expenseSetting.setSwtrreq(expenseJson.optString("swtrreq"));
                                expenseSetting.setNonrbby(expenseJson.optString("nonrbby"));
                                expenseSetting.setSwrb(expenseJson.optString("swrb"));
                                expenseSetting.setCreditswitch(expenseJson.optString("creditswitch"));

                                mLoginInfo.setExpenseSetting(expenseSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject lemJson = loginJson.getJSONObject("lem");
                                LEMSetting lemSetting = new LEMSetting();
                                lemSetting.setType(lemJson.optString("type"));
                                lemSetting.setTypedesc(lemJson.optString("typedesc"));
                                lemSetting.setSwproj(lemJson.optString("swproj"));

                                mLoginInfo.setLemSetting(lemSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject cashJson = loginJson.getJSONObject("cash");
                                CashSetting cashSetting = new CashSetting();
                                cashSetting.setCurrency(cashJson.optString("currency"));
                                cashSetting.setCurrdec(cashJson.optString("currdec"));

                                mLoginInfo.setCashSetting(cashSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject licenseJson = loginJson.getJSONObject("license");
                                LicenseSetting licenseSetting = new LicenseSetting();
                                licenseSetting.setExp(licenseJson.optString("exp"));
                                licenseSetting.setExpdesc(licenseJson.optString("expdesc"));
                                licenseSetting.setLv(licenseJson.optString("lv"));
                                licenseSetting.setLvdesc(licenseJson.optString("lvdesc"));
                                licenseSetting.setTs(licenseJson.optString("ts"));
                                licenseSetting.setTsdesc(licenseJson.optString("tsdesc"));
                                licenseSetting.setTdl(licenseJson.optString("tdl"));
                                licenseSetting.setTdldesc(licenseJson.optString("tdldesc"));
                                licenseSetting.setCa(licenseJson.optString("ca"));
                                licenseSetting.setCadesc(licenseJson.optString("cadesc"));
                                licenseSetting.setPr(licenseJson.optString("pr"));
                                licenseSetting.setPrdesc(licenseJson.optString("prdesc"));
                                licenseSetting.setItemusage(licenseJson.optString("itemusage"));
                                licenseSetting.setItemusagedesc(licenseJson.optString("itemusagedesc"));
                                licenseSetting.setTravel(licenseJson.optString("travel"));
                                licenseSetting.setTraveldesc(licenseJson.optString("traveldesc"));
                                licenseSetting.setSalesquo(licenseJson.optString("salesquo"));
                                licenseSetting.setSalesquodesc(licenseJson.optString("salesquodesc"));
                                // The clock in/out license flag is read from the clockinout key,
                                // while its description comes from inoutdesc.
                                licenseSetting.setInout(licenseJson.optString("clockinout"));
                                licenseSetting.setInoutdesc(licenseJson.optString("inoutdesc"));
                                licenseSetting.setBelvatro(licenseJson.optString("belvatro"));
                                licenseSetting.setApinvoicedesc(licenseJson.optString("apinvoicedesc"));
                                licenseSetting.setReceiptreq(licenseJson.optString("receiptreq"));
                                licenseSetting.setReceiptreqdesc(licenseJson.optString("receiptreqdesc"));
                                licenseSetting.setAppaymentreq(licenseJson.optString("appaymentreq"));
                                licenseSetting.setAppaymentreqdesc(licenseJson.optString("appaymentreqdesc"));
                                licenseSetting.setPoinvoicereq(licenseJson.optString("poinvoicereq"));
                                licenseSetting.setPoinvoicereqdesc(licenseJson.optString("poinvoicereqdesc"));

                                licenseSetting.setOvertime(licenseJson.optString("overtime"));
                                licenseSetting.setOvertimedesc(licenseJson.optString("overtimedesc"));
                                licenseSetting.setLem(licenseJson.optString("lem"));
                                licenseSetting.setLemdesc(licenseJson.optString("lemdesc"));
                                licenseSetting.setCutomreport(licenseJson.optString("cutomreport"));
                                licenseSetting.setCutomreportdesc(licenseJson.optString("cutomreportdesc"));

                                mLoginInfo.setLicenseSetting(licenseSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject leaveJson = loginJson.getJSONObject("leave");
                                LeaveSetting leaveSetting = new LeaveSetting();
                                // uom is required; without it no leave setting is attached.
                                leaveSetting.setUom(leaveJson.getString("uom"));
                                leaveSetting.setCommentdesc(leaveJson.optString("commentdesc"));
                                mLoginInfo.setLeaveSetting(leaveSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject prJson = loginJson.getJSONObject("purchaserequisition");
                                PurchaserequisitionSetting requisitionSetting = new PurchaserequisitionSetting();
                                requisitionSetting.setSwpreoptf(prJson.optString("swpreoptf"));
                                requisitionSetting.setSwprdoptf(prJson.optString("swprdoptf"));

                                requisitionSetting.setDeftype(prJson.optString("deftype"));
                                requisitionSetting.setDeftypedesc(prJson.optString("deftypedesc"));
                                requisitionSetting.setJobrelated(prJson.optString("jobrelated"));
                                requisitionSetting.setDefvendor(prJson.optString("defvendor"));
                                requisitionSetting.setDefvendordesc(prJson.optString("defvendordesc"));
                                requisitionSetting.setVendorcurr(prJson.optString("vendorcurr"));
                                requisitionSetting.setVendorcurrdec(prJson.optString("vendorcurrdec"));

                                requisitionSetting.setSwmulven(prJson.optString("swmulven"));
                                requisitionSetting.setPrtopoas(prJson.optString("prtopoas"));
                                requisitionSetting.setCalculatetax(prJson.optString("calculatetax"));

                                requisitionSetting.setFromreqvisible(prJson.optString("fromreqvisible"));

                                requisitionSetting.setLocation(prJson.optString("location"));
                                requisitionSetting.setLocationdesc(prJson.optString("locationdesc"));
                                requisitionSetting.setTermcode(prJson.optString("termcode"));
                                requisitionSetting.setTermdesc(prJson.optString("termdesc"));

                                mLoginInfo.setPurchaserequisitionSetting(requisitionSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject inoutJson = loginJson.getJSONObject("clockinout");
                                ClockinoutSetting clockinoutSetting = new ClockinoutSetting();
                                // isshift and isclockinout are required for the clock in/out
                                // setting; the other two are optional.
                                clockinoutSetting.setIsshift(inoutJson.getString("isshift"));
                                clockinoutSetting.setIsclockinout(inoutJson.getString("isclockinout"));
                                clockinoutSetting.setIsbreaktime(inoutJson.optString("isbreaktime"));
                                clockinoutSetting.setEnableshift(inoutJson.optString("enableshift"));

                                mLoginInfo.setClockinoutSetting(clockinoutSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject overtimeJson = loginJson.getJSONObject("overtime");
                                OvertimeSetting overtimeSetting = new OvertimeSetting();
                                overtimeSetting.setIsshowot(overtimeJson.optString("isshowot"));
                                overtimeSetting.setFmtproj(overtimeJson.optString("fmtproj"));
                                overtimeSetting.setProj(overtimeJson.optString("proj"));
                                overtimeSetting.setProjdesc(overtimeJson.optString("projdesc"));
                                overtimeSetting.setPhase(overtimeJson.optString("phase"));
                                overtimeSetting.setPhasedesc(overtimeJson.optString("phasedesc"));
                                overtimeSetting.setWbs(overtimeJson.optString("wbs"));
                                overtimeSetting.setWbsdesc(overtimeJson.optString("wbsdesc"));
                                overtimeSetting.setTask(overtimeJson.optString("task"));
                                overtimeSetting.setTaskdesc(overtimeJson.optString("taskdesc"));
                                overtimeSetting.setCategory(overtimeJson.optString("category"));
                                overtimeSetting.setCategorydesc(overtimeJson.optString("categorydesc"));

                                mLoginInfo.setOvertimeSetting(overtimeSetting);
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject itemUsageInitJson = loginJson.getJSONObject("itemusageinit");
                                ItemUsageSetting itemUsageSetting = new ItemUsageSetting();

                                itemUsageSetting.setType(itemUsageInitJson.optString("type"));
                                itemUsageSetting.setTypedesc(itemUsageInitJson.optString("typedesc"));
                                itemUsageSetting.setJobrelated(itemUsageInitJson.optString("jobrelated"));

                                mLoginInfo.setItemUsageSetting(itemUsageSetting);
                            } catch (Exception e) {
                            }
                            // what 256 marks a complete login; the handler receives the shared
                            // LoginInfo filled from this element.
                            msg = Message.obtain();
                            msg.what = 256;
                            msg.obj = mLoginInfo;
                        }
                        // One message is posted per datas element, after that element is fully
                        // parsed.
                        uiHandler.sendMessage(msg);
                    }
                } else {
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 类描述：给输入框输入实时限制字符个数(字母、数字、符号为1个字符，中文为2个字符)
     *
     * @param maxLength 字符长度
     */
    public static void limitInputBytes(Context context, EditText editText, int maxLength) {
        // Caps the text at maxLength bytes in GB2312, where letters, digits and ASCII symbols take
        // one byte and Chinese characters take two. onTextChanged records where the latest edit
        // inserted text and how long it was. afterTextChanged uses that range so the deletion ends
        // at the end of the newly typed or pasted characters.
        editText.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editCount;

            @Override
            public void afterTextChanged(Editable editable) {
                int length;
                String editStr = editable.toString();
                try {
                    // If the platform lacks GB2312, the length counts as 0 and no limit is
                    // applied.
                    length = editStr.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    length = 0;
                }
                // 超出长度时去掉新输入内容的末尾
                if (length > maxLength) {
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, editStr.length());
                    // end is clamped to the text length so the recorded range cannot point past
                    // the text. byteLimitCut returns the position to cut from; when that is not
                    // before end, nothing is deleted and no toast is shown.
                    int cut = CommonUtil.byteLimitCut(editStr, editStart, end, maxLength);
                    if (cut < end) {
                        // Deleting from the Editable calls this watcher again with the shorter
                        // text.
                        editable.delete(cut, end);
                        ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(context).getString2(R.string.MaxLengthTip), "" + maxLength));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the most recent change is kept; start and count describe the inserted
                // characters within the new text.
                editStart = start;
                editCount = count;
            }
        });
    }

    /**
     * Returns the first entry whose id equals the given id; TextUtils.equals makes a null id match
     * an entry with a null id. When nothing matches it returns a new FieldPermission instead of
     * null, so callers can read it without a null check. The list itself must not be null.
     */
    public static FieldPermission findFieldPermission(List<FieldPermission> list, String id) {
        for (FieldPermission permission : list) {
            if (TextUtils.equals(id, permission.getId())) {
                return permission;
            }
        }
        return new FieldPermission();
    }

    /**
     * 字段权限设置
     *
     * @return
     */
    public static FieldPermission applyFieldPermission(List<FieldPermission> payFields, Object... objects) {
        // Applies one field's permission to its views. objects is positional: index 0 is the field
        // id String, 1 the View to show or hide, 2 the TextView whose colour marks editability,
        // and 3 the View to enable or disable. On the first matching id, show "0" hides view 1 and
        // leaves the others alone. Otherwise view 1 is shown, and allowed "0" greys the label and
        // disables view 3, while any other value makes it black and enabled.
        FieldPermission changeField = new FieldPermission();
        if (payFields != null && payFields.size() >= 0) {
            for (int i = 0; i < payFields.size(); i++) {
                // changeField is reassigned for every entry visited. When no id matches, the
                // method therefore returns the last entry of the list, and returns a new
                // FieldPermission only when the list is null or empty.
                changeField = payFields.get(i);
                if (!TextUtils.equals((String) objects[0], changeField.getId())) {
                    continue;
                }
                if (TextUtils.equals("0", changeField.getShow())) {
                    ((View) objects[1]).setVisibility(View.GONE);
                } else {
                    ((View) objects[1]).setVisibility(View.VISIBLE);
                    if (TextUtils.equals("0", changeField.getAllowed())) {
                        ((TextView) objects[2]).setTextColor(PSAApplication.getInstance().getResources().getColor(R.color.greay));
                        ((View) objects[3]).setEnabled(false);
                    } else {
                        ((TextView) objects[2]).setTextColor(PSAApplication.getInstance().getResources().getColor(R.color.black));
                        ((View) objects[3]).setEnabled(true);
                    }

                }
                return changeField;
            }
        }
        return changeField;
    }


    /**
     * Pairs each value with its key and writes all four into the SSL_SETTING preference file in
     * one call.
     */
    public static void saveSslSetting(Context mContext, String sslVerify, String sslService, String sslClient, String sslPassword) {
        Map<String, String> sslsettings = CookieUtil.toMap(sslVerifyKey, sslVerify,
                sslServiceKey, sslService, sslClientKey, sslClient,
                sslPasswordKey, sslPassword
        );
        CookieUtil.putAll(mContext, sslSettingName, sslsettings);
    }


    /**
     * displayFlag chooses what the field shows: "1" the tag alone, "2" the text alone, "3" the tag
     * in brackets before the text, and any other flag the text. Example: tag "P01", text "Design"
     * and flag "3" show "[P01] Design". An empty or null tag returns at once and leaves the
     * field's current text as it was.
     */
    public static void setEditTextWithTag(EditText textView, String tag, String text, String displayFlag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (TextUtils.equals("1", displayFlag)) {
            text = tag;
        } else if (TextUtils.equals("2", displayFlag)) {
        } else if (TextUtils.equals("3", displayFlag)) {
            text = "[" + tag + "] " + text;
        }
        textView.setText(text);
    }

    /**
     * Same flag rules as setEditTextWithTag, except that an empty or null tag clears the view
     * instead of leaving the old text.
     */
    public static void setTextViewWithTag(TextView textView, String tag, String text, String displayFlag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "";
            textView.setText(tag);
            return;
        }
        if (TextUtils.equals("1", displayFlag)) {
            text = tag;
        } else if (TextUtils.equals("2", displayFlag)) {

        } else if (TextUtils.equals("3", displayFlag)) {
            text = "[" + tag + "] " + text;
        }
        textView.setText(text);
    }

    /**
     * Hides the view for "0", empty or null, and shows it for any other value; "0.00" is shown,
     * because only the exact string "0" counts.
     */
    public static void setVisibleIfNotZero(View view, String value) {
        view.setVisibility(TextUtils.equals("0", value) || TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取不同格式的时间
     *
     * @return
     */
    public static String formatTime(long time, String type) {
        // type picks the pattern: "2" HH:mm:ss, "3" HH:mm, "4" yyyyMMdd, "5" HHmm, and any other
        // type, including "1" and null, the full yyyy-MM-dd HH:mm:ss. A time of 0 means now, so
        // the epoch itself cannot be formatted. Formatting uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUtils.equals("2", type)) {// 00:00:00
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else if (TextUtils.equals("3", type)) {//  00:00
            sdf = new SimpleDateFormat("HH:mm");
        } else if (TextUtils.equals("4", type)) {//  20201130
            sdf = new SimpleDateFormat("yyyyMMdd");
        } else if (TextUtils.equals("5", type)) {//  0000
            sdf = new SimpleDateFormat("HHmm");
        }
        if (0 == time) {//  不传时间，显示当前时间
            time = System.currentTimeMillis();
        }
        String date = sdf.format(new Date(time));
        return date;
    }

    public static String highlightText(String text) {
        // Wraps the text in an HTML font tag with a fixed blue colour and puts literal double
        // quotes around the whole, so the quotes show around the highlighted text when the string
        // is rendered as HTML.
        return "\"<font color=\"#4794FF\">" + text + "</font>\"";
    }

    //数字千分位符（,）
    public static String formatNumber(Context context, double value, int decimals, boolean isKeepDecimal) {
        // Formats value with grouping and decimals places, then swaps in the user's separators
        // from the config preferences: thousandseparator, default ",", and decimalseparator,
        // default ".". A decimals of -1 takes the stored function decimal places through
        // Integer.parseInt, which throws if that entry is not an integer.
        Log.i("tag", "NNDecimalFormat==value==" + value);
        String thousandsStr = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("thousandseparator", ",");
        String decimalformat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", ".");
        String funcDecimalPlacesStr = CookieUtil.getPreferenceValue(context, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        if (decimals == -1) {
            decimals = Integer.parseInt(funcDecimalPlacesStr);
        }
        // Chinese-locale symbols give "," for grouping and "." for decimals whatever the device
        // locale, so the split and replace below always find them.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.CHINESE);
        StringBuilder dStrBu = new StringBuilder();
        // The pattern is ",###", plus a point and one optional digit per decimal place when
        // isKeepDecimal is set, e.g. ",###.##" for 2. Optional digits drop trailing zeros, which
        // the padding below restores.
        dStrBu.append(",###");
        if (isKeepDecimal) {
            dStrBu.append(".");
            for (int i = 0; i < decimals; i++) {
                dStrBu.append("#");
            }
        }

        DecimalFormat df = new DecimalFormat(dStrBu.toString(), symbols);
//      把四舍五入模式设置为向上舍入
        df.setRoundingMode(RoundingMode.HALF_UP);
        String result = df.format(value);
        // The formatted string is split at its decimal point; the integer part gets the user's
        // thousands separator, and the fraction, if there is one, goes into arr1.
        String[] arr_all = result.split("\\.");
        String arr0 = arr_all[0].replace(",", thousandsStr);
        String arr1 = "";
        int length = arr_all.length;
        if (length == 2) {
            arr1 = arr_all[1];// 小数字符串
        }

        if (isKeepDecimal) {
            // The fraction is padded with zeros to decimals places: each index past its end raises
            // StringIndexOutOfBoundsException, and the catch appends one "0". Example: value
            // 1234.5, decimals 2, thousands "." and decimal ",". The formatter gives "1,234.5",
            // arr0 becomes "1.234", arr1 "5" becomes "50", and the result is "1.234,50".
            boolean needZero = arr1.length() < decimals;
            if (needZero) {
                for (int i = 0; i < decimals; i++) {
                    try {
                        char aChar = arr1.charAt(i);
                        Log.i("tag", "NNDecimalFormat==char==" + aChar);
                    } catch (StringIndexOutOfBoundsException e) {
                        arr1 = arr1 + "0";
                    }
                }

            }
        } else {
            // Without kept decimals the pattern has no fraction digits, so arr1 stays empty and no
            // separator is added.
            decimalformat = "";
        }
        // With zero decimals only the integer part is returned, even when isKeepDecimal is set, so
        // no separator is left dangling.
        if (decimals == 0) {
            return arr0;
        } else {
            return arr0 + decimalformat + arr1;
        }
    }

    /**
     * 根据key值删除 全局pref
     */
    public static void removeGlobalPref(String key) {
        // Same call as removePref, but with the application instance as the context, so callers
        // need no Context of their own.
        CookieUtil.clearPreferences(PSAApplication.getInstance(), key);
    }

    public static void removePref(String prefName, Context context) {
        CookieUtil.clearPreferences(context, prefName);
    }

    /**
     * Time of the last accepted click, kept as the low 32 bits of the epoch milliseconds. It is
     * shared by every caller of isDebounceElapsed, so a click on one screen also blocks a click on
     * another within the window.
     */
    protected static int lastClickTime;

    public static boolean isDebounceElapsed() {
        // The absolute difference of the truncated times is compared. A click more than 1000 ms
        // after the last accepted one returns true and becomes the new reference; a sooner click
        // returns false and leaves the reference unchanged. The first call compares against the
        // initial 0.
        int time = (int) System.currentTimeMillis();
        int timeD = Math.abs(time - lastClickTime);
        if (timeD > 1000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    //    两个时间相差天数
    public static long getDaysBetween(String date1, String date2) {
        // Returns date2 minus date1 in whole days for yyyy-MM-dd strings. Parsing in UTC makes
        // every day exactly 24 hours, so daylight-saving shifts leave no remainder for the integer
        // division to lose. Two dates four days apart give 4, and swapped they give -4. A parse
        // failure or a null argument returns 0 instead of throwing.
        long days = 0;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date parse = formatter.parse(date1);
            Date date = formatter.parse(date2);
            days = (date.getTime() - parse.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return days;
    }

    /**
     * 解除当前Activity的方向锁
     *
     * @param activity
     * @return
     */
    public static boolean unlockOrientation(Context activity) {
        // Uses reflection to set screenOrientation in the activity's private mActivityInfo to
        // unspecified, so the activity no longer asks for a fixed orientation. Returns true on
        // success and false when the field cannot be read or written, including when the context
        // is not an Activity.
        try {
            Field field_mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            field_mActivityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field_mActivityInfo.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field_mActivityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 数字格式化保留后x位小数
     *
     * @param value
     * @param formatDecimal
     * @return
     */
    public static String formatDecimal(String value, int formatDecimal) {
        // Reformats a numeric string with grouping and exactly formatDecimal places, padding with
        // zeros. In a locale with comma grouping and point decimals, "1,234.5" with 2 becomes
        // "1,234.50". Commas are removed first so grouped input parses, unparsable input is
        // formatted as 0, and empty or null input returns "". The output separators follow the
        // device's default locale.
        String str = "";
        if (TextUtils.isEmpty(value)) {
            return str;
        }
        if (value.contains(",")) {
            value = removeCommas(value);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < formatDecimal; i++) {
            buffer.append("0");
        }
        DecimalFormat df = null;
        // -1 uses a pattern that ends in the decimal point and has no fraction digits.
        if (formatDecimal == -1) {
            df = new DecimalFormat("###,##0.");
        } else if (formatDecimal == 0) {
            df = new DecimalFormat("###,##0");
        } else {
            df = new DecimalFormat("###,##0." + buffer);
        }
        double number = 0;

        try {
            number = Double.parseDouble(value);
        } catch (Exception e) {
        }
        Log.i("GRT", "number:" + number);

        // DecimalFormat's default HALF_EVEN rounding applies, so 1234.5 with 0 places gives
        // "1,234" while 1235.5 gives "1,236".
        return df.format(number);
    }

    /**
     * 两天相差天数
     *
     * @param date1
     * @param date2
     * @return
     * @throws ParseException
     */
    public static long getDaysBetweenStrict(String date1, String date2) throws java.text.ParseException {
        // Same day count as getDaysBetween, but a malformed date throws ParseException to the
        // caller instead of yielding 0.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        GregorianCalendar gc1 = new GregorianCalendar();
        Date parse = format.parse(date1);
        Date date = format.parse(date2);
        long now = date.getTime();
        long days = (now - parse.getTime()) / (24 * 60 * 60 * 1000);
        return days;
    }

    /**
     * Maps the datas array to ApprovesModel objects with fastjson. A missing datas key, malformed
     * content or a null parse result all lead to an empty list, so the caller never gets null.
     */
    public static List<ApprovesModel> parseApproves(JSONObject responseJ) {
        List<ApprovesModel> approves = null;
        try {
            JSONArray datas = responseJ.getJSONArray("datas");
            approves = new ArrayList<>(JSON.parseArray(datas.toString(), ApprovesModel.class));

        } catch (Exception e) {
            approves = new ArrayList<>();
        }
        return approves;
    }

    /**
     * Bytes available on the data partition: the available block count times the block size. Both
     * values are held as long before multiplying, so the product does not overflow int on large
     * volumes.
     */
    public static long getAvailableDataSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 数字或带分割符的数字转成以"."为小数点的格式
     *
     * @param num
     * @return
     */
    public static String normalizeNumber(String num) {
        // Converts a number written with any two of comma, point and space into a string with "."
        // as the decimal point. Whichever separator occurs last is treated as the decimal mark,
        // and the other one is deleted.
        String str;
        String result = "";
        if (num.contains(",") && num.contains(".")) {
            // arr0 and arr1 are the prefixes before the last comma and before the last point, and
            // the longer prefix shows which separator comes later. For "1,234.56", arr0 is "1" and
            // arr1 is "1,234", so the point is the decimal mark and the result is "1234.56". For
            // "1.234,56" the comma comes later, and the result is again "1234.56".
            String arr0 = num.substring(0, num.lastIndexOf(",")); // ,前字符串
            String arr1 = num.substring(0, num.lastIndexOf("."));// .前字符串
            int length0 = arr0.length();
            int length1 = arr1.length();
            if (length0 < length1) {
                str = arr1.replaceAll(",", "");
                result = str + num.substring(num.lastIndexOf("."), num.length());
            } else {
                str = arr0.replace(".", "");
                result = str + "." + num.substring(num.lastIndexOf(",") + 1, num.length());
            }
        } else if (num.contains(",") && num.contains(" ")) {
            // Same rule for comma and space: in "1 234,56" the comma comes last, so the space is
            // removed, the comma becomes ".", and the result is "1234.56".
            String arr0 = num.substring(0, num.lastIndexOf(",")); // ,前字符串
            String arr1 = num.substring(0, num.lastIndexOf(" "));// 空格前字符串
            int length0 = arr0.length();
            int length1 = arr1.length();
            if (length0 < length1) {
                str = arr1.replaceAll(",", "");
                result = str + "." + num.substring(num.lastIndexOf(" ") + 1, num.length());
            } else {
                str = arr0.replace(" ", "");
                result = str + "." + num.substring(num.lastIndexOf(",") + 1, num.length());
            }
        } else if (num.contains(".") && num.contains(" ")) {
            // Same rule for point and space: the later of the two becomes the decimal point and
            // the earlier is removed.
            String arr0 = num.substring(0, num.lastIndexOf(".")); // .前字符串
            String arr1 = num.substring(0, num.lastIndexOf(" "));// 空格前字符串
            int length0 = arr0.length();
            int length1 = arr1.length();
            if (length0 < length1) {
                str = arr1.replace(".", "");
                result = str + "." + num.substring(num.lastIndexOf(" ") + 1, num.length());
            } else {
                str = arr0.replace(" ", "");
                result = str + "." + num.substring(num.lastIndexOf(".") + 1, num.length());
            }
        } else if (num.contains(",")) {
            // A single kind of separator is read as the decimal mark, so "12,5" gives "12.5" and a
            // space is likewise turned into a point.
            result = num.replaceAll(",", ".");
        } else if (num.contains(".")) {
            result = num;
        } else if (num.contains(" ")) {
            result = num.replaceAll(" ", ".");
        } else {
            result = "0";
        }
        return result;
    }

    /**
     * 去掉,
     *
     * @param number
     * @return
     */
    public static String removeCommas(String number) {
        // Removes every comma by splitting on it and joining the pieces, e.g. "1,234,567" gives
        // "1234567"; null or empty input gives "". Other grouping marks stay in place.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (number.contains(",")) {
            String[] s = number.split(",");
            String temp = "";
            for (int i = 0; i < s.length; i++) {
                temp = temp + s[i];
            }
            number = temp;
        }
        return number;
    }

    /**
     * 获取实际要显示的数字
     * number1.number2
     *
     * @param fmt
     * @return
     */
    public static String cutNumberString(Context context, String fmt, boolean hasDecimal) {
        // Strips grouping from a displayed number so it can be parsed, using the thousandseparator
        // from the config preferences, default ",". Spaces are removed first, empty or null input
        // returns "0", and the decimal mark is left as typed.
        String thousandsTemp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("thousandseparator", ",");
        if (TextUtils.isEmpty(fmt)) {
            return "0";
        }
        String result = "";
        String a = fmt.replaceAll(" ", "");

        Log.i("tag", "getCutStringFmt==" + a);
        String fir = "";
        // A decimal amount containing exactly one point and no comma, such as "12.50", is returned
        // as is, because splitting gives two pieces and rebuilding them reproduces the string.
        // This holds even when the thousands separator is ".". "12." splits into one piece, so it
        // does not take this path.
        if (hasDecimal && a.contains(".")) {//fmt是金额字符串
            if (!a.contains(",")) {//只有"."的情况
                String[] strr = a.split("\\.");
                int sumStr = 0;
                for (int i = 0; i < strr.length; i++) {
                    sumStr++;
                }
                if (sumStr == 2) {//只有一个"."
                    int aa = a.length();
                    String s = "";
                    for (int i = 0; i < aa; i++) {
                        s = strr[1].toString();
                        Log.i("tag", "contains==" + s);
                    }
                    fir = a.substring(0, a.indexOf(".") + 1) + s;
                    if (fir.equals(a)) {
                        return a;
                    }
                }
            }
        }


        // Otherwise every occurrence of the thousands separator is removed. With "." as separator,
        // "1.234,50" becomes "1234,50", which parseNumber then reads with "," as the decimal
        // symbol. With ",", "1,234.50" becomes "1234.50". Any other separator is left in place.
        if (a.contains(thousandsTemp)) {
            String[] strr = null;
            if (".".equals(thousandsTemp)) {
                strr = a.split("\\.");
                Log.i("tag", "getCutStringFmt===1===");
                String aa = "";
                for (int i = 0; i < strr.length; i++) {
                    aa = aa + strr[i];
                }
            } else if (",".equals(thousandsTemp)) {
                strr = a.split(",");
                Log.i("tag", "getCutStringFmt===2===");

            }

            if (strr != null) {
                for (int i = 0; i < strr.length; i++) {
                    result = result + strr[i];
                }
            } else {
                result = a;
            }
        } else {
            result = a;
        }

        // A result starting with a point or comma gets a leading 0; with hasDecimal false and ","
        // grouping, ".5" becomes "0.5".
        if (result.substring(0, 1).equals(".")) {
            result = "0" + result;
        }
        if (result.substring(0, 1).equals(",")) {
            result = "0" + result;
        }

        if (!fir.equals(result)) {
            a = result;
        }

        Log.i("tag", "getCutStringFmt====" + a);
        return a;
    }

    /**
     * Reads the date that saveDailyRecord stored for dateStr, using the same docemp plus employee
     * id entry name, and logs it before returning it.
     */
    public static String getLastUpdate(String dateStr, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LoginPw2", Context.MODE_MULTI_PROCESS);
        String empId = preferences.getString("login_userId2", "");
        Map<String, String> loginInfo = CookieUtil.getTwoValues(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
//        value中前半部分是登录docemp，后半部分是empid
        String lastUpdate = CookieUtil.getPreferenceValue(context, dateStr, loginInfo.get("docemp") + empId, Context.MODE_MULTI_PROCESS);
        TaggedLogger.getInstance("Tiny").info("lstupdate=" + lastUpdate);
        return lastUpdate;
    }

    /**
     * Returns the first item of the datas array as a FailDatasModel. A missing or empty array, or
     * a parse error, gives a new empty FailDatasModel, never null.
     */
    public static FailDatasModel parseFailData(JSONObject responseJ) {
        FailDatasModel result = null;
        try {
            JSONArray datas = responseJ.getJSONArray("datas");
            List<FailDatasModel> summary = new ArrayList<>(JSON.parseArray(datas.toString(), FailDatasModel.class));
            result = summary.get(0);
        } catch (Exception e) {
            result = new FailDatasModel();
        }
        return result;
    }

    /**
     * 对指定的日期加上若干天
     *
     * @param repataTime 需要操作的日期
     * @param day        日期相差天数
     * @return 新的时间
     */
    public static String addDaysToDate(String repataTime, String day, String formatDate) {
        // Adds day days to a date in a display format. AppUtils.formatDateByIndex first turns the
        // date into yyyyMMdd, Calendar moves it, and formatDateByIndexOrDefault turns it back. A
        // non-integer day adds 0, a negative one moves the date back, and if the intermediate
        // string cannot be parsed the input is returned unchanged.
        int dayInt = 0;
        try {
            dayInt = Integer.parseInt(day);
        } catch (Exception e) {
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String s = AppUtils.formatDateByIndex(PSAApplication.getInstance(), repataTime, formatDate);
        try {
            Date date = simpleDateFormat.parse(s);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Adding to DAY_OF_YEAR carries into month and year; adding 3 days to the 30th of a
            // 31-day month lands on the 2nd of the next month.
            cal.add(Calendar.DAY_OF_YEAR, dayInt);// 加天数

            String day_temp = simpleDateFormat.format(cal.getTime());
            day_temp = AppUtils.formatDateByIndexOrDefault(PSAApplication.getInstance(), day_temp, formatDate);
            return day_temp;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return repataTime;
    }

    /**
     * Turns a displayed amount into a double. Text containing NaN or the infinity sign becomes 0,
     * grouping is stripped by cutNumberString, and a "," decSymbol is turned into a point for
     * Double.parseDouble. With "." grouping, "1.234,50" and decSymbol "," give 1234.5. Text that
     * is still not numeric makes parseDouble throw NumberFormatException.
     */
    public static double parseNumber(Context mContext, String currAmtStr, String decSymbol) {
        if (currAmtStr.contains("NaN") || currAmtStr.contains("∞")) {//非数字转0
            currAmtStr = "0";
        }
        String value = CommonUtils.cutNumberString(mContext, currAmtStr, true);
        if (",".equals(decSymbol)) {
            value = value.replaceAll(",", ".");
        }
        double num = Double.parseDouble(value);
        return num;
    }

    //格式化为小时显示
    public static String formatHours(long start, long end) {
        // Converts the span from start to end into hours with three decimals, treating the inputs
        // as seconds: a span of 5400 gives "1.500". An end before start gives an empty string. The
        // decimal mark follows the default locale.
        if (end < start) return "";
        DecimalFormat df = new DecimalFormat("0.000");
        float v = (float) ((end - start) / 3600.0);
        return df.format(v);
    }

    public static String twoDigits(int n) {
        // Left-pads with a zero to at least two digits: 7 gives "07", while 12 and 123 stay as
        // they are.
        return String.format("%02d", n);
    }

    public static String getTimeStamp() {
        // Current local hour and minute as HHmm followed by four zeros, an eight-character value
        // such as "09300000" at half past nine.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date + "0000";
    }


    /**
     * 类描述：计算时间差
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public static String formatTimeDifference(long startDate, long endDate, String isStart) {
        // Gives start minus end as HH:mm:ss, using the current time as start when isStart is "0".
        // Both ends are formatted to whole seconds and parsed back, so milliseconds are dropped
        // before subtracting. An end of 0 means now, as in formatTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = formatTime(TextUtils.equals("0", isStart) ? System.currentTimeMillis() : startDate, "1");
        String endTime = formatTime(endDate, "1");
        // 时间格式化
        Date turnOn = null;
        Date turnOff = null;
        //单位是毫秒
        try {
            turnOn = sdf.parse(startTime);
            turnOff = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Long diff = turnOn.getTime() - turnOff.getTime();
        Log.i("tag", "时间差=" + diff);
        Log.i("tag", "get_time_difference,diff=" + diff);
        // Whole days are split off first and then left out of the text, so only the remainder
        // within one day is shown. A difference of 93,784,000 ms is 1 day, 2 h, 3 min and 4 s, and
        // the result is "02:03:04".
        Long day = diff / (1000 * 60 * 60 * 24);
        Long hour = diff / (60 * 60 * 1000) - day * 24;
        Long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
        Long second = diff / (1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

        Log.i("tag", "get_time_difference,hour =" + hour);
        Log.i("tag", "get_time_difference,min =" + min);
        Log.i("tag", "get_time_difference,second =" + second);
        String str = "";
        // Each of hours, minutes and seconds below 10 gets one leading zero.
        if (hour < 10) {
            str = "0" + hour + ":";
        } else {
            str = hour + ":";
        }
        if (min < 10) {
            str = str + "0" + min + ":";
        } else {
            str = str + min + ":";
        }
        if (second < 10) {
            str = str + "0" + second;
        } else {
            str = str + second;
        }
        return str;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getTodayDate() {
        // Today as yyyyMMdd in the device's default time zone; java.sql.Date is a java.util.Date
        // subclass, so it formats like a plain Date.
        String today = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        today = format.format(new java.sql.Date(System.currentTimeMillis()));
        return today;
    }

    /**
     * bgversion判断
     *680 <= bgversion <690
     * @param activity
     * @return
     */
    public static boolean isBgVersion680Range(Context activity) {
        // Reads the bgversion saved under LoginActivity.bgVersionKey and tests the half-open range
        // from 680 to below 690: 680 and 689 give true, 690 gives false. Integer.parseInt throws
        // NumberFormatException when the stored value is empty or not an integer, and nothing here
        // catches it.
        String bgversion = CookieUtil.getPreferenceValue(activity, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        if (680 <= Integer.parseInt(bgversion) && Integer.parseInt(bgversion) < 690) {
            return true;
        }
        return false;
    }

    /**
     * bgversion判断
     * 690 <= bgversion <700
     * @param activity
     * @return
     */
    public static boolean isBgVersion690Range(Context activity) {
        // Same check for the half-open range from 690 to below 700.
        String bgversion = CookieUtil.getPreferenceValue(activity, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        if (690 <= Integer.parseInt(bgversion) && Integer.parseInt(bgversion) < 700) {
            return true;
        }
        return false;
    }

    /**
     * bgversion判断
     * 700 <= bgversion <710
     * @param activity
     * @return
     */
    public static boolean isBgVersion700Range(Context activity) {
        // Same check for the half-open range from 700 to below 710.
        String bgversion = CookieUtil.getPreferenceValue(activity, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        if (700 <= Integer.parseInt(bgversion) && Integer.parseInt(bgversion) < 710) {
            return true;
        }
        return false;
    }

    /**
     * bgversion判断
     * bgversion 小于等于711
     * @param activity
     * @return
     */
    public static boolean isBgVersionUpTo711(Context activity) {
        // A null context returns false without reading preferences. Otherwise the stored bgversion
        // is compared inclusively, so 711 gives true and 712 false, with the same unguarded
        // parsing as the range checks.
        if (activity == null) {
            return false;
        }
        String bgversion = CookieUtil.getPreferenceValue(activity, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        return Integer.parseInt(bgversion) <= 711;
    }
}
