/*
 * Background thread that, about once a second, posts a message to a Handler, which formats the
 * current time as HH:mm:ss and writes it into the given TextView. The Handler is built without a
 * Looper argument, so it binds to the looper of the thread that constructs ClockTimer, and the
 * view can only be touched safely if that is the UI thread. The loop ends only when the thread is
 * interrupted.
 */
package app.clockinout.timer;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockTimer extends Thread {

    public TextView timeView;
    /**
     * Message code shared by run and handleMessage; the handler ignores any message whose what
     * differs.
     */
    private int refreshWhat = 22;


    public ClockTimer(TextView timeView) {
        this.timeView = timeView;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshWhat) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                String time = simpleDateFormat.format(new Date());
                timeView.setText(time);
            }
        }
    };

    @Override
    public void run() {
        while (true) {
            try {
                Message message = new Message();
                message.what = refreshWhat;
                handler.sendMessage(message);

                // The message is sent before sleeping, so the first update appears at once instead
                // of after one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // interrupt() (ClockInOutFragment.resetClock) stops the timer
                return;
            }
        }
    }
}
