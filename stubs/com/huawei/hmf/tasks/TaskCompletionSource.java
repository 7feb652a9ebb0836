/*
 * Stand-in for HMS Core's com.huawei.hmf.tasks.TaskCompletionSource: the producer's side of a Task.
 * The first setResult or setException completes the task and runs the listeners waiting on it;
 * later calls are ignored.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(true, result, null);
    }

    public void setException(Exception exception) {
        task.complete(false, null, exception);
    }

    private class TaskImpl extends Task<TResult> {
        private boolean complete;
        private boolean successful;
        private TResult result;
        private Exception exception;
        private final List<OnCompleteListener<TResult>> waiting = new ArrayList<>();

        void complete(boolean success, TResult value, Exception failure) {
            List<OnCompleteListener<TResult>> toRun;
            synchronized (this) {
                if (complete) {
                    return;
                }
                complete = true;
                successful = success;
                result = value;
                exception = failure;
                toRun = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (OnCompleteListener<TResult> listener : toRun) {
                listener.onComplete(this);
            }
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && successful;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
            return addOnCompleteListener(new OnCompleteListener<TResult>() {
                @Override
                public void onComplete(Task<TResult> task) {
                    if (task.isSuccessful()) {
                        listener.onSuccess(task.getResult());
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            return addOnCompleteListener(new OnCompleteListener<TResult>() {
                @Override
                public void onComplete(Task<TResult> task) {
                    if (!task.isSuccessful()) {
                        listener.onFailure(task.getException());
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    waiting.add(listener);
                    return this;
                }
            }
            listener.onComplete(this);
            return this;
        }
    }
}
