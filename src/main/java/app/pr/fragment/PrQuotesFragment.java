/*
 * Shows the vendor quotes for one purchase-request line as a list, and lets the user add a quote,
 * open one, or delete one. Each time the fragment becomes visible, a PrQuoteRequest loads the
 * quotes and posts the result to updateHandler, which edits the shared quotes list in place and
 * refreshes the adapter. A delete is posted back the same way. The line number can be replaced at
 * any time by a local SAVEDETAIL_LINENUMBER broadcast. Handler messages rely on onCreateView
 * having already built the adapter.
 */
package app.pr.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.pr.adapter.PrQuotesAdapter;
import app.pr.lookup.PrQuoteRequest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.pr.activity.PrOfferActivity;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrQuotesListModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * PR quote fragment
 */
public class PrQuotesFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView quotesRecyclerView;
    private PrQuotesAdapter quotesAdapter;
    private LinearLayout insertButton;

    /**
     * These PR-line values come from the sliding model in the constructor. They survive recreation
     * only through onSaveInstanceState and onCreate, because the no-argument constructor leaves
     * them unset.
     */
    private String prNumber, lineNumber, prEntryFromTo, type, item, prDate, uom, supplyVendorCode, prToPoas;
    /**
     * These flags decide whether the insert button shows, what editor flag the offer screen
     * receives, and whether the delete menu item appears.
     */
    private boolean allowEdit, allowQuotation, endorsement;

    private PrQuoteRequest quotesPresenter;

    /**
     * Set when the adapter reports a selected row. selectedQuote supplies the vendor that a
     * context-menu delete sends.
     */
    private int selectedPosition;
    private PrQuotesListModel selectedQuote;
    // vendor sent in the latest delete request
    private String deletingVendor;

    /**
     * The adapter holds this same list instance, and updateHandler mutates it in place, so
     * reassigning it would leave the adapter showing a stale list.
     */
    private List<PrQuotesListModel> quotes = new ArrayList<>();

    private String zeroValue = "0";
    /**
     * Compared only against prEntryFromTo, where the value "1" grants insert and delete rights
     * without allowEdit.
     */
    private String oneValue = "1";

    /**
     * Used when the system recreates the fragment. In that case the fields are filled from the
     * saved Bundle in onCreate, and the context comes from onAttach.
     */
    public PrQuotesFragment() {
        super();
    }

    /**
     * Copies the line's data out of the model. Setting context here means onAttach keeps this
     * context instead of the attach context.
     */
    public PrQuotesFragment(Context context, PrDetailSlidingModel presenter) {
        this.context = context;

        this.prNumber = presenter.getPrnumber();
        this.lineNumber = presenter.getLinenumber();
        this.allowEdit = presenter.isAllowEdit();
        this.allowQuotation = presenter.isAllowQuotation();

        this.prEntryFromTo = presenter.getPrEntryFromto();
        this.type = presenter.getType();
        this.item = presenter.getItem();
        this.prDate = presenter.getPrDate();
        this.uom = presenter.getUom();
        this.supplyVendorCode = presenter.getSwmulven();
        this.prToPoas = presenter.getPrtopoas();
        this.endorsement = presenter.isEndorsement();

    }

    /**
     * Code 100 replaces the whole list with msg.obj, and a null obj leaves the list empty. Code
     * 101 removes the row whose vendor was sent in the delete request, if it is still shown. Any
     * other code returns before the adapter is notified. Messages are ignored while no context has
     * been set.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) return;
            switch (msg.what) {
                case 100:
                    quotes.clear();
                    if (msg.obj != null) {
                        quotes.addAll((List<PrQuotesListModel>)msg.obj);
                    }
                    break;
                case 101:
                    for (int i = 0; i < quotes.size(); i++) {
                        if (deletingVendor != null && deletingVendor.equals(quotes.get(i).getVendor())) {
                            quotes.remove(i);
                            break;
                        }
                    }
                    break;
                default:
                    return;
            }
            quotesAdapter.notifyDataSetChanged();
        }
    };

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_view);
        quotesRecyclerView = view.findViewById(R.id.recyclerView);
        insertButton = view.findViewById(R.id.prInsert);
        // The button shows only when quotation is allowed and there is no endorsement, and either
        // allowEdit is set or prEntryFromTo is "1". For example, allowEdit false, prEntryFromTo
        // "1", allowQuotation true and endorsement false shows it. Otherwise the button keeps its
        // layout visibility and gets no click listener.
        if ((allowEdit && allowQuotation && !endorsement) || (oneValue.equals(prEntryFromTo) && allowQuotation && !endorsement)) {
            insertButton.setVisibility(View.VISIBLE);
            insertButton.setOnClickListener(this);
        }
    }

    private void registerLineNumberReceiver() {
        // registered broadcast
        IntentFilter myIntentFilter = new IntentFilter();
        // This action string must match the check in lineNumberReceiver.
        myIntentFilter.addAction("SAVEDETAIL_LINENUMBER");
        //register
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(lineNumberReceiver, myIntentFilter);
    }

    @Override
    public void onAttach(Context context) {
        // Keeps a context already given to the constructor. Only a fragment built with the
        // no-argument constructor takes the attach context.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields after recreation, using the same keys that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            prNumber = savedInstanceState.getString("prNumber");
            lineNumber = savedInstanceState.getString("lineNumber");
            prEntryFromTo = savedInstanceState.getString("prEntryFromTo");
            type = savedInstanceState.getString("type");
            item = savedInstanceState.getString("item");
            prDate = savedInstanceState.getString("prDate");
            uom = savedInstanceState.getString("uom");
            supplyVendorCode = savedInstanceState.getString("supplyVendorCode");
            prToPoas = savedInstanceState.getString("prToPoas");
            allowEdit = savedInstanceState.getBoolean("allowEdit");
            allowQuotation = savedInstanceState.getBoolean("allowQuotation");
            endorsement = savedInstanceState.getBoolean("endorsement");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("prNumber", prNumber);
        outState.putString("lineNumber", lineNumber);
        outState.putString("prEntryFromTo", prEntryFromTo);
        outState.putString("type", type);
        outState.putString("item", item);
        outState.putString("prDate", prDate);
        outState.putString("uom", uom);
        outState.putString("supplyVendorCode", supplyVendorCode);
        outState.putString("prToPoas", prToPoas);
        outState.putBoolean("allowEdit", allowEdit);
        outState.putBoolean("allowQuotation", allowQuotation);
        outState.putBoolean("endorsement", endorsement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pr_quotes_layout, container, false);
        // The request is given updateHandler, so load and delete results come back as messages 100
        // and 101.
        quotesPresenter = new PrQuoteRequest(context, updateHandler);
        bindViews(view);
        // The receiver is registered once per created view and unregistered in onDestroyView.
        registerLineNumberReceiver();
        // Both pull directions are disabled, so reloading happens only through setUserVisibleHint.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        // init adapter
        quotesAdapter = new PrQuotesAdapter(context, quotes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        quotesRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        quotesRecyclerView.setAdapter(quotesAdapter);
        quotesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        quotesAdapter.setItemListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object quotesObject) {
                // The row recorded here is the one the context-menu delete acts on.
                selectedPosition = position;
                selectedQuote = (PrQuotesListModel) quotesObject;
            }

            @Override
            public void onObjectUpdated(int position, Object quotesObject, String action) {
                PrQuotesListModel quotesListModel = quotes.get(position);
                PrDetailIntentDataModel intentModel = new PrDetailIntentDataModel();
                intentModel.setPrnumber(prNumber);
                intentModel.setLinenumber(lineNumber);
                intentModel.setVendor(quotesListModel.getVendor());
                intentModel.setVendordesc(quotesListModel.getVendordesc());
                // The editor is allowed only when both quotation and edit are allowed, and an
                // endorsement always overrides that to false. For example, allowQuotation true,
                // allowEdit true and endorsement true gives false.
                if(allowQuotation && allowEdit){
                    intentModel.setAllowEditor(true);
                }else{
                    intentModel.setAllowEditor(false);
                }

                if (endorsement) {
                    intentModel.setAllowEditor(false);
                }

                intentModel.setPrEntryFromto(prEntryFromTo);
                intentModel.setType(type);
                intentModel.setItem(item);
                intentModel.setReqdate(prDate);
                intentModel.setSwmulven(supplyVendorCode);
                intentModel.setPrtopoas(prToPoas);

                // Requires the context to be an Activity, because the offer screen is started from
                // it.
                PrOfferActivity.start((Activity) context, intentModel);
            }
        });

        registerForContextMenu(quotesRecyclerView);
        return view;
    }

    BroadcastReceiver lineNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("SAVEDETAIL_LINENUMBER")) {
                // Replacing lineNumber here means later inserts, loads and deletes all use the
                // newly saved line.
                lineNumber = intent.getExtras().getString("linenumber");
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.prInsert) {
            // With no line number yet, the tap only broadcasts the "PrQuotesFragment" action and
            // opens nothing. Once a SAVEDETAIL_LINENUMBER broadcast sets lineNumber, a later tap
            // takes the else branch.
            if (TextUtils.isEmpty(lineNumber)) {
                Intent intentLineNumber = new Intent();
                intentLineNumber.setAction("PrQuotesFragment");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentLineNumber);
            } else {

                PrDetailIntentDataModel intentModel = new PrDetailIntentDataModel();
                // Unlike a row tap, the editor flag here is allowEdit alone, and the unit of
                // measure is also passed.
                intentModel.setAllowEditor(allowEdit);
                intentModel.setPrEntryFromto(prEntryFromTo);
                intentModel.setType(type);
                intentModel.setItem(item);
                intentModel.setPrnumber(prNumber);
                intentModel.setLinenumber(lineNumber);
                intentModel.setReqdate(prDate);
                intentModel.setUom(uom);
                intentModel.setSwmulven(supplyVendorCode);
                intentModel.setPrtopoas(prToPoas);

                PrOfferActivity.start((Activity) context, intentModel);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 2 is added when allowEdit is set, or when prEntryFromTo is "1" and quotation is
        // allowed. The endorsement flag is not checked here.
        if (allowEdit || (oneValue.equals(prEntryFromTo) && allowQuotation)) {
            menu.add(Menu.NONE, 2, 1, ResourceCache.getInstance(context).getString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // Repeated taps inside the debounce window are dropped. deletingVendor is recorded
                // before the request so that message 101 can find and remove that vendor's row.
                if(CommonUtils.isDebounceElapsed()) {
                    deletingVendor = selectedQuote.getVendor();
                    quotesPresenter.deleteQuote(prNumber, lineNumber, deletingVendor);
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the fragment becomes visible, a fresh request object reloads the quotes.
        // Nothing loads until a context is known.
        if (isVisibleToUser) {
            try {
                if (context == null) return;
                quotesPresenter = new PrQuoteRequest(context, updateHandler);
                quotesPresenter.loadQuotes(prNumber, lineNumber);
            } catch (Exception e) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView. This is skipped if no context was
        // ever set.
        if (lineNumberReceiver != null) {
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lineNumberReceiver);
            }
        }
        super.onDestroyView();
    }

}
