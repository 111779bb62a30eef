/*
 * Shows one day's break-start and break-end records and lets the user start or end a break, ask
 * for a time update, or enter a time by hand. onCreateView builds a ClockInOutPresenter, binds the
 * views, fills the localized labels, wires the clicks and then posts a BREAKINIT_SUCCESS event.
 * After that, data arrives through refreshRecords, applyDefaultTimes, applyWorkTime and
 * resetCountdown. refreshRecords hands a ClockInOutListModel to showRecords, which sets text and
 * visibility and stores enter-time gates and request ids on the presenter. onClick reads those
 * presenter fields to choose between opening ClockInOutEnterTimeActivity, showing a dialog and
 * setting the clock type, while a ClockTimer thread updates a time label whenever a start or end
 * button is shown.
 */
package app.clockinout.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.lookup.ResourceCache;
import app.timecard.TimeCardConstants;
import app.clockinout.attendance.ClockInOutPresenter;
import app.clockinout.event.ClockInOutEvent;
import app.clockinout.timer.ClockTimer;

import com.seltenex.R;
import com.seltenex.clockinout.activity.ClockInOutEnterTimeActivity;
import com.seltenex.clockinout.model.ClockInOutDefLocModel;
import com.seltenex.clockinout.model.ClockInOutListModel;
import com.seltenex.clockinout.model.ClockInOutTimelistModel;
import com.seltenex.clockinout.model.ClockInOutWorktimeModel;
import com.seltenex.tool.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that acts as its own click listener, so every wired view reaches onClick and is told
 * apart by view id; the state taken from records lives in the breakData presenter, while the
 * fragment itself holds only views and the timer thread.
 */
