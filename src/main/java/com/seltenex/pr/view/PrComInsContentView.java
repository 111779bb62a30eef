/*
 * Hosts the comments and instructions list for one PR line. The caller sets the PR number, line
 * number and CommentLoader, then showDetails rebuilds the container from a model list. Each model
 * gets a ContentUtils row, and some also get a TitleUtils heading before it. Every row registers
 * this view as its listener, so onAddView appends the rows to the container in the order they are
 * created.
 */
package com.seltenex.pr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.pr.lookup.CommentLoader;

import com.seltenex.R;
import com.seltenex.pr.model.PrComInsDetailModel;
import com.seltenex.pr.utils.ContentUtils;
import com.seltenex.pr.utils.TitleUtils;
import com.seltenex.pr.utils.ViewController;

import java.util.ArrayList;
import java.util.List;

//PR Comments & Instruction

public class PrComInsContentView extends LinearLayout implements ViewController.OnAddViewControlListener {
    private Context context;

    private LinearLayout container;
    private String prnumber;
    private String linenumber;
    private CommentLoader connector;
    /**
     * Holds the same model objects as the list passed in, and showDetails overwrites their PR
     * numbers and line numbers.
     */
    private List<PrComInsDetailModel> models = new ArrayList<>();

    //type =1 comment
    private final String typeOne = "1";

    private final String typeTwo = "2";

    public PrComInsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pr_comins_layout, this);
        container = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void onAddView(View view) {
        container.addView(view);
    }

    // A title row is added before the first item of each type
    public void showDetails(List<PrComInsDetailModel> mList, boolean mFlag, String type, String prstate, String tag) {

        container.removeAllViews();
        // mList must be non-null, because addAll throws on a null collection.
        models.clear();
        models.addAll(mList);

        boolean isFirstOne = true;
        boolean isFirstTwo = true;
        if (models != null && models.size() != 0) {
            for (int i = 0; i < models.size(); i++) {
                PrComInsDetailModel model = models.get(i);
                // Headings follow list order, not grouping. Types 1, 1, 2 give heading, row, row,
                // heading, row, while types 1, 2, 1 place the last comment row under the
                // instruction heading. Types other than "1" or "2" get rows but no heading.
                if (isFirstOne && typeOne.equals(model.getType())) {
                    TitleUtils title = new TitleUtils(context, model);
                    title.setOnAddViewControlListener(this);
                    title.showTitle();
                    isFirstOne = false;
                } else if (isFirstTwo && typeTwo.equals(model.getType())) {
                    TitleUtils title = new TitleUtils(context, model);
                    title.setOnAddViewControlListener(this);
                    title.showTitle();
                    isFirstTwo = false;
                }

                // Fills every model with this view's numbers, so setPrnumber and setLinenumber
                // must be called before showDetails or the rows submit null or stale values.
                model.setPrnumber(prnumber);
                model.setLinenumber(linenumber);
                ContentUtils content = new ContentUtils(context, model, mFlag, type, prstate, connector, tag);
                content.setOnAddViewControlListener(this);
                content.initView();
            }
        }
    }

    /**
     * Removes only the rows; the models list keeps its last contents until the next showDetails.
     */
    public void clearContent() {
        container.removeAllViews();
    }

    public void setLinenumber(String linenumber) {
        this.linenumber = linenumber;
    }

    public void setPrComInsConnect(CommentLoader prComInsConnect) {
        this.connector = prComInsConnect;

    }

    public void setPrnumber(String prnumber) {
        this.prnumber = prnumber;
    }
}
