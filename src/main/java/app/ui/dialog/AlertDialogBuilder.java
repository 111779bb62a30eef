/*
 * Builds and shows a custom dialog with an optional title, message, one or two buttons and a "got
 * it" toggle row. The constructor only stores the context and the default display. build() must
 * run next: it inflates the layout, looks up every view and creates the Dialog that all other
 * setters write to. The setters store text and record which parts were requested, and show() turns
 * those flags into view visibility just before displaying. The toggle row's state lives in the
 * static checked field, which every instance shares.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;

public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private Display display;

    private TextView titleView;
    private TextView descView;
    private Button posButton;
    private Button negButton;
    private ImageView lineImage;

    private LinearLayout background;
    private LinearLayout alertLayout;
    private LinearLayout gotItLayout;

    private TextView gotItText;
    private ImageView gotItIcon;
    /**
     * Static, so the toggle state can still be read after the dialog closes and is shared by all
     * builders; toggleGotIt resets it to true.
     */
    public static boolean checked = true;


    /**
     * Set only by the setters and read only in updateVisibility, so a requested part appears only
     * when show() runs.
     */
    private boolean titleVisible = false;
    private boolean descVisible = false;
    private boolean posVisible = false;
    private boolean negVisible = false;

    /**
     * Fraction of the display width given to the dialog background; on a 1080-pixel-wide display
     * the default 0.7 gives 756 pixels.
     */
    private float widthRatio = 0.7f;

    public AlertDialogBuilder(Context context) {
        super();
        this.context = context;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Hidden parts are set to GONE so they take no space. With neither button requested, the
     * positive button stays hidden but gets a listener that only dismisses. With both buttons, the
     * divider line is shown too. With only one button, the line keeps the GONE state that build()
     * set.
     */
    private void updateVisibility() {
        if (!titleVisible) {
            titleView.setVisibility(View.GONE);
        }
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (!descVisible) {
            descView.setVisibility(View.GONE);
        }
        if (descVisible) {
            descView.setVisibility(View.VISIBLE);
        }

        if (!posVisible && !negVisible) {
            posButton.setVisibility(View.GONE);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (posVisible && negVisible) {
            posButton.setVisibility(View.VISIBLE);
            negButton.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
        }

        if (posVisible && !negVisible) {
            posButton.setVisibility(View.VISIBLE);
        }

        if (!posVisible && negVisible) {
            negButton.setVisibility(View.VISIBLE);
        }
    }

    public AlertDialogBuilder build() {
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog,
                null);

        background = (LinearLayout) view.findViewById(R.id.ll_background);

        // 定义Dialog布局和参数
        alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);
        // Every part below starts hidden, so only the parts that setters later flag will appear.
        alertLayout.setVerticalGravity(Gravity.NO_GRAVITY);

        // 初始化标题控件
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);

        // 初始化内容控件
        descView = (TextView) view.findViewById(R.id.tv_desc);
        descView.setVisibility(View.GONE);

        // 初始化取消按钮
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);

        // 初始化确定按钮
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);

        // 初始化横线
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        // 初始化不再提醒
        gotItLayout = (LinearLayout) view.findViewById(R.id.ll_gotit);
        gotItText = (TextView) view.findViewById(R.id.tv_gotit);
        gotItIcon = (ImageView) view.findViewById(R.id.iv_gotit);
        // The toggle row's label is read through the resource cache rather than straight from the
        // resources.
        gotItText.setText(ResourceCache.getInstance(context).getString2(R.string.Offline_NotTips));

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        background.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuilder setMessage(String msg) {
        descVisible = true;
        descView.setText(msg);
        return this;
    }

    /**
     * Before build(), background is null, so only the ratio is stored and build() applies it
     * later; after build(), the new width takes effect at once.
     */
    public AlertDialogBuilder setWidthRatio(float widthRatio) {
        if (background != null) {
            background.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * widthRatio),
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        this.widthRatio = widthRatio;
        return this;
    }

    /**
     * Each call shows the row and sets checked to true, but the icon is left unchanged, so its
     * first look comes from the layout. Each tap flips checked and swaps the checkbox drawable to
     * match.
     */
    public AlertDialogBuilder toggleGotIt() {
        checked = true;
        gotItLayout.setVisibility(View.VISIBLE);
        gotItLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                if (checked) {
                    gotItIcon.setBackground(context.getResources().getDrawable(
                            R.drawable.check_box_selected));
                } else {
                    gotItIcon.setBackground(context.getResources().getDrawable(
                            R.drawable.check_box_unselected));
                }

            }
        });
        return this;
    }

    public AlertDialogBuilder setMessageGravityLeft() {
        descView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public AlertDialogBuilder setMessageHtml(String html_msg) {
        descVisible = true;
        descView.setText(Html.fromHtml(html_msg));
        return this;
    }

    public AlertDialogBuilder setCancelButton(final View.OnClickListener listener) {
        // Shortcut for a negative button with the fixed label 取消 and the caller's listener.
        setNegativeButton("取消", listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        // The listener is called without a null check, so a null listener throws on tap before the
        // dialog is dismissed. The caller's code runs first, then the dialog always closes.
        negVisible = true;
        negButton.setText(text);
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text,
                                                final View.OnClickListener listener) {
        // Works like setNegativeButton: the caller's listener runs, then the dialog is dismissed,
        // so any positive tap closes it.
        posVisible = true;
        posButton.setText(text);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        titleVisible = true;
        titleView.setText(title);
        return this;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Visibility has to be applied before dialog.show() so the dialog first appears with
        // exactly the requested parts.
        updateVisibility();
        dialog.show();
    }
}
