/*
 * Holds the cache key strings for all custom request types and for hidden ones.
 */
package com.seltenex.customapps.constant;

public class CacheKeys {

    public static String allOaTypeCacheKey = "CUSTOM_ALLOATYPECACHE";

    public static String hideOaTypeCacheKey = "CUSTOM_HIDEOATYPECACHE";

}
