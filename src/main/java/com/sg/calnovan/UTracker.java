/*
 * Records the agent's operations with the money amount that goes with them. No tracking server
 * exists for this client, so each submitted op is written to the log.
 */
package com.sg.calnovan;

import android.util.Log;

public class UTracker {
    private int moneyNum;

    /**
     * The amount (price times count, in cents) recorded with the ops submitted after this call.
     */
    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * Records one op (SGAgent submits 2 on game login, 4 on logout, 4097 when paying starts, 4098
     * when a paid order is left unchecked, 4099 on a failed and 4100 on a cancelled payment).
     */
    public void submitOpType(int opType) {
        Log.i("UTracker", "op " + opType + " money " + this.moneyNum);
    }
}
