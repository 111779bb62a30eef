/*
 * Shows one contact's details and lets the user call, text or copy that contact's emails. start
 * puts the model in the launching intent under "data". initData builds the image loader and reads
 * the photo base URL and date format from preferences, then reads the model back and binds it to
 * the views. bindData writes to the views that initViews looks up, so those fields must be
 * assigned before it runs. Each call button stores its number in dialedNumber, so the number can
 * still be dialed from the permission callback after the user grants permission.
 */
package com.seltenex.comm.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

/**
 * All work happens on the main thread: setup runs in initViews and initData, and after that only
 * onClick and onRequestPermissionsResult change state.
 */
public class CommunicationDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView employeePhotoView;
    protected TextView employeeHint;
    protected TextView empNameValue;
    protected TextView jobTitleValue;
    protected TextView departmentValue;
    protected TextView relationshipLabel;
    protected TextView relationshipValue;
    protected TextView workPhoneLabel;
    protected TextView workPhoneValue;
    protected ImageView workPhoneButton;
    protected ImageView workMsgButton;
    protected TextView mobilePhoneLabel;
    protected TextView mobilePhoneValue;
    protected ImageView mobilePhoneButton;
    protected ImageView mobileMsgButton;
    protected TextView privatePhoneLabel;
    protected TextView privatePhoneValue;
    protected ImageView privatePhoneButton;
    protected ImageView privateMsgButton;
    protected TextView workEmailLabel;
    protected TextView workEmailValue;
    protected ImageView workEmailCopyButton;
    protected TextView privateEmailLabel;
    protected TextView privateEmailValue;
    protected ImageView privateEmailCopyButton;
    protected TextView msgIdLabel;
    protected TextView msgIdValue;
    protected TextView addressLabel;
    protected TextView addressValue;
    protected TextView address1Value;
    protected TextView address2Value;
    protected TextView address3Value;
    protected TextView birthdayLabel;
    protected TextView birthdayValue;
    protected TextView notesLabel;
    protected TextView notesValue;

    /**
     * Stays null when there is no intent or no "data" extra; bindData then returns at once and
     * leaves every view as the layout defines it.
     */
    protected CommunicationModel currentContact;
    protected ImageLoader imageLoader;
    protected String photoBaseUrl;
    protected String dateFormat;
    /**
     * Set by each call button before permission is requested, so onRequestPermissionsResult can
     * dial the same number later.
     */
    protected String dialedNumber;
    /**
     * Filled by bindLabels and shown in the dialog after either email is copied.
     */
    protected String copySuccessMessage;

    /**
     * The model goes into the intent as an extra, so it must be Serializable; loadModelFromIntent
     * reads it back through getSerializableExtra under the same "data" key.
     */
    public static void start(Context ctx, CommunicationModel data) {
        Intent intent = new Intent(ctx, CommunicationDetailActivity.class);
        intent.putExtra("data", data);
        ctx.startActivity(intent);
    }

    private void loadModelFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            currentContact = (CommunicationModel) intent.getSerializableExtra("data");
        }
    }

    private void bindLabels() {
        // Every label text, and the copy confirmation, comes from ResourceCache.getString2 looked
        // up by resource id, not straight from the layout.
        ResourceCache cache = ResourceCache.getInstance(this);
        relationshipLabel.setText(cache.getString2(R.string.Contacts_Relationship));
        workPhoneLabel.setText(cache.getString2(R.string.Contacts_WorkPhone));
        mobilePhoneLabel.setText(cache.getString2(R.string.Contacts_MobileNo));
        privatePhoneLabel.setText(cache.getString2(R.string.Contacts_PrivatePhone));
        workEmailLabel.setText(cache.getString2(R.string.Contacts_WorkMail));
        privateEmailLabel.setText(cache.getString2(R.string.Contacts_PrivateMail));
        msgIdLabel.setText(cache.getString2(R.string.Contacts_MessageID));
        addressLabel.setText(cache.getString2(R.string.Contacts_Address));
        birthdayLabel.setText(cache.getString2(R.string.Contacts_Birthday));
        notesLabel.setText(cache.getString2(R.string.Contacts_Comment));
        copySuccessMessage = cache.getString2(R.string.Common_CopySuccs);
    }

    /**
     * All eight buttons share this activity as their listener, and onClick tells them apart by
     * view id.
     */
    private void bindClickListeners() {
        workPhoneButton.setOnClickListener(this);
        workMsgButton.setOnClickListener(this);
        mobilePhoneButton.setOnClickListener(this);
        mobileMsgButton.setOnClickListener(this);
        privatePhoneButton.setOnClickListener(this);
        privateMsgButton.setOnClickListener(this);
        workEmailCopyButton.setOnClickListener(this);
        privateEmailCopyButton.setOnClickListener(this);
    }

    private void bindData() {
        CommunicationModel model = currentContact;
        if (model == null) {
            return;
        }

        // An empty or null photo path shows a solid color with the name's initials on top.
        // Otherwise the initials are hidden and the image URL is the base and the path joined by a
        // slash: base "B" and path "p.jpg" give "B/p.jpg".
        if (TextUtils.isEmpty(model.getPhotopath())) {
            employeePhotoView.setImageResource(R.color.btn_blue_hover);
            employeeHint.setText(InitialsHelper.getInstance().getInitials(currentContact.getEmpname()));
            employeeHint.setVisibility(View.VISIBLE);
        } else {
            employeeHint.setVisibility(View.GONE);
            imageLoader.displayContact(employeePhotoView, photoBaseUrl + "/" + currentContact.getPhotopath(), true);
        }

        empNameValue.setText(currentContact.getEmpname());
        jobTitleValue.setText(currentContact.getJobtitle());
        departmentValue.setText(currentContact.getDepartment());
        relationshipValue.setText(currentContact.getRelationship());
        workPhoneValue.setText(currentContact.getWorkphone());
        mobilePhoneValue.setText(currentContact.getMobilephone());
        privatePhoneValue.setText(currentContact.getPrivatephone());
        workEmailValue.setText(currentContact.getWorkemail());
        privateEmailValue.setText(currentContact.getPrivateemail());
        msgIdValue.setText(currentContact.getMsgid());
        addressValue.setText(currentContact.getAddress());
        address1Value.setText(currentContact.getAddress1());
        address2Value.setText(currentContact.getAddress2());
        address3Value.setText(currentContact.getAddress3());
        // dateFormat may be "" when the preference was never set. If formatting throws, the
        // exception is swallowed and the birthday view keeps its earlier text, while the rest of
        // the binding goes on.
        try {
            String birthday = AppUtils.formatDateByIndexOrDefault(this, currentContact.getBirthday(), dateFormat);
            birthdayValue.setText(birthday);
        } catch (Exception e) {
            // ignore invalid date
        }
        notesValue.setText(currentContact.getNotes());

        // An empty number hides both its call and SMS buttons. A button that is gone can't be
        // clicked, so onClick only acts on numbers that are present. Each branch also sets the
        // visibility back explicitly, so a button left hidden before shows again once the value
        // exists.
        if (TextUtils.isEmpty(currentContact.getWorkphone())) {
            workPhoneButton.setVisibility(View.GONE);
            workMsgButton.setVisibility(View.GONE);
        } else {
            workPhoneButton.setVisibility(View.VISIBLE);
            workMsgButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(currentContact.getMobilephone())) {
            mobilePhoneButton.setVisibility(View.GONE);
            mobileMsgButton.setVisibility(View.GONE);
        } else {
            mobilePhoneButton.setVisibility(View.VISIBLE);
            mobileMsgButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(currentContact.getPrivatephone())) {
            privatePhoneButton.setVisibility(View.GONE);
            privateMsgButton.setVisibility(View.GONE);
        } else {
            privatePhoneButton.setVisibility(View.VISIBLE);
            privateMsgButton.setVisibility(View.VISIBLE);
        }

        // The same rule applies to the copy buttons, so empty text is never copied.
        if (TextUtils.isEmpty(currentContact.getWorkemail())) {
            workEmailCopyButton.setVisibility(View.GONE);
        } else {
            workEmailCopyButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(currentContact.getPrivateemail())) {
            privateEmailCopyButton.setVisibility(View.GONE);
        } else {
            privateEmailCopyButton.setVisibility(View.VISIBLE);
        }

        // Only the three extra address lines collapse when empty. The main address view stays
        // visible even if it is blank.
        if (TextUtils.isEmpty(currentContact.getAddress1())) {
            address1Value.setVisibility(View.GONE);
        } else {
            address1Value.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(currentContact.getAddress2())) {
            address2Value.setVisibility(View.GONE);
        } else {
            address2Value.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(currentContact.getAddress3())) {
            address3Value.setVisibility(View.GONE);
        } else {
            address3Value.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No broadcast receiver is used, so the filter registration and the release hook are both left
     * empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_workphone:
                // dialedNumber is stored before the permission check. If requestPermission returns
                // true the call happens at once; if not, only onRequestPermissionsResult can dial,
                // and it reads this same field.
                dialedNumber = currentContact.getWorkphone();
                if (requestPermission(Manifest.permission.CALL_PHONE)) {
                    CommonUtils.callPhone(this, dialedNumber);
                }
                break;
            case R.id.iv_workmsg:
                // Sending an SMS goes straight through, with no permission check in this class.
                CommonUtils.sendSms(this, currentContact.getWorkphone());
                break;
            case R.id.iv_mobilephone:
                dialedNumber = currentContact.getMobilephone();
                if (requestPermission(Manifest.permission.CALL_PHONE)) {
                    CommonUtils.callPhone(this, dialedNumber);
                }
                break;
            case R.id.iv_mobilemsg:
                CommonUtils.sendSms(this, currentContact.getMobilephone());
                break;
            case R.id.iv_privatephone:
                dialedNumber = currentContact.getPrivatephone();
                if (requestPermission(Manifest.permission.CALL_PHONE)) {
                    CommonUtils.callPhone(this, dialedNumber);
                }
                break;
            case R.id.iv_privatemsg:
                CommonUtils.sendSms(this, currentContact.getPrivatephone());
                break;
            // The clip goes onto the system clipboard with a null label, replacing whatever was
            // there. A message dialog then confirms the copy.
            case R.id.iv_workemailcopy:
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, currentContact.getWorkemail()));
                CommonUtil.getInstance().showMessageDialog(this, R.string.Message, copySuccessMessage, R.string.ok, null, false);
                break;
            case R.id.iv_privateemailcopy:
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, currentContact.getPrivateemail()));
                CommonUtil.getInstance().showMessageDialog(this, R.string.Message, copySuccessMessage, R.string.ok, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled here, and all other codes go to the base class. A dial
        // happens only when the first grant result is PERMISSION_GRANTED. An empty result array (a
        // cancelled request) or a denial does nothing.
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CommonUtils.callPhone(this, dialedNumber);
        }
    }

    /**
     * Every view field is looked up here. The labels and listeners are bound only after that,
     * because both write to these fields.
     */
    @Override
    protected void initViews() {
        employeePhotoView = (ImageView) findViewById(R.id.iv_employee);
        employeeHint = (TextView) findViewById(R.id.tv_employee);
        empNameValue = (TextView) findViewById(R.id.tv_empname);
        jobTitleValue = (TextView) findViewById(R.id.tv_jobtitle);
        departmentValue = (TextView) findViewById(R.id.tv_department);
        relationshipLabel = (TextView) findViewById(R.id.tv_relationshipres);
        relationshipValue = (TextView) findViewById(R.id.tv_relationship);
        workPhoneLabel = (TextView) findViewById(R.id.tv_workphoneres);
        workPhoneValue = (TextView) findViewById(R.id.tv_workphone);
        workPhoneButton = (ImageView) findViewById(R.id.iv_workphone);
        workMsgButton = (ImageView) findViewById(R.id.iv_workmsg);
        mobilePhoneLabel = (TextView) findViewById(R.id.tv_mobilephoneres);
        mobilePhoneValue = (TextView) findViewById(R.id.tv_mobilephone);
        mobilePhoneButton = (ImageView) findViewById(R.id.iv_mobilephone);
        mobileMsgButton = (ImageView) findViewById(R.id.iv_mobilemsg);
        privatePhoneLabel = (TextView) findViewById(R.id.tv_privatephoneres);
        privatePhoneValue = (TextView) findViewById(R.id.tv_privatephone);
        privatePhoneButton = (ImageView) findViewById(R.id.iv_privatephone);
        privateMsgButton = (ImageView) findViewById(R.id.iv_privatemsg);
        workEmailLabel = (TextView) findViewById(R.id.tv_workemailres);
        workEmailValue = (TextView) findViewById(R.id.tv_workemail);
        workEmailCopyButton = (ImageView) findViewById(R.id.iv_workemailcopy);
        privateEmailLabel = (TextView) findViewById(R.id.tv_privateemailres);
        privateEmailValue = (TextView) findViewById(R.id.tv_privateemail);
        privateEmailCopyButton = (ImageView) findViewById(R.id.iv_privateemailcopy);
        msgIdLabel = (TextView) findViewById(R.id.tv_msgidres);
        msgIdValue = (TextView) findViewById(R.id.tv_msgid);
        addressLabel = (TextView) findViewById(R.id.tv_addressres);
        addressValue = (TextView) findViewById(R.id.tv_address);
        address1Value = (TextView) findViewById(R.id.tv_address1);
        address2Value = (TextView) findViewById(R.id.tv_address2);
        address3Value = (TextView) findViewById(R.id.tv_address3);
        birthdayLabel = (TextView) findViewById(R.id.tv_birthdayres);
        birthdayValue = (TextView) findViewById(R.id.tv_birthday);
        notesLabel = (TextView) findViewById(R.id.tv_notesres);
        notesValue = (TextView) findViewById(R.id.tv_notes);

        bindLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loader is built from the cache manager's memory cache and its placard disk cache,
        // both created with the application context rather than this activity.
        ImageCacheManager cacheManager = new ImageCacheManager(PSAApplication.getInstance());
        BitmapCache memoryCache = cacheManager.getMemoryCache();
        DiskCache diskCache = cacheManager.getPlacardCache();
        imageLoader = new ImageLoader(PSAApplication.getInstance(), memoryCache, diskCache);
        // The photo base URL is read from preferences, using loginUrlKey as both the preference
        // name and the key. If it is missing, the photo URL built in bindData starts with whatever
        // this call returns.
        photoBaseUrl = CookieUtil.getPreferenceValue(PSAApplication.getInstance(), CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        // The date format falls back to "" when the "config" preferences have no "dateformat"
        // entry.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // The model must be loaded before bindData, since bindData reads only currentContact.
        loadModelFromIntent();
        bindData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // The bar is kept in the inherited field before it is set up, with a home-as-up action and
        // the contacts title.
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.Contacts_ModelName);
    }

    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle data) {
    }
}
