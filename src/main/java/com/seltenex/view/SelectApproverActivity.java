/*
 * Dialog-sized picker for the next approver, fed by the ApproverInfo list in the "data" extra.
 * When CommonUtils reports the 680 or 690 range, it works as single choice, with the first row
 * chosen by default until the user taps. Otherwise each tap toggles a row's isSelect between "0"
 * and "1". The OK tile returns the launch extras without "data", adding the chosen ApproverInfo
 * or, in multi mode, a JSON array of the selected approvers under "nextappmore". Cancel finishes
 * with no result. onCreate must run initViews before initData, since initData fills listView.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.model.ApproverInfo;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;

import app.cache.lookup.ResourceCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectApproverActivity extends Activity {
    private TextView titleView;
    private ListView listView;
    private String tag = "SelectApproverActivity";
    /**
     * -2 means no row chosen; in single mode a tap stores the row position here, and OK reads it.
     */
    private long selectedPosition = -2;
    private List<ApproverInfo> approverList = new ArrayList<>();
    /**
     * Stays false until the first row tap; while false, single mode treats row 0 as the choice
     * both when drawing and when OK is pressed.
     */
    private boolean userTouched = false;
    private Bundle extras = null;
    protected boolean singleSelect = false;
    protected TileBar bottomButtons;
    protected LinearLayout bottomLayout;
    private String reqId;

    private void initData() {
        extras = getIntent().getExtras();
        List<ApproverInfo> infoList = extras.getParcelableArrayList("data");
        reqId = extras.getString("reqid", "");
        TaggedLogger.getInstance(tag).info(reqId);
        // Rows are copied into approverList, which backs every adapter this screen creates and is
        // the list multi mode scans on OK.
        for (int i = 0; i < infoList.size(); i++) {
            ApproverInfo approver = infoList.get(i);
            approverList.add(approver);
        }

        final ApproverAdapter adapter = new ApproverAdapter(this, approverList);
        listView.setAdapter(adapter);

        // singleSelect is read at tap time; onCreate sets it after initData, before any tap can
        // happen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userTouched = true;
                // Single mode builds a fresh adapter carrying the selected index and sets it on
                // the list, so every row is redrawn with only that row checked.
                if (singleSelect) {
                    ApproverAdapter adapter = new ApproverAdapter(SelectApproverActivity.this, approverList);
                    adapter.setSelectedIndex(position);
                    selectedPosition = position;
                    ((ListView) findViewById(R.id.listView_select_entity)).setAdapter(adapter);
                } else {
                    // Only "0" turns into "1"; any other state, null included, becomes "0". The
                    // adapter captured above still backs the list in this mode, so notifying it
                    // redraws the rows.
                    String approveState = approverList.get(position).getIsSelect();
                    if (TextUtils.equals("0", approveState)) {
                        approverList.get(position).setIsSelect("1");
                    } else {
                        approverList.get(position).setIsSelect("0");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            SpinnerPopType _type = (SpinnerPopType) v.getTag();
            Intent intent = new Intent();
            switch (_type.getMarkId()) {
                // Cancel breaks out of the switch and finishes without setResult, so the caller
                // sees RESULT_CANCELED.
                case 10:

                    break;
                case 15:

                    // An untouched list means the default first row, matching what getView shows
                    // as checked.
                    if (!userTouched) {
                        selectedPosition = 0;
                    }
                    if (CommonUtils.isBgVersion680Range(SelectApproverActivity.this) || CommonUtils.isBgVersion690Range(SelectApproverActivity.this)) {
                        if (selectedPosition == -2) {
                            break;
                        }
                        // The position indexes the current adapter, whose rows are approverList in
                        // order.
                        ApproverInfo approverInfo = (ApproverInfo) listView.getAdapter().getItem((int) selectedPosition);
                        extras.remove("data");
                        extras.putParcelable("approverInfo", approverInfo);
                        intent.putExtras(extras);
                        setResult(RESULT_OK, intent);
                    } else {
                        extras.remove("data");
                        JSONArray arr = new JSONArray();
                        boolean res=true;
                        for (ApproverInfo approverInfo : approverList) {
                            if (TextUtils.equals(approverInfo.getIsSelect(), "1")) {
                                res=false;
                                arr.put(approverInfo.getApprover());
                            }
                        }
                        // With nothing selected, a toast asks for an approver and the screen stays
                        // open, because return skips finish.
                        if(res){
                            ToastHelper.showShortToast(ResourceCache.getInstance(SelectApproverActivity.this).getString2(R.string.SelectApprover));
                            return;
                        }
                            extras.putString("nextappmore", res?"":arr.toString());
                            extras.putParcelable("approverInfo", new ApproverInfo());
                            intent.putExtras(extras);
                            setResult(RESULT_OK, intent);

                    }

                    break;
                // Unknown tile ids return without finishing.
                default:
                    return;
            }
            finish();
        }
    };

    /**
     * On a 1080×1920 display this gives a 972×960 window; alpha 1.0 keeps the content opaque.
     */
    private void setWindowSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.5); // 高度设置为屏幕的0.5
        lp.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.5f;
        this.getWindow().setAttributes(lp);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.select_tvTitle);
        listView = (ListView) findViewById(R.id.listView_select_entity);
        titleView.setText(ResourceCache.getInstance(this).getString2(R.string.next_approver));

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons = new TileBar(this, bottomLayout);
        bottomButtons.setListener(buttonListener);
        // The ids 10 and 15 given here are the mark ids buttonListener switches on, for Cancel and
        // OK.
        bottomButtons.addTile(R.string.cancel, 10, 0, R.color.White, 0);
        bottomButtons.addTile(R.string.ok, 15, 0, R.color.White, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so leaving requires a tile.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.select_entity);

        setWindowSize();

        initViews();
        initData();
        singleSelect = (CommonUtils.isBgVersion680Range(SelectApproverActivity.this) || CommonUtils.isBgVersion690Range(SelectApproverActivity.this));
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        extras = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    // 自定义Adapter
    class ApproverAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ApproverInfo> approvers;

        public ApproverAdapter(Context context, List<ApproverInfo> approvers) {
            this.approvers = approvers;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Starts at -2, which equals no position, so a fresh adapter checks no row through this
         * field.
         */
        private long selectedIndex = -2;

        public long getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int i) {
            this.selectedIndex = i;
        }

        @Override
        public int getCount() {
            return approvers.size() == 0 ? 0 : approvers.size();
        }

        @Override
        public Object getItem(int position) {
            return approvers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no earlier row
            // state carries over.
            convertView = inflater.inflate(R.layout.select_entity_item, null);
            TextView typeName = (TextView) convertView.findViewById(R.id.entity_name);
            typeName.setText(approvers.get(position).getName());
            ImageView selectView = (ImageView) convertView.findViewById(R.id.imageView);
            // In single mode a row is checked when it is row 0 before any tap, or when it equals
            // the adapter's selected index; otherwise the layout's own background stays. Multi
            // mode sets the checked or unchecked drawable from isSelect.
            if (CommonUtils.isBgVersion680Range(SelectApproverActivity.this) || CommonUtils.isBgVersion690Range(SelectApproverActivity.this)) {
                // 显示默认条目
                if (position == 0 && !userTouched) {
                    selectView.setBackgroundResource(R.drawable.check_box_selected);
                }
                if (getSelectedIndex() == position) {
                    selectView.setBackgroundResource(R.drawable.check_box_selected);
                }
            } else if (TextUtils.equals("1", approvers.get(position).getIsSelect())) {
                selectView.setBackgroundResource(R.drawable.check_box_selected);
            } else {
                selectView.setBackgroundResource(R.drawable.check_box_unselected);
            }
            return convertView;
        }
    }

}
