/*
 * Three public static string keys, each holding its name in lowercase.
 */
package com.seltenex.model;

public class LeaveCache {
	public static String LEAVEUOM="leaveuom";
	public static String commentdesc="commentdesc";
	public static String uom="uom";
}
