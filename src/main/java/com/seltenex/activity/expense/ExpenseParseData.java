/*
 * Requests expense data over the network and turns the JSON replies into OptionalfieldsModel
 * objects or plain codes, which are posted to the Handler each caller passes in. Each public
 * method builds a RequestBuilder from the Context, sends it through the EasyRequest singleton, and
 * does all of its parsing inside the NetCallBack. Results reach the caller only through
 * handler.sendMessage, so the caller's Handler decides which thread handles them. Every parse step
 * sits inside try/catch blocks that swallow exceptions, and each onNetCallBackError body is empty,
 * so a failed request or a malformed reply produces no message.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltenex.model.BaseParseData;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that sends expense requests and reports parsed results to a Handler through msg.what
 * codes. The codes are 4966 for the header, 4963 for field lists, 4871 and 4883 for submit
 * outcomes, and 4965 for reply code "0" on field values.
 */
public class ExpenseParseData extends BaseParseData {
    private String TAG = "ExpenseParseData";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object. The
     * request methods keep no per-call state in fields.
     */
    private static ExpenseParseData instance = new ExpenseParseData();
    private int timeout = 30000;

    public static ExpenseParseData getInstance() {
        return instance;
    }

    /**
     * On reply code "2", only the first element of "datas" is read. If that element exists, 4966
     * carries its header model, and 4963 then follows with the optional field list, which may be
     * empty. Other codes send nothing.
     */
    public void fetchExpenseDetail(final Handler handler, String url, Context context) {
        // Only the Context goes into the builder; this request carries no params.
        RequestBuilder builder = RequestBuilder.create().build(context);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                try {
                    if (TextUtils.equals("2", code)) {
                        OptionalfieldsModel model;
                        List<OptionalfieldsModel> fieldList = new ArrayList<>();
                        // getJSONArray throws when "datas" is absent or is not an array. The outer
                        // catch then swallows it, so neither 4966 nor 4963 is sent.
                        JSONArray datasArray = data.getJSONArray("datas");
                        if (datasArray != null && datasArray.length() > 0) {
                            JSONObject firstData = datasArray.getJSONObject(0);
                            model = new OptionalfieldsModel();
                            String docdate = null;
                            // Each header key is read in its own try, so a missing key leaves that
                            // value null without stopping the rest of the parse.
                            try {
                                docdate = firstData.getString("docdate");
                            } catch (Exception e) {
                            }

                            String bdate = null;
                            try {
                                bdate = firstData.getString("bdate");
                            } catch (Exception e) {
                            }

                            String edate = null;
                            try {
                                edate = firstData.getString("edate");
                            } catch (Exception e) {
                            }

                            String docdesc = null;
                            try {
                                docdesc = firstData.getString("docdesc");
                            } catch (Exception e) {
                            }
                            model.setDocdate(docdate);
                            model.setDocdesc(docdesc);
                            model.setBdate(bdate);
                            model.setEdate(edate);
                            // The header is posted before the field list is parsed, so the handler
                            // gets 4966 first and then 4963 on the same queue.
                            Message msg = Message.obtain();
                            msg.what = 4966;
                            msg.obj = model;
                            handler.sendMessage(msg);
                            // If "optionalfields" is missing, or one element fails to parse, this
                            // catch keeps whatever fieldList already holds and execution still
                            // reaches the 4963 send below.
                            try {
                                JSONArray fieldsArray = firstData.getJSONArray("optionalfields");
                                if (fieldsArray != null && fieldsArray.length() > 0) {
                                    for (int i = 0; i < fieldsArray.length(); i++) {
                                        JSONObject jsonObject = fieldsArray.getJSONObject(i);
                                        OptionalfieldsModel optionalfieldsModel = new OptionalfieldsModel();
                                        String optfield = null;
                                        try {
                                            optfield = jsonObject.getString("optfield");
                                        } catch (Exception e) {
                                        }

                                        String optfielddesc = null;
                                        try {
                                            optfielddesc = jsonObject.getString("optfielddesc");
                                        } catch (Exception e) {
                                        }

                                        String value = null;
                                        try {
                                            value = jsonObject.getString("value");
                                        } catch (Exception e) {
                                        }

                                        String valuedesc = null;
                                        try {
                                            valuedesc = jsonObject.getString("valuedesc");
                                        } catch (Exception e) {
                                        }

                                        String values = null;
                                        try {
                                            values = jsonObject.getString("values");
                                        } catch (Exception e) {
                                        }

                                        String type = null;
                                        try {
                                            type = jsonObject.getString("type");
                                        } catch (Exception e) {
                                        }

                                        String length = null;
                                        try {
                                            length = jsonObject.getString("length");
                                        } catch (Exception e) {
                                        }

                                        String decimals = null;
                                        try {
                                            decimals = jsonObject.getString("decimals");
                                        } catch (Exception e) {
                                        }

                                        String validate = null;
                                        try {
                                            validate = jsonObject.getString("validate");
                                        } catch (Exception e) {
                                        }

                                        String allownull = null;
                                        try {
                                            allownull = jsonObject.getString("allownull");
                                        } catch (Exception e) {
                                        }
                                        // optString returns "" for a missing key, while the
                                        // getString reads above leave null.
                                        String valueset = jsonObject.optString("valueset");
                                        optionalfieldsModel.setOptfield(optfield);
                                        optionalfieldsModel.setOptfielddesc(optfielddesc);
                                        optionalfieldsModel.setValue(value);
                                        optionalfieldsModel.setValuedesc(valuedesc);
                                        optionalfieldsModel.setValues(values);
                                        optionalfieldsModel.setType(type);
                                        optionalfieldsModel.setLength(length);
                                        optionalfieldsModel.setDecimals(decimals);
                                        optionalfieldsModel.setValidate(validate);
                                        optionalfieldsModel.setAllownull(allownull);
                                        // View ids come from the array index: the third field (i =
                                        // 2) gets view id 2 and finder id 10002.
                                        optionalfieldsModel.setView_id(i);
                                        optionalfieldsModel.setView_finderid(10000+i);
                                        // Every field also carries the header values read from the
                                        // same first data element.
                                        optionalfieldsModel.setDocdate(docdate);
                                        optionalfieldsModel.setDocdesc(docdesc);
                                        optionalfieldsModel.setBdate(bdate);
                                        optionalfieldsModel.setEdate(edate);
                                        optionalfieldsModel.setValueset(valueset);
                                        fieldList.add(optionalfieldsModel);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }

                        // Sent whenever code is "2" and "datas" parsed. An empty "datas" array
                        // skips 4966 but still sends 4963 with an empty list.
                        Message msg = Message.obtain();
                        msg.what = 4963;
                        msg.obj = fieldList;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }

            // Network errors are ignored here, so the caller receives no message for them.
            @Override
            public void onNetCallBackError(String tag, String code, Object error) {

            }

        });
    }

    /**
     * Sends params through uploadFiles. Reply code "0" sends 4871 with no payload, and code "6" sends
     * 4883 with the docid read from the failure data. Any other code, or an exception, sends
     * nothing.
     */
    public void submitExpense(final Handler handler, String url, LinkedHashMap params, Context context) {
        // params go into the builder as given. The raw LinkedHashMap type means its key and value
        // types are not checked.
        RequestBuilder builder = RequestBuilder.create().setParams(params).build(context);
        EasyRequest.getInstance().uploadFiles(url, builder, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                try {
                    // Success is only reported here; the data object is not read on this path.
                    if (TextUtils.equals("0", code)) {
                        Message msg = Message.obtain();
                        msg.what = 4871;
                        handler.sendMessage(msg);
                    } else if (TextUtils.equals("6", code)) {
                        // If parseFailData throws, or returns null, the catch below swallows it
                        // and 4883 is not sent.
                        String docid = CommonUtils.parseFailData(data).getDocid();
                        Message msg = Message.obtain();
                        msg.what = 4883;
                        msg.obj = docid;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {

            }
        }, null);
    }

    //获取字段选项的值
    public void fetchFieldValues(final Handler handler, String url, Context context) {
        // As in fetchExpenseDetail, the builder carries only the Context.
        RequestBuilder builder = RequestBuilder.create().build(context);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String code, JSONObject data) {
                try {
                    // total is read before the code check. A missing or non-numeric value leaves
                    // it at 0; for "total": "25", arg1 becomes 25.
                    int records = 0;
                    //总计录数
                    try {
                        String strCount = data.getString("total");
                        records = Integer.parseInt(strCount);
                    } catch (Exception e) {
                    }
                    List<OptionalfieldsModel> fieldList = new ArrayList<>();
                    // This method also sends 4963, which fetchExpenseDetail uses too. A handler
                    // serving both calls can tell them apart only by its own context or by arg1.
                    if (TextUtils.equals("2", code)) {
                        // A missing "datas" throws here, so nothing is sent, not even 4963.
                        JSONArray fieldsArray = data.getJSONArray("datas");
                        for (int i = 0; i < fieldsArray.length(); i++) {
                            // Only value and valuedesc are filled in; every other model property
                            // keeps its default.
                            OptionalfieldsModel optionalfieldsModel = new OptionalfieldsModel();
                            JSONObject jsonObject = fieldsArray.getJSONObject(i);
                            String value = null;
                            try {
                                value = jsonObject.getString("value");
                            } catch (Exception e) {
                            }

                            String valuedesc = null;
                            try {
                                valuedesc = jsonObject.getString("valuedesc");
                            } catch (Exception e) {
                            }

                            optionalfieldsModel.setValue(value);
                            optionalfieldsModel.setValuedesc(valuedesc);
                            fieldList.add(optionalfieldsModel);
                        }
                        Message msg = Message.obtain();
                        msg.what = 4963;
                        msg.obj = fieldList;
                        // arg1 holds the server's "total" rather than fieldList.size(). The two
                        // come from separate keys, so they can differ.
                        msg.arg1 = records;
                        handler.sendMessage(msg);
                    }else if (TextUtils.equals("0", code)) {
                        // Reply code "0" carries neither a list nor a count.
                        Message msg = Message.obtain();
                        msg.what = 4965;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object error) {

            }

        });
    }

}
