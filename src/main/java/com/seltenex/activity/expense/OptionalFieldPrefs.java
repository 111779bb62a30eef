/*
 * Saves and loads optional-field lists as JSON array strings in SharedPreferences. saveFields
 * writes one array's text under a key in whatever SharedPreferences it is given. loadFields reads
 * that key from the "optionalfield" file and rebuilds OptionalfieldsModel objects, and clearPrefs
 * wipes the same file. A save is visible to loadFields only if the prefs passed to saveFields are
 * that "optionalfield" file.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可选字段在 SharedPreferences 中的存取
 */
public class OptionalFieldPrefs {

    public static void clearPrefs(Context context) {
        // Uses the same file name and mode that loadFields reads, so this removes every saved key.
        SharedPreferences prefs = context.getSharedPreferences("optionalfield", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static void saveFields(Context context, SharedPreferences prefs, String key, JSONArray fields) {
        SharedPreferences.Editor editor = prefs.edit();
        // The whole array is stored as a single string, replacing any earlier value under this
        // key.
        editor.putString(key, fields.toString());
        editor.commit();
    }

    public static List<OptionalfieldsModel> loadFields(Context context, String key) {
        List<OptionalfieldsModel> fieldDatas = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("optionalfield", Context.MODE_MULTI_PROCESS);
        // A missing key returns "". Parsing "" throws JSONException, so the method returns an
        // empty list.
        String fieldsStr = prefs.getString(key, "");
        try {
            JSONArray fields = new JSONArray(fieldsStr);
            for (int i = 0; i < fields.length(); i++) {
                // If an element is not an object, the exception skips the rest of the loop, and
                // the fields parsed before it are still returned.
                JSONObject jsonObject = fields.getJSONObject(i);
                OptionalfieldsModel optionalfieldsModel = new OptionalfieldsModel();
                String optfield = null;
                try {
                    optfield = jsonObject.getString("optfield");
                } catch (Exception e) {
                }

                String optfielddesc = null;
                try {
                    optfielddesc = jsonObject.getString("optfielddesc");
                } catch (Exception e) {
                }

                String value = null;
                try {
                    value = jsonObject.getString("value");
                } catch (Exception e) {
                }

                String valuedesc = null;
                try {
                    valuedesc = jsonObject.getString("valuedesc");
                } catch (Exception e) {
                }

                String values = null;
                try {
                    values = jsonObject.getString("values");
                } catch (Exception e) {
                }

                String type = null;
                try {
                    type = jsonObject.getString("type");
                } catch (Exception e) {
                }

                String length = null;
                try {
                    length = jsonObject.getString("length");
                } catch (Exception e) {
                }

                String decimals = null;
                try {
                    decimals = jsonObject.getString("decimals");
                } catch (Exception e) {
                }

                String validate = null;
                try {
                    validate = jsonObject.getString("validate");
                } catch (Exception e) {
                }

                String allownull = null;
                try {
                    allownull = jsonObject.getString("allownull");
                } catch (Exception e) {
                }

                String valueset = null;
                // getString leaves valueset null when the key is missing, whereas ExpenseParseData
                // reads it with optString and gets "".
                try {
                    valueset = jsonObject.getString("valueset");
                } catch (Exception e) {
                }

                optionalfieldsModel.setOptfield(optfield);
                optionalfieldsModel.setOptfielddesc(optfielddesc);
                optionalfieldsModel.setValue(value);
                optionalfieldsModel.setValuedesc(valuedesc);
                optionalfieldsModel.setValues(values);
                optionalfieldsModel.setType(type);
                optionalfieldsModel.setLength(length);
                optionalfieldsModel.setDecimals(decimals);
                optionalfieldsModel.setValidate(validate);
                optionalfieldsModel.setAllownull(allownull);
                optionalfieldsModel.setValueset(valueset);
                // Ids follow the array index as in ExpenseParseData: the first field gets 0 and
                // 10000. Header dates and description are not set here.
                optionalfieldsModel.setView_id(i);
                optionalfieldsModel.setView_finderid(10000+i);
                fieldDatas.add(optionalfieldsModel);
            }

        } catch (JSONException e) {
        }
        // Never null; an unreadable or missing entry gives an empty or partial list.
        return fieldDatas;
    }


}
