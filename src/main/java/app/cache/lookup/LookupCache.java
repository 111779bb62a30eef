/*
 * Keeps lookup data in memory, backed by the LookupDao table whose rows map a lookup title to JSON
 * array text. getLookupList loads the whole table once into lookupMap and turns the text for one
 * title into LookupModel key/value entries, which the static findValue can then search.
 * saveLookups merges new titles into memory at once and rewrites the table on a background thread.
 * DAO_LOCK orders the table reads and that background rewrite within this class, and every
 * getInstance call replaces the shared static context that both instance methods hand to new DAOs.
 */
package app.cache.lookup;

import android.content.Context;
import android.text.TextUtils;

import com.seltenex.tool.LookupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupCache {
    private static LookupCache instance;
    /**
     * Title to JSON array text; null or empty until the first getLookupList or saveLookups fills
     * it.
     */
    HashMap<String, String> lookupMap;
    private LookupDao dao;
    private static Context context;
    private static final Object DAO_LOCK = new Object();


    private LookupCache() {
    }

    public static synchronized LookupCache getInstance(Context cont) {
        if (instance == null) {
            instance = new LookupCache();
        }
        context = cont;
        return instance;
    }
    
    /**
     * Scans in list order and returns the value of the first model whose key equals key, so keys
     * [a, b] with key "b" give b's value. A null or empty list, an empty key, no match or a null
     * value all give "".
     */
    public static String  findValue(Context context,List<LookupModel> lookupList, String key){
        String  value="";
        if(lookupList == null || lookupList.size()==0){
            return "";
        }
        if(TextUtils.isEmpty(key)){
            return "";
        }
        for (int i = 0; i < lookupList.size(); i++) {
            if (key.equals(lookupList.get(i).getKey())) {
                if(lookupList.get(i).getValue() != null){
                    value=lookupList.get(i).getValue();
                }
                break;
            }
        }
        return value;
    }

    public List<LookupModel> getLookupList(String keyTitle) {
        List<LookupModel> lookupList = new ArrayList<LookupModel>();
        if (keyTitle == null){
            return lookupList;
        }

        LookupDao lookupDao = new LookupDao(context);
        // The table is read only while the memory copy is empty, so later calls are served from
        // memory until saveLookups replaces it.
        if (lookupMap == null || lookupMap.isEmpty()) {
            synchronized (DAO_LOCK) {
                lookupMap = lookupDao.loadLookups();
            }
        }

        String str = lookupMap.get(keyTitle);
        if (str == null) {
            return lookupList;
        }

        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempObject = array.getJSONObject(i);
                // Each name/value pair of each object becomes its own model tagged with keyTitle,
                // so [{"1":"A","2":"B"}] yields two models; non-string values are turned into text
                // with String.valueOf.
                Iterator<String> iterator = tempObject.keys();
                while (iterator.hasNext()) {
                    LookupModel model = new LookupModel();
                    String next = String.valueOf(iterator.next());
                    String value = String.valueOf(tempObject.get(next));
                    model.setLookup_id(keyTitle);
                    model.setKey(next);
                    model.setValue(value);
                    lookupList.add(model);
                }
            }
        } catch (JSONException e) {
            // A malformed array stops parsing at that point, and the models built before the error
            // are still returned.
            e.printStackTrace();
        }
        return lookupList;
    }

    public void  saveLookups(HashMap<String,String> lookupMap) {

        if (lookupMap == null || lookupMap.isEmpty()) {
            return;
        }

        dao = new LookupDao(context);
        final LookupDao saveDao = dao;
        final HashMap<String,String> incoming = lookupMap;
        HashMap<String,String> lkMap;
        synchronized (DAO_LOCK) {
            // Memory is rebuilt from the table plus the incoming entries, with incoming values
            // winning on equal titles, so readers see the new data before the background write
            // finishes.
            lkMap = dao.loadLookups();
        }
        this.lookupMap = lkMap;
        if (this.lookupMap != null) {
            this.lookupMap.putAll(lookupMap);
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The thread rereads the table under the lock so rows written by other saves since
                // the read above are kept, then replaces every row with the merged map.
                synchronized (DAO_LOCK) {
                    HashMap<String,String> stored = saveDao.loadLookups();
                    if (stored != null) {
                        stored.putAll(incoming);
                    }
                    saveDao.clearLookups();
                    saveDao.saveLookups(stored);
                }
            }
        }.start();

    }
}
