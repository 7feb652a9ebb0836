/*
 * Stand-in for HMS Core's com.huawei.hms.common.data.AbstractDataBuffer: the rows of a DataHolder,
 * handed out by the subclass. Releasing the buffer closes the holder.
 */
package com.huawei.hms.common.data;

public abstract class AbstractDataBuffer {
    protected final DataHolder mDataHolder;

    protected AbstractDataBuffer(DataHolder dataHolder) {
        mDataHolder = dataHolder;
    }

    public int getCount() {
        return mDataHolder == null ? 0 : mDataHolder.getCount();
    }

    public void release() {
        if (mDataHolder != null) {
            mDataHolder.close();
        }
    }
}
