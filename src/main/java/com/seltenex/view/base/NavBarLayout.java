package com.seltenex.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;

/**
 * Nav bar
 */
public class NavBarLayout extends FrameLayout {

    private static final String TAG = NavBarLayout.class.getSimpleName();

    /** Root view */
    private View rootView;

    /** Nav bar height */
    private int navBarHeight;

    public NavBarLayout(Context context) {
        this(context, null);
    }

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // No parent is passed, so the root element's own layout attributes are dropped. The root
        // then takes the FrameLayout defaults and fills this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_nav_bar, null);
        addView(rootView);

        // Used as the height of text action views. setHight does not update it.
        navBarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_size);
    }

    /**
     * Hide nav bar
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Hide action
     */
    public void hideAction() {
        // INVISIBLE rather than GONE keeps the action slot's space, so the title does not shift
        // when the action is hidden.
        rootView.findViewById(R.id.layout_nav_bar_action).setVisibility(View.INVISIBLE);
    }

    /**
     * Hide home
     */
    public void hideHome() {
        // INVISIBLE keeps the home slot's space, for the same reason as hideAction.
        rootView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.INVISIBLE);
    }

    /**
     * Set action icon
     * 
     * @param iconId icon resource id
     * @param listener click listener
     */
    public void setActionIcon(int iconId, View.OnClickListener listener) {
        // A zero id hides the action area but leaves any earlier child views in place.
        if (iconId != 0) {
            showAction();
        } else {
            hideAction();
        }

        if (iconId != 0) {
            // A new ImageView replaces every existing child, so repeated calls never stack icons.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(iconId);

            ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
            ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).addView(imageView,
                    getResources().getDimensionPixelSize(R.dimen.navbar_img_size),
                    getResources().getDimensionPixelSize(R.dimen.navbar_img_size));
            ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).setGravity(Gravity.CENTER);
        }
        ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(listener);
    }

    /**
     * Set action text
     * 
     * @param stringId string id which is defined in xml
     * @param listener click listener
     */
    public void setActionText(int stringId, View.OnClickListener listener) {

        // Zero hides the action area. Earlier children stay, so a later showAction brings back the
        // old content.
        if (stringId != 0)
            showAction();
        else
            hideAction();

        if (stringId != 0) {
            TextView titleView = new TextView(getContext());
            String title = ResourceCache.getInstance(getContext()).getString2(stringId);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            // The one-argument setTextSize is in sp, so this is 14sp.
            titleView.setTextSize(14);
            titleView.setGravity(Gravity.CENTER_VERTICAL);

            ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
            ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).addView(titleView,
                    LayoutParams.WRAP_CONTENT, navBarHeight);
        }
        ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(listener);
    }

    /**
     * Set home icon
     * 
     * @param iconId icon resource id
     * @param listener click listener
     */
    public void setIcon(int iconId, View.OnClickListener listener) {
        // With a zero id the home slot is hidden. setImageResource(0) then clears the image, but
        // the tag keeps the previous id.
        if (iconId != 0) {
            showHome();
        } else {
            hideHome();
        }

        if (iconId != 0) {
            ((ImageView) rootView.findViewById(R.id.nav_bar_icon)).setTag(iconId);
        }
        ((ImageView) rootView.findViewById(R.id.nav_bar_icon)).setImageResource(iconId);
        ((ImageView) rootView.findViewById(R.id.nav_bar_icon)).setOnClickListener(listener);
    }

    /**
     * Only removes the children. The action area's visibility and click listener are unchanged.
     */
    public void clearAction() {

        ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
    }

    /**
     * Get the view of subtitle
     * 
     * @return the view of subtitle
     */
    public TextView getSubTitle() {
        return (TextView) rootView.findViewById(R.id.nav_bar_subtitle);
    }

    /**
     * show rejectSign
     * 
     * @param show : whether have rejected sign
     * @param iconId string resource id of the reject text
     * @param listener click listener
     */
    public void setRejectSign(boolean show, int iconId, View.OnClickListener listener) {
        // Text comes from ResourceCache first. If that throws, the platform resource lookup for
        // the same id is used instead.
        if (iconId != 0) {
            try {
                ((TextView) rootView.findViewById(R.id.tv_reject_sign)).setText(ResourceCache.getInstance(getContext())
                        .getString2(iconId));
            } catch (Exception e) {
                ((TextView) rootView.findViewById(R.id.tv_reject_sign)).setText(iconId);
            }
        }
        ((TextView) rootView.findViewById(R.id.tv_reject_sign)).setVisibility(View.VISIBLE);
        if (show) {
            ((ImageView) rootView.findViewById(R.id.iv_red_sign)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_red_sign)).setVisibility(View.GONE);
        }
        ((LinearLayout) rootView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(listener);
    }

    /**
     * Show action
     */
    public void showAction() {
        rootView.findViewById(R.id.layout_nav_bar_action).setVisibility(View.VISIBLE);
    }

    /**
     * Show home
     */
    public void showHome() {
        rootView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.VISIBLE);
    }

    /**
     * Set the height of nav bar
     * 
     * @param height the height of nav bar
     */
    public void setHight(int height) {
        // Sets the height of the home, title and action areas only. navBarHeight keeps its
        // inflated value, so later setActionText calls still use the original height.
        ViewGroup.LayoutParams lp = rootView.findViewById(R.id.layout_nav_bar_home).getLayoutParams();
        lp.height = height;
        rootView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(lp);

        lp = rootView.findViewById(R.id.layout_nav_bar_title_area).getLayoutParams();
        lp.height = height;
        rootView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(lp);

        lp = rootView.findViewById(R.id.layout_nav_bar_action).getLayoutParams();
        lp.height = height;
        rootView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(lp);

    }

    public void setHomeAsUp(final Activity activity) {
        // Uses the back arrow and finishes the given activity, not necessarily the host of this
        // view.
        setIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setHomeBackListener(OnClickListener listener) {
        setIcon(R.drawable.return_arrow_nor_new, listener);
    }

    /**
     * Changes only visibility and tag. The image and click listener set by setIcon are left as
     * they are.
     */
    public void setHomeIcon(int iconId) {
        if (iconId != 0) {
            showHome();
        } else {
            hideHome();
        }

        if (iconId != 0) {
            ((ImageView) rootView.findViewById(R.id.nav_bar_icon)).setTag(iconId);
        }
    }

    /**
     * Set nav bar background color
     * 
     * @param color the color of nav bar
     */
    public void setNavBarBackgroundColor(int color) {
        rootView.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setNavBarBackgroundResource(int id) {
        rootView.setBackgroundResource(id);
    }

    /**
     * Set nav bar subtitle
     * 
     * @param stringId id of string to nav bar subtitle
     */
    public void setSubTitle(int stringId) {
        TextView titleView = (TextView) rootView.findViewById(R.id.nav_bar_subtitle);
        if (stringId == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(stringId);
        }
    }

    /**
     * Set nav bar subtitle
     * 
     * @param title subtitle string
     */
    public void setSubTitle(String title) {
        TextView titleView = (TextView) rootView.findViewById(R.id.nav_bar_subtitle);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Set the text color of subtitle
     * 
     * @param color the color of subtitle
     */
    public void setSubTitleColor(int color) {
        ((TextView) rootView.findViewById(R.id.nav_bar_subtitle)).setTextColor(color);
    }

    /**
     * Set nav bar title
     * 
     * @param stringId id of string to nav bar
     */
    public void setTitle(int stringId) {

        // Zero clears the title. Other ids go through ResourceCache, falling back to the platform
        // lookup if it throws.
        if (stringId != 0) {
            try {
                ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(ResourceCache.getInstance(getContext())
                        .getString2(stringId));

            } catch (Exception ex) {

                ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(stringId);
            }
        } else {

            ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(null);
        }

    }

    /**
     * Set nav bar title
     * 
     * @param title title string
     */
    public void setTitle(CharSequence title) {
        // Arguments typed as String bind to setTitle(String), which skips this empty-to-null
        // mapping.
        if (!TextUtils.isEmpty(title))
            ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(title);
        else
            ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(null);
    }

    /**
     * Set nav bar title
     * 
     * @param title title string
     */
    public void setTitle(String title) {
        ((TextView) rootView.findViewById(R.id.nav_bar_title)).setText(title);

    }

    /**
     * Set the color of nav bar title
     * 
     * @param color color of nav bar title
     */
    public void setTitleColor(int color) {
        ((TextView) rootView.findViewById(R.id.nav_bar_title)).setTextColor(color);
    }

    /**
     * Set click listener to nav bar title
     * 
     * @param listener nav bar title listener
     */
    public void setTitleListener(OnClickListener listener) {
        ((TextView) rootView.findViewById(R.id.nav_bar_title)).setOnClickListener(listener);
    }

    /**
     * Set size of nav bar title
     * 
     * @param size size of nav bar title
     */
    public void setTitleSize(float size) {
        ((TextView) rootView.findViewById(R.id.nav_bar_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Set title top
     * 
     * @param top top margin
     */
    public void setTitleTop(int top) {
        TextView nav_bar_title = (TextView) rootView.findViewById(R.id.nav_bar_title);
        // The cast requires the title's parent to be a RelativeLayout. Any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nav_bar_title.getLayoutParams();
        layoutParams.topMargin = top;
        nav_bar_title.setLayoutParams(layoutParams);
    }
}
