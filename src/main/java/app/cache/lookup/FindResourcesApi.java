/*
 * Exposes one mutable static request path string on a BaseParseData subclass.
 */
package app.cache.lookup;

import com.seltenex.model.BaseParseData;

public class FindResourcesApi extends BaseParseData {
    public static String findResourcesPath = "/app/comm/findresources";


 
}
