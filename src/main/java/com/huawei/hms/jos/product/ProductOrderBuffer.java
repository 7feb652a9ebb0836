/*
 * The product order rows of a DataHolder built by GameHmsClient.parseProductOrderInfo, in the order
 * they were parsed; each row is handed out as a ProductOrder view of its trade id, product number,
 * order id and signature.
 */
package com.huawei.hms.jos.product;

import com.huawei.hms.common.data.AbstractDataBuffer;
import com.huawei.hms.common.data.DataBufferRef;
import com.huawei.hms.common.data.DataHolder;

public final class ProductOrderBuffer extends AbstractDataBuffer< ProductOrderBuffer.ProductOrder > {
    public ProductOrderBuffer(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public ProductOrder get(int position) {
        return new ProductOrder(mDataHolder, position);
    }

    /**
     * One product order row, read from the holder on every call.
     */
    public static final class ProductOrder extends DataBufferRef {
        ProductOrder(DataHolder dataHolder, int dataRow) {
            super(dataHolder, dataRow);
        }

        public String getTradeId() {
            return getString("trade_id");
        }

        public String getProductNo() {
            return getString("product_no");
        }

        public String getOrderId() {
            return getString("order_id");
        }

        public String getSign() {
            return getString("sign");
        }
    }
}
