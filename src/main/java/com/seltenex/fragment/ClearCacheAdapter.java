/*
 * Shows a list of offline user records as RecyclerView rows, each with a coloured entity label and
 * employee label, a size text, a marker for the row matching the current employee and entity, and
 * a select icon. The constructor builds the two coloured label prefixes once from cached strings.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the list entry at that
 * position. A tap on the select icon goes to the ObjectCallback set through setItemListener as an
 * update of type "delete", carrying the row position and its model.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

import app.cache.lookup.ResourceCache;

public class ClearCacheAdapter extends RecyclerView.Adapter<ClearCacheAdapter.ClearCacheViewHolder>{
        /**
         * Holds the row's views, looked up once per inflated row so that binding does not search
         * the layout again.
         */
        class ClearCacheViewHolder extends RecyclerView.ViewHolder {
            private TextView   entityText;
            private TextView   empNameText;
            private TextView   sizeText;
            private ImageView  selectIcon;
            private ImageView  currentEmpIcon;

            public ClearCacheViewHolder(View itemView) {
                super(itemView);
                this.entityText = (TextView)itemView.findViewById(R.id.tv_entity);
                this.empNameText = (TextView)itemView.findViewById(R.id.tv_empname);
                this.sizeText = (TextView)itemView.findViewById(R.id.tv_size);
                this.selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);
                this.currentEmpIcon = (ImageView)itemView.findViewById(R.id.iv_curemp);
            }
        }

        private String tag = "SQMainAdapter";
        private Context context;
        private LayoutInflater inflater;
        /**
         * Entries are read by position, and the adapter keeps the reference it was given, so
         * changes to the list show only after the adapter is notified.
         */
        private List<OfflineUserModel> users;
        private String empLabel;
        private String entityLabel;
        /**
         * Works with currentEmpId to decide which row gets the current-user marker; both values
         * must match the row's values.
         */
        private String currentEntity;
        private String currentEmpId;
        private ResourceCache strings;
        private ObjectCallback itemListener;

        public ClearCacheAdapter(Context context, List<OfflineUserModel> users, String empid, String entity) {
            this.context = context;
            this.users = users;
            this.currentEmpId = empid;
            this.currentEntity = entity;
            this.inflater = LayoutInflater.from(context);
            this.strings = ResourceCache.getInstance(context);
            context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            strings = ResourceCache.getInstance(context);
            // Prefix wrapped in a font tag; onBindViewHolder appends the escaped value after it
            // and parses the whole string with Html.fromHtml.
            empLabel = "<font color=\"#4794FF\">"+strings.getString2(R.string.Offline_Emp)+"</font>";
            entityLabel = "<font color=\"#4794FF\">"+strings.getString2(R.string.Offline_Entity)+"</font>";
        }

        // 重写onCreateViewHolder方法，返回一个自定义的ViewHolder
        @Override
        public ClearCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cardView = inflater.inflate(R.layout.clear_cache_item, parent, false);
            ClearCacheViewHolder holder = new ClearCacheViewHolder(cardView);
            return holder;
        }

        // 重写onBindViewHolder方法，为离线用户条目设置内容
        @Override
        public void onBindViewHolder(ClearCacheViewHolder holder, final int position) {
            final OfflineUserModel model= users.get(position);
            // The model values are escaped before being appended into the same HTML, so any markup
            // characters in them show as plain text.
            holder.entityText.setText(Html.fromHtml(entityLabel + TextUtils.htmlEncode(String.valueOf(model.getEntity()))));
            holder.empNameText.setText(Html.fromHtml(empLabel + TextUtils.htmlEncode(String.valueOf(model.getEmpname()))));
            holder.sizeText.setText(model.getSize());

            //如果离线的Entity和当前的Entity相同，就flag一下
            if(TextUtils.equals(currentEmpId, model.getEmpid())&& TextUtils.equals(currentEntity, model.getEntity())) {
                holder.currentEmpIcon.setVisibility(View.VISIBLE);
            } else {
                holder.currentEmpIcon.setVisibility(View.GONE);
            }
            // The click handler is attached only when a listener was set before this row was
            // bound; a listener set later reaches only rows bound after that.
            if(itemListener != null) {
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Sends the final position captured at bind time, not a position looked up
                        // at click time.
                        ClearCacheAdapter.this.itemListener.onObjectUpdated(position, model, "delete");
                    }
                });
            }
        }

        public void setItemListener(ObjectCallback itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return this.users == null ? 0:this.users.size();
        }

    }
