/*
 * Callback taking a result object tagged by response kind.
 */
package com.seltenex.purchaser;

/**
 * 
 * @Description: 回调函数方法，约束
 * 
 */
public interface ResultCallback2 {
	public void onResult(String responseTag, Object result);
}
