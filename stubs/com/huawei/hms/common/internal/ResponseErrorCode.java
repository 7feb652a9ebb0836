/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.ResponseErrorCode: the status of HMS Core's
 * reply to a request. Status code and error code are both 0 for success.
 */
package com.huawei.hms.common.internal;

public class ResponseErrorCode {
    private final int statusCode;
    private final int errorCode;
    private final String errorReason;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
