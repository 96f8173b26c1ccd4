// Stand-in for EasyHttp's ApiException: a failed request, with the server's code or an HTTP or
// local error code.
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    /** No usable response could be had (network or parse failure). */
    public static final int ERROR_UNKNOWN = 1000;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
