/*
 * Keeps one logger per tag and writes Android info or error logs prefixed with the caller's
 * thread, file, line and method, found by walking the current stack.
 */
package com.seltenex.tool;

import android.util.Log;

import java.util.Hashtable;

public class TaggedLogger {

	private String tag;
	private static Hashtable<String, TaggedLogger> loggers = new Hashtable<String, TaggedLogger>();

	public TaggedLogger() {
		super();
	}

	public TaggedLogger(String tag) {
		super();
		this.tag = tag;
	}

	private String getCallerInfo() {
		StackTraceElement[] stackDetails = Thread.currentThread().getStackTrace();

		String info = null;
		if (stackDetails != null) {
			for (StackTraceElement e : stackDetails) {
				// Skips native frames and frames of Thread and this class, so the first remaining
				// frame is whoever called info or error, e.g. buildPlainUrl in ServerUrlBuilder.
				if (!e.isNativeMethod()
						&& !e.getClassName().equals(Thread.class.getName())
						&& !e.getClassName().equals(
								TaggedLogger.class.getName())) {
					info = "[ " + Thread.currentThread().getName() + ": "
							+ e.getFileName() + ":" + e.getLineNumber() + " "
							+ e.getMethodName() + " ]";
					break;
				}
			}
		}
		return info;
	}

	public static TaggedLogger getInstance(String TAG) {
		TaggedLogger log = loggers.get(TAG);
		// Creates and caches a logger on first use of a tag; later calls return the same object.
		if (log == null) {
			log = new TaggedLogger(TAG);
			loggers.put(TAG, log);
		}
		return log;
	}

	public void error(Object msg) {
		String currentLog = getCallerInfo();
		if (currentLog != null) {
			Log.e(tag, currentLog + " ---->msg: " + msg);
		} else {
			Log.e(tag, msg.toString());
		}
	}

	public void info(Object str) {
		String currentLog = getCallerInfo();
		if (currentLog != null) {
			Log.i(tag, currentLog + " ---->str: " + str);
		} else {
			Log.i(tag, str.toString());
		}
	}

}
