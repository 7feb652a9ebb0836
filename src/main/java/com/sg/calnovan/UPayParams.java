/*
 * What the player asked to buy: product, count, coins per price unit (-1 when the price is
 * not positive) and a VIP text.
 */
package com.sg.calnovan;

public class UPayParams {
    private String productID;
    private int buyNum;
    private int ratio;
    private String vip;

    public String getProductID() {
        return this.productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getBuyNum() {
        return this.buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getRatio() {
        return this.ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getVip() {
        return this.vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "UPayParams{productID='" + this.productID + "', buyNum=" + this.buyNum + ", ratio=" + this.ratio + ", vip='" + this.vip + "'}";
    }
}
