package com.vallenix.android.network.api2.data;

/** The server's JSON envelope: a code, a message and the payload. */
public class Response {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