public class BreakFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView before any view is bound, and public, so code outside the fragment
     * can reach the same instance; it holds the labels, the current date and its copy, the two
     * enter-time gates and the request ids that onClick later reads.
     */
    public ClockInOutPresenter breakData;
    private RelativeLayout rl_clockin;
    private RelativeLayout rl_clockout;
    private LinearLayout ll_show;
    /**
     * Scheduled break start and end, each shown as its label followed by HH:mm taken from the
     * day's model.
     */
    private TextView tv_starttimeres;
    private TextView tv_endtimeres;
    private TextView tv_imissedres;
    private TextView tv_omissedres;
    /**
     * Missed markers; only the branch for a date other than the presenter's copy can make them
     * visible, and the other branch always hides them.
     */
    private LinearLayout ll_imissed;
    private LinearLayout ll_omissed;
    private LinearLayout ll_intime;
    private LinearLayout ll_outtime;
    private TextView tv_intime;
    private TextView tv_outtime;
    private TextView tv_insign;
    private TextView tv_outsign;
    private TextView tv_inlocation;
    private TextView tv_outlocation;
    private TextView tv_supdatetime;
    private TextView tv_eupdatetime;
    private TextView tv_sentertime;
    private TextView tv_eentertime;
    private ImageView iv_supdatetime;
    private ImageView iv_eupdatetime;
    private ImageView iv_sentertime;
    private ImageView iv_eentertime;
    /**
     * Time of a start or end request row, written as timeLabel followed by HH:mm.
     */
    private TextView tv_itime;
    private TextView tv_otime;
    private TextView tv_istatus;
    private TextView tv_ostatus;
    private TextView tv_istatusres;
    private TextView tv_ostatusres;
    private TextView tv_inotes;
    private TextView tv_outnotes;
    private LinearLayout ll_tabinright;
    private LinearLayout ll_taboutright;
    /**
     * Tappable request rows; a click reopens the request whose reqid showRecords stored on the
     * presenter.
     */
    private LinearLayout ll_sstatus;
    private LinearLayout ll_estatus;
    private TextView tv_clockin;
    private TextView tv_clockout;
    /**
     * Targets that ClockTimer writes to while the start or end button is shown.
     */
    private TextView tv_stime;
    private TextView tv_etime;
    private TextView tv_breakstarttime;
    private TextView tv_breakendtime;
    /**
     * Timer thread for tv_stime or tv_etime; showRecords creates a new one each time it shows a
     * start or end button, and resetCountdown and onDestroyView interrupt it and clear the field.
     */
    private ClockTimer setTimerThread;


    /**
     * Must run after initView, because it writes into the bound TextViews, and after breakData
     * exists, because it stores the break start and end labels on it; the trailing space lets
     * showRecords append an HH:mm time directly.
     */
    private void initResText() {
        tv_imissedres.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_NoOlock));
        tv_omissedres.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_NoOlock));
        tv_supdatetime.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_UpdateTime));
        tv_eupdatetime.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_UpdateTime));
        tv_clockin.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_StartBreak));
        tv_clockout.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_EndBreak));
        tv_sentertime.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_EnterTime));
        tv_eentertime.setText(ResourceCache.getInstance(getContext()).getString2(R.string.CIO_EnterTime));
        breakData.startTimeLabel= ResourceCache.getInstance(getContext()).getString2(R.string.CIO_BreakStartTime)+" ";
        breakData.endTimeLabel=ResourceCache.getInstance(getContext()).getString2(R.string.CIO_BreakEndTime)+" ";
    }

    /**
     * Binds each view field from the inflated layout; a missing id leaves a field null, which then
     * fails in initResText or initListening. The summary block ll_show starts hidden and only
     * becomes visible once showRecords receives a model.
     */
    private void initView(View v) {

        tv_starttimeres = (TextView) v.findViewById(R.id.tv_starttimeres);
        tv_endtimeres = (TextView) v.findViewById(R.id.tv_endtimeres);
        tv_imissedres = (TextView) v.findViewById(R.id.tv_imissedres);
        tv_omissedres = (TextView) v.findViewById(R.id.tv_omissedres);
        tv_intime = (TextView) v.findViewById(R.id.tv_intime);
        tv_outtime = (TextView) v.findViewById(R.id.tv_outtime);
        tv_insign = (TextView) v.findViewById(R.id.tv_insign);
        tv_outsign = (TextView) v.findViewById(R.id.tv_outsign);
        tv_inlocation = (TextView) v.findViewById(R.id.tv_inlocation);
        tv_outlocation = (TextView) v.findViewById(R.id.tv_outlocation);
        tv_supdatetime = (TextView) v.findViewById(R.id.tv_supdatetime);
        tv_eupdatetime = (TextView) v.findViewById(R.id.tv_eupdatetime);
        tv_sentertime = (TextView) v.findViewById(R.id.tv_sentertime);
        tv_eentertime = (TextView) v.findViewById(R.id.tv_eentertime);
        iv_supdatetime = (ImageView) v.findViewById(R.id.iv_supdatetime);
        iv_eupdatetime = (ImageView) v.findViewById(R.id.iv_eupdatetime);
        iv_sentertime = (ImageView) v.findViewById(R.id.iv_sentertime);
        iv_eentertime = (ImageView) v.findViewById(R.id.iv_eentertime);
        tv_itime = (TextView) v.findViewById(R.id.tv_itime);
        tv_otime = (TextView) v.findViewById(R.id.tv_otime);
        tv_istatus = (TextView) v.findViewById(R.id.tv_istatus);
        tv_ostatus = (TextView) v.findViewById(R.id.tv_ostatus);
        tv_istatusres = (TextView) v.findViewById(R.id.tv_istatusres);
        tv_ostatusres = (TextView) v.findViewById(R.id.tv_ostatusres);
        tv_inotes = (TextView) v.findViewById(R.id.tv_inotes);
        tv_outnotes = (TextView) v.findViewById(R.id.tv_outnotes);
        tv_clockin = (TextView) v.findViewById(R.id.tv_clockin);
        tv_clockout = (TextView) v.findViewById(R.id.tv_clockout);
        tv_stime = (TextView) v.findViewById(R.id.tv_stime);
        tv_etime = (TextView) v.findViewById(R.id.tv_etime);
        tv_breakstarttime = (TextView) v.findViewById(R.id.tv_breakstarttime);
        tv_breakendtime = (TextView) v.findViewById(R.id.tv_breakendtime);


        ll_imissed = (LinearLayout) v.findViewById(R.id.ll_imissed);
        ll_omissed = (LinearLayout) v.findViewById(R.id.ll_omissed);
        ll_intime = (LinearLayout) v.findViewById(R.id.ll_intime);
        ll_outtime = (LinearLayout) v.findViewById(R.id.ll_outtime);
        ll_tabinright = (LinearLayout) v.findViewById(R.id.ll_tabinright);
        ll_taboutright = (LinearLayout) v.findViewById(R.id.ll_taboutright);
        ll_sstatus = (LinearLayout) v.findViewById(R.id.ll_sstatus);
        ll_estatus = (LinearLayout) v.findViewById(R.id.ll_estatus);
        rl_clockin = (RelativeLayout) v.findViewById(R.id.rll_clockin);
        rl_clockout = (RelativeLayout) v.findViewById(R.id.rll_clockout);
        ll_show = (LinearLayout) v.findViewById(R.id.ll_show);
        ll_show.setVisibility(View.GONE);

    }

    /**
     * Wires both break buttons, the paired text and icon controls for update and enter time, and
     * both request rows; each text and icon pair shares a single case in onClick.
     */
    private void initListening() {
        tv_clockin.setOnClickListener(this);
        tv_clockout.setOnClickListener(this);
        tv_supdatetime.setOnClickListener(this);
        iv_supdatetime.setOnClickListener(this);
        tv_eupdatetime.setOnClickListener(this);
        iv_eupdatetime.setOnClickListener(this);
        tv_sentertime.setOnClickListener(this);
        iv_sentertime.setOnClickListener(this);
        tv_eentertime.setOnClickListener(this);
        iv_eentertime.setOnClickListener(this);
        ll_sstatus.setOnClickListener(this);
        ll_estatus.setOnClickListener(this);
    }


    /**
     * Renders one day's records. When currentDate equals currentDateCopy, a start or end button
     * with a running timer can appear; otherwise the buttons and update controls stay hidden and
     * any side without a row is marked missed. In both branches, clockinout "10" rows fill the
     * start side and "11" rows the end side. A row whose inoutstatus equals typeBreakOut is shown
     * as a request with time, status and notes; any other row is shown as an actual time with
     * location and a late or early sign. Every row time must hold at least four characters in HHmm
     * form.
     */
    private void showRecords(ClockInOutListModel model){

        // May be null; both branches swap a null for an empty list, so the loops run zero times.
        List<ClockInOutTimelistModel> models = model.getListtime();
        tv_starttimeres.setText(breakData.startTimeLabel);
        tv_endtimeres.setText(breakData.endTimeLabel);
        ll_show.setVisibility(View.VISIBLE);
        // Both enter-time gates reopen on every call, and only a request row found below closes
        // them again, so flags from an earlier model do not carry over.
        breakData.swipeEnabled = true;
        breakData.locationEnabled = true;
        // The presenter's date is compared with its copy; resetCountdown reloads the list for that
        // copy.
        if(breakData.currentDate.equals(breakData.currentDateCopy)){
            try {
                // Break start arrives as HHmm; for example "1230" becomes the label plus "12:30".
                // A null or shorter value throws, and the catch falls back to the bare label.
                tv_starttimeres.setText(breakData.startTimeLabel+model.getBreakstarttime().substring(0,2)+":"+model.getBreakstarttime().substring(2,4));
            } catch (Exception e)
            {
                tv_starttimeres.setText(breakData.startTimeLabel);
            }

            try {
                tv_endtimeres.setText(breakData.endTimeLabel+model.getBreakendtime().substring(0,2)+":"+model.getBreakendtime().substring(2,4));
            } catch (Exception e)
            {
                tv_endtimeres.setText(breakData.endTimeLabel);
            }

            ll_imissed.setVisibility(View.GONE);
            ll_omissed.setVisibility(View.GONE);
            // stays set while the day has records but none of them is a clock-in
            boolean noClockin;
            // Example: a null or empty list leaves noClockin false, so the method returns after
            // the button logic. A non-empty list holding only an "11" row keeps it true, and the
            // method falls through to the tail that hides the start side.
            if (models == null) {
                models = new ArrayList<>();
                noClockin = false;
            } else if (models.size() == 0) {
                noClockin = false;
            } else {
                noClockin = true;
            }

            // Each flag stays true until a row shows that its side is recorded; an "11" row clears
            // both, so an end row on its own stops the start button from appearing.
            boolean isdeleteClockin = true;
            boolean isdeleteClockout = true;

            // These flags note that an actual time row has been shown. If a request row comes
            // later, they keep that row visible; if it comes earlier, the later actual row shows
            // it again, so both orders end with the actual time displayed.
            boolean hasIn = false;
            boolean hasOut = false;
            for (ClockInOutTimelistModel model3 : models) {
                if ("10".equals(model3.getClockinout())) {

                    rl_clockin.setVisibility(View.GONE);
                    // Request row: it closes the start enter-time gate and keeps its reqid in
                    // remark, which the ll_sstatus click passes on to ClockInOutEnterTimeActivity.
                    if (breakData.typeBreakOut.equals(model3.getInoutstatus())) {
                        breakData.swipeEnabled = false;
                        if (hasIn == false)
                            ll_intime.setVisibility(View.GONE);

                        breakData.remark = model3.getReqid();
                        ll_sstatus.setVisibility(View.VISIBLE);

                        // The row time is HHmm, so "0905" shows as timeLabel plus "09:05"; a time
                        // shorter than four characters throws here.
                        tv_itime.setText(breakData.timeLabel + model3.getTime().substring(0, 2) + ":" + model3.getTime().substring(2, 4));


                        // Status codes reuse the type constants: typeClockIn maps to open,
                        // typeClockOut to pending, typeBreakIn to approved and typeOvertime to
                        // rejected. Any other value leaves the earlier text in place.
                        if (breakData.typeClockIn.equals(model3.getStatus())) {
                            tv_istatus.setText(breakData.openLabel);
                        } else if (breakData.typeClockOut.equals(model3.getStatus())) {
                            tv_istatus.setText(breakData.pendingLabel);
                        } else if (breakData.typeBreakIn.equals(model3.getStatus())) {
                            tv_istatus.setText(breakData.approveLabel);
                        } else if (breakData.typeOvertime.equals(model3.getStatus())) {
                            tv_istatus.setText(breakData.rejectedLabel);
                        }
                        tv_inotes.setText(model3.getNotes());

                    } else {
                        ll_intime.setVisibility(View.VISIBLE);
                        tv_intime.setText(breakData.inTimeLabel + model3.getTime().substring(0, 2) + ":" + model3.getTime().substring(2, 4));
                        ll_sstatus.setVisibility(View.GONE);
                        // Here inoutstatus chooses the sign: typeClockIn hides it, typeClockOut
                        // shows late and typeBreakIn shows early. Any other value leaves the sign
                        // as it was.
                        if (breakData.typeClockIn.equals(model3.getInoutstatus())) {
                            tv_insign.setVisibility(View.GONE);
                        } else if (breakData.typeClockOut.equals(model3.getInoutstatus())) {
                            tv_insign.setVisibility(View.VISIBLE);
                            tv_insign.setText(breakData.lateLabel);
                        } else if (breakData.typeBreakIn.equals(model3.getInoutstatus())) {
                            tv_insign.setVisibility(View.VISIBLE);
                            tv_insign.setText(breakData.earlyLabel);
                        }

                        tv_inlocation.setText(model3.getLocation());
                        hasIn = true;
                    }

                    ll_tabinright.setVisibility(View.VISIBLE);
                    tv_sentertime.setVisibility(View.VISIBLE);
                    // The icon made visible here is overridden by the hasIn check below, which
                    // shows both update controls only after an actual start time has been seen.
                    iv_supdatetime.setVisibility(View.VISIBLE);
                    iv_sentertime.setVisibility(View.VISIBLE);
                    if (!hasIn)
                        tv_supdatetime.setVisibility(View.GONE);
                    else
                        tv_supdatetime.setVisibility(View.VISIBLE);
                    if (!hasIn)
                        iv_supdatetime.setVisibility(View.GONE);
                    else
                        iv_supdatetime.setVisibility(View.VISIBLE);
                    // A start row means the start side exists, so neither the start-button block
                    // nor the tail below runs for it.
                    noClockin = false;
                    isdeleteClockin = false;
                } else if ("11".equals(model3.getClockinout())) {

                    rl_clockout.setVisibility(View.GONE);

                    // Mirrors the start side: an end request row closes the end enter-time gate
                    // and stores its reqid in approvalStatus for the ll_estatus click.
                    if (breakData.typeBreakOut.equals(model3.getInoutstatus())) {
                        breakData.locationEnabled = false;
                        if (hasOut == false)
                            ll_outtime.setVisibility(View.GONE);
                        breakData.approvalStatus = model3.getReqid();
                        ll_estatus.setVisibility(View.VISIBLE);

                        tv_otime.setText(breakData.timeLabel + model3.getTime().substring(0, 2) + ":" + model3.getTime().substring(2, 4));

                        if (breakData.typeClockIn.equals(model3.getStatus())) {
                            tv_ostatus.setText(breakData.openLabel);
                        } else if (breakData.typeClockOut.equals(model3.getStatus())) {
                            tv_ostatus.setText(breakData.pendingLabel);
                        } else if (breakData.typeBreakIn.equals(model3.getStatus())) {
                            tv_ostatus.setText(breakData.approveLabel);
                        } else if (breakData.typeOvertime.equals(model3.getStatus())) {
                            tv_ostatus.setText(breakData.rejectedLabel);
                        }
                        tv_outnotes.setText(model3.getNotes());

                    } else {
                        ll_outtime.setVisibility(View.VISIBLE);
                        tv_outtime.setText(breakData.outTimeLabel + model3.getTime().substring(0, 2) + ":" + model3.getTime().substring(2, 4));
                        ll_estatus.setVisibility(View.GONE);

                        if (breakData.typeClockIn.equals(model3.getInoutstatus())) {
                            tv_outsign.setVisibility(View.GONE);
                        } else if (breakData.typeClockOut.equals(model3.getInoutstatus())) {
                            tv_outsign.setVisibility(View.VISIBLE);
                            tv_outsign.setText(breakData.lateLabel);
                        } else if (breakData.typeBreakIn.equals(model3.getInoutstatus())) {
                            tv_outsign.setVisibility(View.VISIBLE);
                            tv_outsign.setText(breakData.earlyLabel);
                        }
                        tv_outlocation.setText(model3.getLocation());
                        hasOut = true;
                    }

                    ll_taboutright.setVisibility(View.VISIBLE);
                    tv_eentertime.setVisibility(View.VISIBLE);
                    iv_eentertime.setVisibility(View.VISIBLE);
                    if (!hasOut)
                        tv_eupdatetime.setVisibility(View.GONE);
                    else
                        tv_eupdatetime.setVisibility(View.VISIBLE);
                    if (!hasOut)
                        iv_eupdatetime.setVisibility(View.GONE);
                    else
                        iv_eupdatetime.setVisibility(View.VISIBLE);
                    // An end row clears the start flag as well, so the start button is never
                    // offered once the break has an end record.
                    isdeleteClockin = false;
                    isdeleteClockout = false;
                }

            }

            // No start or end row: show the start button with a timer on tv_stime and only the
            // start enter-time controls, and hide the whole end side.
            if (isdeleteClockin) {
                setTimerThread = new ClockTimer(tv_stime);
                setTimerThread.start();
                rl_clockin.setVisibility(View.VISIBLE);
                rl_clockout.setVisibility(View.GONE);
                ll_intime.setVisibility(View.GONE);
                ll_outtime.setVisibility(View.GONE);
                ll_tabinright.setVisibility(View.VISIBLE);
                ll_taboutright.setVisibility(View.GONE);
                tv_supdatetime.setVisibility(View.GONE);
                tv_sentertime.setVisibility(View.VISIBLE);
                iv_supdatetime.setVisibility(View.GONE);
                iv_sentertime.setVisibility(View.VISIBLE);
                ll_sstatus.setVisibility(View.GONE);
                ll_estatus.setVisibility(View.GONE);
            } else if (isdeleteClockout) {
                setTimerThread = new ClockTimer(tv_etime);
                setTimerThread.start();
                rl_clockout.setVisibility(View.VISIBLE);
                ll_outtime.setVisibility(View.GONE);
                ll_taboutright.setVisibility(View.VISIBLE);
                tv_eupdatetime.setVisibility(View.GONE);
                tv_eentertime.setVisibility(View.VISIBLE);
                iv_eupdatetime.setVisibility(View.GONE);
                iv_eentertime.setVisibility(View.VISIBLE);
                ll_estatus.setVisibility(View.GONE);
            }

            // Returns unless the list was non-empty and had no "10" row; only in that case does
            // the tail below hide the start side.
            if (!noClockin) {
                return;
            }
        }else{
            // For a different date the start and end buttons never appear and no timer is started.
            rl_clockin.setVisibility(View.GONE);
            rl_clockout.setVisibility(View.GONE);
            try {
                tv_starttimeres.setText(breakData.startTimeLabel+model.getBreakstarttime().substring(0,2)+":"+model.getBreakstarttime().substring(2,4));
            } catch (Exception e)
            {
                tv_starttimeres.setText(breakData.startTimeLabel);
            }

            try {
                tv_endtimeres.setText(breakData.endTimeLabel+model.getBreakendtime().substring(0,2)+":"+model.getBreakendtime().substring(2,4));
            } catch (Exception e)
            {
                tv_endtimeres.setText(breakData.endTimeLabel);
            }
            ll_imissed.setVisibility(View.GONE);
            ll_omissed.setVisibility(View.GONE);
            // Update controls stay hidden for this whole branch; unlike the other branch, nothing
            // below shows them again.
            tv_supdatetime.setVisibility(View.GONE);
            iv_supdatetime.setVisibility(View.GONE);
            tv_eupdatetime.setVisibility(View.GONE);
            iv_eupdatetime.setVisibility(View.GONE);
            if (models == null) {
                models = new ArrayList<>();
            } else if (models.size() == 0) {

            }
            // inMissed is cleared by either a "10" or an "11" row, but outMissed only by an "11"
            // row, so a day holding only an end row marks neither side as missed.
            boolean inMissed = true, outMissed = true;
            boolean hasClockinRecord = false;
            boolean hasIn = false;
            boolean hasOut = false;
            for (ClockInOutTimelistModel model4 : models) {
                if ("10".equals(model4.getClockinout())) {
                    rl_clockin.setVisibility(View.GONE);
                    if (breakData.typeBreakOut.equals(model4.getInoutstatus())) {
                        breakData.swipeEnabled = false;
                        if (hasIn == false)
                            ll_intime.setVisibility(View.GONE);
                        breakData.remark = model4.getReqid();
                        ll_sstatus.setVisibility(View.VISIBLE);
                        tv_itime.setText(breakData.timeLabel + model4.getTime().substring(0, 2) + ":" + model4.getTime().substring(2, 4));
                        if (breakData.typeClockIn.equals(model4.getStatus())) {
                            tv_istatus.setText(breakData.openLabel);
                        } else if (breakData.typeClockOut.equals(model4.getStatus())) {
                            tv_istatus.setText(breakData.pendingLabel);
                        } else if (breakData.typeBreakIn.equals(model4.getStatus())) {
                            tv_istatus.setText(breakData.approveLabel);
                        } else if (breakData.typeOvertime.equals(model4.getStatus())) {
                            tv_istatus.setText(breakData.rejectedLabel);
                        }
                        tv_inotes.setText(model4.getNotes());

                    } else {
                        ll_intime.setVisibility(View.VISIBLE);
                        tv_intime.setText(breakData.inTimeLabel + model4.getTime().substring(0, 2) + ":" + model4.getTime().substring(2, 4));
                        ll_sstatus.setVisibility(View.GONE);
                        if (breakData.typeClockIn.equals(model4.getInoutstatus())) {
                            tv_insign.setVisibility(View.GONE);
                        } else if (breakData.typeClockOut.equals(model4.getInoutstatus())) {
                            tv_insign.setVisibility(View.VISIBLE);
                            tv_insign.setText(breakData.lateLabel);
                        } else if (breakData.typeBreakIn.equals(model4.getInoutstatus())) {
                            tv_insign.setVisibility(View.VISIBLE);
                            tv_insign.setText(breakData.earlyLabel);
                        }
                        tv_inlocation.setText(model4.getLocation());
                        hasIn = true;
                    }
                    ll_tabinright.setVisibility(View.VISIBLE);
                    tv_sentertime.setVisibility(View.VISIBLE);
                    iv_sentertime.setVisibility(View.VISIBLE);
                    inMissed = false;
                    hasClockinRecord = true;
                }
                // This is a separate if rather than an else-if, but each row has a single
                // clockinout value, so at most one of the two blocks runs per row.
                if ("11".equals(model4.getClockinout())) {
                    rl_clockout.setVisibility(View.GONE);
                    if (breakData.typeBreakOut.equals(model4.getInoutstatus())) {
                        breakData.locationEnabled = false;
                        if (hasOut == false)
                            ll_outtime.setVisibility(View.GONE);
                        breakData.approvalStatus = model4.getReqid();
                        ll_estatus.setVisibility(View.VISIBLE);

                        tv_otime.setText(breakData.timeLabel + model4.getTime().substring(0, 2) + ":" + model4.getTime().substring(2, 4));

                        if (breakData.typeClockIn.equals(model4.getStatus())) {
                            tv_ostatus.setText(breakData.openLabel);
                        } else if (breakData.typeClockOut.equals(model4.getStatus())) {
                            tv_ostatus.setText(breakData.pendingLabel);
                        } else if (breakData.typeBreakIn.equals(model4.getStatus())) {
                            tv_ostatus.setText(breakData.approveLabel);
                        } else if (breakData.typeOvertime.equals(model4.getStatus())) {
                            tv_ostatus.setText(breakData.rejectedLabel);
                        }
                        tv_outnotes.setText(model4.getNotes());
                    } else {
                        ll_outtime.setVisibility(View.VISIBLE);
                        tv_outtime.setText(breakData.outTimeLabel + model4.getTime().substring(0, 2) + ":" + model4.getTime().substring(2, 4));
                        ll_estatus.setVisibility(View.GONE);
                        if (breakData.typeClockIn.equals(model4.getInoutstatus())) {
                            tv_outsign.setVisibility(View.GONE);
                        } else if (breakData.typeClockOut.equals(model4.getInoutstatus())) {
                            tv_outsign.setVisibility(View.VISIBLE);
                            tv_outsign.setText(breakData.lateLabel);
                        } else if (breakData.typeBreakIn.equals(model4.getInoutstatus())) {
                            tv_outsign.setVisibility(View.VISIBLE);
                            tv_outsign.setText(breakData.earlyLabel);
                        }
                        tv_outlocation.setText(model4.getLocation());
                        hasOut = true;
                    }
                    ll_taboutright.setVisibility(View.VISIBLE);
                    tv_eentertime.setVisibility(View.VISIBLE);
                    iv_eentertime.setVisibility(View.VISIBLE);
                    inMissed = false;
                    outMissed = false;
                }
            }
            // No break row at all: show the missed marker together with the enter-time controls,
            // which onClick still gates by swipeEnabled.
            if (inMissed) {
                ll_imissed.setVisibility(View.VISIBLE);
                ll_intime.setVisibility(View.GONE);
                ll_tabinright.setVisibility(View.VISIBLE);
                tv_sentertime.setVisibility(View.VISIBLE);
                iv_sentertime.setVisibility(View.VISIBLE);
                ll_sstatus.setVisibility(View.GONE);
            }
            // No end row: mark the end missed and leave only the end enter-time controls, which
            // are gated by locationEnabled.
            if (outMissed) {
                ll_omissed.setVisibility(View.VISIBLE);
                ll_outtime.setVisibility(View.GONE);
                ll_taboutright.setVisibility(View.VISIBLE);
                tv_eentertime.setVisibility(View.VISIBLE);
                iv_eentertime.setVisibility(View.VISIBLE);
                ll_estatus.setVisibility(View.GONE);
            }

            // With a start row the method ends here; without one, the empty list included, the
            // tail below also hides the start details and button.
            if (hasClockinRecord) {
                return;
            }
        }

        // no clock-in record to show: hide the clock-in details and button
        ll_intime.setVisibility(View.GONE);
        tv_supdatetime.setVisibility(View.GONE);
        iv_supdatetime.setVisibility(View.GONE);
        ll_sstatus.setVisibility(View.GONE);
        rl_clockin.setVisibility(View.GONE);
    }

    /**
     * Dispatches on view id. The code 10 goes with the start-break controls and 11 with the
     * end-break controls, matching the clockinout values that showRecords reads.
     */
    @Override
    public void onClick(View v) {
        String time;
        Context context;
        switch (v.getId()) {

            case R.id.tv_clockin:
                breakData.setClockType(10);
                break;
            case R.id.tv_clockout:
                breakData.setClockType(11);
                break;
            case R.id.tv_supdatetime:
            case R.id.iv_supdatetime:
                breakData.showConfirmDialog(10);
                break;
            case R.id.tv_eupdatetime:
            case R.id.iv_eupdatetime:
                breakData.showConfirmDialog(11);
                break;
            case R.id.tv_sentertime:
            case R.id.iv_sentertime:
                // The gate is set by showRecords and is false once a start request row exists, in
                // which case a message dialog appears instead. Otherwise the activity opens with
                // the current date formatted by dateFormat, type "10" and lunchStart, which
                // applyDefaultTimes fills.
                if (breakData.swipeEnabled) {
                    context = getContext();
                    String date2 = AppUtils.formatDateByIndex(getContext(), breakData.currentDate,breakData.dateFormat);
                    time = breakData.lunchStart;
                    ClockInOutEnterTimeActivity.start(context, "", "0", date2, "10", "0", time, "");
                } else {
                    breakData.showMessageDialog(R.string.CIO_EnterMessage);
                }
                break;
            case R.id.tv_eentertime:
            case R.id.iv_eentertime:
                // Same as the start side, but gated by locationEnabled, passing type "11" and
                // lunchEnd as the default time.
                if (breakData.locationEnabled) {
                    context = getContext();
                    String date2 = AppUtils.formatDateByIndex(getContext(), breakData.currentDate,breakData.dateFormat);
                    time = breakData.lunchEnd;
                    ClockInOutEnterTimeActivity.start(context, "", "0", date2, "11", "0", time, "");
                } else {
                    breakData.showMessageDialog(R.string.CIO_EnterMessage);
                }
                break;
            case R.id.ll_sstatus:
                // ll_sstatus is only made visible in the same step that sets remark, so a click
                // passes that row's reqid, with empty date and time arguments.
                ClockInOutEnterTimeActivity.start(getContext(), breakData.remark, "0", "", "10", "0", "", "");
                break;
            case R.id.ll_estatus:
                ClockInOutEnterTimeActivity.start(getContext(), breakData.approvalStatus, "0", "", "11", "0", "", "");
                break;
        }
    }

    /**
     * Order matters: the presenter must exist before initResText stores labels on it, and the
     * views must be bound before labels and listeners are set. The layout is inflated without a
     * parent, so its root takes no layout parameters from the container, and BREAKINIT_SUCCESS is
     * posted before the view is returned to the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        breakData = new ClockInOutPresenter(getContext());
        View view = inflater.inflate(R.layout.tc_break_layout, null);
        initView(view);
        initResText();
        initListening();

        EventBus.getDefault().post(new ClockInOutEvent(0, TimeCardConstants.BREAKINIT_SUCCESS,0));


        return view;
    }

    /**
     * Interrupts the timer thread when the view is torn down and drops the reference, so a later
     * showRecords starts a fresh timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(setTimerThread!=null) {
            setTimerThread.interrupt();
            setTimerThread = null;
        }
    }

    /**
     * Asks the presenter to reload the list for currentDateCopy under BREAKLIST_SUCCESS, then
     * interrupts and clears the running timer.
     */
    public void resetCountdown(List<ClockInOutListModel> listModels){
        breakData.submitForType(breakData.currentDateCopy, TimeCardConstants.BREAKLIST_SUCCESS);
        if(setTimerThread!=null) {
            setTimerThread.interrupt();
            setTimerThread = null;
        }
    }

    /**
     * Entry point for new record data; all of the rendering happens in showRecords.
     */
    public void refreshRecords(ClockInOutListModel model){
        showRecords(model);
    }

    /**
     * Turns the default break times from HHmm into HH:mm, for example "1200" into "12:00". On any
     * exception the catch returns for a null model, sets lunchStart to the raw value only if it is
     * non-empty and shorter than four characters, and sets lunchEnd to the raw value whenever it
     * is non-empty. Example: a start of "12" and an end of "1300" throw on the start, so
     * lunchStart becomes "12" and lunchEnd the unformatted "1300".
     */
    public void applyDefaultTimes(ClockInOutDefLocModel model){
        try {
            // If this line succeeds but the next one throws, the catch below keeps the
            // formatted start.
            breakData.lunchStart=model.getBreakstartdeftime().substring(0, 2) + ":" + model.getBreakstartdeftime().substring(2, 4);
            breakData.lunchEnd=model.getBreakenddeftime().substring(0, 2) + ":" + model.getBreakenddeftime().substring(2, 4);
        } catch (Exception e)
        {
            if(model==null){
                return;
            }
            if(!TextUtils.isEmpty(model.getBreakstartdeftime()) && model.getBreakstartdeftime().length() < 4){
                breakData.lunchStart = model.getBreakstartdeftime();
            }

            if(!TextUtils.isEmpty(model.getBreakenddeftime())){
                breakData.lunchEnd = model.getBreakenddeftime();
            }
        }
    }

    /**
     * Copies check and records from the model onto the presenter's clockMode and records; a null
     * model throws.
     */
    public void applyWorkTime(ClockInOutWorktimeModel model){
        breakData.clockMode = model.getCheck();
        breakData.records= model.getRecords();
    }
}
