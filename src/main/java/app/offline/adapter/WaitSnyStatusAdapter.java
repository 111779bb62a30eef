/*
 * Shows wait-sync models as a status list, reusing the offline_waitsny_item row layout together
 * with its select and sny icons. Each bind picks the sny icon's look from the model's snystatus.
 * Status "0" starts a continuous spin through startRotation and shows one drawable. Status "1"
 * stops any animation and shows another drawable. Every bound row has its select icon hidden and
 * its sny icon shown. As with the other adapters, a row tap reaches the listener with the
 * position, the model and an empty tag, but only if the listener was set before the row was bound.
 */
package app.offline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.offline.model.CusOfflineWaitSnyModel;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class WaitSnyStatusAdapter extends RecyclerView.Adapter<WaitSnyStatusAdapter.WaitSnyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<CusOfflineWaitSnyModel> items;

    private ObjectCallback clickListener;

    public WaitSnyStatusAdapter(Context context, List<CusOfflineWaitSnyModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public WaitSnyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.offline_waitsny_item, parent, false);
        WaitSnyViewHolder holder = new WaitSnyViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(ObjectCallback listener) {
        this.clickListener = listener;
    }

    /**
     * Spins the view about its own centre (pivot 0.5 of itself on both axes) one full turn per 2000
     * ms. That is 180 degrees per second at constant speed, repeating indefinitely and
     * starting after 10 ms.
     */
    private void startRotation(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Keeps the view at its last transformed angle rather than snapping back if the animation
        // ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        view.startAnimation(rotateAnimation);
    }

    @Override
    public void onBindViewHolder(WaitSnyViewHolder holder, int position) {
        final int i = position;
        final CusOfflineWaitSnyModel snyModel = items.get(i);

        //同步状态0进行中 同步状态1等待同步
        if (TextUtils.equals("0", snyModel.getSnystatus())) {

            holder.descView.setText(snyModel.getOaname());
            // Runs on every bind of a status-0 row. startAnimation replaces any animation already
            // on the view, so a rebind restarts the spin from 0 degrees.
            startRotation(holder.snyIcon);
            // The drawable is set as the view's background, and the rotation applies to the whole
            // view, so the background turns with it.
            holder.snyIcon.setBackgroundResource(R.drawable.custsny);

        } else if (TextUtils.equals("1", snyModel.getSnystatus())) {
            holder.descView.setText(snyModel.getOaname());
            // Needed because RecyclerView recycles holders, and this one may still carry the
            // endless spin started for an earlier status-0 row.
            holder.snyIcon.clearAnimation();
            holder.snyIcon.setBackgroundResource(R.drawable.offline_snyreq);
        }

        // The shared layout's select icon plays no part in this list, so it is hidden on every
        // bind.
        holder.selectIcon.setVisibility(View.GONE);
        holder.snyIcon.setVisibility(View.VISIBLE);


        if (this.clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onObjectUpdated(i, snyModel, "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }


    /**
     * Looks up the text and both icons once per inflated row, so binding and clearAnimation always
     * act on the same view instances.
     */
    class WaitSnyViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private ImageView selectIcon;
        private ImageView snyIcon;

        public WaitSnyViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc);
            selectIcon = itemView.findViewById(R.id.iv_select);
            snyIcon = itemView.findViewById(R.id.iv_sny);

        }
    }
}
