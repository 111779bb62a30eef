/*
 * Shows the line items of one PR document in a vertical list and leads from it to
 * PrDetailActivity, either for a new line or for an existing one, or to deleting a line. The
 * two-argument constructor copies header values from PrDocModel, adopts its PrRequestData
 * controller and item list, and reads field permissions into canEdit and canDelete. onCreateView
 * then builds a PrNetwork on the controller's handler, binds the views and gives the controller's
 * items list to PrItemAdapter. Adapter callbacks store the touched row in selectedItem, which the
 * context-menu methods read later, and change the controller's selectedItems list in place.
 */
package app.pr.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltenex.R;
import com.github.clans.fab.FloatingActionMenu;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrDocModel;
import com.seltenex.pr.model.PrItemModel;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.CommonUtils;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.lookup.PrRequestData;
import app.pr.adapter.PrItemAdapter;
import app.pr.lookup.PrNetwork;

import java.util.ArrayList;
import java.util.List;

public class PrItemsFragment extends Fragment implements View.OnClickListener
{
    private String tag = "PrItemsFragment";

    private PrItemAdapter adapter;

    private PullableRecycleView recyclerView;

    private PullToRefreshLayout refreshLayout;

    private FloatingActionMenu fabMenu;

    /**
     * Created in onCreateView, so it stays null until then, and for good when docController is
     * null; the delete action checks for that.
     */
    private PrNetwork prController;

    private Context context;

    /**
     * Set by the adapter callbacks to the row last touched; the context-menu methods read it and
     * do not check it for null.
     */
    private PrItemModel selectedItem;

    /**
     * Document status; only "0" or "4", together with canEdit, shows the add menu in bindViews.
     */
    private String status = "";

    private String prNumber = "";

    private List<FieldPermission> permissions = new ArrayList<>();

    private String isDocWorkflow = "";
    /**
     * Passed through unchanged to the detail screen when an existing line is opened.
     */
    private String unitCostDec = "";

    /**
     * Copied from the document and passed as the last launch argument when an existing line is
     * opened; the add paths pass false instead.
     */
    private boolean isJiaQian;

    /**
     * Starts false and becomes true only when the permission list holds an entry with id "20109"
     * whose allowed value is not "0".
     */
    private boolean canEdit;

    /**
     * Same rule as canEdit, but for the entry with id "20110".
     */
    private boolean canDelete;

    /**
     * Shared with the document screen: its items and selectedItems lists are read and changed
     * here, and its header fields feed every launch of PrDetailActivity.
     */
    private PrRequestData docController;

    /**
     * A fragment built this way has no docController, so onCreateView returns the bare layout with
     * nothing wired.
     */
    public PrItemsFragment()
    {
    }

    /**
     * Needs a non-null prDocData whose getController() is non-null, because the controller is
     * dereferenced right away.
     */
    @SuppressLint("ValidFragment")
    public PrItemsFragment(Context context, PrDocModel prDocData)
    {
        this.context = context;
        this.isJiaQian = prDocData.isIsjiaqian();
        this.docController = prDocData.getController();
        // recover items
        if (prDocData.getList() != null)
        {
            // Makes the controller hold the document's own list, so the adapter built later shows
            // and changes that same list object.
            this.docController.items = prDocData.getList();
        }
        else
        {
            // With no list on the document, the controller's existing list is emptied in place
            // rather than set to null, so later code can iterate it.
            this.docController.items.clear();
        }
        this.status = prDocData.getStatus();
        this.prNumber = prDocData.getPrumber();
        this.isDocWorkflow = prDocData.getIsdocwf();
        this.unitCostDec = prDocData.getUnitcostdec();

        // get permission list
        this.permissions = PermissionUtils.getFieldPermissions(context, "0".equals(this.docController.prEntryFromto) ? FormKeys.prPermissionOffice : FormKeys.prPermissionApprove);

        // The permission key depends on prEntryFromto: "0" uses the office key and any other value
        // the approve key. If an id appears more than once, the last entry wins; a null or empty
        // list leaves both flags false.
        if (this.permissions != null && this.permissions.size() > 0)
        {
            for (FieldPermission p : this.permissions)
            {
                if ("20109".equals(p.getId()))
                {
                    if ("0".equals(p.getAllowed()))
                    {
                        this.canEdit = false;
                    }
                    else
                    {
                        this.canEdit = true;
                    }
                }

                if ("20110".equals(p.getId()))
                {
                    if ("0".equals(p.getAllowed()))
                    {
                        this.canDelete = false;
                    }
                    else
                    {
                        this.canDelete = true;
                    }
                }
            }
        }
    }

