// Stand-in for the Aliyun log service SDK's LogException.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private final String errorCode;
    private final String requestId;
    /** HTTP status of the failed request, or 0 when none was received. */
    public int responseCode;

    public LogException(String errorCode, String message, String requestId) {
        this(errorCode, message, null, requestId);
    }

    public LogException(String errorCode, String message, Throwable cause, String requestId) {
        super(message, cause);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getRequestId() {
        return requestId;
    }
}
