/*
 * One purchase as SGAgent's pay state machine moves it along: the product, what was asked
 * for, the server's ticket once ordered, the state name reported to the host ("ordering",
 * "ordered", "paying", "accepted", "confirming", "succeeded", "delivering", "delivered",
 * "failed", "cancelled", "cheated") and the server's last order-state and delivery replies.
 */
package com.sg.calnovan;

public class UOrder {
    private UProduct product;
    private String treasure;
    private UPayParams payParams;
    /**
     * null until the server has created the order.
     */
    private UOrderTicket orderTicket;
    private String state;
    /**
     * The server's reply to the last order-state query.
     */
    private String getResult;
    /**
     * The server's reply to the last delivery.
     */
    private String dlvResult;

    public UProduct getProduct() {
        return this.product;
    }

    public void setProduct(UProduct product) {
        this.product = product;
    }

    public String getTreasure() {
        return this.treasure;
    }

    public void setTreasure(String treasure) {
        this.treasure = treasure;
    }

    public UPayParams getPayParams() {
        return this.payParams;
    }

    public void setPayParams(UPayParams payParams) {
        this.payParams = payParams;
    }

    public UOrderTicket getOrderTicket() {
        return this.orderTicket;
    }

    public void setOrderTicket(UOrderTicket orderTicket) {
        this.orderTicket = orderTicket;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGetResult() {
        return this.getResult;
    }

    public void setGetResult(String getResult) {
        this.getResult = getResult;
    }

    public String getDlvResult() {
        return this.dlvResult;
    }

    public void setDlvResult(String dlvResult) {
        this.dlvResult = dlvResult;
    }

    @Override
    public String toString() {
        return "UOrder{product=" + this.product + ", treasure='" + this.treasure + "', payParams=" + this.payParams + ", orderTicket=" + this.orderTicket + ", state='" + this.state + "', getResult='" + this.getResult + "', dlvResult='" + this.dlvResult + "'}";
    }
}