    /**
     * Finds the three views and decides whether the floating add menu is shown. For example, with
     * prEntryFromto other than FLAG_YES, status "4" and canEdit true, it becomes visible; with
     * status "1" it stays hidden.
     */
    private void bindViews(View view)
    {
        this.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        this.recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        this.fabMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        if (PrRequestData.FLAG_YES.equals(this.docController.prEntryFromto))
        {
            this.fabMenu.setVisibility(View.GONE);
        }
        else
        {
            this.fabMenu.setVisibility(View.GONE);
            // only status "0" or "4" with edit permission shows the menu
            if (("0".equals(status) || "4".equals(status)) && this.canEdit)
            {
                this.fabMenu.setVisibility(View.VISIBLE);
                // The listener is attached only when the menu is shown; it builds the intent data
                // with buildIntentModel, so it opens the detail screen for a new line.
                this.fabMenu.setOnMenuButtonClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {

                        // The launch and the menu close happen only when
                        // CommonUtils.isDebounceElapsed returns true; otherwise the tap does
                        // nothing.
                        if (CommonUtils.isDebounceElapsed())
                        {
                            PrDetailIntentDataModel intentData = PrItemsFragment.this.docController.buildIntentModel();
                            PrDetailActivity.launch(getActivity(), intentData, PrItemsFragment.this.docController.category, PrItemsFragment.this.docController.jobCode, PrItemsFragment.this.docController.vendorCode, PrItemsFragment.this.docController.divisionCode, PrItemsFragment.this.docController.vendorCodeName, PrItemsFragment.this.docController.departmentCode, PrItemsFragment.this.docController.regionCode, PrItemsFragment.this.docController.itemCode, PrItemsFragment.this.docController.costCenterCode, PrItemsFragment.this.docController.locationCode, false);
                            PrItemsFragment.this.fabMenu.close(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * A context passed to the constructor is kept; the attach context is used only when none was
     * given.
     */
    @Override
    public void onAttach(Context context)
    {
        if (this.context == null)
        {
            this.context = context;
        }
        super.onAttach(context);
    }

    /**
     * A view with id prInsert launches the same new-line screen as the floating menu, without the
     * debounce check.
     */
    @Override
    public void onClick(View view)
    {
        final int vId = view.getId();
        switch (vId)
        {
        case R.id.prInsert:
            PrDetailIntentDataModel intentData = this.docController.buildIntentModel();
            PrDetailActivity.launch(getActivity(), intentData, this.docController.category, this.docController.jobCode, this.docController.vendorCode, this.docController.divisionCode, this.docController.vendorCodeName, this.docController.departmentCode, this.docController.regionCode, this.docController.itemCode, this.docController.costCenterCode, this.docController.locationCode, false);
            break;
        default:
        }
    }

    /**
     * Id 2 is the delete entry added in onCreateContextMenu; it asks the controller to delete the
     * line of selectedItem under this document's prNumber.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

        case 2: // delete pr item
            if (CommonUtils.isDebounceElapsed())
            {
                // Skipped when onCreateView has not built the controller, for example when
                // docController was null.
                if (this.prController != null)
                {
                    this.prController.deletePrLine(this.prNumber, selectedItem.getLinenumber());
                }
            }
            break;
        default:
            break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * The delete entry appears only with canDelete and when the item status is "0" or "4", or
     * prEntryFromto is "1". For example, item status "2" with prEntryFromto "1" and canDelete true
     * still shows it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        if (("0".equals(this.selectedItem.getItemStatus()) || "4".equals(this.selectedItem.getItemStatus()) || "1".equals(this.docController.prEntryFromto)) && this.canDelete)
        {
            menu.add(0, 2, 1, ResourceCache.getInstance(this.context).getString2(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.prdocentryfragment_layout, container, false);

        // Only a fragment made with the no-argument constructor reaches this, and it gets a layout
        // with no adapter or listeners.
        if (this.docController == null)
        {
            return view;
        }

        // PrNetwork gets the controller's handler, not one owned by this fragment.
        this.prController = new PrNetwork(this.context, this.status, this.docController.handler);
        bindViews(view);
        // Both pull gestures are turned off, so this list never pages or refreshes on its own.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setIscanPullUp(false);

        // When FLAG_YES is set, every line starts out selected: selectedItems is refilled with all
        // items on each view creation.
        if (PrRequestData.FLAG_YES.equals(this.docController.prEntryFromto))
        {
            this.docController.selectedItems.clear();
            this.docController.selectedItems.addAll(this.docController.items);
        }
        // The adapter gets the controller's items list itself, so changes to that list show after
        // a notify call.
        this.adapter = new PrItemAdapter(this.context, this.docController.items, this.docController.prEntryFromto, this.isDocWorkflow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        // onObjectSet only records the row; onObjectUpdated also acts on it, depending on the
        // action string.
        this.adapter.setItemClickListener(new ObjectCallback()
        {
            @Override
            public void onObjectSet(int position, Object object)
            {
                selectedItem = (PrItemModel) object;
            }

            @Override
            public void onObjectUpdated(int position, Object object, String action)
            {
                selectedItem = (PrItemModel) object;

                // An image tap toggles selection, and only for lines whose approve value is "0";
                // on other lines it only updates selectedItem.
                if (PrRequestData.TYPE_IMAGE.equals(action))
                {
                    if (TextUtils.equals("0", selectedItem.getApprove()))
                    {
                        if (selectedItem.isChooseStatus())
                        {
                            selectedItem.setChooseStatus(false);// not selected

                            // Matches by line number, so an entry equal in line number but a
                            // different object is still removed; the loop stops at the first
                            // match.
                            for (int i = 0; i < docController.selectedItems.size(); i++)
                            {
                                if (selectedItem.getLinenumber().equals(docController.selectedItems.get(i).getLinenumber()))
                                {
                                    docController.selectedItems.remove(i);// remove from selected items
                                    break;
                                }
                            }
                        }
                        else
                        {
                            selectedItem.setChooseStatus(true);
                            // The contains check keeps one line from being added twice when it is
                            // selected again.
                            if (!docController.selectedItems.contains(selectedItem))
                            {
                                docController.selectedItems.add(selectedItem);
                            }
                        }

                        // Redraws every row so the changed choose state shows.
                        adapter.notifyDataSetChanged();
                    }

                }
                else if (PrRequestData.TYPE_TEXT.equals(action))
                {
                    // A text tap opens the existing line: unlike the add path, the intent data is
                    // filled field by field with this line's number, and isJiaQian is passed on.
                    PrDetailIntentDataModel intentData = new PrDetailIntentDataModel();
                    intentData.setPrnumber(docController.prNumber);
                    intentData.setLinenumber(selectedItem.getLinenumber());
                    intentData.setPrEntryFromto(docController.prEntryFromto);
                    intentData.setJobrelated(docController.jobRelated);
                    intentData.setReqdate(docController.reqDate);
                    intentData.setType(docController.type);
                    intentData.setCostclasstype(docController.classDefault);
                    intentData.setSwmulven(docController.swMulVendor);
                    intentData.setPrtopoas(docController.prToPoas);
                    intentData.setCalculatetax(docController.calculateTax);
                    intentData.setUnitcostdec(unitCostDec);
                    intentData.setIsjiaqian(isJiaQian);
                    intentData.setDocemp(docController.docEmp);
                    PrDetailActivity.launch(getActivity(), intentData, docController.category, docController.jobCode, docController.vendorCode, docController.divisionCode, docController.vendorCodeName, docController.departmentCode, docController.regionCode, docController.itemCode, docController.costCenterCode, docController.locationCode, isJiaQian);
                }
            }
        });
        // Lets a long press on a row call onCreateContextMenu with the row set just before by the
        // adapter.
        registerForContextMenu(this.recyclerView);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
