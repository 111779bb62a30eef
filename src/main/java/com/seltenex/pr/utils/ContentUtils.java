/*
 * Builds one comment or instruction row for a PR line. initView inflates the shared item layout
 * into this view, passes it to the listener, and fills the text from the model. Pressing the
 * keyboard's done action sends the text through the CommentLoader's submitComment, and tapping the
 * clear icon calls deleteComments; both calls carry the tag given at construction. A listener must
 * be set before initView runs, and the model's PR number and line number should already be filled,
 * because both go into every request.
 */
package com.seltenex.pr.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.pr.lookup.CommentLoader;

import com.seltenex.R;
import com.seltenex.pr.model.PrComInsDetailModel;
import com.seltenex.tool.CommonUtils;

import java.util.LinkedHashMap;

/**
 * Comments & Instruction content row
 */
public class ContentUtils extends ViewController {

    private PrComInsDetailModel model;
    private Context hostContext;

    private String typeCode;
    private String stateCode;
    private CommentLoader connector;
    private String requestTag;

    /**
     * Compared with both the type code and the state code; a row unlocks without the editable flag
     * only when both equal this value.
     */
    private String typeOne = "1";


    public ContentUtils(Context context, PrComInsDetailModel model, boolean mFlag, String type, String prstate, CommentLoader prComInsConnect, String tag) {
        super(context);
        this.hostContext = context;
        this.model = model;
        this.editable = mFlag;
        this.typeCode = type;
        this.stateCode = prstate;
        this.connector = prComInsConnect;
        this.requestTag = tag;
    }

    public void initView() {
        // With a non-null root, the inflater attaches the layout to this view and returns the
        // root, so view is this row itself and the listener adds the whole row.
        View view = LayoutInflater.from(hostContext).inflate(R.layout.pr_cominscontent_item, this);
        final EditText editText = (EditText) findViewById(R.id.et_content);
        ImageView clear = (ImageView) findViewById(R.id.iv_clear);
        listener.onAddView(view);
        editText.setTextColor(hostContext.getResources().getColor(R.color.greay));
        editText.setTextSize(16);
        CommonUtils.limitInputBytes(hostContext, editText, 80);

        // For example, mFlag false with type "1" and state "2" fails both tests, so the text is
        // locked and the clear icon hidden. mFlag true unlocks the row whatever the codes are.
        if (editable || (typeOne.equals(typeCode) && typeOne.equals(stateCode))) {
            editText.setEnabled(true);
            clear.setVisibility(View.VISIBLE);
        } else {
            editText.setEnabled(false);
            clear.setVisibility(View.GONE);
        }

        editText.setText(model.getContent());

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("prnumber", model.getPrnumber());
                    params.put("linenumber", model.getLinenumber());
                    // reqid and uuid carry the same PR number and line number values a second time
                    // under other key names.
                    params.put("reqid", model.getPrnumber());
                    params.put("uuid", model.getLinenumber());
                    params.put("commentnumber", model.getCommentnumber());
                    params.put("type", model.getType());
                    params.put("content", editText.getText().toString());
                    connector.submitComment(params, requestTag);

                }
                // Returning false leaves the action unconsumed, so the editor's default done
                // handling still runs after the submit call.
                return false;
            }
        });

        clear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing sends the same keys minus content and deletes the comment line;
                // LinkedHashMap keeps this insertion order.
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("type", model.getType());
                params.put("prnumber", model.getPrnumber());
                params.put("linenumber", model.getLinenumber());
                params.put("reqid", model.getPrnumber());
                params.put("uuid", model.getLinenumber());
                params.put("commentnumber", model.getCommentnumber());

                connector.deleteComments(params, requestTag);
            }
        });

    }

}
