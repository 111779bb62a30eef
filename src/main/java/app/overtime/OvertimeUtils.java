/*
 * Turns a worked time span into decimal hours after cutting out any part that falls inside an
 * excluded time range. calculateOvertimeHours reads all four arguments as HHMM-prefixed strings
 * and converts them to seconds since midnight. It then picks the overlap case and hands the
 * remaining start and end to formatHours, which divides and formats to two decimals. The class
 * also holds fixed request paths, key strings and type codes.
 */
package app.overtime;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class OvertimeUtils {


    public static String findListPath = "/app/ot/findlist";
    public static String findDetailPath = "/app/ot/finddetail";
    public static String savePath = "/app/ot/save";
    public static String submitDetailPath = "/app/ot/submitdetail";
    public static String submitPath = "/app/ot/submit";
    public static String deletePath = "/app/ot/delete";
    public static String unsubmitPath = "/app/ot/unsubmit";
    public static String pendingAppsPath = "/app/tdl/otapps";
    public static String rejectPath = "/app/tdl/rejot";
    public static String defaultValuesPath = "/app/ot/finddefvalues";
    public static String defaultTimePath = "/app/ot/deftime";
    public static String bankListPath = "/app/ot/banklist";
    public static String historyListPath = "/app/ot/historylist";

    public static String approveGroupSuccessKey = "APPROVE_OTAPPGROUP_SUCCESS";
    public static String defaultPjcKey = "GETDEFAULTPJC";
    public static String defaultTimeKey = "GETDEFTIME";
    public static String overtimeBankKey = "OVERTIME_BANK";
    public static String overtimeHistoryKey = "OVERTIME_HISTORY";

    public static String requestType = "otreq";
    public static String appType = "otapp";


    /**
     * A value counts only when it is non-empty and longer than four characters. Its first two
     * digits are hours and the next two are minutes; any other value stays at 0 seconds.
     * Non-digits in those positions make Integer.parseInt throw NumberFormatException, and nothing
     * here catches it.
     */
    public static String calculateOvertimeHours(String startDate, String endDate, String fromTime, String toTime) {
        // Convert times to seconds since midnight
        long startDateSec = 0;
        long endDateSec = 0;
        long fromTimeSec = 0;
        long toTimeSec = 0;

        if (!TextUtils.isEmpty(startDate) && startDate.length() > 4) {
            int hours = Integer.parseInt(startDate.substring(0, 2));
            int minutes = Integer.parseInt(startDate.substring(2, 4));
            startDateSec = hours * 3600 + minutes * 60;
        }
        if (!TextUtils.isEmpty(endDate) && endDate.length() > 4) {
            int hours = Integer.parseInt(endDate.substring(0, 2));
            int minutes = Integer.parseInt(endDate.substring(2, 4));
            endDateSec = hours * 3600 + minutes * 60;
        }
        if (!TextUtils.isEmpty(fromTime) && fromTime.length() > 4) {
            int hours = Integer.parseInt(fromTime.substring(0, 2));
            int minutes = Integer.parseInt(fromTime.substring(2, 4));
            fromTimeSec = hours * 3600 + minutes * 60;
        }
        if (!TextUtils.isEmpty(toTime) && toTime.length() > 4) {
            int hours = Integer.parseInt(toTime.substring(0, 2));
            int minutes = Integer.parseInt(toTime.substring(2, 4));
            toTimeSec = hours * 3600 + minutes * 60;
        }

        // Subtract the overlap with the fromTime..toTime range, if any
        if (endDateSec > fromTimeSec && toTimeSec > startDateSec) {
            // The worked span starts at or before the range and ends inside it, so only the part
            // before the range counts. Worked 08:00–10:00 against a range of 09:00–12:00 keeps
            // 08:00–09:00, which gives "1.00".
            if (startDateSec <= fromTimeSec && endDateSec > fromTimeSec && endDateSec <= toTimeSec) {
                return formatHours(startDateSec, fromTimeSec);
            } else if (startDateSec >= fromTimeSec && endDateSec <= toTimeSec) {
                return formatHours(0, 0);
            } else if (startDateSec >= fromTimeSec && startDateSec < toTimeSec && endDateSec > toTimeSec) {
                return formatHours(toTimeSec, endDateSec);
            } else if (startDateSec < fromTimeSec && endDateSec > toTimeSec) {
                long adjustedEndDate = endDateSec - toTimeSec + fromTimeSec;
                return formatHours(startDateSec, adjustedEndDate);
            }
            return "0";
        }

        // There is no overlap, which includes the case where both range values are 0, so the whole
        // worked span counts.
        return formatHours(startDateSec, endDateSec);
    }

    /**
     * A reversed span gives "0". Otherwise the seconds become hours with exactly two decimals,
     * e.g. 5400 s becomes "1.50". The value passes through float first. DecimalFormat uses the
     * default locale, so the decimal separator may be a comma.
     */
    private static String formatHours(long fromSec, long toSec) {
        if (toSec < fromSec) {
            return "0";
        }

        long diffSec = toSec - fromSec;
        double hours = (double) diffSec / 3600;

        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((float) hours);
    }
}
