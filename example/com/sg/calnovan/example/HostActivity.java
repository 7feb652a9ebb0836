/*
 * The example host's activity: the game's part and no more. It creates SGAgent, starts it from
 * onCreate, forwards the lifecycle, results and back key to it, and prints every SGClient
 * callback as one line.
 */
package com.sg.calnovan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sg.calnovan.SGAgent;
import com.sg.calnovan.UOrder;
import com.sg.calnovan.UProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the agent's only client: every SGClient callback funnels through print, which records
 * the line in the static list and echoes it to standard output, so a driver can read the
 * transcript either way. The activity passes itself to the agent twice in onCreate, as context and
 * as callback target. Start-up lifecycle steps run super first and then the agent, while pause and
 * stop reach the agent before super.
 */
public class HostActivity extends Activity implements SGAgent.SGClient {
    public final SGAgent agent = new SGAgent();
    /** Every line printed, for whoever drives the host. */
    public static final List<String> lines = new ArrayList<>();

    /**
     * Static, so ExampleHost prints its own lines into the same transcript and the two interleave
     * in call order.
     */
    static void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agent.onCreate(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        agent.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        agent.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        agent.onResume();
    }

    /**
     * The agent is told of pausing before the platform's own pause runs, the reverse of the
     * start-up order.
     */
    @Override
    protected void onPause() {
        agent.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        agent.onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        agent.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the agent sees permission results; super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        agent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * super is not called, so the default back handling (finishing the activity) does not run;
     * what back does is left to the agent.
     */
    @Override
    public void onBackPressed() {
        agent.onBackPressed();
    }

    @Override
    public void onExitCancelled() {
        print("onExitCancelled");
    }

    @Override
    public void onExtMethodNotification(String funcName, int resultCode, String funcReturn) {
        print("onExtMethodNotification " + funcName + " " + resultCode + " " + funcReturn);
    }

    @Override
    public void onFuncRequest(String funcName, String param1, String param2) {
        print("onFuncRequest " + funcName + " " + param1 + " " + param2);
    }

    @Override
    public void onLog(String log) {
        print("onLog " + log);
    }

    @Override
    public void onLog(String title, String log) {
        print("onLog " + title + ": " + log);
    }

    @Override
    public void onLogValue(String key, int value, String msg) {
        print("onLogValue " + key + " " + value + " " + msg);
    }

    /**
     * Returns true for every count, so the listing goes on whatever its size.
     */
    @Override
    public boolean onOrderInfoBegin(int count) {
        print("onOrderInfoBegin " + count);
        return true;
    }

    @Override
    public void onOrderInfoEnd() {
        print("onOrderInfoEnd");
    }

    /**
     * A null order prints "onOrderInfoFound null"; an order with no ticket prints "null" for the
     * ID, then its state, e.g. "onOrderInfoFound null PAID".
     */
    @Override
    public void onOrderInfoFound(UOrder order) {
        print("onOrderInfoFound " + (order == null ? null : (order.getOrderTicket() == null ? null : order.getOrderTicket().getOrderID()) + " " + order.getState()));
    }

    /**
     * The result is appended only when present, so a null result leaves the line ending at the
     * state.
     */
    @Override
    public void onOrderStateChange(String productID, int buyNum, String orderID, String state, String result) {
        print("onOrderStateChange " + productID + " " + buyNum + " " + orderID + " " + state + (result == null ? "" : " " + result));
    }

    @Override
    public void onPlayerDetails(String details) {
        print("onPlayerDetails " + details);
    }

    @Override
    public boolean onProductBegin(int count) {
        print("onProductBegin " + count);
        return true;
    }

    @Override
    public void onProductEnd() {
        print("onProductEnd");
    }

    /**
     * A null product prints "null"; otherwise the ID, the name, then price and channel ID as
     * key=value pairs.
     */
    @Override
    public void onProductFound(UProduct product) {
        print("onProductFound " + (product == null ? null : product.getProductID() + " " + product.getProductName()
                + " price=" + product.getPrice() + " channelProductID=" + product.getChannelProductID()));
    }

    @Override
    public void onPush(int type, String msg) {
        print("onPush " + type + " " + msg);
    }

    /**
     * Numbers are turned into names by the agent's own lookup methods, so both the raw states and
     * the new state's name appear; arg is left off when null.
     */
    @Override
    public void onStateChange(int stateType, int orgState, int newState, int reason, int op, String arg) {
        print("onStateChange " + agent.getStateTypeName(stateType) + " " + orgState + " -> " + newState
                + " (" + agent.getStateName(stateType, newState) + ", " + agent.getStateChangeReasonName(reason)
                + ", op " + agent.getOpName(op) + ")" + (arg == null ? "" : " " + arg));
    }

    @Override
    public void onTreasureChange(String treasureName, int count) {
        print("onTreasureChange " + treasureName + " " + count);
    }

    @Override
    public void onTreasureListFound(String[] treasureList) {
        print("onTreasureListFound " + Arrays.toString(treasureList));
    }
}
