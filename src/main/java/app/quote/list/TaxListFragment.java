/*
 * Lists the tax lines of one document revision and lets an editor change a line's tax class with a
 * wheel picker. The constructor copies the ids and the edit flag from the sliding model. Lines
 * load whenever the fragment becomes visible or the user pulls up, and CyleRenRepository answers
 * through handler messages. A tap, when editing is allowed, stores the row and requests the class
 * list. That list arrives as message 106 and opens the picker; dismissing the picker after a wheel
 * move updates that row and saves its class. selectedTax and taxClass carry state across these
 * steps.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.cache.lookup.ResourceCache;
import app.dorsania.adapter.SQTaxAdapter;
import app.cyleren.api.CyleRenRepository;
import app.wheel.WheelSelectListener;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.cyleren.model.SQTaxModel;

import java.util.ArrayList;
import java.util.List;

public class TaxListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private String reqId;
    private String docId;
    private String revision;
    private SQTaxAdapter taxAdapter;
    private List<SQTaxModel> taxes = new ArrayList<>();
    private CyleRenRepository repository;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private int offset = 0, pageSize = 12;
    private boolean loadingMore = false;
    /**
     * Picker key currently chosen: first set to the tapped row's class, then overwritten by each
     * wheel selection.
     */
    private String taxClass;
    /**
     * Row from the most recent tap; message 106 and the dismiss listener both act on it.
     */
    private SQTaxModel selectedTax;
    private boolean allowEditor;
    /**
     * Kept so onDestroyView can tell whether the static listener is still this fragment's.
     */
    private WheelPickerDialog.DismissListener pickerDismissListener;

    /**
     * A constructor context takes precedence; onAttach fills the context only when this one is
     * null.
     */
    @SuppressLint("ValidFragment")
    public TaxListFragment(Context context, SQSlidingModel sQSlidingModel) {
        this.context = context;
        reqId = sQSlidingModel.getReqid();
        docId = sQSlidingModel.getDocid();
        revision = sQSlidingModel.getRevision();
        allowEditor = sQSlidingModel.isAllowEditor();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.fam_menu).setVisibility(View.GONE);
    }


    /**
     * Created without an explicit Looper, so messages are handled on the thread whose looper was
     * current when the fragment was constructed.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when there is no context to act with.
            if (context == null) return;
            switch (msg.what) {
                case 103: // tax list loaded
                    List<SQTaxModel> datas = (List<SQTaxModel>) msg.obj;
                    // Every load switches pull-up off, whether it replaced or appended rows.
                    refreshLayout.setIscanPullUp(false);
                    // A pull-up appends and closes its indicator; any other load first empties the
                    // list so the new lines replace the old.
                    if (loadingMore) refreshLayout.finishRefresh(0);
                    else taxes.clear();
                    taxes.addAll(datas);
                    taxAdapter.notifyDataSetChanged();
                    loadingMore = false;
                    break;
                case 110: // reload the tax list
                    if (repository == null) repository = new CyleRenRepository();
                    repository.loadTaxes(docId, revision, context, handler);
                    break;
                case 106://获取税率
                    List<PublicBean> classes = (List<PublicBean>) msg.obj;
                    final WheelPickerDialog dialog = new WheelPickerDialog(context);
                    // One-element array so the anonymous listeners can change it. It stays false
                    // if the wheel never moved, and then dismissing saves nothing.
                    final boolean[] moved = {false};
                    dialog.setConfirm(ResourceCache.getInstance(context).getString2(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.releaseCache();
                            dialog.dismiss();
                        }
                    });
                    dialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object item, int position) {
                            PublicBean bean = (PublicBean) item;
                            // Only the key is kept; the save on dismiss sends this key for the
                            // tapped line's type.
                            taxClass = bean.getKey();
                            moved[0] = true;
                        }
                    });
                    // dismissListener is static and shared by every WheelPickerDialog. This
                    // assignment replaces any other screen's listener, and onDestroyView clears
                    // it only if it is still this fragment's.
                    WheelPickerDialog.dismissListener = pickerDismissListener = new WheelPickerDialog.DismissListener() {
                        @Override
                        public void onDismissed() {
                            if (!moved[0]) return;
                            // The row is updated in place before the save call, so the list shows
                            // the new class without waiting for a reload.
                            selectedTax.setTaxclass(taxClass);
                            taxAdapter.notifyDataSetChanged();
                            repository.saveTaxClass(docId, selectedTax.getType(), taxClass, context, handler);
                        }
                    };
                    dialog.setItems(classes);
                    // Preselects the tapped line's own class.
                    taxClass = selectedTax.getTaxclass();
                    dialog.selectByKey(taxClass);
                    dialog.showExclusive(dialog);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Keeps a constructor-supplied context and falls back to the attaching one.
        if (this.context == null) this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View view = inflater.inflate(R.layout.sq_inprocess_list, parent, false);
        repository = new CyleRenRepository();
        bindViews(view);

        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        taxAdapter = new SQTaxAdapter(context, taxes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(taxAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        taxAdapter.setListener(new ObjectCallback() {
            @Override
            public void onObjectSet(int position, Object object) {

            }

            @Override
            public void onObjectUpdated(int position, Object object, String tag) {
                // In read-only mode taps do nothing, so the picker never opens.
                if (!allowEditor) return;
                selectedTax = (SQTaxModel) object;
                repository.loadTaxClasses(selectedTax.getTax(), "1", context, handler);
            }
        });
        return view;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout arg0) {
        offset = taxes == null ? 0 : taxes.size();
        pageSize = 12;
        // Set before the request so that the 103 response is appended rather than replacing the
        // list.
        loadingMore = true;
        repository.loadTaxes(docId, revision, context, handler);

    }

    @Override
    public void onRefresh(PullToRefreshLayout arg0) {

    }

    @Override
    public void onDestroyView() {
        // Only a listener this fragment installed is cleared; another screen's listener is left
        // alone.
        if (WheelPickerDialog.dismissListener == pickerDismissListener) WheelPickerDialog.dismissListener = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the page becomes visible the lines are reloaded; failures in starting the
        // load are swallowed so the visibility change still completes.
        if (isVisibleToUser) {
            try {
                if (repository == null) repository = new CyleRenRepository();
                repository.loadTaxes(docId, revision, context, handler);
            } catch (Exception ex) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
