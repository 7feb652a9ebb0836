/*
 * The product order rows of a DataHolder built by GameHmsClient.parseProductOrderInfo, in the order
 * they were parsed: trade id, product number, order id and signature.
 */
package com.huawei.hms.jos.product;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataHolder;

public final class ProductOrderBuffer extends AbstractDataBuffer {
    public ProductOrderBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }
}
