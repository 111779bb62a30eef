/*
 * Renders one day's clock-in and clock-out records on an Android fragment and turns taps on them
 * into presenter calls or activity launches. onCreateView creates a ClockInOutPresenter, binds
 * every view, sets labels and listeners, then posts an initialization event. The public methods
 * setDefaultTimes, setWorkTime, bindRecord and resetClock feed it data; all of them dereference
 * the presenter or the bound views, so they need onCreateView to have run. bindRecord lays out the
 * break rows and hands the model to refreshRecords, which walks the record list and decides which
 * rows, badges and buttons are visible. The presenter is shared state: refreshRecords writes its
 * swipeEnabled, locationEnabled, remark and approvalStatus fields, and onClick reads them to gate
 * or parameterize each tap.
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
import com.seltenex.clockinout.activity.ClockBreakTimeActivity;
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
 * Implements OnClickListener itself so that one onClick switch handles every view registered in
 * setClickListeners.
 */
public class ClockInOutFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Created in onCreateView and public. It holds the per-day state this fragment reads and
     * writes: the two date strings, the formatted start and end times, the labels, the type codes,
     * and the flags and ids that refreshRecords sets for onClick.
     */
    public ClockInOutPresenter clockPresenter;
    private View viewBreakStart;
    /**
     * Live countdown shown in startTimeText or endTimeText, and null when none has been started.
     * refreshRecords creates it, and resetClock and onDestroyView interrupt and clear it.
     */
    private ClockTimer countdownTimer;

    private LinearLayout llInTime, llOutTime;
    private LinearLayout llTabInRight, llTabOutRight;
    private LinearLayout llInMissed, llOutMissed;
    private LinearLayout llStartStatus, llEndStatus;
    /**
     * Container for the record details. bindViews hides it, and only refreshRecords makes it
     * visible again.
     */
    private LinearLayout llShow;
    /**
     * Break rows. bindRecord shows them only when the presenter's timeFormat equals typeClockOut.
     */
    private LinearLayout llBreakStart, llBreakEnd, llBreakSection;

    /**
     * Clock buttons that refreshRecords shows for today while a side has no matching record, and
     * hides once one is found or the date differs.
     */
    private RelativeLayout rllClockIn, rllClockOut;

    // 资源标签
    private TextView startTimeRes, endTimeRes, inMissedRes, outMissedRes;
    private TextView clockInLabel, clockOutLabel;

    // 时间显示
    private TextView inTime, outTime;
    private TextView inSign, outSign;
    private TextView startTimeText, endTimeText;
    private TextView breakStartTime, breakEndTime;

    // 位置信息
    private TextView inLocation, outLocation;

    // 打卡图标
    private ImageView startUpdateIcon, endUpdateIcon;
    private ImageView startEnterIcon, endEnterIcon;
    private ImageView snapIcon;

    private TextView startUpdateTime, endUpdateTime;
    /**
     * Text halves of the update and enter-time actions. Each pairs with an icon above, and
     * setClickListeners routes both to the same onClick case.
     */
    private TextView startEnterTime, endEnterTime;

    // 详细时间信息
    private TextView inTimeValue, outTimeValue;
    private TextView inStatus, outStatus;
    private TextView inStatusRes, outStatusRes;
    private TextView inNotes, outNotes;

    /**
     * Must run before any other method here touches a view field. findViewById returns null for an
     * id missing from tc_clock_layout, and the llShow call at the end would then throw.
     */
    private void bindViews(View view) {
        // 资源标签
        startTimeRes = view.findViewById(R.id.tv_starttimeres);
        endTimeRes = view.findViewById(R.id.tv_endtimeres);
        inMissedRes = view.findViewById(R.id.tv_imissedres);
        outMissedRes = view.findViewById(R.id.tv_omissedres);

        // 时间显示
        inTime = view.findViewById(R.id.tv_intime);
        outTime = view.findViewById(R.id.tv_outtime);
        inSign = view.findViewById(R.id.tv_insign);
        outSign = view.findViewById(R.id.tv_outsign);

        // 位置信息
        inLocation = view.findViewById(R.id.tv_inlocation);
        outLocation = view.findViewById(R.id.tv_outlocation);

        // 打卡操作
        startUpdateTime = view.findViewById(R.id.tv_supdatetime);
        endUpdateTime = view.findViewById(R.id.tv_eupdatetime);
        startEnterTime = view.findViewById(R.id.tv_sentertime);
        endEnterTime = view.findViewById(R.id.tv_eentertime);

        // 图标
        startUpdateIcon = view.findViewById(R.id.iv_supdatetime);
        endUpdateIcon = view.findViewById(R.id.iv_eupdatetime);
        startEnterIcon = view.findViewById(R.id.iv_sentertime);
        endEnterIcon = view.findViewById(R.id.iv_eentertime);

        // 详细信息
        inTimeValue = view.findViewById(R.id.tv_itime);
        outTimeValue = view.findViewById(R.id.tv_otime);
        inStatus = view.findViewById(R.id.tv_istatus);
        outStatus = view.findViewById(R.id.tv_ostatus);
        inStatusRes = view.findViewById(R.id.tv_istatusres);
        outStatusRes = view.findViewById(R.id.tv_ostatusres);
        inNotes = view.findViewById(R.id.tv_inotes);
        outNotes = view.findViewById(R.id.tv_outnotes);
        clockInLabel = view.findViewById(R.id.tv_clockin);
        clockOutLabel = view.findViewById(R.id.tv_clockout);

        // 初始显示时间
        startTimeText = view.findViewById(R.id.tv_stime);
        endTimeText = view.findViewById(R.id.tv_etime);

        // 中间休息
        breakStartTime = view.findViewById(R.id.tv_breakstarttime);
        breakEndTime = view.findViewById(R.id.tv_breakendtime);
        snapIcon = view.findViewById(R.id.iv_snape);

        // 未打卡提示
        llInMissed = view.findViewById(R.id.ll_imissed);
        llOutMissed = view.findViewById(R.id.ll_omissed);

        // 打卡时间区域
        llInTime = view.findViewById(R.id.ll_intime);
        llOutTime = view.findViewById(R.id.ll_outtime);

        // 打卡按钮区域
        llTabInRight = view.findViewById(R.id.ll_tabinright);
        llTabOutRight = view.findViewById(R.id.ll_taboutright);

        // 打卡状态区域
        llStartStatus = view.findViewById(R.id.ll_sstatus);
        llEndStatus = view.findViewById(R.id.ll_estatus);

        // 中间休息
        llBreakStart = view.findViewById(R.id.ll_breakstarttime);
        llBreakEnd = view.findViewById(R.id.ll_breakendtime);
        llBreakSection = view.findViewById(R.id.ll_bs);
        viewBreakStart = view.findViewById(R.id.view_bstart);

        // 未打卡区域
        rllClockIn = view.findViewById(R.id.rll_clockin);
        rllClockOut = view.findViewById(R.id.rll_clockout);

        // 默认隐藏详细信息
        llShow = view.findViewById(R.id.ll_show);
        // Kept hidden until data arrives; refreshRecords sets it VISIBLE on every call.
        llShow.setVisibility(View.GONE);
    }

    /**
     * Registers this fragment for each action's text and its icon, so the paired ids share one
     * case in onClick. Needs bindViews first, since a null view here would throw
     * NullPointerException.
     */
    private void setClickListeners() {
        clockInLabel.setOnClickListener(this);
        clockOutLabel.setOnClickListener(this);
        startUpdateTime.setOnClickListener(this);
        startUpdateIcon.setOnClickListener(this);
        endUpdateTime.setOnClickListener(this);
        endUpdateIcon.setOnClickListener(this);
        startEnterTime.setOnClickListener(this);
        startEnterIcon.setOnClickListener(this);
        endEnterTime.setOnClickListener(this);
        endEnterIcon.setOnClickListener(this);
        llStartStatus.setOnClickListener(this);
        llEndStatus.setOnClickListener(this);
        llBreakStart.setOnClickListener(this);
        llBreakEnd.setOnClickListener(this);
    }

    // 构建打卡记录UI
    private void refreshRecords(ClockInOutListModel model) {
        // Works with two sets of flags. hasClockIn and hasClockOut start true and are cleared by
        // matching records, so after the loop they mean "no record of either kind" and "no
        // clock-out record". Views are only toggled, never reset as a whole, so any view a branch
        // leaves alone keeps its state from the previous call.
        List<ClockInOutTimelistModel> listtime = model.getListtime();

        // Both presenter flags are set back to true on each call, so a flag cleared by an earlier
        // model does not stick. The loops clear them again for records whose inoutstatus equals
        // typeBreakOut, and onClick reads them to allow or refuse the enter-time screens.
        llShow.setVisibility(View.VISIBLE);
        clockPresenter.swipeEnabled = true;
        clockPresenter.locationEnabled = true;
        boolean hasClockIn = false;
        boolean hasClockInDetail = false;
        boolean hasClockOut = false;
        // The detail flags note whether a time-row record has already been drawn on that side, so
        // that a later status record does not hide the time row it filled.
        boolean hasClockOutDetail = false;
        // 为 true 时在末尾隐藏上班打卡区域
        boolean hideClockInArea = false;

        // When the two presenter dates are equal, the view shows live clock buttons and a
        // countdown; otherwise the else branch shows missed markers instead. String.equals throws
        // here if currentDate is null.
        if (clockPresenter.currentDate.equals(clockPresenter.currentDateCopy)) {
            startTimeRes.setText(clockPresenter.startTimeLabel + clockPresenter.startTime);
            endTimeRes.setText(clockPresenter.endTimeLabel + clockPresenter.endTime);

            llInMissed.setVisibility(View.GONE);
            llOutMissed.setVisibility(View.GONE);

            // A null list is treated as empty. A non-empty list sets hideClockInArea, which only a
            // clock-in record clears again, so the tail of this method hides the clock-in side
            // when records exist but none is of the clock-in type.
            if (listtime == null) {
                listtime = new ArrayList();
            } else if (listtime.size() != 0) {
                hideClockInArea = true;
            }

            // Start by assuming both sides are missing; each matching record below clears the
            // flags.
            hasClockIn = true;
            hasClockOut = true;

            // Records are taken in list order, and later ones overwrite text set by earlier ones
            // on the same side. With two clock-in time records, the last one's time and location
            // are shown.
            for (ClockInOutTimelistModel record : listtime) {
                // Records are classified by getClockinout against typeClockIn and typeClockOut. A
                // record matching neither is skipped and changes no flag.
                if (clockPresenter.typeClockIn.equals(record.getClockinout())) {
                    rllClockIn.setVisibility(View.GONE);

                    // A record whose inoutstatus equals typeBreakOut is drawn in the status row
                    // with its request id, time and notes. Any other value fills the time row with
                    // time, sign and location.
                    if (clockPresenter.typeBreakOut.equals(record.getInoutstatus())) {
                        // With swipeEnabled false, a tap on the start enter-time action shows
                        // CIO_EnterMessage instead of opening the screen.
                        clockPresenter.swipeEnabled = false;

                        if (!hasClockInDetail) {
                            llInTime.setVisibility(View.GONE);
                        }

                        // Stored for onClick, which passes it to ClockInOutEnterTimeActivity when
                        // the start status row is tapped.
                        clockPresenter.remark = record.getReqid();
                        llStartStatus.setVisibility(View.VISIBLE);
                        // Times are four-character strings cut as HHmm, so 0830 becomes 08:30. A
                        // value shorter than four characters throws
                        // StringIndexOutOfBoundsException, and a null time throws
                        // NullPointerException; both leave refreshRecords.
                        inTimeValue.setText(
                                clockPresenter.timeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        // Status codes reuse the presenter's type constants: typeClockIn maps to
                        // openLabel, typeClockOut to pendingLabel, typeBreakIn to approveLabel and
                        // typeOvertime to rejectedLabel. Any other value leaves the previous text
                        // in place.
                        if (clockPresenter.typeClockIn.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.openLabel);
                        } else if (clockPresenter.typeClockOut.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.pendingLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.approveLabel);
                        } else if (clockPresenter.typeOvertime.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.rejectedLabel);
                        }

                        inNotes.setText(record.getNotes());
                    } else {
                        llInTime.setVisibility(View.VISIBLE);
                        inTime.setText(
                                clockPresenter.inTimeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        llStartStatus.setVisibility(View.GONE);
                        // An inoutstatus equal to typeClockIn hides the sign, typeClockOut shows
                        // lateLabel and typeBreakIn shows earlyLabel. Any other value leaves the
                        // sign as it was.
                        if (clockPresenter.typeClockIn.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.GONE);
                        } else if (clockPresenter.typeClockOut.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.VISIBLE);
                            inSign.setText(clockPresenter.lateLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.VISIBLE);
                            inSign.setText(clockPresenter.earlyLabel);
                        }

                        inLocation.setText(record.getLocation());
                        hasClockInDetail = true;
                    }

                    llTabInRight.setVisibility(View.VISIBLE);
                    startEnterTime.setVisibility(View.VISIBLE);
                    startUpdateIcon.setVisibility(View.VISIBLE);
                    startEnterIcon.setVisibility(View.VISIBLE);

                    // The update action is offered only once a time-row record has been seen on
                    // this side. A side with only status records shows just the enter-time action.
                    if (hasClockInDetail) {
                        startUpdateTime.setVisibility(View.VISIBLE);
                        startUpdateIcon.setVisibility(View.VISIBLE);
                    } else {
                        startUpdateTime.setVisibility(View.GONE);
                        startUpdateIcon.setVisibility(View.GONE);
                    }

                    // Any clock-in record cancels the hide requested for a non-empty list and
                    // marks the clock-in side as present.
                    hideClockInArea = false;
                    hasClockIn = false;

                } else if (clockPresenter.typeClockOut.equals(record.getClockinout())) {
                    // Mirrors the clock-in side, but it writes locationEnabled and approvalStatus
                    // and uses the out views.
                    rllClockOut.setVisibility(View.GONE);

                    if (clockPresenter.typeBreakOut.equals(record.getInoutstatus())) {
                        // With locationEnabled false, a tap on the end enter-time action shows
                        // CIO_EnterMessage instead of opening the screen.
                        clockPresenter.locationEnabled = false;

                        if (!hasClockOutDetail) {
                            llOutTime.setVisibility(View.GONE);
                        }

                        // Read by onClick when the end status row is tapped.
                        clockPresenter.approvalStatus = record.getReqid();
                        llEndStatus.setVisibility(View.VISIBLE);
                        outTimeValue.setText(
                                clockPresenter.timeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        if (clockPresenter.typeClockIn.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.openLabel);
                        } else if (clockPresenter.typeClockOut.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.pendingLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.approveLabel);
                        } else if (clockPresenter.typeOvertime.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.rejectedLabel);
                        }

                        outNotes.setText(record.getNotes());
                    } else {
                        llOutTime.setVisibility(View.VISIBLE);
                        outTime.setText(
                                clockPresenter.outTimeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        llEndStatus.setVisibility(View.GONE);
                        if (clockPresenter.typeClockIn.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.GONE);
                        } else if (clockPresenter.typeClockOut.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.VISIBLE);
                            outSign.setText(clockPresenter.lateLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.VISIBLE);
                            outSign.setText(clockPresenter.earlyLabel);
                        }

                        outLocation.setText(record.getLocation());
                        hasClockOutDetail = true;
                    }

                    llTabOutRight.setVisibility(View.VISIBLE);
                    endEnterTime.setVisibility(View.VISIBLE);
                    endEnterIcon.setVisibility(View.VISIBLE);

                    if (hasClockOutDetail) {
                        endUpdateTime.setVisibility(View.VISIBLE);
                        endUpdateIcon.setVisibility(View.VISIBLE);
                    } else {
                        endUpdateTime.setVisibility(View.GONE);
                        endUpdateIcon.setVisibility(View.GONE);
                    }

                    // A clock-out record clears hasClockIn too, so the clock-in countdown below
                    // runs only when no record of either type exists.
                    hasClockIn = false;
                    hasClockOut = false;
                }
            }

            // Example: an empty list leaves both flags true, so this branch starts a countdown in
            // startTimeText and shows only the clock-in side. A list with only a clock-in record
            // leaves hasClockOut true, so the next branch starts one in endTimeText instead.
            if (hasClockIn) {
                // A new timer replaces the field. resetClock and onDestroyView are the places
                // where a running one is interrupted.
                countdownTimer = new ClockTimer(startTimeText);
                countdownTimer.start();

                rllClockIn.setVisibility(View.VISIBLE);
                rllClockOut.setVisibility(View.GONE);
                llInTime.setVisibility(View.GONE);
                llOutTime.setVisibility(View.GONE);
                llTabInRight.setVisibility(View.VISIBLE);
                llTabOutRight.setVisibility(View.GONE);
                startUpdateTime.setVisibility(View.GONE);
                startEnterTime.setVisibility(View.VISIBLE);
                startUpdateIcon.setVisibility(View.GONE);
                startEnterIcon.setVisibility(View.VISIBLE);
                llStartStatus.setVisibility(View.GONE);
                llEndStatus.setVisibility(View.GONE);
            } else if (hasClockOut) {
                countdownTimer = new ClockTimer(endTimeText);
                countdownTimer.start();

                rllClockOut.setVisibility(View.VISIBLE);
                llOutTime.setVisibility(View.GONE);
                llTabOutRight.setVisibility(View.VISIBLE);
                endUpdateTime.setVisibility(View.GONE);
                endEnterTime.setVisibility(View.VISIBLE);
                endUpdateIcon.setVisibility(View.GONE);
                endEnterIcon.setVisibility(View.VISIBLE);
                llEndStatus.setVisibility(View.GONE);
            }

            // Returns unless the list was non-empty and had no clock-in record. In that case
            // control falls through to the shared tail, which hides the clock-in side.
            if (!hideClockInArea) {
                return;
            }
        } else {
            // For any other date, both clock buttons and all update actions are hidden. Sides
            // without a record get missed markers below.
            rllClockIn.setVisibility(View.GONE);
            rllClockOut.setVisibility(View.GONE);

            startTimeRes.setText(clockPresenter.startTimeLabel + clockPresenter.startTime);
            endTimeRes.setText(clockPresenter.endTimeLabel + clockPresenter.endTime);
            llInMissed.setVisibility(View.GONE);
            llOutMissed.setVisibility(View.GONE);

            startUpdateTime.setVisibility(View.GONE);
            startUpdateIcon.setVisibility(View.GONE);
            endUpdateTime.setVisibility(View.GONE);
            endUpdateIcon.setVisibility(View.GONE);

            if (listtime == null) {
                listtime = new ArrayList();
            } else {
                listtime.size();
            }

            // Same starting assumption as the today branch: both sides are missing until a record
            // clears the flag.
            hasClockIn = true;
            hasClockOut = true;

            for (ClockInOutTimelistModel record : listtime) {
                // This loop uses two separate if statements rather than else-if, so each record is
                // tested against both types.
                if (clockPresenter.typeClockIn.equals(record.getClockinout())) {
                    rllClockIn.setVisibility(View.GONE);

                    if (clockPresenter.typeBreakOut.equals(record.getInoutstatus())) {
                        clockPresenter.swipeEnabled = false;

                        if (!hasClockInDetail) {
                            llInTime.setVisibility(View.GONE);
                        }

                        clockPresenter.remark = record.getReqid();
                        llStartStatus.setVisibility(View.VISIBLE);
                        inTimeValue.setText(
                                clockPresenter.timeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        if (clockPresenter.typeClockIn.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.openLabel);
                        } else if (clockPresenter.typeClockOut.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.pendingLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.approveLabel);
                        } else if (clockPresenter.typeOvertime.equals(record.getStatus())) {
                            inStatus.setText(clockPresenter.rejectedLabel);
                        }

                        inNotes.setText(record.getNotes());
                    } else {
                        llInTime.setVisibility(View.VISIBLE);
                        inTime.setText(
                                clockPresenter.inTimeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        llStartStatus.setVisibility(View.GONE);
                        if (clockPresenter.typeClockIn.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.GONE);
                        } else if (clockPresenter.typeClockOut.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.VISIBLE);
                            inSign.setText(clockPresenter.lateLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getInoutstatus())) {
                            inSign.setVisibility(View.VISIBLE);
                            inSign.setText(clockPresenter.earlyLabel);
                        }

                        inLocation.setText(record.getLocation());
                        hasClockInDetail = true;
                    }

                    llTabInRight.setVisibility(View.VISIBLE);
                    startEnterTime.setVisibility(View.VISIBLE);
                    startEnterIcon.setVisibility(View.VISIBLE);

                    hasClockIn = false;
                    // Set for every clock-in record here, even a status-only one. It therefore
                    // ends true exactly when any clock-in record exists, and after the first one a
                    // status record no longer hides the time row.
                    hasClockInDetail = true;

                }
                if (clockPresenter.typeClockOut.equals(record.getClockinout())) {
                    rllClockOut.setVisibility(View.GONE);

                    if (clockPresenter.typeBreakOut.equals(record.getInoutstatus())) {
                        clockPresenter.locationEnabled = false;

                        if (!hasClockOutDetail) {
                            llOutTime.setVisibility(View.GONE);
                        }

                        clockPresenter.approvalStatus = record.getReqid();
                        llEndStatus.setVisibility(View.VISIBLE);
                        outTimeValue.setText(
                                clockPresenter.timeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        if (clockPresenter.typeClockIn.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.openLabel);
                        } else if (clockPresenter.typeClockOut.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.pendingLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.approveLabel);
                        } else if (clockPresenter.typeOvertime.equals(record.getStatus())) {
                            outStatus.setText(clockPresenter.rejectedLabel);
                        }

                        outNotes.setText(record.getNotes());
                    } else {
                        llOutTime.setVisibility(View.VISIBLE);
                        outTime.setText(
                                clockPresenter.outTimeLabel
                                        + record.getTime().substring(0, 2) + ":"
                                        + record.getTime().substring(2, 4)
                        );

                        llEndStatus.setVisibility(View.GONE);
                        if (clockPresenter.typeClockIn.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.GONE);
                        } else if (clockPresenter.typeClockOut.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.VISIBLE);
                            outSign.setText(clockPresenter.lateLabel);
                        } else if (clockPresenter.typeBreakIn.equals(record.getInoutstatus())) {
                            outSign.setVisibility(View.VISIBLE);
                            outSign.setText(clockPresenter.earlyLabel);
                        }

                        outLocation.setText(record.getLocation());
                        hasClockOutDetail = true;
                    }

                    llTabOutRight.setVisibility(View.VISIBLE);
                    endEnterTime.setVisibility(View.VISIBLE);
                    endEnterIcon.setVisibility(View.VISIBLE);

                    // A clock-out record also clears hasClockIn, so the in-missed marker shows
                    // only when no record of either type exists.
                    hasClockIn = false;
                    hasClockOut = false;
                }
            }

            // Example: for a past day with only a clock-out record, hasClockIn and hasClockOut are
            // both false and no missed marker shows. With an empty list, both markers show.
            if (hasClockIn) {
                llInMissed.setVisibility(View.VISIBLE);
                llInTime.setVisibility(View.GONE);
                llTabInRight.setVisibility(View.VISIBLE);
                startEnterTime.setVisibility(View.VISIBLE);
                startEnterIcon.setVisibility(View.VISIBLE);
                llStartStatus.setVisibility(View.GONE);
            }

            if (hasClockOut) {
                llOutMissed.setVisibility(View.VISIBLE);
                llOutTime.setVisibility(View.GONE);
                llTabOutRight.setVisibility(View.VISIBLE);
                endEnterTime.setVisibility(View.VISIBLE);
                endEnterIcon.setVisibility(View.VISIBLE);
                llEndStatus.setVisibility(View.GONE);
            }

            // With any clock-in record, the method ends here. Without one, the tail hides the
            // clock-in time, update and status views, while an in-missed marker shown above stays
            // visible.
            if (hasClockInDetail) {
                return;
            }
        }

        // Shared tail, reached for today when the list had records but none of the clock-in type,
        // and for another date when there was no clock-in record.
        llInTime.setVisibility(View.GONE);
        startUpdateTime.setVisibility(View.GONE);
        startUpdateIcon.setVisibility(View.GONE);
        llStartStatus.setVisibility(View.GONE);
        rllClockIn.setVisibility(View.GONE);
    }

    /**
     * Texts are fetched through ResourceCache with getContext, which must be non-null; it is when
     * this runs from onCreateView. The two missed labels share one string, as do the two update
     * labels and the two enter labels.
     */
    private void setLabels() {
        inMissedRes.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_NoOlock));
        outMissedRes.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_NoOlock));
        startUpdateTime.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_UpdateTime));
        endUpdateTime.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_UpdateTime));
        clockInLabel.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_ClockIn));
        clockOutLabel.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_ClockOut));
        startEnterTime.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_EnterTime));
        endEnterTime.setText(ResourceCache.getInstance(getContext())
                .getString(R.string.CIO_EnterTime));
    }

    /**
     * Dispatches on the view id, with the text and icon ids of the same action sharing a case.
     * Enter-time taps open ClockInOutEnterTimeActivity with an empty request id and the formatted
     * current date. Status-row taps pass the request id that refreshRecords stored instead.
     */
    @Override
    public void onClick(View view) {
        Context ctx = getContext();
        // Empty defaults. reqId stays empty on every path that uses it, and the other three are
        // filled only in the enter-time cases.
        String reqId = "";
        String dateStr = "";
        String actionType = "";
        String timeStr = "";

        switch (view.getId()) {
            case R.id.tv_supdatetime:
            case R.id.iv_supdatetime:
                clockPresenter.showConfirmDialog(0);
                break;
            case R.id.tv_sentertime:
            case R.id.iv_sentertime:
                // swipeEnabled is false after refreshRecords met a clock-in record with the
                // typeBreakOut inoutstatus; in that case a message dialog is shown instead.
                if (clockPresenter.swipeEnabled) {
                    // currentDate is formatted with dateFormat by AppUtils. The action type is "0"
                    // for the start side and "1" for the end side, and the default start or end
                    // time goes along with it.
                    dateStr = AppUtils.formatDateByIndex(getContext(), clockPresenter.currentDate,
                            clockPresenter.dateFormat);
                    timeStr = clockPresenter.startTime;
                    actionType = "0";
                    ClockInOutEnterTimeActivity.start(ctx, reqId, "0", dateStr, actionType, "0", timeStr, "");
                } else {
                    clockPresenter.showMessageDialog(R.string.CIO_EnterMessage);
                }
                break;
            case R.id.tv_eupdatetime:
            case R.id.iv_eupdatetime:
                clockPresenter.showConfirmDialog(1);
                break;
            case R.id.tv_eentertime:
            case R.id.iv_eentertime:
                if (clockPresenter.locationEnabled) {
                    dateStr = AppUtils.formatDateByIndex(getContext(), clockPresenter.currentDate,
                            clockPresenter.dateFormat);
                    timeStr = clockPresenter.endTime;
                    actionType = "1";
                    ClockInOutEnterTimeActivity.start(ctx, reqId, "0", dateStr, actionType, "0", timeStr, "");
                } else {
                    clockPresenter.showMessageDialog(R.string.CIO_EnterMessage);
                }
                break;
            // Opens the screen with the stored request id and no date or time. The fourth argument
            // again marks the side: "0" here and "1" for the end row.
            case R.id.ll_sstatus:
                ClockInOutEnterTimeActivity.start(getContext(), clockPresenter.remark, "0", "", "0", "0", "", "");
                break;
            case R.id.ll_estatus:
                ClockInOutEnterTimeActivity.start(getContext(), clockPresenter.approvalStatus, "0", "", "1", "0", "", "");
                break;
            // Both break rows open the same break screen for currentDate.
            case R.id.ll_breakstarttime:
            case R.id.ll_breakendtime:
                ClockBreakTimeActivity.launch(getContext(), clockPresenter.currentDate);
                break;
            // The clock labels pass 0 for clock-in and 1 for clock-out to the presenter.
            case R.id.tv_clockin:
                clockPresenter.setClockType(0);
                break;
            case R.id.tv_clockout:
                clockPresenter.setClockType(1);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: setLabels and setClickListeners use fields that only bindViews fills.
     * Inflating with a null root means the layout's root is not given layout parameters from
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        clockPresenter = new ClockInOutPresenter(getContext());
        View rootView = inflater.inflate(R.layout.tc_clock_layout, null);
        bindViews(rootView);
        setLabels();
        setClickListeners();

        // Posted only after the views and presenter exist, since the other public methods here
        // dereference both and would throw before onCreateView has run.
        EventBus.getDefault().post(
                new ClockInOutEvent(0, TimeCardConstants.INIT_SUCCESS, 0));
        return rootView;
    }

    /**
     * The timer was constructed with a TextView from this view hierarchy, which is torn down here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is interrupted and its reference cleared along with the view.
        if (countdownTimer != null) {
            countdownTimer.interrupt();
            countdownTimer = null;
        }
    }

    /**
     * Asks the presenter to submit for currentDateCopy with LIST_SUCCESS, then interrupts and
     * clears any running countdown, the same cleanup that onDestroyView does.
     */
    public void resetClock(List<ClockInOutListModel> modelList) {
        clockPresenter.submitForType(
                clockPresenter.currentDateCopy,
                TimeCardConstants.LIST_SUCCESS);

        if (countdownTimer != null) {
            countdownTimer.interrupt();
            countdownTimer = null;
        }
    }

    /**
     * Lays out the break rows, then delegates everything else to refreshRecords. The break section
     * appears only when the presenter's timeFormat equals typeClockOut; TextUtils.equals treats
     * two nulls as equal and a single null as unequal.
     */
    public void bindRecord(ClockInOutListModel model) {
        if (TextUtils.equals(clockPresenter.typeClockOut, clockPresenter.timeFormat)) {
            llBreakStart.setVisibility(View.VISIBLE);

            // No break start yet: show the placeholder label and the snap icon, and hide the end
            // row, the separator and the section.
            if (TextUtils.isEmpty(model.getBreakstarttime())) {
                breakStartTime.setText(clockPresenter.breakTimeLabel);
                llBreakEnd.setVisibility(View.GONE);
                viewBreakStart.setVisibility(View.GONE);
                snapIcon.setVisibility(View.VISIBLE);
                llBreakSection.setVisibility(View.GONE);
            } else {
                // Break times use the same HHmm cut, so 1200 becomes 12:00 after breakStartLabel;
                // a shorter value throws.
                breakStartTime.setText(
                        clockPresenter.breakStartLabel
                                + model.getBreakstarttime().substring(0, 2) + ":"
                                + model.getBreakstarttime().substring(2, 4)
                );
                llBreakEnd.setVisibility(View.VISIBLE);
                viewBreakStart.setVisibility(View.VISIBLE);
                snapIcon.setVisibility(View.GONE);
                llBreakSection.setVisibility(View.VISIBLE);
            }

            // A break end forces the end row and section visible even when the start was empty,
            // then sets its text; for example, 1300 becomes 13:00 after breakEndLabel.
            if (!TextUtils.isEmpty(model.getBreakendtime())) {
                llBreakEnd.setVisibility(View.VISIBLE);
                viewBreakStart.setVisibility(View.VISIBLE);
                snapIcon.setVisibility(View.GONE);
                llBreakSection.setVisibility(View.VISIBLE);

                breakEndTime.setText(
                        clockPresenter.breakEndLabel
                                + model.getBreakendtime().substring(0, 2) + ":"
                                + model.getBreakendtime().substring(2, 4)
                );
            }
        } else {
            llBreakStart.setVisibility(View.GONE);
            llBreakEnd.setVisibility(View.GONE);
            viewBreakStart.setVisibility(View.GONE);
            snapIcon.setVisibility(View.GONE);
            llBreakSection.setVisibility(View.GONE);
        }

        refreshRecords(model);
    }

    /**
     * Formats the default in and out times as HH:mm for the presenter. Any exception, such as from
     * a null model or a null or short time, drops to the catch, which keeps the raw values
     * instead.
     */
    public void setDefaultTimes(ClockInOutDefLocModel locModel) {
        try {
            clockPresenter.startTime = locModel.getIntime().substring(0, 2) + ":"
                    + locModel.getIntime().substring(2, 4);
            clockPresenter.endTime = locModel.getOuttime().substring(0, 2) + ":"
                    + locModel.getOuttime().substring(2, 4);
        } catch (Exception e) {
            // A null model makes the try throw before any assignment, so nothing is changed.
            if (locModel == null) {
                return;
            }

            // Example: with intime 0900 and outtime 17, the try first sets startTime to 09:00,
            // then substring on 17 throws. Here startTime is overwritten with the raw 0900, and
            // endTime becomes 17.
            if (!TextUtils.isEmpty(locModel.getIntime())) {
                clockPresenter.startTime = locModel.getIntime();
            }

            if (!TextUtils.isEmpty(locModel.getOuttime())) {
                clockPresenter.endTime = locModel.getOuttime();
            }
        }
    }

    /**
     * Copies the check value and the records into presenter fields; a null model throws
     * NullPointerException.
     */
    public void setWorkTime(ClockInOutWorktimeModel worktimeModel) {
        clockPresenter.clockMode = worktimeModel.getCheck();
        clockPresenter.records = worktimeModel.getRecords();
    }
}
