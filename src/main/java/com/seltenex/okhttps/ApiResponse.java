package com.seltenex.okhttps;

import java.util.List;

/**
 * The server's reply envelope, {"code":"2","msg":[...],"datas":[...],"total":"n"}, read with Gson
 * into the caller's type.
 */
public class ApiResponse<T> {

    private String code;
    private List<Object> msg;
    private List<T> datas;
    private String total;

    public String getCode() {
        return code;
    }
}
