/*
 * Holds optional-field lists in memory, keyed by string, in a static map. putCache replaces the
 * whole map, and clearCache empties it and drops it. Each getter looks up one fixed key and passes
 * the result through copyFields, so callers always get a fresh list, never null. The map and the
 * instance are static, so they are shared by every caller of getInstance.
 */
package com.seltenex.activity.expense;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 可选字段列表的内存缓存
 */
public class OptionalFieldCache {
    /**
     * Created lazily on the first getInstance call.
     */
    private static OptionalFieldCache instance;
    private static Context appContext;
    /**
     * Null until putCache runs, and null again after clearCache. Static so that the static
     * putCache and the instance getters share it.
     */
    private static Map<String, List<OptionalfieldsModel>> cachedFields;
    private String TAG = "OptionalFieldResourceCache";

    private OptionalFieldCache() {

    }

    //用单例确保只有一个实例
    public static OptionalFieldCache getInstance(Context context) {
        //如果 instance 还没被创建（第一次调用），就创建一个
        if (instance == null) {
            instance = new OptionalFieldCache();
        }
        // Overwritten on every call with the latest context passed in.
        appContext = context;
        //不管是新创建的还是已有的，都返回这个唯一实例
        return instance;
    }

    public static void putCache(Map<String, List<OptionalfieldsModel>> datas) {
        // A new map on each call throws away all earlier entries. putAll copies the entries, but
        // the List objects are still the caller's. A null datas throws NullPointerException after
        // the old map has already been replaced.
        cachedFields = new HashMap<>();
        cachedFields.putAll(datas);
    }

    public void clearCache() {
        if (cachedFields != null) {
            cachedFields.clear();
        }
        // After this call every getter returns an empty list until putCache runs again.
        cachedFields = null;
    }

    public List<OptionalfieldsModel> getCashDetailFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                // A missing key gives null, and copyFields turns that into an empty list.
                fields = cachedFields.get("cashdetail_key");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    public List<OptionalfieldsModel> getPrDetailFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                fields = cachedFields.get("prdetail_key");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    public List<OptionalfieldsModel> getPrEntryFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                fields = cachedFields.get("prentry_key");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    public List<OptionalfieldsModel> getSqHeaderFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                fields = cachedFields.get("sqheader_key");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    public List<OptionalfieldsModel> getExpDopFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                // This key and "tsdop" carry no _key suffix, unlike the other getters, so whatever
                // fills the map must use them exactly.
                fields = cachedFields.get("expdop");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    public List<OptionalfieldsModel> getTsDopFields() {
        List<OptionalfieldsModel> fields = null;
        if (cachedFields != null) {
            try {
                fields = cachedFields.get("tsdop");
            } catch (Exception e) {
            }
        }
        return copyFields(fields);
    }

    //外部如果修改返回值，不影响本地的数据哦
    public List<OptionalfieldsModel> copyFields(List<OptionalfieldsModel> fields) {
        // A fresh list is returned even for null or empty input, so callers never get null.
        List<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>();
        if (fields != null && fields.size() > 0) {
            Iterator iterator = fields.iterator();
            while (iterator.hasNext()) {
                // A new model is built for each entry and the listed properties are copied one by
                // one. docdate, docdesc, bdate and edate are not copied, so the copies keep a new
                // model's defaults for them.
                OptionalfieldsModel fieldsModel = new OptionalfieldsModel();
                OptionalfieldsModel tmp = (OptionalfieldsModel) iterator.next();
                fieldsModel.setOptfield(tmp.getOptfield());
                fieldsModel.setOptfielddesc(tmp.getOptfielddesc());
                fieldsModel.setValue(tmp.getValue());
                fieldsModel.setValuedesc(tmp.getValuedesc());
                fieldsModel.setValues(tmp.getValues());
                fieldsModel.setType(tmp.getType());
                fieldsModel.setLength(tmp.getLength());
                fieldsModel.setDecimals(tmp.getDecimals());
                fieldsModel.setValidate(tmp.getValidate());
                fieldsModel.setAllownull(tmp.getAllownull());
                fieldsModel.setView_id(tmp.getView_id());
                fieldsModel.setView_finderid(tmp.getView_finderid());
                fieldsModel.setValueset(tmp.getValueset());
                optionalfieldsModels.add(fieldsModel);
            }
        }
        return optionalfieldsModels;
    }


}
