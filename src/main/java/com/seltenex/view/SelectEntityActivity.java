/*
 * Presents a dialog-style list of EntityInfo records from the launching intent and returns the
 * chosen one when the user presses the Done tile. EntityAdapter draws the rows and checks the one
 * matching the preset entity id. With no preset and no tap yet, it checks the first row. A tap
 * sets userSelected, swaps in an adapter with no preset so only the tapped row is checked, and
 * stores the position. Done resolves selectedPosition, sends the EntityInfo under "entityName"
 * with result code 101 and closes.
 */
package com.seltenex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.model.EntityInfo;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.MyTextView;
import com.seltenex.tool.bottombar.TileBar;

import java.util.ArrayList;
import java.util.List;

public class SelectEntityActivity extends Activity {

    private ListView listView;
    /**
     * Shared by all EntityAdapter rows; each getView call overwrites it with the icon of the row
     * it just built.
     */
    private ImageView checkIcon;

    /**
     * -2 stands for no choice. It is set by a tap, by getView when a row matches the preset
     * entity, or to 0 by the Done tile.
     */
    private long selectedPosition = -2;
    private List<EntityInfo> entities = new ArrayList<EntityInfo>();
    protected LinearLayout bottomLayout;
    protected TileBar bottomButton;
    protected String entity;
    /**
     * Turns true on the first tap and stays true. It turns off both the first-row default in
     * getView and the fallback to row 0 on Done.
     */
    private boolean userSelected = false;

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        List<Parcelable> list = bundle.getParcelableArrayList("data");
        // Preset entity id from the extras; it may be empty, which selects the first-row default.
        entity = bundle.getString("entity");
        // Each Parcelable is cast to EntityInfo and copied into entities, which the adapters and
        // the Done handler all read. The loop variable shadows the entity field only inside the
        // loop, so the adapter below receives the preset string.
        for (int i = 0; i < list.size(); i++) {
            EntityInfo entity = (EntityInfo) list.get(i);
            entities.add(entity);
        }
        EntityAdapter userInfoAdapter = new EntityAdapter(SelectEntityActivity.this, entities, entity);
        listView.setAdapter(userInfoAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                userSelected = true;
                // A new adapter with an empty preset skips the preset match. Because userSelected
                // is already true, the first-row default is off too, so only the tapped position
                // shows checked.
                EntityAdapter userInfoAdapter = new EntityAdapter(SelectEntityActivity.this, entities, "");
                userInfoAdapter.setSelectedPosition(position);
                selectedPosition = position;
                ListView listView = (ListView) findViewById(R.id.listView_select_entity);
                listView.setAdapter(userInfoAdapter);
            }
        });

    }

    private void initWindow() {
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        LayoutParams params = getWindow().getAttributes();
        // Width is 90% of the display; height and gravity keep the window's existing values.
        params.width = (int) (display.getWidth() * 0.9);
        params.alpha = 1f;// 设置本身透明度
        params.dimAmount = 0.5f;// 设置黑暗度
        getWindow().setAttributes(params);
    }

    protected void initViews() {

        listView = (ListView) findViewById(R.id.listView_select_entity);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // buttonListener is a field initializer, so it already exists here, before onCreate
        // finishes.
        bottomButton = new TileBar(this, bottomLayout);
        bottomButton.setListener(buttonListener);
        // The Done tile gets mark id 15, the value onTileClick switches on; the two must stay
        // equal.
        bottomButton.addTile(R.string.done, 15, 0, R.color.White, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches no longer dismiss the dialog, so leaving with a result goes through the
        // Done tile.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.select_entity);
        initWindow();
        initViews();
        initData();
        CommonUtils.fixOrientationOnOreo(this);
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {

        super.onResume();
    }

    public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            // The tile's tag carries a SpinnerPopType whose mark id tells which tile was pressed.
            SpinnerPopType tile = (SpinnerPopType) v.getTag();
            switch (tile.getMarkId()) {
                case 15:
                    // With no preset and no tap, Done falls back to row 0, the row getView
                    // pre-checks. With a preset, selectedPosition holds whatever getView set when
                    // the matching row was drawn. It stays -2 if that row never was, and then
                    // finish runs without setting a result.
                    if (TextUtils.isEmpty(entity) && !userSelected) {
                        if (!userSelected) {
                            selectedPosition = 0;
                        }
                    }
                    if (selectedPosition != -2) {
                        // Reads from the list's current adapter, which after a tap is the
                        // replacement adapter over the same entities list.
                        EntityInfo entity = (EntityInfo) listView.getAdapter().getItem((int) selectedPosition);
                        Intent intent = new Intent(SelectEntityActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("entityName", entity);
                        intent.putExtras(bundle);
                        // The caller receives 101 as the result code, not RESULT_OK.
                        setResult(101, intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    class EntityAdapter extends BaseAdapter {

        private List<EntityInfo> entities;
        private LayoutInflater inflater;
        private long selectedPosition = -2;
        private String entity;

        public EntityAdapter(Context context, List<EntityInfo> list, String entity) {
            entities = list;
            this.entity = entity;
            inflater = LayoutInflater.from(context);
        }

        public long getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getCount() {

            return entities.size() == 0 ? 0 : entities.size();
        }

        public Object getItem(int position) {

            return entities.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Builds a fresh row per call. With an empty preset, only row 0 is checked, and only until
         * the first tap. Otherwise the row whose getEntity equals the preset is checked and also
         * written into the activity's selectedPosition, which is how Done learns the preset's
         * index. The tapped position is always checked last.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityInfo entity = entities.get(position);
            convertView = inflater.inflate(R.layout.select_entity_item, null);
            MyTextView textView = (MyTextView) convertView.findViewById(R.id.entity_name);
            textView.setText(entity.getDesc());
            checkIcon = (ImageView) convertView.findViewById(R.id.imageView);
            if (TextUtils.isEmpty(this.entity)) {
                if (position == 0 && !userSelected) {
                    checkIcon.setBackgroundResource(R.drawable.check_box_selected);
                }
            } else {
                if (TextUtils.equals(this.entity, entities.get(position).getEntity())) {
                    SelectEntityActivity.this.selectedPosition = position;
                    checkIcon.setBackgroundResource(R.drawable.check_box_selected);
                }
            }

            if (getSelectedPosition() == position) {
                checkIcon.setBackgroundResource(R.drawable.check_box_selected);
            }
            return convertView;
        }
    }

    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, when CommonUtils reports the activity as translucent or floating, the
        // orientation request is only logged. Other versions forward it to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
