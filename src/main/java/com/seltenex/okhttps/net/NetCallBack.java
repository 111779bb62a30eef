/*
 * Receives a request's JSON result or its error, each tagged with request and data codes.
 */
package com.seltenex.okhttps.net;

import org.json.JSONObject;

public interface NetCallBack {
     void onNetCallBack(String requestCode, String dataCode, JSONObject object);

     void onNetCallBackError(String requestCode, String dataCode, Object errorMassage);
}
