/*
 * Shows offline CusOfflineListModel records in a RecyclerView. Each row shows the document id,
 * formatted request date, description, approval status and sync state, plus a selection toggle and
 * a sync button. Labels, colours and the date format are resolved once in the constructor and
 * reused on every bind. Row taps and sync requests go to an ObjectCallback tagged "item" or "sny".
 * A sync needs a network check, and also a confirmation dialog unless the row is unsynced and has
 * no document id. A stored message marks a row as failed and can be opened in a dialog.
 */
package app.offline.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.ui.dialog.AlertDialogBuilder;

import com.seltenex.R;
import com.seltenex.offline.model.CusOfflineListModel;
import com.seltenex.okhttps.networks.NetworkType;
import com.seltenex.okhttps.networks.NetworkUtil;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class OfflineListAdapter extends RecyclerView.Adapter<OfflineListAdapter.ListViewHolder> {
    private Context context;
    private ObjectCallback itemClickListener;
    private LayoutInflater inflater;
    private List<CusOfflineListModel> items;
    /**
     * These codes are compared with the model's status and sync-status strings using equals, so a
     * null status matches none of them.
     */
    private String statusZero="0",statusOne="1",statusTwo="2",statusThree="3",statusFour="4";

   private String dateformat;
   private ResourceCache localizer;
   private String openStr,rejectStr,pendingstr,failstr,sucsstr,waitstr,appDataStr,serviceDataStr;

   private int redcolor,gencolor,deletecolor;
    // data is passed into the constructor
    public OfflineListAdapter(Context context, List<CusOfflineListModel> items) {
        this.context = context;
         this.items=items;
        this.inflater = LayoutInflater.from(context);
        this.localizer =  ResourceCache.getInstance(context);
         SharedPreferences pref =context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);           //偏好参数
         // A missing preference gives an empty format string, which is passed as it is to the date
         // formatter.
         dateformat = pref.getString("dateformat", "");

        ResourceCache rc = ResourceCache.getInstance(context);
        // Every display string is cached here, so binding does no resource lookups for labels.
        openStr = rc.getString2(R.string.open);
        rejectStr = rc.getString2(R.string.ts_reject);
        pendingstr = rc.getString2(R.string.pending);
        failstr = rc.getString2(R.string.Offline_SnyFailed);
        sucsstr = rc.getString2(R.string.Offline_SnySuccess);
        waitstr = rc.getString2(R.string.Offline_SnyWait);
        appDataStr = rc.getString2(R.string.Offline_AppData);
        serviceDataStr = rc.getString2(R.string.Offline_ServiceData);

        // Colours are resolved once and then shared by all rows.
        redcolor=context.getResources().getColor(R.color.q_red);
        gencolor=context.getResources().getColor(R.color.green);
        deletecolor=context.getResources().getColor(R.color.delete_button);
    }

    /**
     * Shows msg in a cancelable, left-aligned dialog with a width ratio of 0.75. The OK handler
     * has no action of its own.
     */
    private void showMessage(String msg){
        new AlertDialogBuilder(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(msg)
                .setMessageGravityLeft()
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Asks the user to confirm a sync. On OK the network is checked again, because it may have
     * dropped while the dialog was open. Only then does the row's icon start spinning and the
     * callback receive "sny". Cancel does nothing.
     */
    private void confirmSync(String msg, final ListViewHolder holder, final int position, final CusOfflineListModel item){
        new AlertDialogBuilder(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(ResourceCache.getInstance(context).getString2(R.string.Message))
                .setMessage(msg)
                .setWidthRatio(0.75f)
                .setPositiveButton(ResourceCache.getInstance(context).getString2(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkType state=NetworkUtil.getNetworkType(context);
                        if(NetworkType.NETWORK_UNKNOWN !=state && NetworkType.NETWORK_NO !=state){
                            startRotation(holder.syncIcon);
                            itemClickListener.onObjectUpdated(position, item, "sny");
                        }else{
                            showMessage(ResourceCache.getInstance(context).getString2(R.string.Offline_NetWork));
                        }
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(context).getString2(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    private void startRotation(View view){
        // A pivot of 0.5 relative to the view itself turns the icon about its own centre, one full
        // turn per cycle.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        ra.setInterpolator(lir);
        ra.setDuration(2000);//设置动画持续周期
        ra.setRepeatCount(Animation.INFINITE);//设置重复次数
        ra.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        ra.setStartOffset(10);//执行前的等待时间
        view.startAnimation(ra);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

        final CusOfflineListModel item=items.get(position);

        holder.statusText.setVisibility(View.VISIBLE);
        // Status "0" shows open, "1" shows pending and "4" shows rejected. Any other value,
        // including null, hides the status text.
        if(statusZero.equals(item.getStatus())){
            holder.statusText.setText(openStr);
        }else if(statusOne.equals(item.getStatus())){
            holder.statusText.setText(pendingstr);
        }else if(statusFour.equals(item.getStatus())){
            holder.statusText.setText(rejectStr);
        }else{
            holder.statusText.setVisibility(View.GONE);
        }

        // Sync state "0" shows waiting in red and "1" shows success in green, and the status text
        // takes the same colour. Any other value clears the sync text and background.
        if(statusZero.equals(item.getSnystatus())){
            holder.syncStatusText.setText(waitstr);
            holder.syncStatusText.setTextColor(redcolor);
            holder.statusText.setTextColor(redcolor);
            holder.syncStatusText.setBackground(context.getResources().getDrawable(R.drawable.offline_organe));
        }else if(statusOne.equals(item.getSnystatus())){
            holder.syncStatusText.setText(sucsstr);
            holder.syncStatusText.setTextColor(gencolor);
            holder.statusText.setTextColor(gencolor);
            holder.syncStatusText.setBackground(context.getResources().getDrawable(R.drawable.offline_blue));
        }else{
            holder.syncStatusText.setText("");
            holder.syncStatusText.setBackground(null);
        }

        // Empty or null ids are written as "" so that a recycled row never keeps the previous
        // item's id.
        if(TextUtils.isEmpty(item.getDocid())){
            holder.docIdText.setText("");
        }else{
            holder.docIdText.setText(item.getDocid());
        }
        String mdatestr ="";
        // Any exception from formatting is swallowed, which leaves the date blank instead of
        // failing the bind.
        try{

            mdatestr = AppUtils.formatDateByIndexOrDefault(context,item.getReqdate(), dateformat);
        }catch(Exception e){}

        holder.dateText.setText(mdatestr);
        holder.descText.setText(item.getDocdesc());

        // This runs after the sync-state block so that a stored message overrides its text, colour
        // and background with the failed state, whatever the sync status is.
        if(TextUtils.isEmpty(item.getMessage())){
            holder.messageIcon.setVisibility(View.GONE);
        }else{
            holder.messageIcon.setVisibility(View.VISIBLE);
            holder.syncStatusText.setText(failstr);
            holder.syncStatusText.setTextColor(deletecolor);
            holder.statusText.setTextColor(deletecolor);
            holder.syncStatusText.setBackground(context.getResources().getDrawable(R.drawable.offline_save));
        }

        if(item.isSelect()){
            holder.selectIcon.setBackgroundResource(R.drawable.select02);
        }else{
            holder.selectIcon.setBackgroundResource(R.drawable.select01);
        }

        // Holders are recycled, so a row that is not syncing must clear any spin started for an
        // earlier item.
        if(item.isSny()){
            startRotation(holder.syncIcon);
        }else{
            holder.syncIcon.clearAnimation();
        }

        // Listeners are attached only if the callback was set before this bind.
        if (itemClickListener != null) {
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onObjectUpdated(position, item, "item");
                }
            });

            holder.syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the unknown and the no-network states block syncing and show the
                    // offline network message instead.
                    NetworkType state=NetworkUtil.getNetworkType(context);
                    if(NetworkType.NETWORK_UNKNOWN !=state && NetworkType.NETWORK_NO !=state){
                        
                        // Sync status "0" with no document id syncs at once. Status "0" with an id
                        // asks for confirmation using the app-data message. Any other status,
                        // including "1", asks for confirmation using the service-data message.
                        if(TextUtils.equals("0",item.getSnystatus())){
                            if(TextUtils.isEmpty(item.getDocid())){
                                startRotation(holder.syncIcon);
                                itemClickListener.onObjectUpdated(position, item, "sny");
                            }else{
                                confirmSync(appDataStr,holder,position,item);
                            }
                        }else{
                            confirmSync(serviceDataStr,holder,position,item);
                        }
                    }else{
                        showMessage(ResourceCache.getInstance(context).getString2(R.string.Offline_NetWork));
                    }
                }
            });

            holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is stored on the model, and the icon is updated in place instead
                    // of rebinding the row.
                    boolean isselect=!item.isSelect();
                    item.setSelect(isselect);

                    if(isselect){
                        holder.selectIcon.setBackgroundResource(R.drawable.select02);
                    }else{
                        holder.selectIcon.setBackgroundResource(R.drawable.select01);
                    }
                }
            });
        }

        // Both status labels open the message dialog only when a message exists, so taps on rows
        // without one do nothing.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(item.getMessage())){
                    showMessage(item.getMessage());
                }
            }
        });

        holder.syncStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(item.getMessage())){
                    showMessage(item.getMessage());
                }
            }
        });

        // This icon is visible only when a message exists, so it opens the dialog without checking
        // first.
        holder.messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(item.getMessage());
            }
        });
    }

    // inflates the cell layout from xml when needed
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.offline_main_item, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        return holder;
    }

    public void setItemClickListener(ObjectCallback item) {
        itemClickListener = item;
    }

    /**
     * Holds the row's views, looked up once when the holder is created and reused across binds.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView docIdText,syncStatusText,statusText,dateText,descText;
        private ImageView messageIcon,selectIcon,syncIcon;
        private LinearLayout syncLayout,chooseLayout,detailLayout;
        public ListViewHolder(View itemView) {
            super(itemView);
            docIdText=itemView.findViewById(R.id.tv_docid);
            syncStatusText=itemView.findViewById(R.id.tv_snystatus);
            statusText=itemView.findViewById(R.id.tv_status);
            dateText=itemView.findViewById(R.id.tv_date);
            descText=itemView.findViewById(R.id.tv_desc);
            messageIcon=itemView.findViewById(R.id.iv_msg);
            selectIcon=itemView.findViewById(R.id.iv_select);
            syncIcon=itemView.findViewById(R.id.iv_sny);
            syncLayout=itemView.findViewById(R.id.ll_sny);
            chooseLayout=itemView.findViewById(R.id.ll_choose);
            detailLayout=itemView.findViewById(R.id.ll_detail);
        }
    }
}
