/*
 * Holds decoded bitmaps by string id behind soft references, so the collector may reclaim them
 * under memory pressure, while the map keeps at most 30 ids.
 */
package com.seltenex.tool.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {

    private HashMap<String, SoftReference<Bitmap>> cache = new LinkedHashMap<String, SoftReference<Bitmap>>() {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // The map keeps insertion order, so a put that raises the count to 31 evicts the id
            // inserted first.
            return size() > 30;
        }
    };

    public Bitmap get2(String id) {
        if (!cache.containsKey(id))
            return null;
        SoftReference<Bitmap> bitmapRef = cache.get(id);
        // Returns null both for unknown ids and for bitmaps the collector has already reclaimed.
        return bitmapRef.get();
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

}
