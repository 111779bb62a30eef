/*
 * Serves UI text, letting entries stored in the resourceCache table override bundled string
 * resources. getString2 maps an Android string id to a text key through ResourceKeyMap and returns
 * the cached text for that key, falling back to the bundled resource. cacheMap is loaded lazily
 * from ResourceCacheDao, refreshed by saveCache and dropped by clearCache.
 */
package app.cache.lookup;

import android.content.Context;

import com.seltenex.tool.TaggedLogger;

import java.util.Map;

public class ResourceCache {
    private static ResourceCache instance;
    private Map<String, String> cacheMap;
    private static Context context;
    private String tag;

    private ResourceCache() {
        tag = "ResourceCache";
    }

    public static ResourceCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceCache();
        }
        ResourceCache.context = context;
        return instance;
    }

    public void clearCache() {
        // Dropping the map makes the next getCache read the now-empty table.
        this.cacheMap = null;
        new ResourceCacheDao(context).clearCache();
        TaggedLogger.getInstance(tag).info("clearRsCache=" );
    }

    public String getString(int stringId) {
        return getString2(stringId);
    }

    public String getString2(int stringId) {
        // a cached text wins over the bundled string resource
        ResourceKeyMap resourceKey = app.cache.lookup.ResourceKeyMap.getInstance();
        try {
            Map<Integer,String> KeyMap = resourceKey.getResourceKeys();
            String key = KeyMap.get(stringId);
            TaggedLogger.getInstance(tag).info("key=" + key);
            TaggedLogger.getInstance(tag).info("keyres=" + context.getResources().getString(stringId));
            // A key that is null or absent from the cache gives the bundled string, and the catch
            // gives the same fallback for any exception.
            return (getCache().get(key) == null ? context.getResources().getString(stringId) : getCache().get(key));
        } catch (Exception e) {
            return context.getResources().getString(stringId);
        }
    }

    public Map<String, String> getCache() {
        if (cacheMap == null) {
            cacheMap = new ResourceCacheDao(context).loadCache();
        }
        return cacheMap;
    }

    public void saveCache(Map<String, String> map) {
        ResourceCacheDao resourceDao = new ResourceCacheDao(context);
        // Memory is reloaded from the table even when map is empty; the incoming entries are then
        // added in memory, while the DAO call replaces the table rows with map alone.
        cacheMap = resourceDao.loadCache();
        if (map == null || map.isEmpty()) {
            return;
        }
        this.cacheMap.putAll(map);
        boolean isOk = resourceDao.saveCache(map);

        TaggedLogger.getInstance(tag).info("isok=" + isOk);
    }

}
