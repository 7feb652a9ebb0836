/*
 * The game server's answer to an order request: the order ID, an extension (a pay notify URL or
 * channel data) and the actual and old price texts; an empty actual price means the product's
 * own price applies.
 */
package com.sg.calnovan;

public class UOrderTicket {
    private final String orderID;
    private final String extension;
    private final String actualPrice;
    private final String oldPrice;

    public UOrderTicket(String orderID, String extension, String actualPrice, String oldPrice) {
        this.orderID = orderID;
        this.extension = extension;
        this.actualPrice = actualPrice;
        this.oldPrice = oldPrice;
    }

    public String getOrderID() {
        return this.orderID;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getActualPrice() {
        return this.actualPrice;
    }

    @Override
    public String toString() {
        return "UOrderTicket{orderID='" + this.orderID + "', extension='" + this.extension + "', actualPrice='" + this.actualPrice + "', oldPrice='" + this.oldPrice + "'}";
    }
}
