/*
 * Shows the code "3" failure dialog on the HttpClient handler, using the joined msg descriptions
 * and the ContextRequestListener's context. The dialog button is wired to
 * ShowFailureClickListener, which reads the code and object back from this runnable.
 */
package com.seltenex.okhttps.net;

import com.seltenex.R;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.dialog.PromptDialog;

import org.json.JSONObject;

/**
 * 显示失败信息的Runnable
 */
class ShowFailureRunnable implements Runnable {

    final ParseContextResponseRunnable parser;
    final FailureMsgBean bean;

    final String code;

    final JSONObject object;

    ShowFailureRunnable(ParseContextResponseRunnable parser, FailureMsgBean bean, String code, JSONObject object) {
        this.parser = parser;
        this.bean = bean;
        this.code = code;
        this.object = object;
    }

    @Override
    public void run() {
        // In the shown path only code "3" posts this runnable, so the dialog mode is 3.
        PromptDialog.getInstance().showPromptDialog(parser.listener.context, R.string.Message, bean.getDesc(), false, Integer.parseInt(this.code), new ShowFailureClickListener(this));
    }
}
