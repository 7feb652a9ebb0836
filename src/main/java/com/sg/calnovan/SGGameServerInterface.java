/*
 * What SGAgent asks of a game server class (SGGameServerPeep, or the class named by
 * setServerSuite, made with its no-argument constructor). SGAgent calls init on the main thread
 * and every other method on a worker thread, where blocking network calls are fine. A null
 * reply (or false, or a negative count) means the call failed.
 */
package com.sg.calnovan;

import java.util.List;
import java.util.Map;

public interface SGGameServerInterface {

    /**
     * Called by setGameServer with a null cookie and again before each login with the HTTP cookie
     * from the "getHttpCookie" ext method, when there is one. params are the startup parameters.
     */
    void init(SGAgent agent, Map<String, String> params, String initialCookie);

    /**
     * Logs the agent's session into the game server; the account, or null on failure.
     */
    UAccount login();

    /**
     * A non-null reply on success.
     */
    String logout(UAccount account);

    List<UProduct> getProductList(String filter);

    /**
     * Creates an order for the product; its ticket carries the order ID used by the later calls.
     */
    UOrderTicket getOrder(UProduct product, UPayParams payParams);

    /**
     * The order's state text: "succeeded", "failed", "cheated" and "delivered" are final for
     * SGAgent, anything else means still pending.
     */
    String getOrderState(String orderID, String productID, int buyNum);

    /**
     * The delivery reply, handed to the client with the "delivered" state.
     */
    String deliverOrder(String orderID, String productID, int buyNum);

    /**
     * Told after the channel accepted the payment; the reply is not awaited.
     */
    void notifyOrderAccepted(String orderID, String productID, int buyNum);

    List<UOrder> getOrderInfoList(String filter);

    /**
     * Entries of the form "name=count", or a single raw entry.
     */
    String[] getTreasureList(String filter);

    /**
     * The new count, negative on failure.
     */
    int incTreasure(String treasureName, int count);

    /**
     * "value,message", or a message alone.
     */
    String getLogValue(String key, int value);

    boolean startGame();

    boolean stopGame();

    String getPlayerDetails();

    /**
     * Called on SGAgent's background log thread; atOnce asks to send now rather than queue.
     */
    boolean log(char severity, String message, int errorCode, String url, boolean atOnce);
}
