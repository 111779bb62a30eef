/*
 * Shows a credit check for one document. start() passes the id as extra docid. initData reads it,
 * builds the findCreditLimitPath URL and asks CyleRenRepository to load the limits. The result
 * comes back to responseHandler as message 111, whose obj is a list of SQCreditLimitModel.
 * showCreditLimits then fills the eight rows from the first model, writing into the views that
 * initViews looked up and bindLabels labelled.
 */
package com.seltenex.cyleren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;

import com.seltenex.R;
import com.seltenex.cyleren.model.SQCreditLimitModel;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.List;

//Credit Check for Document
public class SQCreditLimitActivity extends BaseActivity {

    /**
     * Each layout wraps one whole row, so hiding it removes the label and the value together.
     */
    protected LinearLayout creditLimitLayout, arOutstandingLayout, arPendingLayout, oePendingLayout, rmQuotePendingsLayout,
            currentQuoteLayout, totalOutstandingLayout, creditLimitExceededLayout;

    /**
     * Filled once by bindLabels and never changed afterwards.
     */
    protected TextView creditLimitResLabel, arOutstandingResLabel, arPendingResLabel, oePendingResLabel,
            rmQuotePendingsResLabel, currentQuoteResLabel, totalOutstandingResLabel, creditLimitExceededResLabel;

    /**
     * Written only by showCreditLimits, one per model field.
     */
    protected TextView creditLimitValue, arOutstandingValue, arPendingValue, oePendingValue,
            rmQuotePendingsValue, currentQuoteValue, totalOutstandingValue, creditLimitExceededValue;

    /**
     * Created in initData before the intent is checked, so it is non-null once initData has run,
     * even without a docid.
     */
    protected CyleRenRepository creditLimitRequest;

    /**
     * Empty when the extra is missing. An empty id means no request is made.
     */
    protected String docId;

    /**
     * Key docid must match the key read in initData, or the screen opens with no request.
     */
    public static void start(Context context, String docId) {
        Intent i = new Intent(context, SQCreditLimitActivity.class);
        i.putExtra("docid", docId);
        context.startActivity(i);
    }

    // END ACTIVITY LAUNCH HELPERS


    private void bindLabels() {
        // to bind labels
        ResourceCache rc = ResourceCache.getInstance(this);
        // Each label text comes from ResourceCache.getString2 for its resource id.
        creditLimitResLabel.setText(rc.getString2(R.string.SQ_CreditLimit));
        arOutstandingResLabel.setText(rc.getString2(R.string.SQ_OutstandingARBalance));
        arPendingResLabel.setText(rc.getString2(R.string.SQ_ARPendingBalance));
        oePendingResLabel.setText(rc.getString2(R.string.SQ_OEPendingBalance));
        rmQuotePendingsResLabel.setText(rc.getString2(R.string.SQ_RMQuotePendings));
        currentQuoteResLabel.setText(rc.getString2(R.string.SQ_CurrentQuoteAmount));
        totalOutstandingResLabel.setText(rc.getString2(R.string.SQ_TotalOutstandingBalance));
        // The exceeded-by row is labelled with the available-credit string.
        creditLimitExceededResLabel.setText(rc.getString2(R.string.SQ_AvailableCredit));
    }

