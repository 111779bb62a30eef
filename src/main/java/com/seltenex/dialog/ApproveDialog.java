/*
 * Shows an approval trail in an untitled, centred dialog sized to 80% of the screen width and 65%
 * of its height. The trail list must be passed through setTrails before the dialog is first shown,
 * because onCreate builds the ApproveTrailAdapter from it. The approve button only closes the
 * dialog through cancel(), and item taps are received but do nothing.
 */
package com.seltenex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltenex.R;

import java.util.List;

/**
 * 单据审批 轨迹弹出窗
 */
public class ApproveDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private LinearLayout approveButton; // 审批按钮
    private Context context;

    private List<Approve_TrailBean> trails;

    public ApproveDialog(Context context) {
        super(context);
        // A transparent window background lets only the inflated layout's own background show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.approve_listView);
        approveButton = (LinearLayout) findViewById(R.id.dialog_approveButton);// 审批
    }

    private void setupAdapter() {
        ApproveTrailAdapter approveTrailAdapter = new ApproveTrailAdapter(trails);
        listView.setAdapter(approveTrailAdapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        approveButton.setOnClickListener(this);
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // Sizes come from the default display; for example a 1080 by 1920 screen gives an 864 by
        // 1248 dialog.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
        p.width = (int) (width * 0.8);
        p.height = (int) (height * 0.65);
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p); // 设置生效
    }

    public void setTrails(List<Approve_TrailBean> trails) {
        this.trails = trails;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_approveButton:
                cancel();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shen_dialog);
        // Touches outside the window do not close it, leaving the approve button or the back key
        // to do so.
        setCanceledOnTouchOutside(false);
        // Window sizing follows setContentView, and views are looked up before listeners and the
        // adapter are attached to them.
        setupWindow();
        findViews();
        bindListeners();
        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
    }
}
