/*
 * Holds one shared, mutable static string flag that starts as "0".
 */
package com.seltenex.tool;

public class ToolDefaults {


    public static String defaultFlag = "0";


}
