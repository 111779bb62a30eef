/*
 * Builds and shows the app's prompt dialogs through one shared instance: two-button and yes/no
 * confirmations, a comment or instruction editor, an edit box with an optional attachment,
 * signature pads, message lists and a lookup list. Each show method inflates a layout, fills its
 * labels through ResourceCache, wires the buttons and ends in showDialog or showSignatureDialog,
 * which replace the stored LoadingDialog that dismiss later closes. Because the instance is
 * shared, fields such as contentEdit, signaturePad, selectedType, the attachment state and
 * lookupModels refer to whichever dialog last assigned them. So getContent, getSelectedType,
 * getCameraFile, isAttached and handleIntentResult belong after the matching show call and before
 * another one replaces those fields.
 */
package com.seltenex.tool.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.PublicTakePhotoActivity;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.view.ImageActivity;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.MainActivity1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PromptDialog {
    /**
     * Created lazily by getInstance; every caller shares it, and with it every field below.
     */
    private static PromptDialog instance;
    /**
     * The dialog on screen; each showDialog or showSignatureDialog call replaces it, so dismiss
     * afterwards targets the newest one.
     */
    private LoadingDialog dialog;
    /**
     * commentButton and insertButton are set by showCommentDialog and read by updateTypeButtons.
     * cancelButton is stored only by showTwoButtonDialog and showYesNoDialog; the other methods
     * use a local of the same name.
     */
    private TextView cancelButton, commentButton, insertButton;
    /**
     * Edit box of the last comment, edit, attach or signature dialog; getContent reads from it.
     */
    private EditText contentEdit;
    /**
     * Text produced by the last splitAndAddItems call; showTwoButtonDialog and showYesNoDialog
     * show it when content equals unsetValue.
     */
    private String resultText;
    /**
     * "1" when the comment option is selected and "2" for the instruction option;
     * showCommentDialog resets it to "1" each time.
     */
    private String selectedType = "1";
    private ButtonClickListener callback;// 回调接口实例
    /**
     * Marker for the content argument of showTwoButtonDialog and showYesNoDialog: passing -1 shows
     * resultText instead of a string resource.
     */
    public static int unsetValue = -1;
    /**
     * Set by handleIntentResult once a file is shown, and cleared by showAttachDialog or a click
     * on the delete row.
     */
    public boolean attached = false;
    public LinearLayout attachLayout, attachPathLayout, deleteLayout, nameLayout;
    public TextView attachNameText;
    /**
     * File from the last attachment result; null after showAttachDialog or a delete click.
     */
    public File pickedFile;
    /**
     * Pad of the last signature dialog; getCameraFile saves it, and the clear buttons act on
     * whatever it points to at click time.
     */
    private LinePathView signaturePad;
    private RecyclerView recyclerView;
    private LookupAdapter adapter;
    /**
     * Backing list for the adapter, refilled in place by the message, prompt and lookup dialogs.
     */
    private List<LookupModel> lookupModels = new ArrayList<>();
    /**
     * Key written into every LookupModel made by splitAndAddItems; chosen from the dialog title
     * before the split.
     */
    private String valueType;

    /**
     * Double-checked lookup: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static PromptDialog getInstance() {
        if (instance == null) {
            synchronized (PromptDialog.class) {
                if (instance == null) {
                    instance = new PromptDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Calls save on the current signature pad, if one has been built; getCameraFile relies on this
     * before handing out the signature file path.
     */
    private void clearSignature() {
        if (null != signaturePad) {
            signaturePad.save();
        }
    }

    // 设置RecyclerView
    private void setupRecyclerView(final Context context) {
        // The adapter is given the shared lookupModels list; callers refill that list and call
        // notifyDataSetChanged rather than building another adapter.
        adapter = new LookupAdapter(context, lookupModels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }

    /**
     * Splits on semicolons. A single item is returned as is; with several, each is followed by a
     * newline and also appended to lookupModels with valueType as its key. For "a;b" the result is
     * "a\nb\n" and two models are added; for "a" it is "a" and none are added. Java's split drops
     * trailing empty pieces, so "a;" counts as one item. The list is not cleared here, so callers
     * clear it first. The result is also kept in resultText.
     */
    public String splitAndAddItems(String message) {
        String[] items = message.split(";");
        StringBuffer itemsString = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            if (items.length == 1) {
                itemsString.append(items[i]);
            } else if (items.length > 1) {
                itemsString.append(items[i] + "\n");
            }
            // 如果条目数量大于1，创建LookupModel并添加到列表
            if (items.length > 1) {
                LookupModel item = new LookupModel();
                item.setValue(items[i]);
                item.setKey(valueType);
                lookupModels.add(item);
            }
        }
        resultText = itemsString.toString();
        return resultText;
    }

    /**
     * Shows the chosen option in blue and disables it, leaving only the other option clickable;
     * the buttons come from showCommentDialog, so this needs that dialog to have been built.
     */
    public void updateTypeButtons(Context context) {
        if ("1".equals(selectedType)) {
            commentButton.setTextColor(context.getResources().getColor(R.color.q_blue));
            insertButton.setTextColor(context.getResources().getColor(R.color.greay));
            commentButton.setEnabled(false);
            insertButton.setEnabled(true);
        } else {
            commentButton.setTextColor(context.getResources().getColor(R.color.greay));
            insertButton.setTextColor(context.getResources().getColor(R.color.q_blue));
            commentButton.setEnabled(true);
            insertButton.setEnabled(false);
        }
    }

    /**
     * 定义一个接口，用于回调返回值
     */
    public static interface ButtonClickListener {

        /**
         * 点击回调事件
         */
        public void onButtonClick(View v);
    }

    /**
     * 点击回调函数
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {

        // Forwards the click to callback and then closes the dialog; with no callback set, the
        // click does nothing and the dialog stays open.
        @Override
        public void onClick(View v) {
            // 点击按钮回调实例不为空
            if (callback != null) {
                // 调用接口中的点击方法
                callback.onButtonClick(v);
                dismiss();
            }
        }
    };

    /**
     * 判断弹框是否存在
     */
    public synchronized void dismiss() {
        // Acts only on the dialog stored by the latest show call; with nothing stored or showing,
        // the call does nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Stays "1" until the user switches to the instruction option in a comment dialog.
     */
    public String getSelectedType() {
        return selectedType;
    }

    /**
     * Saves the pad through clearSignature() before returning the file at AppConfig.sign_filepath, so
     * the save happens before the caller reads the file.
     */
    public File getCameraFile() {
        clearSignature();
        File photo = new File(AppConfig.sign_filepath);
        return photo;
    }

    public String getContent() {
        // contentEdit belongs to whichever dialog last set it, so this call must follow the
        // matching show call; an empty box gives an empty string.
        String content = contentEdit.getText().toString();
        if (content == null) {
            content = "";
        }
        return content;
    }

    /**
     * Reads an attachment result from the intent extras and swaps the attach row for the path row
     * with its delete button. It uses the layouts stored by showAttachDialog, so that dialog must
     * be built first. A null intent leaves everything unchanged.
     */
    public void handleIntentResult(Intent intent, Context context) {
        if (intent == null) {
            return;
        }
        Bundle b = intent.getExtras();
        // bitmapPath is used only by the image viewer opened from the name row.
        String bitmapPath = b.getString("bitmapPath", "");
        File file = (File) b.getSerializable("pcreturnbitfile");
        FileInfo fileinfo = (FileInfo) b.getParcelable("file");
        String sign = b.getString("sign", "");
        attachLayout.setVisibility(View.GONE);
        attachPathLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        // Sign "2" takes the name and path from the FileInfo extra and replaces file with a File
        // on that path. Sign "1" uses the serializable File only if it exists on disk. Any other
        // sign, or a missing "1" file, still shows the path row but leaves attached and the name
        // text unchanged.
        if ("2".equals(sign)) {
            attached = true;
            attachNameText.setText(fileinfo.getName());
            file = new File(fileinfo.getPath());
            attachNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else if ("1".equals(sign)) {
            if (file != null && file.exists()) {
                attached = true;
                attachNameText.setText(file.getName());
                attachNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        pickedFile = file;
        // A final copy, so the click listener below can capture it.
        final File targetFile = file;
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a viewer that matches how the file arrived: FileViewer for sign "2", or
                // ImageActivity with bitmapPath and imageSign "1" for sign "1". Nothing happens
                // when no file was set.
                if (targetFile != null) {
                    if ("2".equals(sign)) {
                        new FileViewer(context, fileinfo.getName(), fileinfo.getPath());
                    } else if ("1".equals(sign)) {
                        Intent i = new Intent(context, ImageActivity.class);
                        i.putExtra("filePath", bitmapPath);
                        i.putExtra("imageSign", "1");
                        context.startActivity(i);
                    }
                }
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the empty attach state, so isAttached reports false and the attach
                // row can launch the picker again.
                attached = false;
                pickedFile = null;
                attachPathLayout.setVisibility(View.GONE);
                attachLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * @param context       上下文
     * @param dialog_layout 弹框布局
     * @param isTouch       触摸是否消失
     * @param gravity       弹框位置
     */
    public void showDialog(Context context, View dialog_layout, boolean isTouch, int gravity) {
        // Each call builds a fresh LoadingDialog and stores it, so dismiss afterwards targets this
        // one. isTouch decides whether a touch outside cancels it; gravity goes to
        // setWindowAnimation, and every caller here passes 1.
        dialog = new LoadingDialog(context);
        // Android requires the title feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_layout);
        dialog.setCanceledOnTouchOutside(isTouch);
        dialog.setWindowAnimation(gravity);
        dialog.replaceAndShow(dialog);
    }

    public void showSignatureDialog(Context context, View dialog_layout, boolean isTouch, int gravity) {
        // Same sequence as showDialog, but the LoadingDialog is built with the "ISSIGNATURE"
        // argument; every dialog holding a signature pad is shown this way.
        dialog = new LoadingDialog(context, "ISSIGNATURE");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_layout);
        dialog.setCanceledOnTouchOutside(isTouch);
        dialog.setWindowAnimation(gravity);
        dialog.replaceAndShow(dialog);
    }

    /**
     * @param context         上下文
     * @param title           标题
     * @param content         内容
     * @param sure            确定按钮的文字
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showTwoButtonDialog(final Context context, int title, int content, int cancel, int sure, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // title, content, cancel and sure are string resource ids resolved through ResourceCache;
        // content may be unsetValue to show resultText from a previous splitAndAddItems call.
        View view = View.inflate(context, R.layout.dialog_prompttwobutton_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure);
        titleText.setText(ResourceCache.getInstance(context).getString(title));
        contentText.setText(content == unsetValue ? resultText : ResourceCache.getInstance(context).getString(content));
        cancelButton.setText(ResourceCache.getInstance(context).getString(cancel));
        sureButton.setText(ResourceCache.getInstance(context).getString(sure));
        // The sure listener is attached as given and does not dismiss on its own, so it must call
        // dismiss when the dialog should close; the same holds in every show method below.
        sureButton.setOnClickListener(sureListener);
        // Without a cancel listener, the cancel button just closes the dialog. A supplied listener
        // replaces that behavior, so it must dismiss itself if the dialog should close.
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * Yes/No检查dialog
     */
    public void showYesNoDialog(final Context context, int title, int content, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Same layout and flow as showTwoButtonDialog, but the button labels are fixed to the no
        // and yes strings.
        View view = View.inflate(context, R.layout.dialog_prompttwobutton_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure);
        titleText.setText(ResourceCache.getInstance(context).getString(title));
        contentText.setText(content == unsetValue ? resultText : ResourceCache.getInstance(context).getString(content));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.no));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.yes));
        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * @param context         上下文
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showCommentDialog(final Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Lets the user type a note of at most 80 bytes and pick between the comment option ("1")
        // and the instruction option ("2"). The caller's sure listener reads the choice through
        // getSelectedType and the text through getContent.
        View view = View.inflate(context, R.layout.dialog_comins_layout, null);
        commentButton = (TextView) view.findViewById(R.id.tv_comres);
        insertButton = (TextView) view.findViewById(R.id.tv_insres);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_rejectres);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_approveres);

        commentButton.setText(ResourceCache.getInstance(context).getString(R.string.Comments));
        insertButton.setText(ResourceCache.getInstance(context).getString(R.string.pur_instruction));
        // These starting colors match updateTypeButtons for "1", the default set just below.
        commentButton.setTextColor(context.getResources().getColor(R.color.q_blue));
        insertButton.setTextColor(context.getResources().getColor(R.color.greay));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        // The hint states the same 80 that limitInputBytes enforces; change both together.
        String str = CommonUtil.formatMessage(ResourceCache.getInstance(context).getString(R.string.MaxLengthTip), "80");
        contentEdit.setHint(str);
        CommonUtils.limitInputBytes(context, contentEdit, 80);// 限制字符数

        // 默认选择评论
        selectedType = "1";
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "1";
                updateTypeButtons(context);
            }
        });

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "2";
                updateTypeButtons(context);
            }
        });

        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * @param context         上下文
     * @param content         内容
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showEditDialog(final Context context, String content, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Prefills the edit box with content and caps input at 1020 bytes; the text is read back
        // through getContent.
        View view = View.inflate(context, R.layout.prompt_dialogedit_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_rejectres);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_approveres);

        titleText.setText(ResourceCache.getInstance(context).getString(R.string.Comments));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        contentEdit.setText(content);
        CommonUtils.limitInputBytes(context, contentEdit, 1020);// 限制字符数

        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * @param context         上下文
     * @param content         内容
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showAttachDialog(final Context context, String content, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Same edit layout as showEditDialog plus an attachment row. The attachment state is reset
        // first, so a file from an earlier dialog is not reported by isAttached or pickedFile.
        View view = View.inflate(context, R.layout.prompt_dialogedit_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_rejectres);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_approveres);
        attachLayout = (LinearLayout) view.findViewById(R.id.ll_attch);
        attachPathLayout = (LinearLayout) view.findViewById(R.id.ll_attchpath);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        attachNameText = (TextView) view.findViewById(R.id.tv_attachname);
        TextView attachName = (TextView) view.findViewById(R.id.tv_attachres);
        attachLayout.setVisibility(View.VISIBLE);
        attachPathLayout.setVisibility(View.GONE);
        attached = false;
        pickedFile = null;
        titleText.setText(ResourceCache.getInstance(context).getString(R.string.Comments));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        contentEdit.setText(content);
        attachName.setText(ResourceCache.getInstance(context).getString(R.string.Public_AddAttachment));
        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws unless context is an Activity. handleIntentResult is the method
                // that turns the returned intent into the file row.
                PublicTakePhotoActivity.launch((Activity) context, false);
            }
        });

        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * @param signType        签名类型，"0" 为无签名
     * @param context         上下文
     * @param content         内容
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showConditionalDialog(String signType, final Context context, String content, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // signType is stored globally in AppConfig.signatureMode, and the pad's static
        // hasSignature flag is cleared before either dialog is built, so a signature from an
        // earlier dialog does not count.
        AppConfig.signatureMode = signType;
        LinePathView.hasSignature = false;
        // "0" means no signature and opens the plain edit dialog; every other value opens the
        // signature edit dialog, with signType as its extra argument.
        if (TextUtils.equals("0", signType)) {
            showEditDialog(context, content, sureListener, cancelListener, isCancelDismiss);
        } else {
            showSignatureEditDialog(context, content, signType, sureListener, cancelListener, isCancelDismiss);
        }
    }

    /**
     * @param context         上下文
     * @param content         内容
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showSignatureEditDialog(final Context context, String content, String notrequired, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Does not reset LinePathView.hasSignature. showConditionalDialog and showSignature do that
        // before calling.
        View view = View.inflate(context, R.layout.prompt_sign_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_rejectres);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_approveres);
        TextView clearButton = (TextView) view.findViewById(R.id.tv_issignatureres);
        TextView tip = (TextView) view.findViewById(R.id.tv_tipres);
        TextView comment = (TextView) view.findViewById(R.id.tv_commentres);
        // Overwrites the shared pad, so getCameraFile saves this one.
        signaturePad = (LinePathView) view.findViewById(R.id.signature_pad);
        signaturePad.setBackColor(Color.WHITE);
        titleText.setText(ResourceCache.getInstance(context).getString(R.string.Comments));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        tip.setText(ResourceCache.getInstance(context).getString(R.string.Approve_SignatureTip));
        clearButton.setText(ResourceCache.getInstance(context).getString(R.string.Approve_ClearSignature));
        comment.setText(ResourceCache.getInstance(context).getString(R.string.Approve_SignatureComment));
        contentEdit.setText(content);
        CommonUtils.limitInputBytes(context, contentEdit, 1020);// 限制字符数

        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        // The listener reads the signaturePad field when clicked, so it clears whichever pad was
        // built last.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
            }
        });
        // Goes through showSignatureDialog rather than showDialog, as every dialog holding a pad
        // does.
        showSignatureDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * @param context         上下文
     * @param sureListener    确定按钮的点击事件
     * @param cancelListener  取消按钮的点击事件
     * @param isCancelDismiss 触摸是否消失
     */
    public void showSignatureOnlyDialog(final Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Same signature layout with the comment label, edit box and view_bg hidden, leaving only
        // the pad, tip and buttons; the title uses the signature string.
        View view = View.inflate(context, R.layout.prompt_sign_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_rejectres);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_approveres);
        TextView clearButton = (TextView) view.findViewById(R.id.tv_issignatureres);
        TextView tip = (TextView) view.findViewById(R.id.tv_tipres);
        TextView comment = (TextView) view.findViewById(R.id.tv_commentres);
        signaturePad = (LinePathView) view.findViewById(R.id.signature_pad);
        View viewBg = view.findViewById(R.id.view_bg);
        signaturePad.setBackColor(Color.WHITE);
        viewBg.setVisibility(View.GONE);
        titleText.setText(ResourceCache.getInstance(context).getString(R.string.Public_Signature));
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        tip.setText(ResourceCache.getInstance(context).getString(R.string.Approve_SignatureTip));
        clearButton.setText(ResourceCache.getInstance(context).getString(R.string.Approve_ClearSignature));
        comment.setVisibility(View.GONE);
        // contentEdit is still reassigned to this hidden box, so getContent now reads it instead
        // of an earlier dialog's text.
        contentEdit.setVisibility(View.GONE);
        sureButton.setOnClickListener(sureListener);
        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
            }
        });
        showSignatureDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * Single OK-button dialog for a message string; a code of 4 makes the button switch to the
     * login screen.
     */
    public void showMessageDialog(final Context context, int title, String message, boolean isCancelDismiss, final int code) {
        View view = View.inflate(context, R.layout.dialog_prompttwobutton_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure);
        // 设置 RecyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setupRecyclerView(context);
        View v = view.findViewById(R.id.view);
        titleText.setText(ResourceCache.getInstance(context).getString(title));

        // One item is shown as scrollable text. Several go into the list, with valueType chosen
        // from the title: "1" for error, "2" for PromptMessage and "3" otherwise. For "x;y" under
        // the error title, two items with key "1" are listed.
        String[] items = message.split(";");
        if (items.length == 1) {
            contentText.setText(splitAndAddItems(message));
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            valueType = "3";
            // 设置 valueType 参数的值
            if (title == R.string.error) {
                valueType = "1";
            } else if (title == R.string.PromptMessage) {
                valueType = "2";
            }
            // Cleared first because splitAndAddItems only appends, and the list still holds the
            // previous dialog's items.
            lookupModels.clear();
            splitAndAddItems(message);
            adapter.notifyDataSetChanged();
            contentText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        // Hiding the cancel button and the view beside it leaves a single-button layout.
        v.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each setFlags call replaces the flags set before it, so only NEW_TASK together
                // with CLEAR_TASK take effect, and the login screen starts as a fresh task.
                if (code == 4) {
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    // Finishes the main activity through its static instance and clears that
                    // reference.
                    Activity mainInstance = MainActivity1.instance;
                    if (null != mainInstance) {
                        mainInstance.finish();
                        MainActivity1.instance = null;
                    }
                }
                // Dismiss runs for every code, after the login switch when code is 4.
                dismiss();
            }
        });
        showDialog(context, view, isCancelDismiss, 1);
    }

    /**
     * 单按钮通用弹框
     */
    public void showPromptDialog(final Context context, int title, String message, boolean isCancelDismiss, final int code, View.OnClickListener clickListener) {
        // Same message handling as showMessageDialog, but the OK button runs the caller's
        // clickListener, which has to dismiss the dialog itself.
        View view = View.inflate(context, R.layout.dialog_prompttwobutton_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setupRecyclerView(context);
        View v = view.findViewById(R.id.view);

        titleText.setText(ResourceCache.getInstance(context).getString(title));
        // The split here only decides between text and list; splitAndAddItems splits again to
        // build the content.
        String[] items = message.split(";");
        if (items.length == 1) {
            contentText.setText(splitAndAddItems(message));
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            valueType = "3";
            // 设置 valueType 参数的值
            if (title == R.string.error) {
                valueType = "1";
            } else if (title == R.string.PromptMessage) {
                valueType = "2";
            }

            // Cleared for the same reason as in showMessageDialog: splitAndAddItems only appends.
            lookupModels.clear();
            splitAndAddItems(message);
            adapter.notifyDataSetChanged();
            contentText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        v.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.ok));
        sureButton.setOnClickListener(clickListener);
        showDialog(context, view, isCancelDismiss, 1);
    }

    public void showSignature(final Context context, View.OnClickListener sureListener, View.OnClickListener cancelListener, boolean isCancelDismiss) {
        // Clears hasSignature before showing the pad, as showConditionalDialog does for its
        // signature branch.
        LinePathView.hasSignature = false;
        showSignatureOnlyDialog(context, sureListener, cancelListener, isCancelDismiss);
    }

    /**
     * 查找
     */
    public void showLookupDialog(final Context context, int title, List<LookupModel> lookupModels, View.OnClickListener clickListener) {
        // Lists the given models with cancel and continue buttons; touching outside never closes
        // this dialog.
        View view = View.inflate(context, R.layout.dialog_prompttwobutton_layout, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_titleres);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sureButton = (TextView) view.findViewById(R.id.tv_sure);
        // 设置 RecyclerView
        contentText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        // The parameter shadows the field, so the items are copied into the shared list before
        // setupRecyclerView builds the adapter over it; no notifyDataSetChanged call is needed.
        this.lookupModels.clear();
        this.lookupModels.addAll(lookupModels);
        setupRecyclerView(context);
        View v = view.findViewById(R.id.view);
        titleText.setText(ResourceCache.getInstance(context).getString(title));
        cancelButton.setText(ResourceCache.getInstance(context).getString(R.string.cancel));
        v.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        // Cancel always just dismisses here; only the continue button runs the caller's listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sureButton.setText(ResourceCache.getInstance(context).getString(R.string.Public_Continue));
        sureButton.setOnClickListener(clickListener);
        showDialog(context, view, false, 1);
    }
}
