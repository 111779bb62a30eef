/*
 * Holds the header state of a purchase request and builds the parameter maps for its workflow
 * actions. buildIntentModel packs the header into the model that opens a new line, and the
 * approve, reject and check builders read the same public fields plus the selected items.
 * initWorkflow has to run after construction, because it is the only place workflowApi and
 * resourceHelper are created, using the handler given to the constructor.
 */
package app.lookup;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.pr.lookup.PrNetwork;

import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrItemModel;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class PrRequestData {

    private Activity context;
    public PrNetwork workflowApi;
    public LoadingDialog loadingDialog = null;

    public static String FLAG_YES = "1";
    public static String FLAG_NO = "0";
    public static String TYPE_TEXT = "text";
    public static String TYPE_IMAGE = "img";

    public PrRequestData(Activity activity, Handler requestHandler) {
        this.context = activity;
        this.handler = requestHandler;
    }

    /**
     * Leaves the line number empty, so the receiving screen treats it as a new line; classDefault
     * fills both the cost class type and the unit-cost flag.
     */
    public PrDetailIntentDataModel buildIntentModel() {
        PrDetailIntentDataModel model = new PrDetailIntentDataModel();
        model.setPrnumber(prNumber);
        model.setLinenumber("");
        model.setType(type);
        model.setVendor(vendor);
        model.setVendordesc(vendorDesc);
        model.setLocation(location);
        model.setLocationdesc(locationDesc);
        model.setJobrelated(jobRelated);
        model.setCostclasstype(classDefault);
        model.setEnableunitcost(classDefault);
        model.setPrEntryFromto(prEntryFromto);
        model.setReqdate(reqDate);
        model.setCurrdec(currDec);
        model.setCurrency(currency);
        model.setDaterequired(dateRequired);
        model.setSwmulven(swMulVendor);
        model.setCalculatetax(calculateTax);
        model.setPrtopoas(prToPoas);
        model.setUnitcostdec(unitCostDec);
        model.setDocemp(docEmp);
        model.setVendorcurrdec(vendorCurrDec);
        return model;
    }

    public ResourceCache resourceHelper;

    /**
     * 初始化审批工作流
     */
    public void initWorkflow() {
        // Passes the constructor's handler, so network replies reach the owning screen through it.
        workflowApi = new PrNetwork(context, "", handler);
        resourceHelper = ResourceCache.getInstance(context);
    }

    /**
     * 审批接口参数
     */
    public LinkedHashMap buildApproveParams() {
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("docemp", docEmp);
        // The memo is read from the shared PromptDialog at build time and also stored in the memo
        // field.
        memo = PromptDialog.getInstance().getContent();
        params.put("memo", memo);
        params.put("docid", docId);
        params.put("appgroupcode", appGroupCode);
        params.put("nextapp", nextApp);
        JSONArray array = new JSONArray();
        // When skipItemsFlag is "1", details is "[]" and the selection is ignored; otherwise it is
        // a JSON array of the selected line numbers.
        if ("1".equals(skipItemsFlag)) {
            params.put("details", "[]");
        } else {
            for (PrItemModel itemModel : selectedItems) {
                array.put(itemModel.getLinenumber());
            }
            params.put("details", array.toString());
        }
        return params;
    }

    /**
     * 驳回参数
     */
    public LinkedHashMap buildRejectParams() {
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("docemp", docEmp);
        params.put("docid", docId);
        // Unlike approve, rejection always lists the selected line numbers, whatever skipItemsFlag
        // says.
        memo = PromptDialog.getInstance().getContent();
        params.put("memo", memo);
        JSONArray array = new JSONArray();
        for (PrItemModel item : selectedItems) {
            array.put(item.getLinenumber());
        }
        params.put("reqids", array.toString());
        params.put("approvetrail", "");
        params.put("toapprover", "");
        return params;
    }

    public LinkedHashMap buildCheckParams() {
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("docid", docId);
        // Unless skipItemsFlag is "1", at least one item must be selected, because the first
        // selected line number is read.
        params.put("reqid", "1".equals(skipItemsFlag) ? "" : selectedItems.get(0).getLinenumber());
        params.put("transtype", "20");
        params.put("wfversion", wfVersion);
        return params;
    }

    public List<PrItemModel> items = new ArrayList<PrItemModel>();
    public List<PrItemModel> selectedItems = new ArrayList<PrItemModel>();

    public String memo = "";

    public int requestCode = 100;
    public Handler handler;
    public LinearLayout attachLayout;

    public String vendorCode;
    public String vendorCodeName;
    public String type;
    public String memoText;
    public TextView statusView;
    public String uomCode;
    public String uomDesc;
    /**
     * Defaults to "1", the value PrDetailForm treats as a hand-entered unit cost.
     */
    public String ucIsManual = "1";
    public String lineStatus;

    public String regionCode;
    public String costCenterCode;
    public String divisionCode;
    public String departmentCode;
    public String jobCode;
    public String itemCode;
    public String locationCode = "";
    public String category = "";
    public String keyboardCode = "";
    public String approveFlag = "0";

    /**
     * Passed as both cost class type and enable-unit-cost when a new line is opened.
     */
    public String classDefault = "1";

    public String docId = "";
    public String appGroupCode = "";
    public String nextApp = "";

    public String swMulVendor = "";
    public String skipItemsFlag = "";
    public String prToPoas = "";
    /**
     * Defaults to "1", which the detail form treats as a supplier entry, with approve-side
     * permissions.
     */
    public String prEntryFromto = "1";
    public String prNumber = "";
    public String docEmp = "";
    public String vendorCurrDec = "";
    public String unitCostDec = "";
    public String currency = "";
    public String currDec = "";
    public String reqDate;
    public String dateRequired;
    public String wfVersion = "";
    public String calculateTax = "";
    public boolean isSaving = false;

    public String vendor;
    public String vendorDesc;
    public String location;
    public String locationDesc;
    public String jobRelated;

    public String departmentDesc = "";
    public String glAccount = "";
    public String taxCode = "";
    public String remark = "";
    public String jobDesc = "";
    public String regionDesc = "";
    public String costCenterDesc = "";
    public String divisionDesc = "";
    public String divisionName, regionName, departmentName, costCenterName, jobName;
}
