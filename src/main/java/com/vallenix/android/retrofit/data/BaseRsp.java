package com.vallenix.android.retrofit.data;

/** The JSON envelope of a retrofit call: code 1 means success, data is the payload. */
public class BaseRsp<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
