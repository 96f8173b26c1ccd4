/*
 * Keeps the server's failure envelope and builds the exception message from its code and msg. Its
 * getters also work on a null envelope.
 */
package com.vallenix.android.network.api2.exception;

import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.exception.ApiException;

/** The server answered with a failure code; the parsed envelope is kept. */
public class ApiFailException extends ApiException {

    private final Response data;

    public ApiFailException(Response data) {
        // Example: code 3 with msg "x" gives "api fail, code=3, msg=x"; a null envelope gives "api
        // fail".
        super(data == null ? "api fail" : "api fail, code=" + data.getCode() + ", msg=" + data.getMsg());
        this.data = data;
    }

    public Response getData() {
        return data;
    }

    public int getCode() {
        // Without an envelope the code is 0 and the message is null.
        return data == null ? 0 : data.getCode();
    }

    public String getMsg() {
        return data == null ? null : data.getMsg();
    }
}
