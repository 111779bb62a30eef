/*
 * Shows a popup list of strings or images near an anchor view and dims the activity window while
 * it is open by animating the window's alpha. Both constructors inflate and show the popup at once
 * and then start the dim animation; dismissal runs the same animation again, and the expanding
 * flag, flipped at each animation's end, decides the direction. A list is filled afterwards by
 * showStringList or showImageList. Picking a row reports its index to selectListener and dismisses
 * the popup, which brightens the window again.
 */
package ui.popup;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.leave.adapter.ImagePopAdapter;
import app.leave.adapter.TextPopAdapter;

import com.seltenex.R;
import com.seltenex.model.home.HomeImageBean;

import java.util.ArrayList;
import java.util.List;

public class ListPopup
{
    private final long duration = 500;
    
    private final float startScale = 0.7f;
    
    private final float endScale = 1.0f;
    
    /**
     * The window alpha most recently applied by the animation.
     */
    private float scale = 1.0f;
    
    /**
     * Starts false, so the first run dims; each animation's end flips it, so the next run goes the
     * other way.
     */
    private boolean expanding = false;
    
    private FloatAnimator animator;
    
    private Activity activity;

    private ItemSelectListener selectListener;

    private PopupWindow popup;

    public ListPopup(Activity activity, View parent)
    {
        this.activity = activity;
        popup = new PopupWindow(activity);
        animator = new FloatAnimator();
        showAsDropDown(parent);
        startAnimation();
    }

    /**
     * The extra string picks this overload, which places the popup at the bottom right instead of
     * dropping it down from the anchor.
     */
    public ListPopup(Activity activity, View parent, String flag)
    {
        this.activity = activity;
        popup = new PopupWindow(activity);
        animator = new FloatAnimator();
        showAtBottom(parent);
        startAnimation();
    }
    
    private void setWindowAlpha(float alpha)
    {
        WindowManager.LayoutParams windowManage = activity.getWindow().getAttributes();
        windowManage.alpha = alpha;
        activity.getWindow().setAttributes(windowManage);
        // Alpha only shows on the activity window behind the popup together with the dim-behind
        // flag, which is added on every frame.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    
    private void showAsDropDown(View view)
    {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.lv_pop_layout, null);
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(R.style.pop_add);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);

        int xoff = -230;//xoff,yoff基于anthor的左下角进行偏移
        int yoff = 0;
        popup.showAsDropDown(view, xoff,yoff);
        // The dismiss listener runs the animation again; because expanding flipped when the
        // opening animation ended, this run brightens the window.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
                startAnimation();
            }
        });
    }
    
    private void showAtBottom(View anchor)
    {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.lv_pop_layout, null);
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setAnimationStyle(R.style.pop_add2);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        int height = anchor.getMeasuredHeight();
        // With Gravity.BOTTOM the y offset counts up from the bottom edge, so the popup sits the
        // anchor's measured height above it; an unmeasured anchor gives 0.
        popup.showAtLocation(anchor, Gravity.RIGHT|Gravity.BOTTOM, 0, height);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
                startAnimation();
            }
        });
    }
    
    private void startAnimation()
    {
        // The range is always 0.7 to 1.0; the direction comes from expanding, not from the range.
        animator.setRange(startScale, endScale, duration);
        animator.setUpdateListener(new FloatAnimator.FloatUpdateListener()
        {

            @Override
            public void onUpdate(float value)
            {
                // Example: on opening, expanding is false, so as value goes from 0.7 to 1.0 alpha
                // goes from 1.0 down to 0.7. After the flip, the dismiss run sets alpha equal to
                // value, from 0.7 back up to 1.0.
                scale = (expanding) ? value : (1.7f - value);
                ListPopup.this.setWindowAlpha(scale);
            }
        });
        
        animator.setEndListener(new FloatAnimator.AnimationEndListener()
        {
            @Override
            public void onEnd(Animator animator)
            {
                expanding = !expanding;
            }
        });
        animator.start();
    }
    
    public void showStringList(ArrayList<String> dataList, int type)
    {
        // Relies on the content view set by the constructor; type is passed on to the adapter.
        RecyclerView listView = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView);
        final TextPopAdapter popAdapter = new TextPopAdapter(activity, dataList, type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(linearLayoutManager);
        //竖直 longitudinal
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        listView.setAdapter(popAdapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setBackgroundResource(R.color.white);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider_mileage));
        listView.addItemDecoration(dividerItemDecoration);
        
        popAdapter.setOnItemSelectListener(new TextPopAdapter.OnItemSelectListener() {
            
            @Override
            public void onItemSelected(int index)
            {
                if(selectListener != null)
                {
                    selectListener.onItemSelected(index);
                }
                // Dismissal comes after the index is reported, and it starts the brightening
                // animation.
                popup.dismiss();
            }
        });
    }
    
    public void showImageList(List<HomeImageBean> dataList)
    {
        // Same setup as the string list, but without a divider.
        RecyclerView listView = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView);
        final ImagePopAdapter popAdapter = new ImagePopAdapter(activity, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(linearLayoutManager);
        //竖直 longitudinal
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置适配器
        listView.setAdapter(popAdapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setBackgroundResource(R.color.white);
        popAdapter.setOnImageSelectListener(new ImagePopAdapter.OnImageSelectListener() {
            
            @Override
            public void onImageSelected(int index)
            {
                if(selectListener != null)
                    {
                        selectListener.onItemSelected(index);
                    }
                    // The popup closes on every pick, whether or not a listener is set.
                    popup.dismiss();
            }
        });
    }
    
    public void setSelectListener(ItemSelectListener listener)
    {
        this.selectListener = listener;
    }
    
    /**
     * Receives the position of the picked row in the list that was shown.
     */
    public interface ItemSelectListener
    {
        public void onItemSelected(int index);
    }


}
