/* Stand-in for HMS Core's com.huawei.hmf.tasks.OnCompleteListener: called with the task when it completes either way. */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
