package com.seltenex.rm2022101.exp;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;

/**
 * Expense detail screen that handles clicks, calendar date picks and focus changes. Which fields
 * are shown and editable comes from the FieldPermission list, applied in permissionData.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {
  protected TextView dateView;
  private EditText descInput;
  protected TextView categoryLabel;
  protected TextView customLabel;
  protected TextView customCodeView;
  protected TextView field27Label;
  protected TextView field28Label;
  protected TextView field29Label;
  protected TextView expAccountLabel;
  protected TextView dateLabel;
  protected TextView accountNumberView;
  protected EditText field10Input;
  protected TextView amountLabel;
  protected TextView field23Label1;
  protected String billableEditFlag;
  protected TextView field23Label2;
  protected String approverId;
  protected TextView field23Label3;
  protected boolean field13Visible;
  protected String departmentId;
  protected TextView dueDateView;
  protected boolean field23Visible;
  protected TextView field23Label5;
  protected boolean field14Visible;
  protected String field29Show;
  protected TextView field23Option1;
  protected LinearLayout field34Layout;
  protected boolean field15Visible;
  protected String bizNo;
  protected TextView field23Option2;
  protected LinearLayout field8Layout;
  protected boolean field16Visible;
  protected TextView field23Option3;
  protected LinearLayout field9Layout;
  protected boolean field18Visible;
  protected TextView field23Option4;
  protected LinearLayout projectRow;
  protected boolean field19Visible;
  protected TextView expenseCodeView;
  protected LinearLayout amountLayout;
  protected boolean field21Visible;
  protected TextView field10Label;
  protected LinearLayout divisionLayout;
  protected boolean field21ContainerVisible;
  protected LinearLayout regionLayout;
  protected boolean field26Visible;
  private TextView amountView;
  protected LinearLayout departmentLayout;
  protected boolean field27Visible;
  private TextView currencyText;
  protected LinearLayout costCenterLayout2;
  protected boolean field28Visible;
  protected LinearLayout jobLayout;
  protected boolean field29Visible;
  protected TextView divisionText;
  protected boolean isUrgent;
  private TextView field8Label;
  protected TextView regionText;
  protected boolean isPending;
  private TextView quantityLabel;
  private TextView captionA;
  protected TextView departmentText;
  protected boolean field8Enabled;
  private EditText unitCostInput;
  private TextView captionB;
  protected TextView costCenterText;
  protected boolean field9Enabled;
  private EditText quantityInput;
  private TextView captionC;
  private LinearLayout contractRow;
  protected TextView jobText;
  protected boolean enableContract;
  private TextView captionD;
  protected TextView divisionLabel;
  protected boolean enableProject;
  private TextView captionE;
  protected TextView extraText;
  protected boolean enableCost;
  protected TextView departmentLabel;
  protected boolean enableDept;
  protected TextView costCenterLabel;
  protected boolean enableEmp;
  protected TextView field7Label;
  protected boolean field26Enabled;
  protected boolean editableFlag;
  protected boolean allowEdit;
  private TextView costLabel;
  private RelativeLayout customerRow;
  protected String departmentMode;
  private RelativeLayout attachmentsContainer;
  protected String divisionMode;
  private RelativeLayout field28Layout;
  protected String branchName;
  private RelativeLayout columnView2;
  private EditText field27Input;
  protected String field6Show;
  protected String field7Show;
  private RelativeLayout field35Layout;
  protected String costName;
  private RelativeLayout dateLayout2;
  protected String field15Show;
  private EditText taxInput1;
  protected String field21Show;
  private EditText taxInput2;
  protected String dealValue;
  private EditText taxInput3;
  protected boolean field10Enabled;
  private EditText taxInput4;
  protected LinearLayout categoryLayout;
  private EditText taxInput5;
  protected LinearLayout categoryLayout2;
  protected LinearLayout field20Layout;
  private EditText amountEdit;
  protected LinearLayout expAccountLayout;
  protected LinearLayout field38Layout;
  private EditText notesInput;
  protected LinearLayout actionLayout;
  private LinearLayout descLayout;
  protected int columnCount = 3;
  protected final int launchRequestCode;
  protected String statusCode;
  /**
   * A null list skips all permission handling. A null element throws when its id is read.
   */
  protected ArrayList<FieldPermission> fieldPermissions;
  /**
   * This is the value that the show and allowed strings are compared against. It must be set
   * before permissionData runs. The show checks call equals on it directly, so a null here throws
   * a NullPointerException as soon as a listed id matches.
   */
  protected String codeLockMode;

  // Hides a field when its "show" flag equals codeLockMode and disables it when its "allowed" flag does.
  private void permissionData()
  {
    if(fieldPermissions!=null&&fieldPermissions.size()>=0)
    {
      // Ids are matched with separate ifs, not else-ifs, so every entry is tested against every
      // id. An id not listed here is ignored. A field with no entry keeps its layout visibility,
      // and its flag keeps the Java default of false or null. If the same id appears twice, the
      // later entry overwrites what the earlier one set.
      for(int i=0;i<fieldPermissions.size();i++)
      {
        FieldPermission fieldPermission= fieldPermissions.get(i);
        // The constant is on the left, so a null id matches nothing instead of throwing.
        if("10".equals(fieldPermission.getId()))
        {
          // A null show value never equals codeLockMode, so a missing show flag leaves the field
          // visible. The hide branch changes only visibility. Enabled state and label colour stay
          // as an earlier entry or the layout left them.
          if(!codeLockMode.equals(fieldPermission.getShow())){
            projectRow.setVisibility(View.VISIBLE);
            // TextUtils.equals accepts a null allowed value. While codeLockMode is non-null, that
            // counts as editable.
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              // field10Enabled holds the same enabled state as field10Input and projectRow, kept
              // as a plain flag.
              field10Enabled = false;
              field10Input.setEnabled(false);
              projectRow.setEnabled(false);
              field10Label.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field10Enabled = true;
              projectRow.setEnabled(true);
              field10Input.setEnabled(true);
              field10Label.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            projectRow.setVisibility(View.GONE);
          }

        }
        if("1".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            descLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              descInput.setEnabled(false);
            }else{
              descInput.setEnabled(true);
            }
          }else{
            descLayout.setVisibility(View.GONE);
          }

        }
        if("3".equals(fieldPermission.getId()))
        {
          // The raw show value is stored before the branch, so it is kept whether the row ends up
          // hidden or shown. Ids 6, 18, 4, 5, 15, 16, 7, 19, 29 and 33 do the same with their own
          // fields.
          departmentMode=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            departmentLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              departmentText.setEnabled(false);
              departmentLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              departmentText.setEnabled(true);
              departmentLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            departmentLayout.setVisibility(View.GONE);
          }

        }
        if("6".equals(fieldPermission.getId()))
        {
          field6Show = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            regionLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              regionText.setEnabled(false);
              extraText.setTextColor(getResources().getColor(R.color.greay));
            } else {
              regionText.setEnabled(true);
              extraText.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            regionLayout.setVisibility(View.GONE);
          }
        }
        // Id 18 never changes a view's visibility here. Only field18Visible records it. The
        // allowed value still sets columnView2's enabled state and costLabel's colour, and
        // enableCost copies that state.
        if("18".equals(fieldPermission.getId()))
        {
          dealValue = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field18Visible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              enableCost = false;
              columnView2.setEnabled(false);
              costLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              enableCost = true;
              columnView2.setEnabled(true);
              costLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{

            // When hidden, enableCost keeps whatever value it had before.
            field18Visible = false;
          }
        }
        if("4".equals(fieldPermission.getId()))
        {
          divisionMode=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            divisionLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              divisionText.setEnabled(false);
              divisionLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              divisionText.setEnabled(true);
              divisionLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            divisionLayout.setVisibility(View.GONE);
          }
        }
        if("5".equals(fieldPermission.getId()))
        {
          branchName=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            costCenterLayout2.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              costCenterText.setEnabled(false);
              costCenterLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              costCenterText.setEnabled(true);
              costCenterLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            costCenterLayout2.setVisibility(View.GONE);
          }

        }
        if("9".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field9Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              // field9Enabled tracks quantityInput's enabled state. field8Enabled does the same
              // for unitCostInput under id 8.
              field9Enabled=false;
              quantityInput.setEnabled(false);
              quantityLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field9Enabled=true;
              quantityInput.setEnabled(true);
              quantityLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field9Layout.setVisibility(View.GONE);
          }
        }
        if("8".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field8Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              field8Enabled=false;
              unitCostInput.setEnabled(false);
              field8Label.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field8Enabled=true;
              unitCostInput.setEnabled(true);
              field8Label.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field8Layout.setVisibility(View.GONE);
          }
        }
        // Id 11 hides amountLayout as a whole, but the allowed value disables only amountEdit and
        // greys amountLabel.
        if("11".equals(fieldPermission.getId()))
        {

          if(!codeLockMode.equals(fieldPermission.getShow())){
            amountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              amountEdit.setEnabled(false);
              amountLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              amountEdit.setEnabled(true);
              amountLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            amountLayout.setVisibility(View.GONE);
          }
        }
        // Ids 13, 14, 15, 32 and 37 test the hidden case first. The result matches the other ids,
        // where a show value equal to codeLockMode hides the field.
        if("13".equals(fieldPermission.getId()))
        {
          // No view is hidden here. Only field13Visible records visibility. When shown, the five
          // tax inputs and their five captions are always enabled or greyed together.
          if(codeLockMode.equals(fieldPermission.getShow())){
            field13Visible = false;
          }
          else{
            field13Visible = true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              taxInput1.setEnabled(false);
              taxInput2.setEnabled(false);
              taxInput3.setEnabled(false);
              taxInput4.setEnabled(false);
              taxInput5.setEnabled(false);
              captionA.setTextColor(getResources().getColor(R.color.greay));
              captionB.setTextColor(getResources().getColor(R.color.greay));
              captionC.setTextColor(getResources().getColor(R.color.greay));
              captionD.setTextColor(getResources().getColor(R.color.greay));
              captionE.setTextColor(getResources().getColor(R.color.greay));
            }else{
              taxInput1.setEnabled(true);
              taxInput2.setEnabled(true);
              taxInput3.setEnabled(true);
              taxInput4.setEnabled(true);
              taxInput5.setEnabled(true);
              captionA.setTextColor(getResources().getColor(R.color.black));
              captionB.setTextColor(getResources().getColor(R.color.black));
              captionC.setTextColor(getResources().getColor(R.color.black));
              captionD.setTextColor(getResources().getColor(R.color.black));
              captionE.setTextColor(getResources().getColor(R.color.black));
            }
          }
        }
        // Id 14 sets flags only. When hidden, enableContract keeps its previous value.
        if("14".equals(fieldPermission.getId()))
        {

          if(codeLockMode.equals(fieldPermission.getShow())){
            field14Visible = false;
          }
          else{
            field14Visible=true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              enableContract = false;
            }else{
              enableContract = true;
            }
          }
        }
        // When hidden, enableProject keeps its previous value.
        if("15".equals(fieldPermission.getId()))
        {
          field15Show = fieldPermission.getShow();
          if(codeLockMode.equals(fieldPermission.getShow())){
            field15Visible = false;
          }
          else{
            field15Visible = true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              enableProject = false;
            }
            else{
              enableProject = true;
            }
          }
        }
        // Id 16 updates both field16Visible and categoryLayout's visibility, so the two stay in
        // step. Enabled state is applied to the layout, not to a text view.
        if("16".equals(fieldPermission.getId()))
        {
          bizNo = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field16Visible = true;
            categoryLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              categoryLayout.setEnabled(false);
              categoryLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              categoryLayout.setEnabled(true);
              categoryLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field16Visible = false;
            categoryLayout.setVisibility(View.GONE);
          }
        }
        if("7".equals(fieldPermission.getId()))
        {
          field7Show=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            jobLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              jobText.setEnabled(false);
              field7Label.setTextColor(getResources().getColor(R.color.greay));
            }else{
              jobText.setEnabled(true);
              field7Label.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            jobLayout.setVisibility(View.GONE);
          }
        }
        // editableFlag holds contractRow's enabled state. It changes only when the row is shown.
        if("19".equals(fieldPermission.getId()))
        {
          costName=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field19Visible = true;
            contractRow.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              editableFlag = false;
              contractRow.setEnabled(false);
              customLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              editableFlag = true;
              contractRow.setEnabled(true);
              customLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field19Visible = false;
            contractRow.setVisibility(View.GONE);
          }
        }

        // field21Visible and field21ContainerVisible always receive the same value. When hidden,
        // enableDept and enableEmp are left unchanged.
        if("21".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field21Visible = true;
            field21ContainerVisible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              enableDept = false;
              enableEmp = false;
            } else {
              enableDept = true;
              enableEmp = true;
            }
          }else{
            field21Visible = false;
            field21ContainerVisible = false;
          }
          // field21Show is assigned after the branch, so it is stored in both outcomes.
          field21Show = fieldPermission.getShow();
        }
        // Id 2 compares nothing. It stores the show and allowed values exactly as given, nulls
        // included.
        if("2".equals(fieldPermission.getId()))
        {
          approverId = fieldPermission.getShow();
          billableEditFlag = fieldPermission.getAllowed();
        }
        // Id 23 only sets field23Visible and hides no view here. When shown, the four options and
        // expenseCodeView are enabled or disabled together. dueDateView is greyed along with the
        // labels.
        if("23".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field23Visible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field23Option1.setEnabled(false);
              field23Option2.setEnabled(false);
              field23Option3.setEnabled(false);
              field23Option4.setEnabled(false);
              expenseCodeView.setEnabled(false);

              field23Label1.setTextColor(getResources().getColor(R.color.greay));
              field23Label2.setTextColor(getResources().getColor(R.color.greay));
              field23Label3.setTextColor(getResources().getColor(R.color.greay));
              dueDateView.setTextColor(getResources().getColor(R.color.greay));
              field23Label5.setTextColor(getResources().getColor(R.color.greay));

            } else {
              field23Option1.setEnabled(true);
              field23Option2.setEnabled(true);
              field23Option3.setEnabled(true);
              field23Option4.setEnabled(true);
              expenseCodeView.setEnabled(true);

              field23Label1.setTextColor(getResources().getColor(R.color.black));
              field23Label2.setTextColor(getResources().getColor(R.color.black));
              field23Label3.setTextColor(getResources().getColor(R.color.black));
              dueDateView.setTextColor(getResources().getColor(R.color.black));
              field23Label5.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field23Visible = false;
          }
        }
        // field26Enabled holds customerRow's enabled state. It changes only when the row is shown.
        if("26".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field26Visible = true;
            customerRow.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field26Enabled = false;
              customerRow.setEnabled(false);
              customCodeView.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field26Enabled = true;
              customerRow.setEnabled(true);
              customCodeView.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field26Visible = false;
            customerRow.setVisibility(View.GONE);
          }
        }
        // Id 27 shows or hides attachmentsContainer, but the allowed value applies to field27Input
        // and field27Label.
        if("27".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field27Visible = true;
            attachmentsContainer.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field27Input.setEnabled(false);
              field27Label.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field27Input.setEnabled(true);
              field27Label.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field27Visible = false;
            attachmentsContainer.setVisibility(View.GONE);
          }

        }
        if("28".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field28Visible = true;
            field28Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field28Layout.setEnabled(false);
              field28Label.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field28Layout.setEnabled(true);
              field28Label.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field28Visible = false;
            field28Layout.setVisibility(View.GONE);
          }
        }
        if("29".equals(fieldPermission.getId()))
        {
          field29Show = fieldPermission.getShow();

          if(!codeLockMode.equals(fieldPermission.getShow())){
            field29Visible = true;
            categoryLayout2.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              categoryLayout2.setEnabled(false);
              field29Label.setTextColor(getResources().getColor(R.color.greay));
            } else {
              categoryLayout2.setEnabled(true);
              field29Label.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field29Visible = false;
            categoryLayout2.setVisibility(View.GONE);
          }
        }
        // For id 30, visibility is set on dateLayout2, the enabled state on amountView, and the
        // colour on dateLabel.
        if("30".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            dateLayout2.setVisibility(View.GONE);
          }
          else{ 
            dateLayout2.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              amountView.setEnabled(false);
              dateLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              amountView.setEnabled(true);
              dateLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
        }
        // Id 31 hides and disables currencyText itself, with no container or label colour
        // involved.
        if("31".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            currencyText.setVisibility(View.GONE);
          }
          else{
            currencyText.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              currencyText.setEnabled(false);
            } else {
              currencyText.setEnabled(true);
            }
          }
        }
        // Id 32 records only visibility in isUrgent. Its allowed value is not read.
        if("32".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            isUrgent=false;
          }else{
            isUrgent=true;
          }
        }
        if("33".equals(fieldPermission.getId()))
        {
          statusCode = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            expAccountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              accountNumberView.setEnabled(false);
              expAccountLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              accountNumberView.setEnabled(true);
              expAccountLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            expAccountLayout.setVisibility(View.GONE);
          }
        }
        // Id 34 enables or disables notesInput without changing any label colour.
        if("34".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field34Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              notesInput.setEnabled(false);
            } else {
              notesInput.setEnabled(true);
            }
          }else{
            field34Layout.setVisibility(View.GONE);
          }
        }
        // Id 35 sets the enabled state on field35Layout and colours dateView's text.
        if("35".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field35Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field35Layout.setEnabled(false);
              dateView.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field35Layout.setEnabled(true);
              dateView.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field35Layout.setVisibility(View.GONE);
          }
        }
        // isPending records visibility. allowEdit changes only when the field is shown, so a
        // hidden entry leaves allowEdit as it was.
        if("37".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            isPending = false;
          }else{
            isPending = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              allowEdit = false;
            } else {
              allowEdit = true;
            }
          }
        }
        // Ids 41 and 38 only toggle visibility. Their allowed value is not read.
        if("41".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            actionLayout.setVisibility(View.VISIBLE);
          }
          else{
            actionLayout.setVisibility(View.GONE);
          }
        }
        if("38".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field38Layout.setVisibility(View.VISIBLE);
          }else{
            field38Layout.setVisibility(View.GONE);
          }
        }
        // Id 20 reads the allowed value, not show, into departmentId, and only when shown. A
        // hidden entry leaves departmentId unchanged.
        if("20".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            departmentId = fieldPermission.getAllowed();
            field20Layout.setVisibility(View.VISIBLE);
          }else{
            field20Layout.setVisibility(View.GONE);
          }
        }
      }
    }
  }

}
