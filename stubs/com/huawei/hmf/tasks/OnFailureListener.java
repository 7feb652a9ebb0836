/* Stand-in for HMS Core's com.huawei.hmf.tasks.OnFailureListener: called with a task's exception when it fails. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
