/*
 * Groups UI and storage helpers behind one shared instance: dialogs for messages, confirmation,
 * comments, transfer and upload previews; placeholder text formatting; a network check;
 * SharedPreferences and token-file storage for login, offline and online session data; a GB2312
 * byte limit for text fields; and file download and opening. The dialog methods store the views
 * they inflate in instance fields (editText, dialog, transferDialog, topLayout, titleView), and
 * readInputText, getEditText, updateTitle, dismissDialog and dismissTransferDialog then act on
 * those fields. So a dialog must be shown before its text is read or it is dismissed, and each new
 * dialog replaces the previous reference. The static networkAvailable flag is written by
 * checkNetwork and read by showErrorDialog and isNetworkAvailable.
 */
package com.seltenex.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cache.lookup.ResourceCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.dialog.ApproveDialog;
import com.seltenex.dialog.Approve_TrailBean;
import com.seltenex.okhttps.HttpClient;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.listener.DownloadListener;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.tool.accessory.Image;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.filemanager.util.FileUtils;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommonUtil {
    /**
     * Result of the last checkNetwork call; false until the first check, and left unchanged when
     * no ConnectivityManager is returned.
     */
    private static boolean networkAvailable;
    //日志
    private String tip = "Tip";
    /**
     * Input field of whichever dialog was built last (transfer, comment or either upload dialog).
     * It is null until one of them runs, so readInputText and getEditText throw
     * NullPointerException before that.
     */
    private EditText editText = null;
    /**
     * Copy of the text taken by the last readInputText call.
     */
    private String inputText = null;
    /**
     * Request code passed to startActivityForResult when the transfer dialog opens the employee
     * list, so the calling activity can recognise that reply in onActivityResult.
     */
    public static int requestCode = 12816;
    /**
     * Set by showTransferDialog; updateTitle changes its background, so updateTitle must run after
     * a transfer dialog has been built.
     */
    public LinearLayout topLayout;
    /**
     * Set by showTransferDialog, which fills it with a gray prompt; updateTitle replaces that with
     * the chosen name in black.
     */
    public TextView titleView;
    /**
     * Comment or upload dialog shown last; dismissDialog closes it. Building a new one overwrites
     * the reference, after which the earlier dialog cannot be closed through this field.
     */
    private LoadingDialog dialog;
    /**
     * Dialog built by showTransferDialog, kept so that dismissTransferDialog can close it from
     * outside, for example from the caller's OK listener.
     */
    private LoadingDialog transferDialog;
    /**
     * Returns the shared instance, so all callers share the dialog fields above. The class
     * declares no constructor, so new CommonUtil() also works and gives an instance with its own
     * separate dialog state.
     */
    public static CommonUtil getInstance(){
        return instance;
    }
    /**
     * Created once when the class initialises, before getInstance can be called.
     */
    public static CommonUtil instance = new CommonUtil();

    /**
     * 把string类型化为Double类型然后保留两位小数
     * @param number
     * @return
     */
    public String formatDecimal(String number){
        // Null or empty input returns "" without parsing. Any other text that is not a number
        // makes Double.parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(number)){
            return "";
        }
        double parse = Double.parseDouble(number);
        // Always two decimals and no grouping: "2.5" gives "2.50", "1234" gives "1234.00", "3.456"
        // gives "3.46".
        DecimalFormat fnum = new DecimalFormat("0.00");
        TaggedLogger.getInstance(tip).info(fnum.format(parse) );
        return fnum.format(parse);
    }
    /**
     * 	统一界面TopBar显示
     * @param intent
     */
    public void updateTitle(Intent intent){
        // getExtras() returns null for an intent with no extras, which throws here. A missing
        // "name" extra shows an empty title.
        String title = intent.getExtras().getString("name");
        if (title == null ){
            title = "";
        }
        // Black text on the white background marks that a choice has been made, unlike the gray
        // prompt set when the dialog opens.
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        topLayout.setBackgroundResource(R.drawable.journal_white);

    }
    /**
     * 显示transfertoDialog
     */
    public void showTransferDialog(final Activity activity, final String selectid, final String docemp, final String docid, final String transtype, OnClickListener listener, OnClickListener listener2){
        // Builds the transfer dialog and stores its input field, top bar and title view in the
        // shared fields, so that readInputText and updateTitle work on this dialog afterwards.
        View view = View.inflate(activity, R.layout.dialog_purchase, null);
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        editText = (EditText) view.findViewById(R.id.write_docdes);
        topLayout = ((LinearLayout) view.findViewById(R.id.ll_top_transfer));
        titleView = ((TextView) view.findViewById(R.id.tv_contantres));
        ImageView imgContant = (ImageView) view.findViewById(R.id.img_contant);
        Button btn_docdescOk = (Button) view.findViewById(R.id.btn_docdescOk);
        Button btn_docdescCancle = (Button) view.findViewById(R.id.btn_docdescCancle);
        TextView title = (TextView) view.findViewById(R.id.show_title);
        // Every visible label is fetched through ResourceCache.getString2 from its string id, as
        // everywhere else in this class.
        title.setText(ResourceCache.getInstance(activity).getString2(R.string.pur_transfer));
        titleView.setText(ResourceCache.getInstance(activity).getString2(R.string.selectanemp));

        btn_docdescOk.setText(ResourceCache.getInstance(activity).getString2(R.string.ok));
        btn_docdescCancle.setText(ResourceCache.getInstance(activity).getString2(R.string.cancel));
        // Tapping the contact image opens Activity_TranfertoList with the document ids and
        // transfer type. The reply goes to the activity's onActivityResult under requestCode; this
        // method does not receive it.
        imgContant.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =new Intent(activity,Activity_TranfertoList.class);
                intent.putExtra("selectedid", selectid);
                intent.putExtra("docemp", docemp);
                intent.putExtra("docemp", docemp);
                intent.putExtra("docid", docid);
                intent.putExtra("transtype", transtype);
                activity.startActivityForResult(intent, requestCode);
            }
        });
        //确定
        btn_docdescOk.setOnClickListener(listener);
        //取消
        btn_docdescCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the local dialog directly rather than through transferDialog, so
                // it closes this exact dialog even after a newer one has been built.
                loadingDialog.dismiss();
            }
        });
        // Taps outside are ignored, so a half-filled transfer is not lost by a stray touch.
        loadingDialog.setCanceledOnTouchOutside(false);
        // Gray marks the "select an employee" prompt until updateTitle writes a chosen name in
        // black.
        titleView.setTextColor(Color.GRAY);

        // Asks for the soft keyboard about 100 ms after scheduling, by which time show() below has
        // put the dialog on screen for the field to accept input. The task reads the editText
        // field when it runs, so a dialog built inside that window gets the keyboard instead. The
        // timer cancels itself after its one run so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        },
        100);
        loadingDialog.show();
        // Stored only after show(), so dismissTransferDialog finds nothing to close while the
        // dialog is still being built.
        transferDialog = loadingDialog;
    }

    /**
     * 审批流程
     */
    public void showApproveTrail(List<Approve_TrailBean> approves, Context context){
        // A new ApproveDialog is built on each call, listing the trail entries in the order given.
        ApproveDialog dialog = new ApproveDialog(context);
        dialog.setTrails(approves);
        dialog.show();
    }
    /**
     * 以Toast形式展示信息
     * @param context
     * @param value
     */
    public void showToast(Context context, Object value){
        // Concatenating with "" turns any object into its toString() text, and null into "null".
        Toast.makeText(context, value+"", Toast.LENGTH_SHORT).show();
    }
    /**
     * 显示错误信息对话框
     * @param context
     * @param titleId
     * 			  标题Id
     * @param code
     * 			  错误代码
     * @param btnId
     * 			  按钮Id
     */
    public void showErrorDialog(Context context, int titleId, int code, int btnId){
        // Refreshes the shared network flag first, so the checks below use the current state. A
        // missing network wins over any code: 404 while offline shows no_net. With a network, 0
        // shows asyncHttpClient_0, 404 or 500 shows asyncHttpClient_404or500, and any other code,
        // such as 401, shows asyncHttpClient_other.
        checkNetwork(context);
        String message;
        if (!networkAvailable) {///没有网络
            message = ResourceCache.getInstance(context).getString2(R.string.no_net);
        } else if (code == 0) {
            message = ResourceCache.getInstance(context).getString2(R.string.asyncHttpClient_0);
        } else if (code == 404 || code == 500) {
            message = ResourceCache.getInstance(context).getString2(R.string.asyncHttpClient_404or500);
        } else {
            message = ResourceCache.getInstance(context).getString2(R.string.asyncHttpClient_other);
        }
        LookupDialog errorDialog = new LookupDialog(context);
        errorDialog.setTitle(ResourceCache.getInstance(context).getString2(titleId));
        errorDialog.setContent(message);
        // Only a close button is added, with no listener, and titleId and btnId are string
        // resource ids.
        errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(btnId), null);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }
    /**
     * 信息展示
     * @param context
     * @param titleId
     * 			标题Id
     * @param message
     * 			展示信息
     * @param btnId
     * 			按钮Id
     * @param listener
     * 			onClickListener 监听
     * @param isCancel
     * 			是否可以取消屏幕点击
     */
    public void showMessageDialog(Context context, int titleId, String message, int btnId, OnClickListener listener,  boolean isCancel){
        // Splits the message on ";". One part is shown as plain content; several parts become list
        // items that each carry a key: "1" for an error title, "2" for a prompt title, "3"
        // otherwise. "A;B" gives two items. "A;" gives one part, because split drops trailing
        // empty strings, and "" shows empty content. A null message throws.
        String[] msg = message.split(";");
        message = "";
        StringBuffer array = new StringBuffer();
        String key = "3";
        if (titleId == R.string.error) {
            key = "1";
        } else if (titleId == R.string.PromptMessage) {
            key = "2";
        }
        List<LookupModel> models = new ArrayList<>();
        for (int i = 0; i < msg.length; i++) {
            if (msg.length == 1){
                array.append(msg[i]);
            } else {
                array.append(msg[i] + "\n");
                LookupModel model = new LookupModel();
                model.setKey(key);
                model.setValue(msg[i]);
                models.add(model);
            }
            // The joined text is used only in the single-part case; with several parts the items
            // list is shown instead.
            message = array.toString();
        }
        LookupDialog errorDialog = new LookupDialog(context);
        errorDialog.setTitle(ResourceCache.getInstance(context).getString2(titleId));
        if (msg.length == 1){
            errorDialog.setContent(message);
        } else {
            errorDialog.setItems(models);
        }
        errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(btnId), listener);
        // isCancel decides whether a tap outside the dialog closes it.
        errorDialog.setCanceledOnTouchOutside(isCancel);
        errorDialog.show();
    }
    ///显示成功提示框
    public void showConfirmDialog(Context context, int titleId, int btnId, String code, OnClickListener listener,  boolean isCancel){
        // The content is the string for btnId, not a button label. Code "2" adds only OK with the
        // listener; "1" adds OK plus a Cancel with no listener; any other code adds no button
        // here.
        ConfirmDialog mEnsureDialog = new ConfirmDialog(context);
        mEnsureDialog.setContent(ResourceCache.getInstance(context).getString2(btnId));
        mEnsureDialog.setTitle(ResourceCache.getInstance(context).getString2(titleId));
        if ("2".equals(code)) {
            mEnsureDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(R.string.ok), listener);
        } else if ("1".equals(code)){
            mEnsureDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(R.string.ok), listener);
            mEnsureDialog.setCancelButton(ResourceCache.getInstance(context).getString2(R.string.cancel), null);
        }
        mEnsureDialog.setCanceledOnTouchOutside(false);
        mEnsureDialog.show();
    }
    ///显示alert提示
    public void showAlertDialog(Context context, int messageId,  int titleId, int cancelId , int positiveId, OnClickListener cancelListener ,OnClickListener positiveListener, boolean isCancel){
        LookupDialog errorDialog = new LookupDialog(context);

        // A zero titleId skips the title, since 0 is never a valid resource id.
        if (titleId != 0) {
            String title = ResourceCache.getInstance(context).getString2(titleId);
            errorDialog.setTitle(title);
        }
        // The message is read with context.getString, not ResourceCache.
        String message = context.getString(messageId);
        errorDialog.setContent(message);
        // Both ids set gives custom labels; both zero gives the default Cancel and OK labels; if
        // only one is zero, neither button is set here.
        if (cancelId != 0 && positiveId != 0) {
            errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(cancelId),cancelListener);
            errorDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(positiveId), positiveListener);
        } else if (cancelId ==0 && positiveId ==0){
            errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(R.string.cancel),cancelListener);
            errorDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(R.string.ok), positiveListener);
        }
        errorDialog.setCanceledOnTouchOutside(isCancel);
        errorDialog.show();
    }
    //显示选择提示框
    public void showOptionDialog(Context context,String message, int titleId,  int cancelId , int positiveId, OnClickListener cancelListener ,OnClickListener positiveListener, boolean isCancel){

        // Splits the message exactly as showMessageDialog does, but the message is literal text
        // rather than an id, the title is optional, and the buttons follow the same rules as
        // showAlertDialog.
        String[] msg = message.split(";");
        message = "";
        StringBuffer array = new StringBuffer();
        String key = "3";
        if (titleId == R.string.error) {
            key = "1";
        } else if (titleId == R.string.PromptMessage) {
            key = "2";
        }
        List<LookupModel> models = new ArrayList<>();
        for (int i = 0; i < msg.length; i++) {
            if (msg.length == 1){
                array.append(msg[i]);
            } else {
                array.append(msg[i] + "\n");
                LookupModel model = new LookupModel();
                model.setKey(key);
                model.setValue(msg[i]);
                models.add(model);
            }
            message = array.toString();
        }


        LookupDialog errorDialog = new LookupDialog(context);
        if (titleId != 0) {
            String title = ResourceCache.getInstance(context).getString2(titleId);
            errorDialog.setTitle(title);
        }
        if (msg.length == 1){
            errorDialog.setContent(message);
        } else {
            errorDialog.setItems(models);
        }
        if (cancelId != 0 && positiveId != 0) {
            errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(cancelId),cancelListener);
            errorDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(positiveId), positiveListener);
        } else if (cancelId ==0 && positiveId ==0){
            errorDialog.setCancelButton(ResourceCache.getInstance(context).getString2(R.string.cancel),cancelListener);
            errorDialog.setConfirmButton(ResourceCache.getInstance(context).getString2(R.string.ok), positiveListener);
        }
        errorDialog.setCanceledOnTouchOutside(isCancel);
        errorDialog.show();
    }
    /**
     * 取消，弹出对话框时候
     */
    public synchronized void dismissDialog() {
        // Synchronized so that concurrent callers do not both dismiss. It checks isShowing so that
        // calling it twice, or after the user has closed the dialog, does nothing.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public void dismissTransferDialog(){
        // Closes the dialog from showTransferDialog; does nothing if none was built or it is
        // already hidden.
        if(transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
        }
    }
    /**
     * 显示弹出填写备注的评论框,同时给TextView默认值
     * @param context
     * @param year
     * @param month
     * @param day
     * @param l
     * @param b
     */
    public void showDocCommentDialog(Context context, String year, String month, String day,OnClickListener l, boolean b) {
        // Builds a comment dialog, stores its input field in editText and the dialog itself in the
        // shared dialog field, and fills the field with a time-entry sentence when a full date is
        // given. l is the OK listener and does not close the dialog itself; b decides whether a
        // tap outside closes it.
        View view = View.inflate(context, R.layout.dialog_docdesc1, null);
        TextView show_title = (TextView) view.findViewById(R.id.show_title);
        editText = (EditText) view.findViewById(R.id.write_docdes);

        new EditTextLimiter(context).bindEditText(editText,255);

        // The prefill runs only when year, month and day are all non-empty. formatMessage puts
        // them into the template's %@ markers in that order.
        if ( !(TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day))) {
            editText.setText(String.format(formatMessage(ResourceCache.getInstance(context).getString2(R.string.TimeSheetEntryon), year, month, day)));
        }

        Button btn_docdescOk = (Button) view.findViewById(R.id.btn_docdescOk);
        Button btn_docdescCancle = (Button) view.findViewById(R.id.btn_docdescCancle);
        show_title.setText(ResourceCache.getInstance(context).getString2(R.string.Comments));
        btn_docdescOk.setText(ResourceCache.getInstance(context).getString2(R.string.ok));
        btn_docdescCancle.setText(ResourceCache.getInstance(context).getString2(R.string.cancel));
        btn_docdescOk.setOnClickListener(l);
        btn_docdescCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes whatever the shared dialog field holds, which is this dialog unless
                // another comment or upload dialog has replaced it since.
                dismissDialog();
            }
        });

        // Stored in the field before show() so that dismissDialog and the caller's OK listener can
        // close it.
        dialog = new LoadingDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(b);
        dialog.show();
        // Same delayed keyboard request as in showTransferDialog, reading the editText field when
        // it fires.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        },
        100);

    }

    /**
     * 替换字符串中的占位符
     *
     * @param message 原始的包含占位符的message字符串，比如("My name is %@;My gender is %@; my age is %@;")
     * @param args    不固定个数的参数，但参数顺序必须与占位符%@顺序一致，否则会替换错误
     * @return 完成替换之后的message字符串;如果message为空，返回空
     */
    public static String formatMessage(String message, String... args) {
        // Null or empty returns "". Each argument replaces the first %@ still left, so "%@ of %@"
        // with "3" and "10" becomes "3 of 10". Arguments left over after the last marker are
        // ignored, and missing ones leave %@ in the text. The argument is a regex replacement, so
        // a "$" or "\" in it is treated specially, and a null argument throws when a marker
        // remains.
        if (TextUtils.isEmpty(message))
            return "";

        for (int i = 0; i < args.length; i++) {
            if (message.contains("%@")) {
                message = message.replaceFirst("%@", args[i]);
            }
        }
        return message;
    }

    /**
     * 替换字符串中的占位符,空格
     * @param message
     * @param args
     * @return
     */
    public static String formatMessageWithSpace(String message, String... args) {
        if (TextUtils.isEmpty(message))
            return "";

        for (int i = 0; i < args.length; i++) {
            if (message.contains("%@")) {
                // Same as formatMessage but puts a space before each value: "Total:%@" with "5"
                // becomes "Total: 5".
                message = message.replaceFirst("%@", " " + args[i]);
            }
        }
        return message;
    }

    /**
     * The flag is true when there is an active network that is either available or connected. With
     * no active network it becomes false. If the system returns no ConnectivityManager, the
     * earlier value stays.
     */
    public static void checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            networkAvailable = (networkInfo != null) && (networkInfo.isAvailable() || networkInfo.isConnected());
        }
    }

    /**
     * Whether the device has a connected or available network, read now.
     */
    public static boolean isNetworkAvailable() {
        // Uses the application object as the context, so callers need none. The check also updates
        // the flag that showErrorDialog reads.
        checkNetwork(PSAApplication.getInstance());
        return networkAvailable;
    }

    /**
     * Whether the login stored a pversion; the lookup screens offer their search filter only then.
     *
     * @param context
     * @return
     */
    public static boolean hasPversion(Context context) {
        // Reads the stored value with MODE_MULTI_PROCESS from the file and key named in
        // CookieUtil.PversionKeys; a missing, null or empty value gives false.
        String pversion = CookieUtil.getPreferenceValue(context, CookieUtil.PversionKeys.prefFileName, CookieUtil.PversionKeys.pversionKey, Context.MODE_MULTI_PROCESS);
        return !TextUtils.isEmpty(pversion);
    }

    /**
     * 始终视为在线
     *
     * @param context
     * @return
     */
    public static boolean isOnline(Context context) {
        // The context is not read and no connectivity query is made, unlike isNetworkAvailable.
        boolean isConnected = true;
        return isConnected;
    }

    /**
     * 保存上次登陆用户
     * @param context
     * @param empName
     * @param pass
     */
    public static void saveLoginUser(Context context, String empName, String pass) {
        // Writes both values under "userid" and "password" in LOGIN_USERSETTING. commit() writes
        // synchronously, and its boolean result is not checked.
        SharedPreferences settings = context.getSharedPreferences("LOGIN_USERSETTING", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userid", empName);
        editor.putString("password", pass);
        editor.commit();
    }
    /**
     * 获取上次登陆用户
     * @param context
     * @return
     */
    public static  List<String> getLoginUser(Context context) {
        // Always returns two entries, [userid, password]; a value never saved comes back as "".
        SharedPreferences settings = context.getSharedPreferences("LOGIN_USERSETTING", Context.MODE_MULTI_PROCESS);
        List<String> result = new ArrayList<String>();
        if (settings == null) {
            result.add("");
            result.add("");
        } else {
            String userid = settings.getString("userid", "");
            String password = settings.getString("password", "");
            result.add(userid);
            result.add(password);
        }
        return result;
    }
    /**
     * 读取token信息
     * @return
     */

    public static String readTokenFile() {

        // Returns the first line of the token file. It returns null when reading fails, and also
        // when the file is empty, because readLine gives null at end of file. The reader is closed
        // in finally on both paths.
        File tokenFile = getTokenFile();
        String token = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(tokenFile));
            token = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return token;
    }
    /**
     * Writes the push token to the token file that readTokenFile reads.
     */
    public static void savePushToken(String token) {
        // FileWriter replaces the file's contents. No newline is written, so readTokenFile's
        // readLine returns the whole token. A null token is written as "", which readTokenFile
        // then reports as null.
        java.io.FileWriter writer = null;
        try {
            writer = new java.io.FileWriter(getTokenFile());
            writer.write(token == null ? "" : token);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取token文件对象
     *
     * @return
     */
    private static File getTokenFile() {
        // Both token methods use a file under the "hai" folder at the root of external storage.
        // mkdir creates only that one level, and its result is not checked.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File fileDir = new File(filePath + "/" + "hai");
        Log.i("tip", "fileDir.exists():" + fileDir.exists());
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File tokenFile = new File(fileDir, "token.txt");
        try {
            // Creates an empty file on first use, so the first read returns null instead of
            // failing to open.
            if (!tokenFile.exists()) {
                tokenFile.createNewFile();
            }
        } catch (Exception e) {
            Log.i("Privilege", "Exception:" + e.getMessage());
            // If creating the file fails, the File object is still returned, and the reader or
            // writer then fails with an IOException that its own catch logs.
            tokenFile.delete();
        }
        return tokenFile;
    }
    /**
     * 保存进入方式
     *
     * @param context
     * @param model
     */
    public static void saveEnterModel(Context context, String model) {
        // Also sets LoginActivity.loginMode, so the running process sees the new mode at once
        // without reading preferences.
        LoginActivity.loginMode = model;
        SharedPreferences settings = context.getSharedPreferences("ENTER_MODEL_NAME", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ENTER_MODEL", model);
        editor.commit();
    }
    /**
     * 获取进入方式
     *
     * @param context
     * @return
     */
    public static String getEnterModel(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ENTER_MODEL_NAME", Context.MODE_MULTI_PROCESS);
        // Defaults to "1" when nothing was saved. As a side effect it overwrites
        // LoginActivity.loginMode with the stored value.
        LoginActivity.loginMode = settings.getString("ENTER_MODEL", "1");
        return LoginActivity.loginMode;
    }
    /**
     * 保存用户填写的企业
     *
     * @param context
     * @param str
     */
    public static void saveEntity(Context context, String prefFileName, String str) {
        // The file name is the upper-cased prefFileName plus "ENTITYONE", so "abc" and "ABC" share
        // "ABCENTITYONE". A null prefFileName throws.
        SharedPreferences settings = context.getSharedPreferences(prefFileName.toUpperCase() + "ENTITYONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ENTITY", str);
        editor.commit();
    }
    /**
     * 获取用户填写的企业
     *
     * @param context
     * @return
     */
    public static String getEntity(Context context, String prefFileName) {
        // Reads the same per-name file that saveEntity writes; "" when nothing was stored.
        SharedPreferences settings = context.getSharedPreferences(prefFileName.toUpperCase() + "ENTITYONE", Context.MODE_PRIVATE);
        return settings.getString("ENTITY", "");
    }
    /**
     * 保存离线用户信息
     * offlineEmpName, offlinePassWord, strEntiryStr, empInfo, token
     * @param context
     */
    public static void saveOfflineUser(Context context, String entity, String username, String password,String strEntiryStr,String empinfo, String token) {
        // One file per entity: "abc" uses "ABCOFFLINE_EMPNAME". The username is stored as given.
        // Null or empty password, entity string, employee info and token are stored as "". The
        // same file also holds the REQUEST flag from setOfflineRequest.
        SharedPreferences settings = context.getSharedPreferences(entity.toUpperCase() + "OFFLINE_EMPNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("offline_empname", username);
        if(TextUtils.isEmpty(password)==true){
            editor.putString("offline_pw", "");
        }else{
            editor.putString("offline_pw", password);
        }
        if(TextUtils.isEmpty(strEntiryStr)==true){
            editor.putString("offline_entity", "");
        }else{
            editor.putString("offline_entity", strEntiryStr);
        }
        if(TextUtils.isEmpty(empinfo)==true){
            editor.putString("offline_empid", "");
        }else{
            editor.putString("offline_empid", empinfo);
        }
        if(TextUtils.isEmpty(token)==true){
            editor.putString("offline_token", "");
        }else{
            editor.putString("offline_token", token);
        }
        editor.commit();
    }
    /**
     * 获取离线用户信息
     *
     * @param context
     * @return
     */
    public static List<String> getOfflineUserInfo(Context context,String entity) {
        // Always five entries, in the order name, password, entity string, employee id, token,
        // each "" if never saved. It opens the same file name that saveOfflineUser writes.
        List<String> result = new ArrayList<String>();
        SharedPreferences settings = context.getSharedPreferences(entity.toUpperCase() + "OFFLINE_EMPNAME",Context.MODE_MULTI_PROCESS);
        if (settings == null)
            return null;
        String offlineuser = settings.getString("offline_empname", "");
        String offlinepw = settings.getString("offline_pw", "");
        String offlineentity = settings.getString("offline_entity", "");
        String offlineempid = settings.getString("offline_empid", "");
        String offlinetoken = settings.getString("offline_token", "");
        result.add(offlineuser);
        result.add(offlinepw);
        result.add(offlineentity);
        result.add(offlineempid);
        result.add(offlinetoken);
        return result;
    }
    /**
     * 保存离线Request
     * @param context
     */
    public static void setOfflineRequest(Context context,String entity) {
        // Marks REQUEST as "1" in the entity's offline file, alongside the offline user data.
        SharedPreferences settings = context.getSharedPreferences(entity.toUpperCase() + "OFFLINE_EMPNAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REQUEST", "1");
        Log.i("tag", "readOfflineRequest==1=="+entity.toUpperCase()+"OFFLINE_EMPNAME");
        editor.commit();
    }
    /***
     * 获取离线Request状态
     * @param context
     * @return
     */
    public static String getOfflineRequest(Context context,String entity) {
        // The starting value is replaced by the read below, which itself defaults to "0", so the
        // result is "1" after setOfflineRequest and "0" before.
        String isrequest = "0";

        SharedPreferences settings = context.getSharedPreferences(entity.toUpperCase() + "OFFLINE_EMPNAME",Context.MODE_PRIVATE);
        isrequest = settings.getString("REQUEST", "0");
        Log.i("tag", "readOfflineRequest==2=="+entity.toUpperCase()+"OFFLINE_EMPNAME");
        return isrequest;
    }
    /**
     * 保存在线进入状态
     * @param context
     * @param empid
     * @param entity
     * @param url
     */
    public static void saveOnlineEnterInfo(Context context, String empid,
                                           String entity, String url) {
        // All three values are stored together in the single file ONLINE_ENTER_EMP, with no
        // per-entity split.
        SharedPreferences settings = context.getSharedPreferences("ONLINE_ENTER_EMP", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("online_empid", empid);
        editor.putString("online_entity", entity);
        editor.putString("online_url", url);
        editor.commit();
    }
    /**
     * 获取在线进入状态
     * @param context
     * @return
     */
    public static List<String> getOnlineEnterInfo(Context context) {
        // Returns [empid, entity, url], each "" if never saved.
        List<String> result = new ArrayList<String>();
        SharedPreferences settings = context.getSharedPreferences("ONLINE_ENTER_EMP", Context.MODE_MULTI_PROCESS);
        if(settings == null){
            return result;
        }

        String onlineempid = settings.getString("online_empid", "");
        String onlineentity = settings.getString("online_entity", "");
        String onlineurl = settings.getString("online_url", "");
        result.add(onlineempid);
        result.add(onlineentity);
        result.add(onlineurl);
        return result;
    }
    /**
     * 保存提示状态
     * @param context
     */
    public static void saveTip(Context context) {
        // Stores "1" under MSG; getTipMessage returns "1" once this has run and "" before.
        SharedPreferences settings = context.getSharedPreferences("SNYTIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MSG", "1");
        editor.commit();
    }
    /**
     * 获取提示状态
     * @param context
     * @return
     */
    public static String getTipMessage(Context context) {
        SharedPreferences settings = context.getSharedPreferences("SNYTIP", Context.MODE_PRIVATE);
        return settings.getString("MSG", "");
    }
    /**
     * Where the inserted text [start, end) must be cut from so that the whole text fits in
     * maxBytes GB2312 bytes, at most back to start; end when the charset is missing.
     */
    public static int byteLimitCut(String text, int start, int end, int maxBytes) {
        // Moves cut back one character at a time from end toward start, each time encoding the
        // full text minus [cut, end). Example: limit 4, "ab" followed by inserted "中文" (start 2,
        // end 4). That is 6 bytes, since each of these characters takes two bytes in GB2312; cut 3
        // leaves "ab中", 4 bytes, so 3 is returned. If even start does not fit, the whole insertion
        // is cut.
        int cut = end;
        try {
            while (cut > start && (text.substring(0, cut) + text.substring(end)).getBytes("GB2312").length > maxBytes) {
                cut--;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Without the GB2312 charset nothing is trimmed.
            cut = end;
        }
        return cut;
    }

    /**
     * 限制EditText 最大输入字节
     * @param context
     * @param editText
     * @param maxBytes
     */
    public static void limitInputBytes(final Context context,final EditText editText, final int maxBytes ){
        // onTextChanged records where the latest insertion begins and how many characters it
        // added. afterTextChanged uses those values to trim only the new text, so what was already
        // in the field is kept. The trimming edit fires this watcher again; the text then fits, or
        // the insertion is empty, so the nested pass deletes nothing.
        editText.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editCount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editCount = count;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                int size = 0;
                try {
                    // If the charset is missing, size stays 0 and no limit is applied.
                    size = text.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                if (size > maxBytes) {
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, text.length());
                    int cut = CommonUtil.byteLimitCut(text, editStart, end, maxBytes);
                    if (cut < end) {
                        s.delete(cut, end);
                        // The toast fills the limit into the first %@ of the MaxLengthTip text.
                        ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(context).getString2(R.string.MaxLengthTip),""+maxBytes));
                    }
                }
            }
        });
    }
    public String readInputText(){
        // Reads from the field of the dialog built last, so it must follow one of the dialog
        // methods.
        inputText = editText.getText().toString();
        return inputText;
    }
    public String getEditText() {
        // Same read as readInputText but without keeping a copy in inputText.
        return editText.getText().toString();
    }

    /**
     * Returns a one-entry map from the position to its stripe color. Even positions get blue_item
     * and odd ones White, so 0 is blue and 3 is white; a negative odd position such as -1 gives -1
     * % 2 == -1 and is white.
     */
    public Map<Integer,Integer> getRowColors(Context context, int position){
        Map<Integer,Integer> rowColors = new HashMap<Integer,Integer>();
        int[] colors = new int[] {
                context.getResources().getColor(R.color.blue_item),
                context.getResources().getColor(R.color.White)
        };
        if (position%2 == 0) {
            rowColors.put(position,colors[0]);
        } else {
            rowColors.put(position,colors[1]);
        }
        return rowColors;
    }

    /**
     * 显示进度下载框
     * @param context
     */
    public void downloadFile(final Context context, String url, String entity, String emp_token, final String mineType, final String fileName) {
        // An empty url returns without showing any dialog.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // Cancels every request on the shared HttpClient, not only earlier downloads, before this
        // one starts.
        HttpClient.getInstance().cancelAll();
        //初始化下载对话框
        View view = View.inflate(context, R.layout.busdoc_down_layout, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title.setText("Download in progress…");
        tv_cancel.setText(R.string.cancel);
        // This is the LoadingDialog from com.seltenex.view, a different class from the one in the
        // fields. It stays local, so dismissDialog does not close it.
        final com.seltenex.view.LoadingDialog dialog = new com.seltenex.view.LoadingDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialog(dialog);
        // 进行下载
        EasyRequest.getInstance().downloadWithType(url,
                RequestBuilder.create()
                        .setFileDir(entity)
                        .setFileName(emp_token)
                        .setDownloadTag(fileName)
                        .build(context),

                null,
                new DownloadListener() {
                    @Override
                    public void onProgress(long currentSize) {}

                    @Override
                    public void onSuccess(File file) {
                        // Closes the progress dialog before handing the saved file to openFile
                        // with the given MIME type.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        openFile(context, file, mineType);
                    }

                    @Override
                    public void onCode(int i) {
                        // onCode delivers the percentage shown; onProgress sizes are ignored.
                        tv_progress.setText(i + "%");
                    }

                    @Override
                    public void onError(Exception error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The failure toast includes the url that was requested.
                        ToastHelper.showShortToast("Download Failed.:" + url);
                    }
                });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels only requests tagged with fileName, the tag given to this download.
                HttpClient.getInstance().cancelTag(fileName);
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示进度下载框
     *
     * @param context
     */
    public void downloadDocument(final Context context, String url, String entity, String emp_token, String fileName) {
        // Same flow as downloadFile, but success only shows a toast; the file is not opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpClient.getInstance().cancelAll();
        // 初始化下载对话框
        View view = View.inflate(context, R.layout.busdoc_down_layout, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title.setText("Download in progress…");
        tv_cancel.setText(R.string.cancel);
        final com.seltenex.view.LoadingDialog dialog = new com.seltenex.view.LoadingDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialog(dialog);
        // 进行下载
        EasyRequest.getInstance().downloadWithType(
                url,
                RequestBuilder.create()
                        .setFileDir(entity)
                        .setFileName(emp_token)
                        .setDownloadTag(fileName)
                        .build(context),

                null,
                new DownloadListener() {
                    @Override
                    public void onProgress(long currentSize) {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.showShortToast("Download Successful.");
                    }

                    @Override
                    public void onCode(int i) {
                        tv_progress.setText(i + "%");
                    }

                    @Override
                    public void onError(Exception error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.showShortToast("Download Failed.");
                    }
                });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HttpClient.getInstance().cancelTag("docments");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
    /**
     * 共享单据操作
     *
     * @param mineType
     * @param file
     */
    public void openFile(Context context, File file, String mineType) {

        // Removes every "/relative_path" from the path before opening, so "/x/relative_path/a.pdf"
        // becomes "/x/a.pdf".
        Intent intent = new Intent();
        String path = file.getPath();
        path = path.replace("/relative_path", "");

        File fileNew = new File(path);
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri = null;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(context, FileViewer.authority, fileNew);
        } else {
            fileUri = Uri.fromFile(fileNew);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read grant lets the viewer app open the content URI, and NEW_TASK allows a
        // non-activity context to start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, mineType);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start, such as no app for the MIME type, becomes a toast instead of
            // an exception.
            ToastHelper.showShortToast("No application can open this file.");
        }
    }

    /**
     * Shows a preview with icon or thumbnail, name and size, plus a message field stored in
     * editText for readInputText. For a photo, file is preferred for the picture but image for the
     * name and size; if both are null, file.getName() throws. Otherwise fileInfo must be non-null:
     * jpeg, png and jpg names are loaded as pictures, and other names show the icon from
     * FileUtils.getFileIcon without animation.
     */
    public void showFileUploadDialog(final Context context,
                                     FileInfo fileInfo,
                                     OnClickListener onclicklistener_confirm,
                                     View.OnClickListener onClickListener_cancel,
                                     boolean cancel,
                                     boolean isFromPhoto,
                                     File file, Image image) {
        View view = View.inflate(context, R.layout.fileupload_layout, null);
        TextView btn_uploadres, btn_cancleres;
        ImageView iv_file;
        TextView tv_filename, tv_filesize;
        editText= (EditText) view.findViewById(R.id.et_content);
        btn_uploadres = (TextView) view.findViewById(R.id.btn_uploadres);
        btn_cancleres = (TextView) view.findViewById(R.id.btn_cancleres);
        tv_filename = (TextView) view.findViewById(R.id.tv_filename);
        tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);
        iv_file = (ImageView) view.findViewById(R.id.iv_file);

        editText.setHint(ResourceCache.getInstance(context).getString2(R.string.chats_message));

        long filesize = 0;
        if(isFromPhoto) { //从相册获取的图片
            if(file != null) {
                Glide.with(context).load(file).into(iv_file);
            } else if (image != null) {
                Glide.with(context).load(new File(image.getPath())).into(iv_file);
            }
            tv_filename.setText(image != null ? image.getName() : file.getName());
            filesize = image != null ? image.getSize() : file.length();
        } else {
            if(FileUtils.endsWithAny(fileInfo.getName(), new String[]{"jpeg", "png", "jpg"})) {
                Glide.with(context)
                        .load(fileInfo.getPath())
                        .into(iv_file);
            } else {
                Glide.with(context)
                        .load(Integer.valueOf(FileUtils.getFileIcon(context, fileInfo.getName())))
                        .apply(new RequestOptions().dontAnimate()).into(iv_file);
            }
            tv_filename.setText(fileInfo.getName());
            filesize = fileInfo.getSize();
        }
        tv_filesize.setText(FileUtils.formatSize(filesize));
        btn_uploadres.setText(ResourceCache.getInstance(context).getString2(R.string.journal_send));
        btn_cancleres.setText(ResourceCache.getInstance(context).getString2(R.string.cancel));

        btn_uploadres.setOnClickListener(onclicklistener_confirm);
        // Without a caller cancel listener, Cancel closes the shared dialog. The confirm listener
        // never closes it on its own.
        if(null == onClickListener_cancel) {
            btn_cancleres.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            btn_cancleres.setOnClickListener(onClickListener_cancel);
        }
        // Stored in the shared field before it is displayed, so dismissDialog and the default
        // Cancel can close it.
        dialog = new LoadingDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.replaceAndShow(dialog);
    }

    /**
     * Same dialog as showFileUploadDialog, but the message field and the view below it are hidden.
     * editText still points at the hidden field, so readInputText reads from it.
     */
    public void showFileUploadDialogCompact(final Context context,
                                     FileInfo fileInfo,
                                     OnClickListener onclicklistener_confirm,
                                     View.OnClickListener onClickListener_cancel,
                                     boolean cancel,
                                     boolean isFromPhoto,
                                     File file, Image image) {
        View view = View.inflate(context, R.layout.fileupload_layout, null);
        TextView btn_uploadres, btn_cancleres;
        ImageView iv_file;
        TextView tv_filename, tv_filesize;
        editText= (EditText) view.findViewById(R.id.et_content);
        View view_under = view.findViewById(R.id.view_under);
        btn_uploadres = (TextView) view.findViewById(R.id.btn_uploadres);
        btn_cancleres = (TextView) view.findViewById(R.id.btn_cancleres);
        tv_filename = (TextView) view.findViewById(R.id.tv_filename);
        tv_filesize = (TextView) view.findViewById(R.id.tv_filesize);
        iv_file = (ImageView) view.findViewById(R.id.iv_file);

        // Hiding view_under along with the field removes the field's whole area from the compact
        // layout.
        editText.setVisibility(View.GONE);
        view_under.setVisibility(View.GONE);

        long filesize = 0;
        if(isFromPhoto) { //从相册获取的图片
            if(file != null) {
                Glide.with(context).load(file).into(iv_file);
            } else if (image != null) {
                Glide.with(context).load(new File(image.getPath())).into(iv_file);
            }
            tv_filename.setText(image != null ? image.getName() : file.getName());
            filesize = image != null ? image.getSize() : file.length();
        } else {
            if(FileUtils.endsWithAny(fileInfo.getName(), new String[]{"jpeg", "png", "jpg"})) {
                Glide.with(context)
                        .load(fileInfo.getPath())
                        .into(iv_file);
            } else {
                Glide.with(context)
                        .load(Integer.valueOf(FileUtils.getFileIcon(context, fileInfo.getName())))
                        .apply(new RequestOptions().dontAnimate()).into(iv_file);
            }
            tv_filename.setText(fileInfo.getName());
            filesize = fileInfo.getSize();
        }
        tv_filesize.setText(FileUtils.formatSize(filesize));
        btn_uploadres.setText(ResourceCache.getInstance(context).getString2(R.string.journal_send));
        btn_cancleres.setText(ResourceCache.getInstance(context).getString2(R.string.cancel));

        btn_uploadres.setOnClickListener(onclicklistener_confirm);
        if(null == onClickListener_cancel) {
            btn_cancleres.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            btn_cancleres.setOnClickListener(onClickListener_cancel);
        }
        dialog = new LoadingDialog(context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.replaceAndShow(dialog);
    }
}
