/*
 * Stand-in for HMS Core's com.huawei.hms.common.data.AbstractDataBuffer: the rows of a DataHolder,
 * each handed out by the subclass as a view of type T. Releasing the buffer closes the holder.
 */
package com.huawei.hms.common.data;

public abstract class AbstractDataBuffer<T> {
    protected final DataHolder mDataHolder;

    protected AbstractDataBuffer(DataHolder dataHolder) {
        mDataHolder = dataHolder;
    }

    public int getCount() {
        return mDataHolder == null ? 0 : mDataHolder.getCount();
    }

    public abstract T get(int position);

    public void release() {
        if (mDataHolder != null) {
            mDataHolder.close();
        }
    }
}
