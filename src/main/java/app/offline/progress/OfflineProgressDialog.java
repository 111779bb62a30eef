/*
 * Shows a dialog with a 0–100 progress bar and percentage text, set either directly through
 * setProgress or advanced automatically. start2 starts a background HandlerThread and posts
 * progressThread to it. progressThread sleeps 500 ms and sends a message to progressHandler, which
 * adds 10 and posts progressThread again until the bar reaches 100, then stops the thread and
 * calls the finish listener. The finished flag is shared by both sides and ends the loop once
 * dismiss runs or the bar is full. create must be called before any method that touches the dialog
 * or its views.
 */
package app.offline.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltenex.R;

import java.util.Timer;
import java.util.TimerTask;

public class OfflineProgressDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout background;
    private TextView currentText;
    private TextView totalText;
    private ProgressBar progressBar;
    private Button posButton, negButton;
    private TextView titleView;
    private LinearLayout alertLayout;
    private Display display;
    /**
     * Set true only by setTitle and read when show calls updateButtons.
     */
    private boolean titleVisible = false;
    private boolean cancelable = false;
    private boolean posVisible = false, negVisible = false;
    /**
     * Fraction of the display width; a value set before create is applied by create.
     */
    private float widthRatio = 0.7f;
    private ImageView lineView;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Written by dismiss, start2 and progressHandler; read on both the worker thread and the
     * handler's thread.
     */
    private boolean finished = false;
    private OnFinishListener finishListener;
    private HandlerThread handlerThread;
    private Handler workHandler;
    public OfflineProgressDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * With neither button flag set, posButton stays hidden and gets a listener that dismisses the
     * dialog. With both flags set, both buttons and the divider are shown. With one flag set, only
     * that button is shown.
     */
    private void updateButtons() {
        if (!titleVisible) {
            titleView.setVisibility(View.GONE);
        }

        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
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
            lineView.setVisibility(View.VISIBLE);

        }
        if (posVisible && !negVisible) {
            posButton.setVisibility(View.VISIBLE);

        }
        if (!posVisible && negVisible) {
            negButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bar's max is 100, so progress values act as percentages. Example: a ratio of 0.7 on a
     * display 1080 pixels wide gives the background a width of 756.
     */
    public OfflineProgressDialog create() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.offline_init_layout, null);
        background = (LinearLayout) view.findViewById(R.id.ll_background);
        alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);
        alertLayout.setVerticalGravity(LinearLayout.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        lineView = (ImageView) view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);
        currentText =  (TextView) view.findViewById(R.id.tv_cur);
        totalText = (TextView) view.findViewById(R.id.tv_total);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar .setMax(100);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT);
        background.setLayoutParams(lParams);
        return this;
    }


    /**
     * Cancels and clears each of the two fields; a field that is already null is skipped.
     */
    public void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * finished is set first so a message that still arrives returns at once; queued messages are
     * removed and the worker thread is quit. The dialog must already exist from create.
     */
    public void dismiss() {
        finished = true;
        progressHandler.removeCallbacksAndMessages(null);
        if (handlerThread != null) {
            handlerThread.quit();
        }
        dialog.dismiss();
    }


    /**
     * This class only posts it as a Runnable to workHandler, so run executes on the HandlerThread.
     * It sleeps 500 ms off the UI thread and then sends one empty message, and it skips both steps
     * when finished is already set.
     */
    Thread progressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                if(!finished){
                    Thread.sleep(500);
                    Message message = new Message();
                    progressHandler.sendMessage(message);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    });

    /**
     * workHandler is created by start2, so this must not be called before it.
     */
    public void startCounting() {
        workHandler.post(progressThread);
    }

    public OfflineProgressDialog setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;

    }

    public OfflineProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Before create this only stores the ratio; after create it also resizes the background at
     * once.
     */
    public OfflineProgressDialog setWidthRatio(float d) {
        if (background != null) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * d), FrameLayout.LayoutParams.WRAP_CONTENT);
            background.setLayoutParams(lParams);
        }
        widthRatio = d;
        return this;
    }

    public  void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
    public interface OnFinishListener{
        void onFinish();
    }

    // Advances the bar by 10% per tick until it reaches 100%
    Handler progressHandler = new Handler(){

        // progressHandler is built with the no-argument Handler constructor, so it runs on the
        // looper of the thread that constructs this dialog. Example: after setProgress(35) the
        // ticks reach 45, 55 and so on up to 95, then 105 is clamped to 100 and the loop ends
        // after 7 ticks, about 3.5 s; starting from 0 it takes 10 ticks, about 5 s.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (finished) {
                return;
            }
            currentText.post(new Runnable() {
                public  void run() {
                    currentText.setText(progressBar.getProgress() + "%");
                }
            });
            progressBar.setProgress(progressBar.getProgress() + 10);

            // The worker thread is quit before the listener runs, and the listener runs on the
            // handler's thread.
            if(progressBar.getProgress() >= 100){
                finished = true;
                handlerThread.quit();
                if(finishListener != null){
                    finishListener.onFinish();
                }
            } else{
                workHandler.post(progressThread);
            }
        }
    };
    /**
     * Both updates are posted to the views, so they apply after the current UI work. finished is
     * left unchanged, so a running count continues from the new value.
     */
    public OfflineProgressDialog setProgress(int progress){
        final int value = progress;
        progressBar.post(new Runnable() {
            public void run() {
                progressBar.setProgress(value);
            }
        });
        currentText.post(new Runnable() {
            public void run() {
                currentText.setText(value + "%");
            }
        });
        return this;
    }
    /**
     * Replaces any earlier worker thread and resets finished so the count can run again, then
     * schedules the first tick. The bar is not reset to 0.
     */
    public void start2(){
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("count", 5);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        finished = false;
        startCounting();
    }

    /**
     * The title is parsed as HTML and shown on one line, ellipsized at the end. Its visibility is
     * applied in show, so this must be called before show.
     */
    public OfflineProgressDialog setTitle(final String title) {
        titleVisible = true;
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setText(Html.fromHtml(title));
            }
        });
        return this;
    }


    /**
     * Applies the title and button flags to the views before the dialog appears.
     */
    public void show() {
        updateButtons();
        dialog.show();
    }
}
