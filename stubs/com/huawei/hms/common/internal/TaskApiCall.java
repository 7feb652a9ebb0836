/*
 * Stand-in for HMS Core's com.huawei.hms.common.internal.TaskApiCall: one request to HMS Core (its
 * URI, JSON request and analytics transaction id). When HMS Core replies, onResponse hands the
 * reply to the subclass's doExecute, which completes the caller's task.
 */
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<C, T> {
    private final String uri;
    private final String jsonReq;
    private final String transactionId;

    public TaskApiCall(String uri, String jsonReq, String transactionId) {
        this.uri = uri;
        this.jsonReq = jsonReq;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return jsonReq;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /** Called with HMS Core's reply to this request. */
    public final void onResponse(C client, ResponseErrorCode errorCode, String body,
            TaskCompletionSource<T> completionSource) {
        doExecute(client, errorCode, body, completionSource);
    }

    protected abstract void doExecute(C client, ResponseErrorCode errorCode, String body,
            TaskCompletionSource<T> completionSource);
}
