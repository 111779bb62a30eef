/*
 * Binds a list of home-screen tiles from HomeImageBean items into RecyclerView rows, each with an
 * icon, an optional name, a minus icon and a badge view (extraText). The badge depends on the
 * item's cacheId: one cacheId shows the text set through setSummaryText, several others show a
 * small dot when their rejected flag from updateFlags is "1", and one matches its oatype against
 * the rejectedCustReq map. Both setters store their values in fields and call
 * notifyDataSetChanged, so every visible row is bound again with the new state. Rows are marked
 * non-recyclable when bound.
 */
package app.timesheet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.tool.ServerUrlBuilder;

import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private List<HomeImageBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Badge text for the cacheId 2018042003 tile; empty or "0" hides the badge, and any other
     * value is shown as text.
     */
    private String summaryText = "";

    /**
     * The rejected flags are compared as strings: "1" shows a dot, "0" or empty hides the badge,
     * and any other value leaves the badge as the view already had it. updateFlags replaces all of
     * them together.
     */
    private String rejectedExpense= "";
    private String rejectedTs= "";
    private String rejectedCa= "";
    private String rejectedPr= "";
    /**
     * Maps an oatype to its flag for the cacheId 2018042007 tiles; it stays null until updateFlags
     * supplies a map, and while null those tiles' badges are left untouched.
     */
    private Map<String, String> rejectedCustReq;
    private String rejectedItemUsage= "";
    private String rejectedClockInOut= "";
    private String rejectedOvertime= "";
    private String rejectedLem= "";
    private String baseUrl ="";

    /**
     * The inflater is taken from the given context once and reused for every row in
     * onCreateViewHolder; datas is held by reference, so changes to that list need a notify call
     * before they show.
     */
    public HomeAdapter(Context context, List<HomeImageBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        baseUrl = ServerUrlBuilder.getBaseUrl(mContext);
    }

    /**
     * Rebinds all rows because the summary badge is worked out during binding, not stored in the
     * holder.
     */
    public void setSummaryText(String text) {
        summaryText = text;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, looked up by id once when the row is inflated.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        ImageView itemImage;
        TextView itemText;
        TextView extraText;

        ImageView minusIcon;
        public HomeViewHolder(View itemView) {
            super(itemView);
            root= (LinearLayout) itemView.findViewById(R.id.rllHomeItem);
            itemImage = (ImageView) itemView.findViewById(R.id.ItemImage);
            minusIcon = (ImageView) itemView.findViewById(R.id.ivMiuns);
            itemText = (TextView) itemView.findViewById(R.id.ItemText);
            extraText = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Binding runs in this order: icon, name, minus icon, then the badge chosen by cacheId. A
     * non-recyclable holder is never reused for another position, which matters because several
     * branches leave extraText unchanged (for example a flag of "2"), so a reused row could
     * otherwise keep a dot or text from a different item.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        HomeImageBean item = mDatas.get(position);
        // The cacheId 2018042007 tile always shows offline_icon whatever its imgId; every other
        // item uses its own drawable id.
        holder.itemImage.setImageResource(item.getCacheId() == 2018042007 ? R.drawable.offline_icon : item.getImgId());
        // An empty or null name collapses the label with GONE, so it takes no space.
        if (TextUtils.isEmpty(item.getName())) {
            holder.itemText.setVisibility(View.GONE);
        } else {
            holder.itemText.setVisibility(View.VISIBLE);
        }
        holder.itemText.setText(item.getName());
        // An item with no name and cacheId 0 never shows the minus icon, even when isShowMiuns is
        // true; every other item follows isShowMiuns.
        if (TextUtils.isEmpty(item.getName()) && item.getCacheId() == 0) {
            holder.minusIcon.setVisibility(View.GONE);
        } else {
            if (item.isShowMiuns()) {
                holder.minusIcon.setVisibility(View.VISIBLE);
            }else {
                holder.minusIcon.setVisibility(View.GONE);
            }
        }
        // Each branch below handles one cacheId; an item whose cacheId matches none gets its badge
        // hidden in the final else.
        if(item.getCacheId() == 2018042003){
            // Example: summaryText "5" shows "5" in a badge that is detail_space_between tall and
            // as wide as its text, while "0" or "" hides it.
            if (!TextUtils.isEmpty(summaryText) && !summaryText.equals("0")) {
                ViewGroup.LayoutParams layoutParams = holder.extraText.getLayoutParams();
                int size = PSAApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.detail_space_between);
                layoutParams.height = size;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                holder.extraText.setLayoutParams(layoutParams);
                holder.extraText.setVisibility(View.VISIBLE);
                holder.extraText.setText(summaryText);
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        } else if (item.getCacheId() == 2018042000) {
            if (!TextUtils.isEmpty(rejectedExpense)) {
                // Unlike the other flags, the expense flag is also written to the "rejectdoc"
                // preferences under "expdocre" ("0" or "1") each time this tile is bound,
                // synchronously through commit. A value other than "0" or "1" writes nothing but
                // still commits.
                SharedPreferences rejectdoc = PSAApplication.getInstance().getSharedPreferences("rejectdoc", PSAApplication.getInstance().MODE_MULTI_PROCESS);
                SharedPreferences.Editor shareedit = rejectdoc.edit();
                if (rejectedExpense.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                    shareedit.putString("expdocre","0");
                } else if (rejectedExpense.equals("1")) {
                    shareedit.putString("expdocre","1");
                    setDotSize(holder);
                }
                shareedit.commit();
                return;
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        } else if(item.getCacheId()== 2018042001){
            // Same pattern as the expense tile without the preference write: "1" draws the dot,
            // "0" or empty hides the badge, and any other value changes nothing; the branches for
            // the other single-string flags below follow it.
            if (!TextUtils.isEmpty(rejectedTs)) {
                if (rejectedTs.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedTs.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        } else if(item.getCacheId()== 2018042004){
            if (!TextUtils.isEmpty(rejectedCa)) {
                if (rejectedCa.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedCa.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        } else if(item.getCacheId()== 2018042006){
            if (!TextUtils.isEmpty(rejectedPr)) {
                if (rejectedPr.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedPr.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        }else if(item.getCacheId()== 2018042008){
            if (!TextUtils.isEmpty(rejectedItemUsage)) {
                if (rejectedItemUsage.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedItemUsage.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        }else if(item.getCacheId()== 2018042011){
            if (!TextUtils.isEmpty(rejectedOvertime)) {
                if (rejectedOvertime.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedOvertime.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        }else if(item.getCacheId()== 2018042013){
            if (!TextUtils.isEmpty(rejectedLem)) {
                if (rejectedLem.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedLem.equals("1")) {
                    setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        }else if(item.getCacheId()== 2018042010){
            if (!TextUtils.isEmpty(rejectedClockInOut)) {
                if (rejectedClockInOut.equals("0")) {
                    holder.extraText.setVisibility(View.GONE);
                } else if (rejectedClockInOut.equals("1")) {
                        setDotSize(holder);
                }
            }else{
                holder.extraText.setVisibility(View.GONE);
            }
        }/**workflow flag**/
        else if(item.getCacheId()== 2018042007){
            // A null map skips the badge step for these tiles. For each entry whose key equals the
            // item's oatype, any non-empty flag other than "0" draws the dot, so a flag such as
            // "2" also shows it, unlike the single-string flags above. If no key matches, the
            // badge is left as inflated.
            if (rejectedCustReq!=null){
                //flag,1 显示小红点 ， 0不显示
                for (String key : rejectedCustReq.keySet()) {
                    String  flag = rejectedCustReq.get(key);
                    String typeString = item.getOatype();
                    if (typeString.equals(key)) {
                        if (!TextUtils.isEmpty(flag)) {
                            if (flag.equals("0")) {
                                holder.extraText.setVisibility(View.GONE);
                            } else {
                               setDotSize(holder);
                            }
                        }else{
                            holder.extraText.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }else{
            holder.extraText.setVisibility(View.GONE);
        }
    }

    /**
     * Turns extraText into an empty square badge, size8 pixels per side from the dimension
     * resources, and makes it visible. Every flag branch that shows a dot goes through here.
     */
    private void setDotSize(HomeViewHolder holder) {
        holder.extraText.setText("");
        holder.extraText.setVisibility(View.VISIBLE);
        // 修改控件的大小
        ViewGroup.LayoutParams layoutParams = holder.extraText.getLayoutParams();
        int size = PSAApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.size8);
        layoutParams.height = size;
        layoutParams.width = size;
        holder.extraText.setLayoutParams(layoutParams);
    }

    /**
     * Inflates with the parent so the row gets its layout params, but with attachToRoot false
     * because RecyclerView attaches the row itself; viewType is ignored since all rows use one
     * layout.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.nuoming_item, parent, false);
        HomeViewHolder myViewHolder = new HomeViewHolder(itemView);
        return myViewHolder;
    }

    /**
     * The parameter order differs from the branch order. rejectedClockInOut drives cacheId
     * 2018042010, rejectedOvertime 2018042011 and rejectedLem 2018042013. rejectedCustReq is kept
     * by reference, so later changes to that map show on the next bind.
     */
    public void updateFlags(String rejectedExpense,String rejectedTs ,String rejectedCa,String rejectedPr,Map<String, String> rejectedCustReq,String rejectedItemUsage,String rejectedClockInOut,String rejectedOvertime,String rejectedLem) {
        this.rejectedExpense= rejectedExpense;
        this.rejectedTs= rejectedTs;
        this.rejectedCa= rejectedCa;
        this.rejectedPr= rejectedPr;
        this.rejectedCustReq =rejectedCustReq;
        this.rejectedItemUsage=rejectedItemUsage ;
        this.rejectedClockInOut=rejectedClockInOut;
        this.rejectedOvertime=rejectedOvertime;
        this.rejectedLem=rejectedLem;
        notifyDataSetChanged(); // 通知适配器数据发生变化，刷新列表
    }

    /**
     * A null list yields zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
