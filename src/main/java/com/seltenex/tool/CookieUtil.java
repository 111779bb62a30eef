/*
 * Wraps Android SharedPreferences for string data. The read methods open a named preference file
 * and return the strings stored under given keys, mostly copied into a new HashMap. The write
 * methods stage putString calls on one Editor and finish with a single commit, and
 * clearPreferences empties a file the same way. Every write opens its file with
 * Context.MODE_PRIVATE, while most reads take the mode from the caller. The nested classes only
 * hold file names and key strings for callers to pass in, so a value is found again only when
 * reader and writer use the same file name and key.
 */
package com.seltenex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltenex.view.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieUtil {
    /**
     * Tag handed to TaggedLogger.getInstance by putAll and putPairs, which log each key they
     * stage.
     */
    private static String TAG = "CookiTool";

    /**
     * Removes every entry of the file in one commit. Commit writes synchronously, so a read of the
     * same file right after this call already sees it empty.
     */
    public static void clearPreferences(Context context, String fileName) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Pairs up its arguments as key, value, key, value: ("a", "1", "b", "2") gives {a=1, b=2} from
     * even indices 0 and 2. Three arguments, or none, yield an empty map rather than an exception.
     * A repeated key keeps the value of its last pair, since HashMap.put replaces it.
     */
    public static Map<String, String> toMap(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        // 参数必须大于0且必须为双数
        if (keyValues.length > 0 && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length; i++) {
                if (i % 2 == 0) {
                    // i + 1 stays in range because the length is even and i is even here, so the
                    // last pair starts at length - 2.
                    map.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        return map;
    }

    /**
     * Returns the string under key, or an empty string when the key is null or empty or nothing is
     * stored there. Only when the result is still empty and fileName equals
     * LoginActivity.bgVersionKey does it fall back to the literal "710"; any other file returns
     * the empty string.
     */
    public static String getPreferenceValue(Context context, String fileName, String key, int mode) {
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        String value = "";
        if (!TextUtils.isEmpty(key))
            value = sp.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            // TextUtils.equals compares the two names by content, so the fallback does not depend
            // on which String object the caller passes.
            if (TextUtils.equals(fileName, LoginActivity.bgVersionKey)) {
                value = "710";
            }
        }
        return value;
    }

    /**
     * TextUtils.isEmpty skips a null or empty key entirely, so it gets no entry. A valid key with
     * nothing stored still gets an entry mapped to the empty string. If key1 equals key2 the map
     * holds a single entry.
     */
    public static Map<String, String> getTwoValues(Context context, String fileName, String key1, String key2, int mode) {
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(key1)) {
            map.put(key1, sp.getString(key1, ""));
        }
        if (!TextUtils.isEmpty(key2)) {
            map.put(key2, sp.getString(key2, ""));
        }
        return map;
    }

    /**
     * Reads three keys from the one SharedPreferences instance opened with the caller's mode. Each
     * accepted key gets an entry even when nothing is stored, mapped to the empty string, so
     * map.get for that key never returns null. A null key is skipped and has no entry.
     */
    public static Map<String, String> getThreeValues(Context context, String fileName, String key1, String key2,
            String key3, int mode) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        if (key1 != "" && key1 != null) {
            map.put(key1, sp.getString(key1, ""));
        }
        if (key2 != "" && key2 != null) {
            map.put(key2, sp.getString(key2, ""));
        }
        if (key3 != "" && key3 != null) {
            map.put(key3, sp.getString(key3, ""));
        }
        return map;
    }

    /**
     * Four-key form of the same lookup. Equal keys collapse to one map entry, because HashMap
     * keeps one value per key.
     */
    public static Map<String, String> getFourValues(Context context, String fileName, String key1, String key2,
            String key3, String key4, int mode) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        if (key1 != "" && key1 != null) {
            map.put(key1, sp.getString(key1, ""));
        }
        if (key2 != "" && key2 != null) {
            map.put(key2, sp.getString(key2, ""));
        }
        if (key3 != "" && key3 != null) {
            map.put(key3, sp.getString(key3, ""));
        }
        if (key4 != "" && key4 != null) {
            map.put(key4, sp.getString(key4, ""));
        }
        return map;
    }

    /**
     * Six-key form of the same lookup. Callers that need fewer keys can pass null for the spare
     * slots, which are then skipped.
     */
    public static Map<String, String> getSixValues(Context context, String fileName, String key1, String key2,
            String key3, String key4, String key5, String key6, int mode) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        if (key1 != "" && key1 != null) {
            map.put(key1, sp.getString(key1, ""));
        }
        if (key2 != "" && key2 != null) {
            map.put(key2, sp.getString(key2, ""));
        }
        if (key3 != "" && key3 != null) {
            map.put(key3, sp.getString(key3, ""));
        }
        if (key4 != "" && key4 != null) {
            map.put(key4, sp.getString(key4, ""));
        }
        if (key5 != "" && key5 != null) {
            map.put(key5, sp.getString(key5, ""));
        }
        if (key6 != "" && key6 != null) {
            map.put(key6, sp.getString(key6, ""));
        }
        return map;
    }

    /**
     * Twenty-key form. The keys are read in order from key1 to key20, and mode is passed to
     * getSharedPreferences once, so all of them come from one file opened with that mode. A null
     * slot is skipped, which lets a caller read a group of any size up to twenty.
     */
    public static Map<String, String> getTwentyValues(Context context, String fileName, String key1, String key2,
            String key3, String key4, String key5, String key6, String key7, String key8, String key9, String key10,
            String key11, String key12, String key13, String key14, String key15, String key16, String key17,
            String key18, String key19, String key20, int mode) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        if (key1 != "" && key1 != null) {
            map.put(key1, sp.getString(key1, ""));
        }
        if (key2 != "" && key2 != null) {
            map.put(key2, sp.getString(key2, ""));
        }
        if (key3 != "" && key3 != null) {
            map.put(key3, sp.getString(key3, ""));
        }
        if (key4 != "" && key4 != null) {
            map.put(key4, sp.getString(key4, ""));
        }
        if (key5 != "" && key5 != null) {
            map.put(key5, sp.getString(key5, ""));
        }
        if (key6 != "" && key6 != null) {
            map.put(key6, sp.getString(key6, ""));
        }
        if (key7 != "" && key7 != null) {
            map.put(key7, sp.getString(key7, ""));
        }
        if (key8 != "" && key8 != null) {
            map.put(key8, sp.getString(key8, ""));
        }
        if (key9 != "" && key9 != null) {
            map.put(key9, sp.getString(key9, ""));
        }
        if (key10 != "" && key10 != null) {
            map.put(key10, sp.getString(key10, ""));
        }
        if (key11 != "" && key11 != null) {
            map.put(key11, sp.getString(key11, ""));
        }
        if (key12 != "" && key12 != null) {
            map.put(key12, sp.getString(key12, ""));
        }
        if (key13 != "" && key13 != null) {
            map.put(key13, sp.getString(key13, ""));
        }
        if (key14 != "" && key14 != null) {
            map.put(key14, sp.getString(key14, ""));
        }
        if (key15 != "" && key15 != null) {
            map.put(key15, sp.getString(key15, ""));
        }
        if (key16 != "" && key16 != null) {
            map.put(key16, sp.getString(key16, ""));
        }
        if (key17 != "" && key17 != null) {
            map.put(key17, sp.getString(key17, ""));
        }
        if (key18 != "" && key18 != null) {
            map.put(key18, sp.getString(key18, ""));
        }
        if (key19 != "" && key19 != null) {
            map.put(key19, sp.getString(key19, ""));
        }
        if (key20 != "" && key20 != null) {
            map.put(key20, sp.getString(key20, ""));
        }
        return map;
    }

    /**
     * Unlike the fixed-count readers, this one leaves out keys that have nothing stored, because
     * getString then hands back the "" default, which the check rejects. Callers must therefore
     * expect null from get for absent keys. The list is walked by index, so a null list throws
     * NullPointerException before any lookup.
     */
    public static Map<String, String> getValuesForKeys(Context context, String fileName, List<String> keys, int mode) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, mode);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // getString throws ClassCastException when the entry under key holds a non-string
            // type. The put methods in this class only ever store strings.
            String value = sp.getString(key, "");
            if (value != "" && value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Keeps only values that TextUtils.isEmpty accepts as neither null nor empty, so keys with
     * nothing stored are absent from the result. Unlike the other readers it takes no mode and
     * always opens the file with the fixed flag 0x0004. Called with no keys, it returns an empty
     * map.
     */
    public static Map<String, String> getNonEmptyValues(Context context, String fileName, String... keys) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, 0x0004);
        for (int i = 0; i < keys.length; i++) {
            String value = sp.getString(keys[i], "");
            if (!TextUtils.isEmpty(value)) {
                map.put(keys[i], value);
            }
        }
        return map;
    }

    /**
     * Passing a null value removes the entry instead of storing null, because Editor.putString
     * treats null as remove. Commit runs even when the key is skipped, and then writes no change.
     */
    public static void putValue(Context context, String fileName, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key != "" && key != null) {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * Stages up to three pairs on one editor and writes them in a single commit, so a reader sees
     * all accepted pairs or none of them. If two keys are equal, the later pair wins, because the
     * editor keeps the last putString for a key.
     */
    public static void putThreePairs(Context context, String fileName, String key1, String value1, String key2,
            String value2, String key3, String value3) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key1 != "" && key1 != null) {
            editor.putString(key1, value1);
        }
        if (key2 != "" && key2 != null) {
            editor.putString(key2, value2);
        }
        if (key3 != "" && key3 != null) {
            editor.putString(key3, value3);
        }
        editor.commit();
    }

    /**
     * Six-pair form of the same write. Each value is paired with the key of the same number, so
     * swapped arguments store values under the wrong keys without any error.
     */
    public static void putSixPairs(Context context, String fileName, String key1, String value1, String key2,
            String value2, String key3, String value3, String key4, String value4, String key5, String value5,
            String key6, String value6) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key1 != "" && key1 != null) {
            editor.putString(key1, value1);
        }
        if (key2 != "" && key2 != null) {
            editor.putString(key2, value2);
        }
        if (key3 != "" && key3 != null) {
            editor.putString(key3, value3);
        }
        if (key4 != "" && key4 != null) {
            editor.putString(key4, value4);
        }
        if (key5 != "" && key5 != null) {
            editor.putString(key5, value5);
        }
        if (key6 != "" && key6 != null) {
            editor.putString(key6, value6);
        }
        editor.commit();
    }

    /**
     * Seven-pair form. The seventh key is checked with TextUtils.isEmpty, which skips both null
     * and empty keys, and all accepted pairs go out in one commit.
     */
    public static void putSevenPairs(Context context, String fileName, String key1, String value1, String key2,
            String value2, String key3, String value3, String key4, String value4, String key5, String value5,
            String key6, String value6, String key7, String value7) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key1 != "" && key1 != null) {
            editor.putString(key1, value1);
        }
        if (key2 != "" && key2 != null) {
            editor.putString(key2, value2);
        }
        if (key3 != "" && key3 != null) {
            editor.putString(key3, value3);
        }
        if (key4 != "" && key4 != null) {
            editor.putString(key4, value4);
        }
        if (key5 != "" && key5 != null) {
            editor.putString(key5, value5);
        }
        if (key6 != "" && key6 != null) {
            editor.putString(key6, value6);
        }
        if (!TextUtils.isEmpty(key7)) {
            editor.putString(key7, value7);
        }
        editor.commit();
    }

    /**
     * Writes every entry of data in one commit. A null map throws before anything is staged, and
     * an empty map still commits with no changes. Each key is passed to TaggedLogger as it is
     * staged.
     */
    public static void putAll(Context context, String fileName, Map<String, String> data) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        for (Map.Entry<String, String> entry : data.entrySet()) {
            // A null value in the map makes putString remove that key from the file rather than
            // store null.
            editor.putString(entry.getKey(), entry.getValue());
            // Only the key reaches the log; the value is never logged.
            TaggedLogger.getInstance(TAG).info("key: " + entry.getKey());
        }
        editor.commit();
    }

    /**
     * Writes varargs as key, value pairs in one commit: ("a", "1", "b", "2") stages a=1 and b=2.
     * An odd or zero count stages nothing, yet commit still runs and writes no change. Keys are
     * passed to the editor without any null or empty check.
     */
    public static void putPairs(Context context, String fileName, String... keyValues) {
        SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (keyValues.length > 0 && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length; i++) {
                if (i % 2 == 0) {
                    String key = keyValues[i];
                    String value = keyValues[i + 1];
                    editor.putString(key, value);
                    // Each staged key is logged under TAG before the next pair is read.
                    TaggedLogger.getInstance(TAG).info("key: " + key);
                }
            }
        }
        editor.commit();
    }

    /**
     * Key strings with no file name of their own, so the caller picks the file. Like every holder
     * in this class, the fields are public static and not final, so assigning one changes the key
     * for every later read and write that uses it.
     */
    public static class LoginKeys {
        public static String loginKey = "login";
        public static String tokenKey = "token";
        public static String entityKey = "entity";
        public static String docEmpKey = "docemp";
        public static String docDocEmpKey = "docdocemp";
        public static String approverKey = "approver";
        public static String replaceKey = "replace";
        public static String loginUrlKey = "LoginUrl";
        public static String tmFormatKey = "tmformat";
        /**
         * The _temp keys are separate entries from their plain counterparts, so writing token_temp
         * leaves token unchanged.
         */
        public static String protalTempKey = "protal_temp";
        public static String tokenTempKey = "token_temp";
        public static String docEmpTempKey = "docemp_temp";
        public static String tmFormatTempKey = "tmformat_temp";
    }

    /**
     * Keys only. Strings such as "pmflag" and "swwbs" recur in ExpenseTypeKeys and TimesheetKeys,
     * and they name the same stored entry only when used with the same file.
     */
    public static class GlobalKeys {
        public static String APINVOICEDESC_INFO_KEY = "APINVOICEDESC_INFO";

        /**
         * RECEIPTREQ, APPAYMENTREQ and POINVOICEREQ each pair a _NUM key with a DESC_INFO key,
         * while APINVOICE above has only its DESC_INFO key.
         */
        public static String RECEIPTREQ_NUM_KEY = "RECEIPTREQ_NUM";
        public static String RECEIPTREQDESC_INFO_KEY = "RECEIPTREQDESC_INFO";

        public static String APPAYMENTREQ_NUM_KEY = "APPAYMENTREQ_NUM";
        public static String APPAYMENTREQDESC_INFO_KEY = "APPAYMENTREQDESC_INFO";

        public static String POINVOICEREQ_NUM_KEY = "POINVOICEREQ_NUM";
        public static String POINVOICEREQDESC_INFO_KEY = "POINVOICEREQDESC_INFO";

        /**
         * This is "OVERTIME", not the "loginOvertime" string held by
         * ProjectTimesheetKeys.overtimeKey, so the two fields address different entries.
         */
        public static String overtimeKey = "OVERTIME";
        public static String overtimeDescKey = "OVERTIMEDESC";
        public static String lemKey = "LEM";
        public static String lemDescKey = "LEMDESC";
        public static String customReportKey = "cutomreport";
        public static String customReportDescKey = "cutomreportdesc";
        public static String globalKey = "global";
        public static String useProjKey = "useproj";
        public static String pmFlagKey = "pmflag";
        public static String swWbsKey = "swwbs";
        public static String empTypeKey = "emptype";
        public static String expKey = "exp";
        public static String expDescKey = "expdesc";
        public static String lvKey = "lv";
        public static String lvDescKey = "lvdesc";
        public static String tsKey = "ts";
        public static String tsDescKey = "tsdesc";
        public static String tdlKey = "tdl";
        public static String tdlDescKey = "tdldesc";
        public static String caKey = "ca";
        public static String caDescKey = "cadesc";
        public static String travelKey = "travel";
        public static String travelDescKey = "traveldesc";
        public static String prKey = "pr";
        public static String prDescKey = "prdesc";
        public static String itemUsageKey = "itemusage";
        public static String itemUsageDescKey = "itemusagedesc";
        public static String salesQuoNumKey = "SALESQUO_NUM";
        public static String salesQuoInfoKey = "SALESQUO_INFO";
        public static String inOutNumKey = "INOUT_NUM";
        public static String inOutInfoKey = "INOUT_INFO";
        public static String belvaTroNumKey = "BELVATRO_NUM";
    }

    /**
     * Keys only. The caller supplies the file, and every value is read and written as a string, so
     * the dec and switch entries are strings too.
     */
    public static class ReimbursementKeys {
        public static String tallageKey = "tallage";
        public static String reimbCurrKey = "reimbcurr";
        public static String reimbDecKey = "reimbdec";
        public static String swManualKey = "swmanual";
    }

    /**
     * tmFormatKey and swWbsKey repeat the strings of LoginKeys.tmFormatKey and
     * GlobalKeys.swWbsKey, so used with one file they read and write the same entry.
     */
    public static class TimesheetKeys {
        public static String timesheetKey = "timesheet";
        public static String swTmHolidayKey = "swtmholidy";
        public static String allFurTimeKey = "allfurtime";
        public static String tmFormatKey = "tmformat";
        public static String swWbsKey = "swwbs";
    }

    /**
     * SharedPreferences keys are case-sensitive, so "Tsstarttime" and "TsEndTime" must be used
     * exactly as written to find the stored value.
     */
    public static class TimesheetTimeKeys {
        public static String tsStartTimeKey = "Tsstarttime";
        public static String startTimeKey = "starttime";
        public static String tsEndTimeKey = "TsEndTime";
        public static String startTimeAltKey = "starttime";
        public static String codeTimeStatusNameKey = "CODE_TIMESTATUSNAME";
        public static String codeTimeStatusKey = "CODE_TIMESTATUS";
        public static String tsCatcheNameKey = "TS_CATCHENAME";
        public static String tsOpfCatcheNameKey = "TS_OPFCATCHENAME";
        public static String tsTmFormatNameKey = "TS_TMFORMAT_NAME";
        public static String tsNameKey = "TS_NAME";
    }

    /**
     * entityKey holds the same string as LoginKeys.entityKey, so both fields reach one entry when
     * used with one file.
     */
    public static class EntityKeys {
        public static String entityKey = "entity";
        public static String descKey = "desc";
    }

    /**
     * A second entity and desc pair with its own key strings, so both selections can sit side by
     * side in one file.
     */
    public static class Entity2Keys {
        public static String entity2Key = "entity2";
        public static String desc2Key = "desc2";
    }

    /**
     * First holder with a prefFileName. That name goes in as fileName together with the keys
     * below, e.g. getPreferenceValue(context, TimeKeys.prefFileName, TimeKeys.workTimeKey, mode).
     */
    public static class TimeKeys {
        public static String prefFileName = "LoginTime";
        public static String workTimeKey = "worktime";
        public static String beginTimeKey = "btime";
        public static String endTimeKey = "etime";
        public static String beginLunchKey = "blunch";
        public static String endLunchKey = "elunch";
        public static String timeUomKey = "tmuom";
        public static String swLongCommentKey = "swlongcomment";
        public static String swPayCodeKey = "swpaycode";
        public static String swPayCodeDescKey = "swpaycodedesc";
    }

    public static class SwNegativeKeys {
        public static String prefFileName = "SwnegativeCalss";
        public static String swNegativeKey = "swnegative";
    }

    public static class OvertimeTypeKeys {
        public static String prefFileName = "OvertimetypeClass";
        public static String overtimeTypeKey = "overtimetype";
    }

    /**
     * Seventeen keys in one file, readable in a single getTwentyValues call with the three unused
     * key slots passed as null.
     */
    public static class PurchaseRequisitionKeys {
        public static String prefFileName = "Purchaserequisition";
        public static String swPreOptfKey = "swpreoptf";
        public static String swPrdOptfKey = "swprdoptf";
        public static String defTypeKey = "deftype";
        public static String defTypeDescKey = "deftypedesc";
        public static String jobRelatedKey = "jobrelated";
        public static String defVendorKey = "defvendor";
        public static String defVendorDescKey = "defvendordesc";
        public static String vendorCurrKey = "vendorcurr";
        public static String vendorCurrDecKey = "vendorcurrdec";
        public static String swMulVenKey = "swmulven";
        public static String prToPoAsKey = "prtopoas";
        public static String calculateTaxKey = "calculatetax";
        public static String fromReqVisibleKey = "fromreqvisible";
        public static String locationDescKey = "locationdesc";
        public static String locationKey = "location";
        public static String termDescKey = "termdesc";
        public static String termCodeKey = "termcode";
    }

    /**
     * Keys only, with no file name of their own; the caller chooses the file that stores the
     * language choice.
     */
    public static class LanguageKeys {
        public static String cookieNameKey = "languageCookiName";
        public static String languageIndexKey = "languageIndex";
    }

    /**
     * Eight keys in the rejecteddoc file, so getTwentyValues or getValuesForKeys can read them
     * together. clearPreferences on this file drops all eight at once.
     */
    public static class RejectedDocKeys {
        public static String prefFileName = "rejecteddoc";
        public static String rejTsDocKey = "rejtsdoc";
        public static String rejExpDocKey = "rejexpdoc";
        public static String rejCaDocKey = "rejcadoc";

        public static String rejectPrKey = "rejectpr";
        public static String rejItemUsageKey = "rejitemusage";

        public static String rejClockInOutKey = "rejclockinout";
        public static String rejOvertimeKey = "rejovertime";
        public static String rejLemKey = "rejlem";
    }

    public static class ExpenseDefaultKeys {
        public static String prefFileName = "expensedefdesc";
        public static String defDescKey = "defdesc";
    }

    /**
     * One file holding one key, so getPreferenceValue with prefFileName and currencyKey reads it
     * directly, and putValue writes it.
     */
    public static class SingleCurrencyKeys {
        public static String prefFileName = "singlecurrency";
        public static String currencyKey = "scurrency";
    }

    public static class PversionKeys {
        public static String prefFileName = "loginpversion";
        public static String pversionKey = "pversion";
    }

    public static class RejectCommentKeys {
        public static String prefFileName = "loginswrejcomments";
        public static String rejCommentsKey = "swrejcomments";
    }

    public static class FuncCurrencyKeys {
        public static String prefFileName = "loginfunccurrency";
        public static String funcCurrencyKey = "funccurrency";
    }

    public static class FuncDecimalKeys {
        public static String prefFileName = "loginfuncdecimalplace";
        public static String funcDecimalPlaceKey = "funcdecimalplace";
    }

    public static class DefPhaseWbsTaskKeys {
        public static String prefFileName = "logindefphasewbstask";
        public static String defPhaseWbsTaskKey = "defphasewbstask";
    }

    /**
     * Two keys in one file, readable together with getTwoValues.
     */
    public static class IcKeys {
        public static String prefFileName = "LoginIc";
        public static String icRelatedKey = "icrelated";
        public static String icDecKey = "icdec";
    }

    public static class CurrencySymbolKeys {
        public static String prefFileName = "LoginCurrsymbol";
        public static String currSymbolKey = "currsymbol";
    }

    /**
     * Three keys in one file, matching the getThreeValues and putThreePairs shapes.
     */
    public static class ExpenseMsgKeys {
        public static String prefFileName = "loginexpensemsg_view_submitmsg";
        public static String swOpFl1Key = "swopfl1";
        public static String specifiedSubmsgKey = "specifiedsubmsg";
        public static String swOpFl2Key = "swopfl2";
    }

    public static class ExpTypeSwitchKeys {
        public static String prefFileName = "loginexpenseswexptype";
        public static String swExpTypeKey = "swexptype";
    }

    public static class UnitCostKeys {
        public static String prefFileName = "loginexpenseunitcostdec";
        public static String unitCostDecKey = "unitcostdec";
    }

    public static class CreditCardKeys {
        public static String prefFileName = "loginexpenseswcreditcard";
        public static String swCreditCardKey = "swcreditcard";
    }

    /**
     * Seven keys, matching putSevenPairs for one commit. pmflag here lives in the loginExpenseType
     * file, so it is a separate entry from GlobalKeys.pmFlagKey unless both are used with this
     * file.
     */
    public static class ExpenseTypeKeys {
        public static String prefFileName = "loginExpenseType";
        public static String expTypeCodeKey = "exptypecode";
        public static String expTypeDescKey = "exptypedesc";
        public static String pmFlagKey = "pmflag";
        public static String swTrReqKey = "swtrreq";
        public static String nonRbByKey = "nonrbby";
        public static String swRbKey = "swrb";
        public static String creditSwitchKey = "creditswitch";
    }

    /**
     * Shares "type" and "typedesc" with ItemUsageKeys, but the two holders name different files,
     * so their entries never overlap.
     */
    public static class LemKeys {
        public static String prefFileName = "loginLem";
        public static String typeKey = "type";
        public static String typeDescKey = "typedesc";
        public static String swProjKey = "swproj";
    }

    public static class CashKeys {
        public static String prefFileName = "loginCash";
        public static String currencyKey = "currency";
        public static String currencyDecKey = "currdec";
    }

    /**
     * Same key strings as LemKeys under the ItemUsageSeeting file, and "jobrelated" as in
     * PurchaseRequisitionKeys; each file keeps its own copy.
     */
    public static class ItemUsageKeys {
        public static String prefFileName = "ItemUsageSeeting";
        public static String typeKey = "type";
        public static String typeDescKey = "typedesc";
        public static String jobRelatedKey = "jobrelated";
    }

    /**
     * The approver-side copy of the global switches that the approval detail screens store for the
     * expense detail they open.
     */
    public static class ApproveGlobalKeys {
        public static String prefFileName = "approveglobal";
        /**
         * The approve prefix keeps these keys distinct from GlobalKeys.useProjKey, pmFlagKey and
         * empTypeKey even if both sets end up in one file.
         */
        public static String useProjKey = "approveuseproj";
        public static String pmFlagKey = "approvepmflag";
        public static String empTypeKey = "approveemptype";
    }

    /**
     * Three keys in the appchild file, read together with getThreeValues and written with
     * putThreePairs in one commit.
     */
    public static class AppChildKeys {
        public static String prefFileName = "appchild";
        public static String urlKey = "appchildurl";
        public static String keyKey = "appchildkey";
        public static String secretKey = "appchildsecret";
    }

    public static class ArRelatedKeys {
        public static String prefFileName = "LoginArrelated";
        public static String arRelatedKey = "arrelated";
    }

    public static class DefaultBudgetKeys {
        public static String prefFileName = "LoginDefpjcbudget";
        public static String defaultBudgetKey = "defpjcbudget";
    }

    public static class ReimbursementMethodKeys {
        public static String prefFileName = "LoginReimmethod";
        public static String reimbMethodKey = "reimmethod";
    }

    /**
     * Four keys in one file, matching the getFourValues shape.
     */
    public static class ClockInOutKeys {
        public static String prefFileName = "LoginClockinout";
        public static String shiftKey = "isshift";
        public static String clockInOutKey = "isclockinout";
        public static String breakTimeKey = "isbreaktime";
        public static String enableShiftKey = "enableshift";
    }

    public static class UpdateKeys {
        public static String prefFileName = "LoginUpdate";
        public static String autoUpgradeKey = "isautoupgrade";
        public static String closeUpgradeKey = "iscloseupgrade";
    }

    /**
     * Ten keys forming five code and desc pairs, read in one getTwentyValues call or written with
     * putAll or putPairs in one commit.
     */
    public static class DivisionKeys {
        public static String prefFileName = "LoginDivision5";
        public static String divisionCodeKey = "divisioncode";
        public static String divisionDescKey = "divisiondesc";
        public static String regionCodeKey = "regioncode";
        public static String regionDescKey = "regiondesc";
        public static String departmentCodeKey = "departmentcode";
        public static String departmentDescKey = "departmentdesc";
        public static String costCenterCodeKey = "costcentercode";
        public static String costCenterDescKey = "costcenterdesc";
        public static String jobCodeKey = "jobcode";
        public static String jobDescKey = "jobdesc";
    }

    /**
     * Kept in a different file from DivisionKeys, so clearPreferences on one file leaves the other
     * intact.
     */
    public static class DivisionSystemKeys {
        public static String prefFileName = "LoginDivision5System";
        public static String divisionKey = "systemdivision";
        public static String regionKey = "systemregion";
        public static String departmentKey = "systemdepartment";
        public static String costCenterKey = "systemcostcenter";
        public static String jobKey = "systemjob";
    }

    /**
     * Eight keys: four codes, then the four matching desc keys in the same order.
     */
    public static class ProSystemKeys {
        public static String prefFileName = "PROSettingSystem";
        public static String divisionKey = "systemprodivision";
        public static String regionKey = "systemproregion";
        public static String deptKey = "systemprodept";
        public static String costCenterKey = "systemproccenter";

        public static String divisionDescKey = "systemprodivisiondesc";
        public static String regionDescKey = "systemproregiondesc";
        public static String deptDescKey = "systemprodeptdesc";
        public static String costCenterDescKey = "systemproccenterdesc";
    }

    /**
     * Fourteen keys with no file of their own. Writing them in one commit needs putAll or
     * putPairs, since the fixed pair writers take at most seven.
     */
    public static class ProjectTimesheetKeys {
        public static String overtimeKey = "loginOvertime";
        public static String showOvertimeKey = "isShowot";

        public static String projectKey = "PROJ";
        public static String formattedProjectKey = "FMTPROJ";
        public static String projectDescKey = "PROJDESC";

        public static String phaseKey = "PHASE";
        public static String phaseDescKey = "PHASEDESC";

        public static String wbsKey = "WBS";
        public static String wbsDescKey = "WBSDESC";

        public static String taskKey = "TASK";
        public static String taskDescKey = "TASKDESC";

        public static String categoryKey = "CATEGORY";
        public static String categoryDescKey = "CATEGORYDESC";

        public static String decimalKey = "DECIMAL";
    }
}
