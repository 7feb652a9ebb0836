/*
 * A product of the game's shop as the game server lists it. Prices are in cents; the
 * channel product ID and name are what the channel's payment knows the product by. SGAgent
 * hands products to the host through SGClient.onProductFound.
 */
package com.sg.calnovan;

/**
 * Mutable holder with no constructor: every String field stays null and every int field stays 0
 * until its setter runs, and each setter stores whatever it gets, null included, without checks.
 */
public class UProduct {
    private int appID;
    private String appName;
    private String productID;
    private String productName;
    private String productDesc;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private String serverID;
    private String serverName;
    private int coins;
    /**
     * In cents.
     */
    private int price;
    /**
     * appID and appName above, and every field from here through alias and channelProductJSON,
     * have only a setter, so toString is the single place in this class that reads them back.
     */
    private String id;
    private String name;
    /**
     * The price texts are free strings stored beside the integer price; nothing here derives one
     * from the other or keeps them in step.
     */
    private String priceTextTW;
    private String priceTextEN;
    private String priceTextCN;
    private String unlockStage;
    private String nameCN;
    private String nameTW;
    private String nameEN;
    private String oldPriceTextCN;
    private String oldPriceTextTW;
    private String oldPriceTextEN;
    /**
     * discount and subscriptionMonth read 0 when never set, like coins, price and roleLevel.
     */
    private int discount;
    private int subscriptionMonth;
    private String alias;
    /**
     * channelProductID and channelProductName have a getter as well as a setter, unlike most
     * fields of this class.
     */
    private String channelProductID;
    private String channelProductName;
    /**
     * The channelspecs entries that match the channel, as a JSON array text.
     */
    private String channelProductJSON;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductID() {
        return this.productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return this.serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getCoins() {
        return this.coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * Whole cents, so 600 stands for 6.00 of the currency; divide by 100 only for display, and
     * keep sums in cents to avoid rounding.
     */
    public int getPrice() {
        return this.price;
    }

    /**
     * Any int is stored as given, including zero or a negative value.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceTextTW(String priceTextTW) {
        this.priceTextTW = priceTextTW;
    }

    public void setPriceTextEN(String priceTextEN) {
        this.priceTextEN = priceTextEN;
    }

    public void setPriceTextCN(String priceTextCN) {
        this.priceTextCN = priceTextCN;
    }

    public void setUnlockStage(String unlockStage) {
        this.unlockStage = unlockStage;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setOldPriceTextCN(String oldPriceTextCN) {
        this.oldPriceTextCN = oldPriceTextCN;
    }

    public void setOldPriceTextTW(String oldPriceTextTW) {
        this.oldPriceTextTW = oldPriceTextTW;
    }

    public void setOldPriceTextEN(String oldPriceTextEN) {
        this.oldPriceTextEN = oldPriceTextEN;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setSubscriptionMonth(int subscriptionMonth) {
        this.subscriptionMonth = subscriptionMonth;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * null until setChannelProductID runs, so callers must handle a product whose channel ID was
     * never set.
     */
    public String getChannelProductID() {
        return this.channelProductID;
    }

    public void setChannelProductID(String channelProductID) {
        this.channelProductID = channelProductID;
    }

    public String getChannelProductName() {
        return this.channelProductName;
    }

    public void setChannelProductName(String channelProductName) {
        this.channelProductName = channelProductName;
    }

    /**
     * Stored as text and never parsed; nothing here checks that it is valid JSON.
     */
    public void setChannelProductJSON(String channelProductJSON) {
        this.channelProductJSON = channelProductJSON;
    }

    @Override
    public String toString() {
        // Lists every field for logs. Texts sit inside single quotes, so a null field prints as
        // 'null' and looks like the text "null", while ints print bare. channelProductJSON goes in
        // raw with its own quotes, so the result cannot be parsed back reliably.
        return "UProduct{appID=" + this.appID + ", appName='" + this.appName + "', productID='" + this.productID + "', productName='" + this.productName + "', productDesc='" + this.productDesc + "', roleID='" + this.roleID + "', roleName='" + this.roleName + "', roleLevel=" + this.roleLevel + ", serverID='" + this.serverID + "', serverName='" + this.serverName + "', coins=" + this.coins + ", price=" + this.price + ", id='" + this.id + "', name='" + this.name + "', priceTextTW='" + this.priceTextTW + "', priceTextEN='" + this.priceTextEN + "', priceTextCN='" + this.priceTextCN + "', unlockStage='" + this.unlockStage + "', nameCN='" + this.nameCN + "', nameTW='" + this.nameTW + "', nameEN='" + this.nameEN + "', oldPriceTextCN='" + this.oldPriceTextCN + "', oldPriceTextTW='" + this.oldPriceTextTW + "', oldPriceTextEN='" + this.oldPriceTextEN + "', discount=" + this.discount + ", subscriptionMonth=" + this.subscriptionMonth + ", alias='" + this.alias + "', channelProductID='" + this.channelProductID + "', channelProductName='" + this.channelProductName + "', channelProductJSON='" + this.channelProductJSON + "'}";
    }
}
