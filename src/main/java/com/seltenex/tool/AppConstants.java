package com.seltenex.tool;

/**
 * class containing constants used across the application
 */
public class  AppConstants {
    /**
     * Not final, so callers read it at runtime instead of inlining it as a compile-time constant.
     */
    public static String packageName = "com.seltenex";
}
