/*
 * Shows a list of travel attachments in a RecyclerView, one row per ModelTravelAttachment, with
 * its name, size and notes text. The constructor keeps the caller's list by reference, so the
 * owner changes that list and then notifies the adapter. onCreateViewHolder inflates a row, the
 * holder looks up its views once, and onBindViewHolder fills them by position. A listener set
 * through setItemListener receives the row position when a row is tapped.
 */
package com.seltenex.version.rm70_2023.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.travel.ModelTravelAttachment;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {


    private Context context;                                      //上下文
    /**
     * Held by reference, not copied: rows show whatever the caller later adds to or clears from
     * this list, once it calls a notify method.
     */
    private List<ModelTravelAttachment> attachments;                       //列表数据
    private IndexedStringCallback itemListener;                  //子项监听
    private LayoutInflater inflater;                             //填充器
    private String nonReimbursableLabel;                         //不可报销金额文字
    private String reimbursableLabel;                            //可报销金额文字
    private String emptyLabel;
    private String loadingLabel;

    //构造函数
    public AttachmentAdapter(Context context, List<ModelTravelAttachment> eList) {
        this.context = context;
        this.attachments = eList;
        this.loadingLabel = loadingLabel;
        this.emptyLabel = emptyLabel;
        inflater = LayoutInflater.from(context);
        // Both labels are fetched once here, so a resource change after construction is not seen
        // by this adapter.
        reimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        nonReimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    //绑定关联
    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        ModelTravelAttachment attachment = attachments.get(position);

        //设置附件名称
        holder.attachmentNameView.setText(attachment.getAttachmentname());
        //设置附件大小
        holder.attachmentSizeView.setText(attachment.getAttachmentsize());
        //设置描述
        holder.notesView.setText(attachment.getNotes());
        // Null or empty notes pass "0" to the helper and any other text passes "1", so the flag
        // depends only on whether notes exist.
        CommonUtils.setVisibleIfNotZero(holder.notesView, TextUtils.isEmpty(attachment.getNotes()) ? "0" : "1");

        //子项点击事件
        if(itemListener!=null) {//监听
            // Attached only if a listener was set before this row was bound; rows bound earlier
            // keep their previous click behaviour until they are bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when the row was bound, paired with an empty
                    // string value.
                    itemListener.onValueSet(position, "");
                }
            });
        }
    }

    //构建视图
    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载view列表项
        View view = inflater.inflate(R.layout.attachment_item2023, parent, false);
        //实例化一个新的viewHolder
        return new AttachmentViewHolder(view);
    }

    //增加监听拾取器
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    //获取大小
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position.
        if(attachments==null) {
            return 0;
        } else {
            return attachments.size();
        }
    }

    //定义视图持有者
    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView attachmentNameView;                               //附件名称
        TextView attachmentSizeView;                        //附件大小
        ImageView attachmentIconView;                         //附件图标
        TextView notesView;                                  //备注

        //构成函数
        public AttachmentViewHolder(View itemView) {
            // Each findViewById runs once per inflated row; recycled rows reuse these references
            // instead of searching the layout again.
            super(itemView);
            attachmentNameView = (TextView) itemView.findViewById(R.id.tv_attachmentname);
            attachmentSizeView = (TextView) itemView.findViewById(R.id.tv_attachmentsize);
            attachmentIconView = (ImageView) itemView.findViewById(R.id.iv_attachment);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
        }
    }

}