    /**
     * A null or empty list leaves every row as the layout defines it.
     */
    private void showCreditLimits(List<SQCreditLimitModel> models) {
        // to display credit limit information
        if (models == null || models.size() == 0)
            return;
        // Only the first model is used; any further elements are ignored.
        SQCreditLimitModel model = models.get(0);
        // if the value is null or empty we will not show the row else update
        // accordingly.
        if (TextUtils.isEmpty(model.getCreditlimit())) {
            // Rows are only ever hidden here, never made visible again. A second call therefore
            // cannot bring back a row hidden by an earlier one.
            creditLimitLayout.setVisibility(View.GONE);
        } else {
            creditLimitValue.setText(model.getCreditlimit());
        }
        if (TextUtils.isEmpty(model.getAroutstandingbalance())) {
            arOutstandingLayout.setVisibility(View.GONE);
        } else {
            arOutstandingValue.setText(model.getAroutstandingbalance());
        }
        if (TextUtils.isEmpty(model.getArpendingbalance())) {
            arPendingLayout.setVisibility(View.GONE);
        } else {
            arPendingValue.setText(model.getArpendingbalance());
        }
        if (TextUtils.isEmpty(model.getOependingbalance())) {
            oePendingLayout.setVisibility(View.GONE);
        } else {
            oePendingValue.setText(model.getOependingbalance());
        }
        if (TextUtils.isEmpty(model.getRmquotependings())) {
            rmQuotePendingsLayout.setVisibility(View.GONE);
        } else {
            rmQuotePendingsValue.setText(model.getRmquotependings());
        }
        if (TextUtils.isEmpty(model.getCurrentquoteamount())) {
            currentQuoteLayout.setVisibility(View.GONE);
        } else {
            currentQuoteValue.setText(model.getCurrentquoteamount());
        }
        if (TextUtils.isEmpty(model.getTotalqutstandingbalance())) {
            totalOutstandingLayout.setVisibility(View.GONE);
        } else {
            totalOutstandingValue.setText(model.getTotalqutstandingbalance());
        }
        if (TextUtils.isEmpty(model.getCreditlimitexceededby())) {
            creditLimitExceededLayout.setVisibility(View.GONE);
        } else {
            creditLimitExceededValue.setText(model.getCreditlimitexceededby());
            // if the value is in negative then update color else no.
            if (model.getCreditlimitexceededby().contains("-")) {
                creditLimitExceededValue.setTextColor(getResources().getColor(R.color.delete_button));
            } else {
                creditLimitExceededValue.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle data) {

    }

    /**
     * Receives the repository result on the looper of the thread that constructed the activity.
     */
    private Handler responseHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives while the activity is finishing is dropped instead of touching
            // its views.
            if (isFinishing()) // Don't need to update UI if activity has
                return; // already gone
            switch (msg.what) {
                // Only what 111 is handled; other messages are ignored. The cast is unchecked. An
                // obj that is not a List fails here, and a list of another type fails when
                // showCreditLimits reads its first element.
                case 111:
                    List<SQCreditLimitModel> models = (List<SQCreditLimitModel>) msg.obj;
                    showCreditLimits(models);
                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        // Each row has three ids: ll_ for the row, a res-suffixed tv_ for the label, and tv_ for
        // the value.
        creditLimitLayout = (LinearLayout) findViewById(R.id.ll_creditlimit);
        creditLimitResLabel = (TextView) findViewById(R.id.tv_creditlimitres);
        creditLimitValue = (TextView) findViewById(R.id.tv_creditlimit);
        arOutstandingLayout = (LinearLayout) findViewById(R.id.ll_aroutstandingbalance);
        arOutstandingResLabel = (TextView) findViewById(R.id.tv_aroutstandingbalanceres);
        arOutstandingValue = (TextView) findViewById(R.id.tv_aroutstandingbalance);
        arPendingLayout = (LinearLayout) findViewById(R.id.ll_arpendingbalance);
        arPendingResLabel = (TextView) findViewById(R.id.tv_arpendingbalanceres);
        arPendingValue = (TextView) findViewById(R.id.tv_arpendingbalance);
        oePendingLayout = (LinearLayout) findViewById(R.id.ll_oependingbalance);
        oePendingResLabel = (TextView) findViewById(R.id.tv_oependingbalanceres);
        oePendingValue = (TextView) findViewById(R.id.tv_oependingbalance);
        rmQuotePendingsLayout = (LinearLayout) findViewById(R.id.ll_rmquotependings);
        rmQuotePendingsResLabel = (TextView) findViewById(R.id.tv_rmquotependingsres);
        rmQuotePendingsValue = (TextView) findViewById(R.id.tv_rmquotependings);
        currentQuoteLayout = (LinearLayout) findViewById(R.id.ll_currentquoteamount);
        currentQuoteResLabel = (TextView) findViewById(R.id.tv_currentquoteamountres);
        currentQuoteValue = (TextView) findViewById(R.id.tv_currentquoteamount);
        totalOutstandingLayout = (LinearLayout) findViewById(R.id.ll_totalqutstandingbalance);
        totalOutstandingResLabel = (TextView) findViewById(R.id.tv_totalqutstandingbalanceres);
        totalOutstandingValue = (TextView) findViewById(R.id.tv_totalqutstandingbalance);
        creditLimitExceededLayout = (LinearLayout) findViewById(R.id.ll_creditlimitexceededby);
        creditLimitExceededResLabel = (TextView) findViewById(R.id.tv_creditlimitexceededbyres);
        creditLimitExceededValue = (TextView) findViewById(R.id.tv_creditlimitexceededby);
        // Called last because it writes into the label views looked up above.
        bindLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sq_creditlimit_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        creditLimitRequest = new CyleRenRepository();
        Intent i = getIntent();
        if (i == null)
            return;
        // getStringExtra is read twice; a missing extra becomes an empty string, never null.
        docId = i.getStringExtra("docid") == null ? "" : i.getStringExtra("docid");
        // With no document id, no request is sent and every row keeps its layout defaults.
        if (!TextUtils.isEmpty(docId)) {
            // to get credit limit values
            String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this
                    , SalesQuoApi.findCreditLimitPath, "docid", docId);
            // The handler is passed in so the result can be posted back as message 111.
            creditLimitRequest.loadCreditLimits(url, this, responseHandler);

        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept in the inherited navBar field as well as configured here.
        this.navBar = navBar;
        // set up nav bar
        navBar.setTitle(R.string.SQ_OECreditCheck); // for view credit limits
        navBar.setHomeAsUp(this);
    }

}
