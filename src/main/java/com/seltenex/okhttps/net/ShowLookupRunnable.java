/*
 * Shows the code "9" lookup dialog on the HttpClient handler, with key/value options built from
 * the reply's msg entries. Its click listener reads the parser, code and object back from here to
 * report the reply.
 */
package com.seltenex.okhttps.net;

import com.seltenex.R;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 显示查找对话框的Runnable
 */
class ShowLookupRunnable implements Runnable {

    final ParseContextResponseRunnable parser;

    /**
     * A raw List of LookupModel entries, each keyed by a msg type with its desc as the value.
     */
    final List options;

    final String code;

    final JSONObject object;

    ShowLookupRunnable(ParseContextResponseRunnable parser, List options, String code, JSONObject object) {
        this.parser = parser;
        this.options = options;
        this.code = code;
        this.object = object;
    }

    /**
     * 运行时显示查找对话框
     */
    @Override
    public void run() {
        PromptDialog.getInstance().showLookupDialog(parser.listener.context, R.string.Message, options, new LookupClickListener(this));
    }
}
