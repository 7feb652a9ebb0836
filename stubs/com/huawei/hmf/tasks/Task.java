/*
 * Stand-in for HMS Core's com.huawei.hmf.tasks.Task: the result of an asynchronous call. Listeners
 * added to a complete task run at once (on the caller's thread), else when the task completes.
 */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result, or null when the task has not succeeded. */
    public abstract TResult getResult();

    /** The failure, or null when the task has not failed. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
