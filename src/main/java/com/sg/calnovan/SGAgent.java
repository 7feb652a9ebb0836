/*
 * Connects an Android activity and the U8 SDK plugins to a pluggable game server, and drives
 * login, background jobs and payment as three integer state machines (user, job and pay) that all
 * run on one Handler. Public calls check the current states and post a message. MainHandler picks
 * a sub-handler by the thousands part of the message code, moves the matching state forward,
 * starts a GameServerTask for any server call and reports each change through
 * SGClient.onStateChange. GameServerTask runs the server call on a worker thread and posts a
 * matching *_RESULT message back, so every operation is a request/result pair that shares fields
 * of this object. The states gate one another: jobs and payments need the user logged into the
 * game, user steps need idle jobs and payments, and jobs need an idle payment. onCreate must run
 * first, because it builds the handler, tracker, order map and background log thread that
 * everything else uses.
 */
package com.sg.calnovan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.u8.sdk.IExt;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.IUser;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;
import com.u8.sdk.impl.SimpleDefaultUser;
import com.u8.sdk.plugin.U8Ext;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookiePolicy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SGAgent {

    /**
     * One unit of work for the background log thread. jobType 0 stops the thread and 76 forwards
     * jobArgs to gameServer.log; a job of any other type is taken off the queue and nothing is
     * done with it.
     */
    private class BgJob {
        /**
         * For type 76 the entries are, in order: the severity character as a one-character string,
         * the message, the error code as decimal text, the url, and "true" or "false" for the last
         * flag, which is the layout startBgThread indexes.
         */
        String[] jobArgs;
        int jobType;

        private BgJob() {
        }
    }

    /**
     * Callback set the host passes to onCreate. Most calls arrive on the main thread from
     * MainHandler or after a main-thread hop in the SDK listener, but onPush and onExitCancelled
     * are forwarded on whatever thread the SDK calls them.
     */
    public interface SGClient {
        void onExitCancelled();

        void onExtMethodNotification(String funcName, int resultCode, String funcReturn);

        void onFuncRequest(String funcName, String param1, String param2);

        void onLog(String log);

        void onLog(String title, String log);

        void onLogValue(String key, int value, String msg);

        /**
         * The return value decides whether handleProductMessage pushes every order at once (true)
         * or leaves the host to pull them one at a time with wantOrderInfo (false).
         */
        boolean onOrderInfoBegin(int count);

        void onOrderInfoEnd();

        /**
         * Receives null when the host pulls past the end of the order list or pulls when no list
         * is held.
         */
        void onOrderInfoFound(UOrder order);

        /**
         * result is non-null only for the "delivered" state, where it carries the server's
         * delivery reply; orderID is null while the order has no ticket yet, as in the "ordering"
         * report.
         */
        void onOrderStateChange(String productID, int buyNum, String orderID, String state, String result);

        void onPlayerDetails(String details);

        /**
         * Same contract as onOrderInfoBegin: true makes the handler push all products now, false
         * leaves the host to pull them with wantProduct.
         */
        boolean onProductBegin(int count);

        void onProductEnd();

        /**
         * Receives null when the host pulls past the end of the product list or when no list is
         * cached.
         */
        void onProductFound(UProduct product);

        void onPush(int type, String msg);

        /**
         * stateType is 0 for user, 1 for job and 2 for pay. orgState and newState are values of
         * the matching *STATE_* constants, reason is a STATE_CHANGE_REASON_* value and op is an
         * OP_* value. arg is only set for screen sharing, where it is the packed share payload.
         */
        void onStateChange(int stateType, int orgState, int newState, int reason, int op, String arg);

        void onTreasureChange(String treasureName, int count);

        void onTreasureListFound(String[] treasureList);
    }

    /**
     * Carries the chosen product and treasure name from buyProduct into the ACTION_PAY_GETORDER
     * message, whose arg1 holds the buy count used by buildPayParams.
     */
    private class UPurchase {
        UProduct product;
        String treasure;

        private UPurchase() {
        }
    }

    /**
     * Input and output holder for one GameServerTask. The caller fills the fields its task type
     * reads (filter, key and value, treasure name and count, or order). doTask writes its result
     * back into the same object, and onTaskResult copies those outputs into SGAgent fields on the
     * main thread.
     */
    private class GameServerTaskData {
        public UAccount account;
        public String filter;
        public String key;
        public String logoutResult;
        public String msg;
        public UOrder order;
        public List<UOrder> orderInfoList;
        public String playerDetails;
        public List<UProduct> products;
        public String result;
        /**
         * Picks the server call: 1 login, 2 product list, 3 get order, 4 order state, 5 deliver, 6
         * order list, 7 treasure list, 8 increase treasure, 9 log value, 10 logout, 11 start game,
         * 12 stop game, 13 player details. Any other value makes doTask return 0 and makes the pre
         * and post steps log nothing.
         */
        int taskType;
        public int treasureCount;
        public String[] treasureList;
        public String treasureName;
        public int value;

        public GameServerTaskData(int type) {
            this.taskType = type;
        }

        public GameServerTaskData(int type, UOrder ord) {
            this.taskType = type;
            this.order = ord;
        }

        @Override
        public String toString() {
            // Produces the diagnostic dump logged when handleJobMessage creates a product-list
            // task.
            return "GameServerTaskData{type=" + this.taskType + ", account=" + this.account + ", filter='" + this.filter + "', products=" + this.products + ", orderInfoList=" + this.orderInfoList + ", treasureName='" + this.treasureName + "', treasureCount=" + this.treasureCount + ", treasureList=" + Arrays.toString(this.treasureList) + ", key='" + this.key + "', value=" + this.value + ", msg='" + this.msg + "', logoutResult='" + this.logoutResult + "', result='" + this.result + "', order=" + this.order + ", playerDetails='" + this.playerDetails + "'}";
        }
    }

    /**
     * Runs one game-server call off the main thread. onPreExecute and onPostExecute run on the
     * main thread and doInBackground on the AsyncTask worker. The integer result (1 success, 0
     * failure) becomes arg1 of the matching *_RESULT message.
     */
    private class GameServerTask extends AsyncTask<Void, Void, Integer> {
        GameServerTaskData taskData;

        public GameServerTask(GameServerTaskData data) {
            this.taskData = data;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The worker thread only makes the blocking server call and fills taskData;
            // onPostExecute reads taskData after the worker has finished, so the two never touch
            // it at the same time.
            return doTask(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onTaskResult(result);
        }

        @Override
        protected void onPreExecute() {
            String tip;
            // Logs a progress tip for each task type. Type 1 also re-initialises the game server
            // here, on the main thread, before the login call runs in the background.
            switch (this.taskData.taskType) {
                case 1:
                    SGAgent.this.logToClient("Initializing game server ...\n");
                    // runExtMethod marks a plain synchronous string reply with the two-character
                    // "*s" prefix. Only such a reply is stripped and used as the cookie, for
                    // example "*sabc" gives "abc"; any other reply (bad command, null or void)
                    // passes null.
                    String cookie = SGAgent.this.runExtMethod(null, "getHttpCookie");
                    String cookieValue = (cookie == null || !cookie.startsWith(SGAgent.EXTMETHOD_RET_PREFIX_STRING)) ? null : cookie.substring(2);
                    // Re-initialising with the stored params plus the cookie means a server
                    // installed by setGameServer, which was given a null cookie, receives the HTTP
                    // cookie before login runs.
                    SGAgent.this.gameServer.init(SGAgent.this, SGAgent.this.gameServerParams, cookieValue);
                    tip = "Logining to game server ...\n";
                    break;
                case 2:
                    tip = "Retrieving product list ...\n";
                    break;
                case 3:
                    tip = "Obtaining order ID ...\n";
                    break;
                case 4:
                    tip = "Retrieving order state ...\n";
                    break;
                case 5:
                    tip = "Delivering ordered product ...\n";
                    break;
                case 6:
                    tip = "Retrieving order list ...\n";
                    break;
                case 7:
                    tip = "Retrieving treasure list ...\n";
                    break;
                case 8:
                    tip = "Increasing treasure count ...\n";
                    break;
                case 9:
                    tip = "Retrieving log value ...\n";
                    break;
                case 10:
                    tip = "Logouting from game server ...\n";
                    break;
                case 11:
                    tip = "Starting game ...\n";
                    break;
                case 12:
                    tip = "Stopping game ...\n";
                    break;
                case 13:
                    tip = "Getting player details ...\n";
                    break;
                default:
                    return;
            }
            SGAgent.this.logToClient(tip);
        }

        /**
         * Copies the task's outputs into SGAgent fields before posting the result message, so the
         * *_RESULT case in the handler can read them. Outputs are copied on failure too, so a
         * failed fetch typically leaves the field null; for example a failed product fetch clears
         * the cached product list.
         */
        protected void onTaskResult(Integer result) {
            String resultStr = (result == 0 ? "failed" : "succeeded") + "\n";
            switch (this.taskData.taskType) {
                case 1:
                    SGAgent.this.logToClient("Game server login: " + resultStr);
                    // The account is stored even when login failed, which leaves account null
                    // after a failed login.
                    SGAgent.this.account = this.taskData.account;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_GAMESERVER_LOGIN_RESULT, result);
                    return;
                case 2:
                    Log.e("+++++", "Retrieve product list: " + resultStr);
                    SGAgent.this.logToClient("Retrieve product list: " + resultStr);
                    SGAgent.this.products = this.taskData.products;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETPRODUCTS_RESULT, result);
                    return;
                case 3:
                    SGAgent.this.logToClient("Obtain order ID: " + resultStr);
                    // The order travels as msg.obj because ACTION_PAY_GETORDER_RESULT must read
                    // its ticket; it is not yet held in curOrder or ordersById.
                    SGAgent.this.sendMessageWithObjArg(SGAgent.ACTION_PAY_GETORDER_RESULT, this.taskData.order, result);
                    return;
                case 4:
                    SGAgent.this.logToClient("Retrieve order state: " + resultStr);
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_GETORDERSTATE_RESULT, result);
                    return;
                case 5:
                    SGAgent.this.logToClient("Deliver product: " + resultStr);
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_DLVORDER_RESULT, result);
                    return;
                case 6:
                    SGAgent.this.logToClient("Retrieve order info list: " + resultStr);
                    SGAgent.this.orderInfoList = this.taskData.orderInfoList;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETORDERINFOLIST_RESULT, result);
                    return;
                case 7:
                    SGAgent.this.logToClient("Retrieve treasure list: " + resultStr);
                    SGAgent.this.treasureList = this.taskData.treasureList;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETTREASURELIST_RESULT, result);
                    return;
                case 8:
                    SGAgent.this.logToClient("Increase treasure count: " + resultStr);
                    SGAgent.this.treasureName = this.taskData.treasureName;
                    SGAgent.this.treasureCount = this.taskData.treasureCount;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_INCTREASURE_RESULT, result);
                    return;
                case 9:
                    SGAgent.this.logToClient("Get log result: " + resultStr);
                    SGAgent.this.logKey = this.taskData.key;
                    SGAgent.this.logValue = this.taskData.value;
                    SGAgent.this.logMsg = this.taskData.msg;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETLOGVALUE_RESULT, result);
                    return;
                case 10:
                    SGAgent.this.logToClient("Logout game: " + resultStr);
                    SGAgent.this.logoutResult = this.taskData.logoutResult;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_GAMESERVER_LOGOUT_RESULT, result);
                    return;
                case 11:
                    SGAgent.this.logToClient("Start game: " + resultStr);
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_STARTGAME_RESULT, result);
                    return;
                case 12:
                    SGAgent.this.logToClient("Stop game: " + resultStr);
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_STOPGAME_RESULT, result);
                    return;
                case 13:
                    SGAgent.this.logToClient("Get player details: " + resultStr);
                    SGAgent.this.playerDetails = this.taskData.playerDetails;
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETPLAYERDETAILS_RESULT, result);
                    return;
                default:
                    return;
            }
        }

        /**
         * The chained inequality tests act as a switch on taskType. Each branch calls the server
         * synchronously and maps a null or negative result to 0 and anything else to 1.
         */
        protected Integer doTask(Void... params) {
            int i = this.taskData.taskType;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                if (i != 6) {
                                    if (i != 7) {
                                        if (i != 8) {
                                            if (i != 9) {
                                                if (i != 10) {
                                                    if (i != 11) {
                                                        if (i != 12) {
                                                            if (i != 13) {
                                                                return 0;
                                                            }
                                                            this.taskData.playerDetails = SGAgent.this.gameServer.getPlayerDetails();
                                                            return this.taskData.playerDetails == null ? 0 : 1;
                                                        }
                                                        return SGAgent.this.gameServer.stopGame() ? 1 : 0;
                                                    }
                                                    return SGAgent.this.gameServer.startGame() ? 1 : 0;
                                                }
                                                this.taskData.logoutResult = SGAgent.this.gameServer.logout(SGAgent.this.account);
                                                return this.taskData.logoutResult == null ? 0 : 1;
                                            }
                                            // The server reply for a log value has the form
                                            // "value,message". When a comma appears after the
                                            // first character, the text before it becomes the new
                                            // value; for example "42,ok" gives value 42 and msg
                                            // "ok". A reply with no comma, with a comma first, or
                                            // with no number before the comma, keeps the requested
                                            // value and the whole text as msg.
                                            this.taskData.msg = SGAgent.this.gameServer.getLogValue(this.taskData.key, this.taskData.value);
                                            if (this.taskData.msg != null) {
                                                int pos = this.taskData.msg.indexOf(',');
                                                if (pos > 0) {
                                                    try {
                                                        this.taskData.value = Integer.parseInt(this.taskData.msg.substring(0, pos));
                                                        this.taskData.msg = this.taskData.msg.substring(pos + 1);
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                            }
                                            // Always reports success, even when msg is null, so
                                            // ACTION_JOB_GETLOGVALUE_RESULT forwards whatever came
                                            // back.
                                            return 1;
                                        }
                                        // incTreasure returns the new count, and a negative count
                                        // signals failure.
                                        this.taskData.treasureCount = SGAgent.this.gameServer.incTreasure(this.taskData.treasureName, this.taskData.treasureCount);
                                        return this.taskData.treasureCount < 0 ? 0 : 1;
                                    }
                                    this.taskData.treasureList = SGAgent.this.gameServer.getTreasureList(this.taskData.filter);
                                    return this.taskData.treasureList == null ? 0 : 1;
                                }
                                this.taskData.orderInfoList = SGAgent.this.gameServer.getOrderInfoList(this.taskData.filter);
                                return this.taskData.orderInfoList == null ? 0 : 1;
                            }
                            // Delivery and order-state calls name the order by ticket ID, product
                            // ID and buy count. The reply is stored on the order object itself,
                            // which is also curOrder, so the pay handler reads it from there.
                            this.taskData.order.setDlvResult(SGAgent.this.gameServer.deliverOrder(this.taskData.order.getOrderTicket().getOrderID(), this.taskData.order.getProduct().getProductID(), this.taskData.order.getPayParams().getBuyNum()));
                            return this.taskData.order.getDlvResult() == null ? 0 : 1;
                        }
                        this.taskData.order.setGetResult(SGAgent.this.gameServer.getOrderState(this.taskData.order.getOrderTicket().getOrderID(), this.taskData.order.getProduct().getProductID(), this.taskData.order.getPayParams().getBuyNum()));
                        return this.taskData.order.getGetResult() == null ? 0 : 1;
                    }
                    // A null ticket means failure; on success the ticket supplies the order ID
                    // that every later pay step and ordersById use.
                    this.taskData.order.setOrderTicket(SGAgent.this.gameServer.getOrder(this.taskData.order.getProduct(), this.taskData.order.getPayParams()));
                    return this.taskData.order.getOrderTicket() == null ? 0 : 1;
                }
                this.taskData.products = SGAgent.this.gameServer.getProductList(this.taskData.filter);
                return this.taskData.products == null ? 0 : 1;
            }
            // Login is the only task that takes no input from taskData; the account it returns is
            // copied into SGAgent by onTaskResult.
            this.taskData.account = SGAgent.this.gameServer.login();
            return this.taskData.account == null ? 0 : 1;
        }
    }

    /**
     * Created by onCreate with the no-argument Handler constructor, so it is bound to the looper
     * of the thread that calls onCreate, normally the activity's main thread. All state fields are
     * read and changed on that one thread by these handlers.
     */
    private class MainHandler extends Handler {
        /**
         * The ratio is coins per price unit with integer division: 100 coins at price 10 gives 10,
         * and 5 coins at price 10 gives 0. A zero or negative price yields -1 instead of dividing.
         * Vip is left empty.
         */
        private UPayParams buildPayParams(UProduct product, int buyNum) {
            UPayParams ret = new UPayParams();
            ret.setProductID(product.getProductID());
            ret.setBuyNum(buyNum);
            int coins = product.getCoins();
            int price = product.getPrice();
            if (price > 0) {
                ret.setRatio(coins / price);
            } else {
                ret.setRatio(-1);
            }
            ret.setVip("");
            return ret;
        }

        /**
         * Maps an order into the SDK's PayParams. The price and coin totals are per-unit values
         * multiplied by buyNum.
         */
        private PayParams toSdkPayParams(UOrder order) {
            PayParams ret = new PayParams();
            String extension = order.getOrderTicket().getExtension();
            String price = order.getOrderTicket().getActualPrice();
            UProduct product = order.getProduct();
            UPayParams upp = order.getPayParams();
            UOrderTicket orderTicket = order.getOrderTicket();
            // payType keeps the value last set by the four-argument buyProduct; a value of 0
            // leaves the IAP extension unset.
            if (SGAgent.this.payType != 0) {
                ret.setExtensionIAP(SGAgent.this.payType);
            }
            Log.i("paytype-------", "+++++++++++++++++++++++++" + SGAgent.this.payType);
            ret.setProductId(product.getProductID());
            ret.setProductName(product.getProductName());
            ret.setProductDesc(product.getProductDesc());
            // The price comes from the ticket's actual price when that is non-empty and from the
            // product otherwise; for example an actual price of "6" with buyNum 3 gives 18.
            ret.setPrice((!"".equals(price) ? Integer.parseInt(price) : product.getPrice()) * upp.getBuyNum());
            ret.setRatio(upp.getRatio());
            ret.setBuyNum(upp.getBuyNum());
            ret.setCoinNum(product.getCoins() * upp.getBuyNum());
            ret.setServerId(product.getServerID());
            ret.setServerName(product.getServerName());
            ret.setRoleId(product.getRoleID());
            ret.setRoleName(product.getRoleName());
            ret.setRoleLevel(product.getRoleLevel());
            if (extension != null) {
                if (SGRegUtil.regMatch("^\\s*https?://", extension, true) != null) {
                    ret.setPayNotifyUrl(extension);
                } else {
                    ret.setExtension(extension);
                }
            }
            ret.setVip(upp.getVip());
            ret.setOrderID(orderTicket.getOrderID());
            // The extension is set from the ticket again regardless of the branch above, so a URL
            // extension ends up in both the notify URL and the extension.
            ret.setExtension(orderTicket.getExtension());
            ret.setChannelProductID(product.getChannelProductID());
            ret.setChannelProductName(product.getChannelProductName());
            return ret;
        }

        /**
         * Runs the server notification on a new plain thread because it is a blocking call whose
         * result is ignored; the pay state machine carries on without waiting for it.
         */
        private void notifyOrderAccepted(final UOrder myOrder) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.gameServer.notifyOrderAccepted(myOrder.getOrderTicket().getOrderID(), myOrder.getProduct().getProductID(), myOrder.getPayParams().getBuyNum());
                }
            }).start();
        }

        /**
         * Reports the order's current state string to the client, and attaches the delivery reply
         * only in the "delivered" state.
         */
        private void notifyOrderState(UOrder order) {
            String result = null;
            if ("delivered".equals(order.getState())) {
                result = order.getDlvResult();
            }
            SGAgent.this.client.onOrderStateChange(order.getProduct().getProductID(), order.getPayParams().getBuyNum(), order.getOrderTicket() != null ? order.getOrderTicket().getOrderID() : null, order.getState(), result);
        }

        /**
         * Pay state machine. Every pay message is dropped unless the user is logged into the game
         * (8) and no job runs (0). The normal path is 0 idle, 1 getting order, 2 got order, 3
         * paying, 4 paid, 5 getting order state, 6 order succeeded, 7 delivering, then back to 0.
         * Each case checks that it is in the expected state, moves the state on, and sets the
         * reason and op used by the single onStateChange sent at the end.
         */
        private void handlePayMessage(Message msg) {
            Log.i("####mUsrState", "-------------mUsrState:" + SGAgent.this.usrState);
            Log.i("####mJobState", "-------------JOBSTATE_IDLE:0");
            if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGINEDGAME && SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                // Starts as failure, but every case sets it again; it is only reported when
                // payState changed.
                int stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                int stateNotifyArg;
                int orgPayState = SGAgent.this.payState;
                Log.i("U8SDK", "++++++++++++++++msg.what: " + msg.what);
                Log.i("U8SDK", "++++++++++++++++msg.arg1: " + msg.arg1);
                switch (msg.what) {
                    // Builds a new order from the UPurchase and the count in arg1, reports it as
                    // "ordering" and asks the server for an order ticket.
                    case SGAgent.ACTION_PAY_GETORDER:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_GETORDER: ");
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_IDLE) {
                            UPurchase ups = (UPurchase) msg.obj;
                            UOrder myOrder = new UOrder();
                            myOrder.setProduct(ups.product);
                            myOrder.setTreasure(ups.treasure);
                            myOrder.setPayParams(buildPayParams(ups.product, msg.arg1));
                            myOrder.setState("ordering");
                            notifyOrderState(myOrder);
                            SGAgent.this.payState = SGAgent.PAYSTATE_GETTINGORDER;
                            GameServerTaskData data = new GameServerTaskData(3, myOrder);
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETORDER;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_GETORDER_RESULT:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_GETORDER_RESULT: ");
                        Log.i("U8SDK", "++++++++++++++++mPayState == PAYSTATE_GETTINGORDER: " + (SGAgent.this.payState == SGAgent.PAYSTATE_GETTINGORDER));
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_GETTINGORDER) {
                            UOrder order = (UOrder) msg.obj;
                            // arg1 is tested first, so a failed fetch with a null ticket never
                            // reaches getOrderID. An order ID already present in ordersById also
                            // fails the order, so one ID cannot start a second payment.
                            if (msg.arg1 == 0 || SGAgent.this.ordersById.get(order.getOrderTicket().getOrderID()) != null) {
                                order.setState("failed");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                            } else {
                                order.setState("ordered");
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                SGAgent.this.payState = SGAgent.PAYSTATE_GOTORDER;
                                // The order is registered by ID and made current. The pay step is
                                // then posted as a message rather than run here, so this
                                // GETORDER_RESULT change is reported before paying begins.
                                SGAgent.this.ordersById.put(order.getOrderTicket().getOrderID(), order);
                                SGAgent.this.curOrder = order;
                                SGAgent.this.sendMessage(SGAgent.ACTION_PAY_PAY);
                            }
                            Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_GETORDER_RESULT: order:  " + order.toString());
                            notifyOrderState(order);
                            stateNotifyArg = SGAgent.OP_GETORDER;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_PAY:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_PAY: ");
                        // Hands the order to the SDK and records price times buy count with the
                        // tracker. The SDK's answer comes back through the listener as
                        // ACTION_PAY_PAY_RESULT.
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_GOTORDER) {
                            SGAgent.this.curOrder.setState("paying");
                            notifyOrderState(SGAgent.this.curOrder);
                            SGAgent.this.payState = SGAgent.PAYSTATE_PAYING;
                            U8Pay.getInstance().pay(toSdkPayParams(SGAgent.this.curOrder));
                            SGAgent.this.tracker.setMoneyNum(SGAgent.this.curOrder.getProduct().getPrice() * SGAgent.this.curOrder.getPayParams().getBuyNum());
                            SGAgent.this.tracker.submitOpType(4097);
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_PAY;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_PAY_RESULT:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_PAY_RESULT: ");
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_PAYING) {
                            // arg1 codes come from the listener: -1 is a cancel, 3 and 0 are
                            // failures, -2 (sent for the SDK's "paying" code) is also a failure,
                            // and any other value, in practice 1, is success.
                            if (msg.arg1 == -1) {
                                SGAgent.this.curOrder.setState("cancelled");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                SGAgent.this.tracker.submitOpType(4100);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_CANCELED;
                            } else if (msg.arg1 == 3) {
                                SGAgent.this.curOrder.setState("failed");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                SGAgent.this.tracker.submitOpType(4099);
                                stateChangeReason = SGAgent.STATE_NOT_INSTALL;
                            } else if (msg.arg1 == 0 || msg.arg1 == -2) {
                                SGAgent.this.curOrder.setState("failed");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                SGAgent.this.tracker.submitOpType(4099);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            }
                            // Still paying means the payment went through
                            if (SGAgent.this.payState == SGAgent.PAYSTATE_PAYING) {
                                // checkOrderState(0) restarts the polling schedule and posts a
                                // delayed GETORDERSTATE message. It returns false only when the
                                // interval list is empty; the order is then left "accepted" and
                                // the machine goes idle, so the host can resume it later with
                                // getOrderState.
                                if (SGAgent.this.checkOrderState(0)) {
                                    SGAgent.this.curOrder.setState("accepted");
                                    SGAgent.this.payState = SGAgent.PAYSTATE_PAID;
                                } else {
                                    SGAgent.this.curOrder.setState("accepted");
                                    SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                    SGAgent.this.tracker.submitOpType(4098);
                                }
                                // The server is told the payment was accepted in both branches,
                                // whether or not polling was scheduled.
                                notifyOrderAccepted(SGAgent.this.curOrder);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            }
                            Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_PAY_RESULT: mCurOrder:  " + SGAgent.this.curOrder.toString());
                            notifyOrderState(SGAgent.this.curOrder);
                            stateNotifyArg = SGAgent.OP_PAY;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_GETORDERSTATE:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_GETORDERSTATE: " + msg.arg1);
                        // Reached from the delayed poll or from getOrderState. It marks the order
                        // "confirming" and asks the server for its state.
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_PAID) {
                            SGAgent.this.curOrder.setState("confirming");
                            Log.i("U8SDK", "++++++++++++++++mCurOrder.setState(\"confirming\"): " + msg.arg1);
                            Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_GETORDERSTATE: mCurOrder:  " + SGAgent.this.curOrder.toString());
                            notifyOrderState(SGAgent.this.curOrder);
                            SGAgent.this.payState = SGAgent.PAYSTATE_GETTINGORDERSTATE;
                            GameServerTaskData data = new GameServerTaskData(4, SGAgent.this.curOrder);
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETORDERSTATE;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_GETORDERSTATE_RESULT:
                        Log.i("U8SDK", "++++++++++++++++00Start case ACTION_PAY_GETORDERSTATE_RESULT ");
                        Log.i("U8SDK", "++++++++++++++++mPayState == PAYSTATE_GETTINGORDERSTATE: " + (SGAgent.this.payState == SGAgent.PAYSTATE_GETTINGORDERSTATE));
                        Log.i("U8SDK", "++++++++++++++++msg.arg1: " + msg.arg1);
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_GETTINGORDERSTATE) {
                            String orderState = SGAgent.this.curOrder.getGetResult();
                            Log.i("U8SDK", "++++++++++++++++ orderState " + orderState);
                            // orderState is the server's getOrderState reply stored on the order.
                            // When arg1 is 0 that reply is null, so every condition tests arg1
                            // before calling equals.
                            if (msg.arg1 != 0 && orderState.equals("succeeded")) {
                                Log.i("U8SDK", "++++++++++++++++ Order succeeded\n");
                                SGAgent.this.logToClient("Order succeeded\n");
                                SGAgent.this.curOrder.setState("succeeded");
                                SGAgent.this.payState = SGAgent.PAYSTATE_ORDERSUCCEEDED;
                                SGAgent.this.sendMessage(SGAgent.ACTION_PAY_DLVORDER);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            } else if (msg.arg1 != 0 && orderState.equals("failed")) {
                                Log.i("U8SDK", "++++++++++++++++ Order failed");
                                SGAgent.this.logToClient("Order failed\n");
                                SGAgent.this.curOrder.setState("failed");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            } else if (msg.arg1 != 0 && orderState.equals("cheated")) {
                                Log.i("U8SDK", "++++++++++++++++ Order was cheated (payment not enough)");
                                SGAgent.this.logToClient("Order was cheated (payment not enough)\n");
                                SGAgent.this.curOrder.setState("cheated");
                                SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            } else {
                                // Any other reply, including a failed fetch, counts as still
                                // pending. checkOrderState(-1) keeps the current round, so the
                                // next poll waits the next interval; with the default list the
                                // polls come after 1, 1, 2, 2 and then six times 4 seconds. After
                                // the last one the order stays "accepted" and the machine goes
                                // idle.
                                if (msg.arg1 != 0 && orderState.equals("delivered")) {
                                    Log.i("U8SDK", "++++++++++++++++ Order was already delivered");
                                    SGAgent.this.logToClient("Order was already delivered\n");
                                    SGAgent.this.curOrder.setState("delivered");
                                    SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                } else {
                                    Log.i("U8SDK", "++++++++++++++++ Order state is: " + orderState);
                                    SGAgent.this.logToClient("Order state is: " + orderState + "\n");
                                    if (SGAgent.this.checkOrderState(-1)) {
                                        Log.i("U8SDK", "++++++++++++++++ Order state is: " + orderState);
                                        SGAgent.this.curOrder.setState("accepted");
                                        SGAgent.this.payState = SGAgent.PAYSTATE_PAID;
                                    } else {
                                        SGAgent.this.curOrder.setState("accepted");
                                        SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                                    }
                                }
                                // "delivered" and still-pending replies both count as a successful
                                // check; only "failed" and "cheated" report a failure.
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            }
                            Log.i("U8SDK", "++++++++++++++++ mCurOrder: " + SGAgent.this.curOrder.toString());
                            notifyOrderState(SGAgent.this.curOrder);
                            stateNotifyArg = SGAgent.OP_GETORDERSTATE;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_DLVORDER:
                        Log.i("U8SDK", "++++++++++++++++ACTION_PAY_DLVORDER");
                        Log.i("U8SDK", "++++++++++++++++mPayState == PAYSTATE_ORDERSUCCEEDED:" + (SGAgent.this.payState == SGAgent.PAYSTATE_ORDERSUCCEEDED));
                        // Starts delivery on the server; the machine waits in state 7 for
                        // ACTION_PAY_DLVORDER_RESULT.
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_ORDERSUCCEEDED) {
                            Log.i("U8SDK", "++++++++++++++++mCurOrder.setState(\"delivering\")");
                            SGAgent.this.curOrder.setState("delivering");
                            notifyOrderState(SGAgent.this.curOrder);
                            SGAgent.this.payState = SGAgent.PAYSTATE_DLVINGORDER;
                            GameServerTaskData data = new GameServerTaskData(5, SGAgent.this.curOrder);
                            data.treasureName = SGAgent.this.curOrder.getTreasure();
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_DLVORDER;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    case SGAgent.ACTION_PAY_DLVORDER_RESULT:
                        Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_DLVORDER_RESULT: ");
                        if (SGAgent.this.payState == SGAgent.PAYSTATE_DLVINGORDER) {
                            // A failed delivery leaves the order "succeeded", so a later
                            // getOrderState call takes the delivery path again; success marks it
                            // "delivered". Either way the machine returns to idle.
                            if (msg.arg1 == 0) {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                SGAgent.this.curOrder.setState("succeeded");
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                SGAgent.this.curOrder.setState("delivered");
                            }
                            SGAgent.this.payState = SGAgent.PAYSTATE_IDLE;
                            Log.i("U8SDK", "++++++++++++++++case ACTION_PAY_DLVORDER_RESULT: mCurOrder:  " + SGAgent.this.curOrder.toString());
                            notifyOrderState(SGAgent.this.curOrder);
                            stateNotifyArg = SGAgent.OP_DLVORDER;
                        } else {
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                            stateNotifyArg = SGAgent.OP_NONE;
                        }
                        break;
                    default:
                        Log.i("U8SDK", "++++++++++++++++case default ");
                        stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                        stateNotifyArg = SGAgent.OP_NONE;
                        break;
                }
                Log.i("U8SDK", new StringBuilder().append("++++++++++++++++mPayState != orgPayState ").append(SGAgent.this.payState != orgPayState).toString());
                // One notification per message, from the state on entry to the current state. A
                // message that arrives in the wrong state leaves payState unchanged, so nothing is
                // reported.
                if (SGAgent.this.payState != orgPayState) {
                    Log.i("U8SDK", new StringBuilder().append("++++++++++++++++mClient.onStateChange: STATE_TYPE_PAY:2  orgPayState: ").append(orgPayState).append("   mPayState:").append(SGAgent.this.payState).append("  stateChangeReason:").append(stateChangeReason).append("  op").append(stateNotifyArg).append("  arg").append((String) null).append(SGAgent.this.payState != orgPayState).toString());
                    SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_PAY, orgPayState, SGAgent.this.payState, stateChangeReason, stateNotifyArg, null);
                } else {
                    Log.e("U8SDK", new StringBuilder().append("++++++++++++++++else mPayState != orgPayState!!! ").append(SGAgent.this.payState != orgPayState).toString());
                }
            }
        }

        /**
         * Job state machine. It runs only while no payment is in progress and the user is logged
         * into the game, except that fetching products (2000 and 2001) is also allowed right after
         * initialisation (state 2). Request cases need state 0 and move to a busy state; result
         * cases need that busy state and return to 0. Messages that arrive in the wrong state are
         * dropped without a report, and an unknown code throws.
         */
        private void handleJobMessage(Message msg) {
            String arg = null;
            if (SGAgent.this.payState == SGAgent.PAYSTATE_IDLE && (SGAgent.this.usrState == SGAgent.USRSTATE_LOGINEDGAME || (SGAgent.this.usrState == SGAgent.USRSTATE_INITIALIZED && (msg.what == SGAgent.ACTION_JOB_GETPRODUCTS || msg.what == SGAgent.ACTION_JOB_GETPRODUCTS_RESULT)))) {
                int orgJobState = SGAgent.this.jobState;
                int stateNotifyArg = SGAgent.OP_NONE;
                int stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                switch (msg.what) {
                    case SGAgent.ACTION_JOB_GETPRODUCTS:
                        Log.e("+++++", "handleJobMessage--- mJobState:" + SGAgent.this.jobState + "   JOBSTATE_IDLE:0");
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_GETTINGPRODUCTS;
                            Log.e("+++++", "mProducts==null?=  " + (SGAgent.this.products == null));
                            Log.e("+++++", "mProductsFilter==null?=  " + (SGAgent.this.productFilter == null));
                            Log.e("+++++", "msg.obj==null?=  " + (msg.obj == null));
                            if (SGAgent.this.products != null) {
                                Log.e("+++++", "mProducts.size()= " + SGAgent.this.products.size());
                                for (int i = 0; i < SGAgent.this.products.size(); i++) {
                                    Log.e("+++++", "mProducts.get(" + i + ")= " + SGAgent.this.products.get(i).toString());
                                }
                            }
                            // Products are fetched again unless a non-empty list is cached for the
                            // same non-null filter. On a cache hit the result is posted at once as
                            // success, so the client gets the same begin, found and end callbacks
                            // either way. Without a game server the failure is posted at once.
                            if (SGAgent.this.gameServer == null) {
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETPRODUCTS_RESULT, 0);
                            } else if (SGAgent.this.products == null || SGAgent.this.products.size() <= 0 || SGAgent.this.productFilter == null || msg.obj == null || !SGAgent.this.productFilter.equals(msg.obj)) {
                                GameServerTaskData data = new GameServerTaskData(2);
                                Log.e("+++++", "data = new GameServerTaskData: " + data.toString());
                                data.filter = (String) msg.obj;
                                SGAgent.this.productFilter = data.filter;
                                // The sort flag from arg1 is stored for handleProductMessage case
                                // 1, which sorts when the list is handed to the client. A cache
                                // hit keeps the earlier flag.
                                SGAgent.this.sortProducts = msg.arg1 != 0;
                                new GameServerTask(data).execute();
                            } else {
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_GETPRODUCTS_RESULT, 1);
                            }
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETPRODUCTS;
                        } else {
                            return;
                        }
                        break;
                    case SGAgent.ACTION_JOB_GETPRODUCTS_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_GETTINGPRODUCTS) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                // Message 1 starts handing the product list to the client.
                                SGAgent.this.sendMessage(1);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_GETPRODUCTS;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_GETPRODUCTS;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETORDERINFOLIST:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_GETTINGORDERINFOLIST;
                            GameServerTaskData data = new GameServerTaskData(6);
                            data.filter = (String) msg.obj;
                            SGAgent.this.orderFilter = data.filter;
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETORDERINFOLIST;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETORDERINFOLIST_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_GETTINGORDERINFOLIST) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                // Message 4 starts handing the order list to the client and links
                                // each order to a product.
                                SGAgent.this.sendMessage(4);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_GETORDERINFOLIST;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_GETORDERINFOLIST;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETTREASURELIST:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_GETTINGTREASURELIST;
                            GameServerTaskData data = new GameServerTaskData(7);
                            data.filter = (String) msg.obj;
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETTREASURELIST;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETTREASURELIST_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_GETTINGTREASURELIST) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                // The list is passed to the client only on success; a failed fetch
                                // leaves treasureList as the null copied from the task.
                                SGAgent.this.client.onTreasureListFound(SGAgent.this.treasureList);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_GETTREASURELIST;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_GETTREASURELIST;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_INCTREASURE:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_INCINGTREASURE;
                            GameServerTaskData data = new GameServerTaskData(8);
                            data.treasureName = (String) msg.obj;
                            data.treasureCount = msg.arg1;
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_INCTREASURE;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_INCTREASURE_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_INCINGTREASURE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                // On success the client gets the treasure name and the new count
                                // the server returned.
                                SGAgent.this.client.onTreasureChange(SGAgent.this.treasureName, SGAgent.this.treasureCount);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_INCTREASURE;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_INCTREASURE;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_STARTGAME:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_REQUESTINGSTARTGAME;
                            // If the server is already started, success is posted without a server
                            // call. gameServerStarted changes only on a successful start result.
                            if (!SGAgent.this.gameServerStarted) {
                                GameServerTaskData data = new GameServerTaskData(11);
                                new GameServerTask(data).execute();
                            } else {
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_STARTGAME_RESULT, 1);
                            }
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_STARTGAME;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_STARTGAME_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_REQUESTINGSTARTGAME) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                SGAgent.this.gameServerStarted = true;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_STARTGAME;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_STARTGAME;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_STOPGAME:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_REQUESTINGSTOPGAME;
                            // Mirrors start: when the server is not started, success is posted at
                            // once without a server call.
                            if (SGAgent.this.gameServerStarted) {
                                GameServerTaskData data = new GameServerTaskData(12);
                                new GameServerTask(data).execute();
                            } else {
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_JOB_STOPGAME_RESULT, 1);
                            }
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_STOPGAME;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_STOPGAME_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_REQUESTINGSTOPGAME) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            if (msg.arg1 != 0) {
                                SGAgent.this.gameServerStarted = false;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_STOPGAME;
                                break;
                            } else {
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_STOPGAME;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETLOGVALUE:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_GETTINGLOGVALUE;
                            GameServerTaskData data = new GameServerTaskData(9);
                            data.key = (String) msg.obj;
                            data.value = msg.arg1;
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETLOGVALUE;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETLOGVALUE_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_GETTINGLOGVALUE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                            // Forwards the key, value and message on every result, because doTask
                            // for log values always reports success.
                            SGAgent.this.client.onLogValue(SGAgent.this.logKey, SGAgent.this.logValue, SGAgent.this.logMsg);
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            stateNotifyArg = SGAgent.OP_GETLOGVALUE;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETPLAYERDETAILS:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_GETTINGPLAYERDETAILS;
                            GameServerTaskData data = new GameServerTaskData(13);
                            new GameServerTask(data).execute();
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_GETPLAYERDETAILS;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_GETPLAYERDETAILS_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_GETTINGPLAYERDETAILS) {
                            if (msg.arg1 == 0) {
                                SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                stateNotifyArg = SGAgent.OP_GETPLAYERDETAILS;
                                break;
                            } else {
                                SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                                SGAgent.this.client.onPlayerDetails(SGAgent.this.playerDetails);
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                stateNotifyArg = SGAgent.OP_GETPLAYERDETAILS;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_SHARESCREEN:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE) {
                            SGAgent.this.jobState = SGAgent.JOBSTATE_SHARINGSCREEN;
                            // Parameter is "imagePath\ntitle\ncontent"
                            String shareParam = (String) msg.obj;
                            // The payload is built by shareScreen. Only the first two newlines
                            // split it, so a newline inside the path or title moves the fields;
                            // for example "a.png\nHi\nx\ny" gives path "a.png", title "Hi" and
                            // content "x\ny".
                            int pos1 = shareParam.indexOf('\n');
                            int pos2 = shareParam.indexOf('\n', pos1 + 1);
                            String myImgPath = shareParam.substring(0, pos1);
                            String myTitle = shareParam.substring(pos1 + 1, pos2);
                            String myContent = shareParam.substring(pos2 + 1);
                            Log.i("ACTION_JOB_SHARESCREEN", "handleJobMessage: " + U8Share.getInstance().isSupport("share"));
                            // If sharing is unsupported, the failure result is posted straight
                            // away. Otherwise the result comes from the listener's share
                            // callbacks, codes 23 and 24.
                            if (U8Share.getInstance().isSupport("share")) {
                                ShareParams shareParams = new ShareParams();
                                shareParams.setImgUrl("file://" + myImgPath);
                                shareParams.setTitle(myTitle);
                                shareParams.setContent(myContent);
                                U8Share.getInstance().share(shareParams);
                            } else {
                                SGAgent.this.sendMessageWithObjArg(SGAgent.ACTION_JOB_SHARESCREEN_RESULT, myImgPath, 0);
                            }
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            stateNotifyArg = SGAgent.OP_SHARESCREEN;
                            // The full payload is passed as the arg of the state change so the
                            // client can tell which share started.
                            arg = (String) msg.obj;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_JOB_SHARESCREEN_RESULT:
                        if (SGAgent.this.jobState == SGAgent.JOBSTATE_SHARINGSCREEN) {
                            if (msg.arg1 == 0) {
                                SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            } else {
                                SGAgent.this.jobState = SGAgent.JOBSTATE_IDLE;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            }
                            stateNotifyArg = SGAgent.OP_SHARESCREEN;
                            arg = (String) msg.obj;
                            break;
                        } else {
                            return;
                        }
                    default:
                        throw new IllegalStateException("Unexpected value: " + msg.what);
                }
                // The report covers only the change from the state on entry; request cases that
                // found the machine busy have already returned.
                if (SGAgent.this.jobState != orgJobState) {
                    SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_JOB, orgJobState, SGAgent.this.jobState, stateChangeReason, stateNotifyArg, arg);
                }
            }
        }

        /**
         * User state machine; it runs only while no job and no payment is active. Login goes 2
         * initialized, 3 logging in to the channel, through 4 and 5, 6 authed, 7 logging in to the
         * game, 8 in game. Logout goes 8, 9, 10, 11 and back to 2. Failures return to 2, except a
         * failed game logout, which returns to 8. usrAction and stateChangeReason become the op
         * and reason of the final onStateChange.
         */
        private void handleUsrMessage(Message msg) {
            if (SGAgent.this.jobState == SGAgent.JOBSTATE_IDLE && SGAgent.this.payState == SGAgent.PAYSTATE_IDLE) {
                int orgUsrState = SGAgent.this.usrState;
                int usrAction = SGAgent.OP_LOGINGAME;
                int stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                switch (msg.what) {
                    case SGAgent.ACTION_USR_CHANNEL_LOGIN:
                        Log.d("USR_LOGIN", "mUsrState:" + SGAgent.this.usrState + "  USRSTATE_INITIALIZED: 2");
                        Log.d("USR_LOGIN", "mGameServer != null: " + (SGAgent.this.gameServer != null));
                        Log.d("USR_LOGIN", "msg.obj == null: " + (msg.obj == null));
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_INITIALIZED) {
                            SGAgent.this.usrState = SGAgent.USRSTATE_LOGINING;
                            Log.d("USR_LOGIN", "mUsrState:" + SGAgent.this.usrState + "  USRSTATE_INITIALIZED: 2");
                            Log.d("USR_LOGIN", "mGameServer != null: " + (SGAgent.this.gameServer != null));
                            Log.d("USR_LOGIN", "msg.obj == null: " + (msg.obj == null));
                            // A null msg.obj means a normal channel login and a token means
                            // recovery, which needs the channel's "recover" support. Without a
                            // game server or without recover support, the failure result is posted
                            // at once so the state falls back to 2.
                            if (SGAgent.this.gameServer != null) {
                                if (msg.obj == null) {
                                    Log.d("USR_LOGIN", "U8User.getInstance().login()");
                                    U8User.getInstance().login();
                                } else if (U8User.getInstance().isSupport("recover")) {
                                    U8User.getInstance().recover((String) msg.obj);
                                } else {
                                    SGAgent.this.logToClient("recover not supported!");
                                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, 0);
                                }
                            } else {
                                SGAgent.this.logToClient("Game server not set!");
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, 0);
                            }
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            usrAction = SGAgent.OP_LOGIN;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGINING) {
                            if (msg.arg1 == 0) {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_LOGIN;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            } else if (msg.arg1 == -1) {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_LOGIN;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_CANCELED;
                            } else if (SGUtil.getInstance().isAuth()) {
                                SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_USR, SGAgent.this.usrState, SGAgent.USRSTATE_LOGINED, SGAgent.STATE_CHANGE_REASON_OP_SUCCESS, SGAgent.OP_LOGIN, null);
                                SGAgent.this.usrState = SGAgent.USRSTATE_AUTHING;
                                orgUsrState = SGAgent.USRSTATE_LOGINED;
                                usrAction = SGAgent.OP_AUTH;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            } else {
                                SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_USR, SGAgent.this.usrState, SGAgent.USRSTATE_LOGINED, SGAgent.STATE_CHANGE_REASON_OP_SUCCESS, SGAgent.OP_LOGIN, null);
                                SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_USR, SGAgent.USRSTATE_LOGINED, SGAgent.USRSTATE_AUTHING, SGAgent.STATE_CHANGE_REASON_OP, SGAgent.OP_AUTH, null);
                                SGAgent.this.session = new USession();
                                // Repackaged builds keep the login info from the channel; with the
                                // SDK's default user plugin a fixed demo extension is used.
                                if (SGAgent.this.repackaged) {
                                    SGAgent.this.session.setLoginExtension(SGAgent.this.loginExtension);
                                } else {
                                    SGAgent.this.session.setLoginExtension("sg_demo");
                                }
                                SGAgent.this.usrState = SGAgent.USRSTATE_AUTHED;
                                SGAgent.this.sendMessage(SGAgent.ACTION_USR_GAMESERVER_LOGIN);
                                orgUsrState = SGAgent.USRSTATE_AUTHING;
                                usrAction = SGAgent.OP_AUTH;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            }
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_AUTH_RESULT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_AUTHING) {
                            if (msg.arg1 == 0) {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_AUTH;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                break;
                            } else {
                                // The session was already built by onAuthResult before this
                                // message was posted, so game login can start at once.
                                SGAgent.this.usrState = SGAgent.USRSTATE_AUTHED;
                                SGAgent.this.sendMessage(SGAgent.ACTION_USR_GAMESERVER_LOGIN);
                                usrAction = SGAgent.OP_AUTH;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_GAMESERVER_LOGIN:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_AUTHED) {
                            SGAgent.this.usrState = SGAgent.USRSTATE_LOGININGGAME;
                            // The task's pre-step also re-initialises the game server with the
                            // HTTP cookie before the login call.
                            GameServerTaskData data = new GameServerTaskData(1);
                            new GameServerTask(data).execute();
                            usrAction = SGAgent.OP_LOGINGAME;
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_GAMESERVER_LOGIN_RESULT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGININGGAME) {
                            if (msg.arg1 == 0) {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_LOGINGAME;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                break;
                            } else {
                                SGAgent.this.usrState = SGAgent.USRSTATE_LOGINEDGAME;
                                // Resets the tracker's money amount to 0 and submits op type 2 on
                                // a successful game login.
                                SGAgent.this.tracker.setMoneyNum(0);
                                SGAgent.this.tracker.submitOpType(2);
                                usrAction = SGAgent.OP_LOGINGAME;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_GAMESERVER_LOGOUT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGINEDGAME) {
                            SGAgent.this.usrState = SGAgent.USRSTATE_LOGOUTINGGAME;
                            GameServerTaskData data = new GameServerTaskData(10);
                            new GameServerTask(data).execute();
                            usrAction = SGAgent.OP_LOGOUTGAME;
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_GAMESERVER_LOGOUT_RESULT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGOUTINGGAME) {
                            if (msg.arg1 == 0) {
                                // A failed game logout keeps the user logged into the game.
                                SGAgent.this.usrState = SGAgent.USRSTATE_LOGINEDGAME;
                                usrAction = SGAgent.OP_LOGOUTGAME;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                break;
                            } else {
                                SGAgent.this.usrState = SGAgent.USRSTATE_LOGOUTEDGAME;
                                // A successful game logout goes straight on to channel logout.
                                SGAgent.this.sendMessage(SGAgent.ACTION_USR_CHANNEL_LOGOUT);
                                usrAction = SGAgent.OP_LOGOUTGAME;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                break;
                            }
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_CHANNEL_LOGOUT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGOUTEDGAME) {
                            SGAgent.this.usrState = SGAgent.USRSTATE_LOGOUTING;
                            // A channel without logout support is treated as logged out at once.
                            if (U8User.getInstance().isSupport("logout")) {
                                U8User.getInstance().logout();
                            } else {
                                SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT, 1);
                            }
                            usrAction = SGAgent.OP_LOGOUT;
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP;
                            break;
                        } else {
                            return;
                        }
                    case SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT:
                        if (SGAgent.this.usrState == SGAgent.USRSTATE_LOGOUTING) {
                            // Both outcomes end in state 2 so the user can log in again; only the
                            // reported reason differs.
                            SGAgent.this.tracker.setMoneyNum(0);
                            SGAgent.this.tracker.submitOpType(4);
                            if (msg.arg1 == 0) {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_LOGOUT;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                                break;
                            } else {
                                SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                                usrAction = SGAgent.OP_LOGOUT;
                                stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                                break;
                            }
                        } else {
                            return;
                        }
                    default:
                        return;
                }
                if (SGAgent.this.usrState != orgUsrState) {
                    SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_USR, orgUsrState, SGAgent.this.usrState, stateChangeReason, usrAction, null);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Integer division drops the last three digits, so 3005 becomes 3000. Codes 0 to 999
            // go to product and order listing, the 1000s to user, the 2000s to job and the 3000s
            // to pay. The 1000, 2000 and 3000 labels use the first user, job and pay constants,
            // whose values equal those bases.
            switch ((msg.what / 1000) * 1000) {
                case 0:
                    handleProductMessage(msg);
                    return;
                case SGAgent.ACTION_USR_CHANNEL_LOGIN:
                    handleUsrMessage(msg);
                    return;
                case SGAgent.ACTION_JOB_GETPRODUCTS:
                    handleJobMessage(msg);
                    return;
                case SGAgent.ACTION_PAY_GETORDER:
                    handlePayMessage(msg);
                    return;
                default:
                    return;
            }
        }

        /**
         * Handles codes below 1000: 0 log text, 1 start product delivery, 2 next product, 3
         * product end, 4 start order delivery, 5 next order, 6 order end, 7 report an order's
         * stored state.
         */
        private void handleProductMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String logText = (String) msg.obj;
                    if (SGAgent.this.client != null) {
                        SGAgent.this.logToClient(logText);
                        return;
                    }
                    return;
                case 1:
                    // Resets the pull cursor, then asks the client whether to push all products.
                    // When the client answers false it pulls them with wantProduct (code 2) until
                    // onProductEnd.
                    SGAgent.this.productIndex = 0;
                    boolean showProduct = SGAgent.this.client.onProductBegin(SGAgent.this.products == null ? 0 : SGAgent.this.products.size());
                    if (SGAgent.this.products == null || SGAgent.this.products.size() <= 0) {
                        SGAgent.this.logToClient("No products available for this game.\n");
                        SGAgent.this.client.onProductEnd();
                        return;
                    }
                    if (SGAgent.this.sortProducts) {
                        // Sorts by price and then coins, in ascending order. The cached list is
                        // sorted in place, so later cache hits and findProduct see the new order.
                        Collections.sort(SGAgent.this.products, new Comparator<UProduct>() {
                            @Override
                            public int compare(UProduct ux, UProduct uy) {
                                int diff = ux.getPrice() - uy.getPrice();
                                return diff == 0 ? ux.getCoins() - uy.getCoins() : diff;
                            }
                        });
                    }
                    if (showProduct) {
                        for (int i = 0; i < SGAgent.this.products.size(); i++) {
                            SGAgent.this.client.onProductFound(SGAgent.this.products.get(i));
                        }
                        SGAgent.this.productIndex = SGAgent.this.products.size();
                        SGAgent.this.client.onProductEnd();
                    }
                    return;
                case 2:
                    // Pulling with no list or past the end gives a null product. When the last
                    // product is handed out, the end callback is posted as a message rather than
                    // called here.
                    if (SGAgent.this.products == null || SGAgent.this.productIndex < 0 || SGAgent.this.productIndex >= SGAgent.this.products.size()) {
                        SGAgent.this.client.onProductFound(null);
                        return;
                    } else {
                        UProduct product = SGAgent.this.products.get(SGAgent.this.productIndex++);
                        SGAgent.this.client.onProductFound(product);
                        if (SGAgent.this.productIndex == SGAgent.this.products.size()) {
                            SGAgent.this.sendMessage(3);
                            return;
                        }
                        return;
                    }
                case 3:
                    SGAgent.this.client.onProductEnd();
                    return;
                case 4:
                    SGAgent.this.orderInfoIndex = 0;
                    // The order version of case 1. Before asking the client, each order is linked
                    // to a product and recorded in ordersById.
                    boolean showOrder = SGAgent.this.client.onOrderInfoBegin(SGAgent.this.orderInfoList.size());
                    if (SGAgent.this.orderInfoList == null || SGAgent.this.orderInfoList.size() <= 0) {
                        SGAgent.this.logToClient("No order info available for this user.\n");
                        SGAgent.this.client.onOrderInfoEnd();
                        SGAgent.this.orderInfoList.clear();
                        SGAgent.this.orderInfoList = null;
                        return;
                    }
                    // Each fetched order is linked to the cached product with the same ID, or
                    // given a placeholder when it has none, and recorded in ordersById so
                    // getOrderState and getProductByOrderID can find it. That map keeps the orders
                    // after the list itself is dropped.
                    for (int i = 0; i < SGAgent.this.orderInfoList.size(); i++) {
                        UOrder order = SGAgent.this.orderInfoList.get(i);
                        UProduct product = SGAgent.this.findProduct(order.getPayParams().getProductID());
                        if (product != null) {
                            order.setProduct(product);
                        } else if (order.getProduct() == null) {
                            // Placeholder for products no longer in the product list
                            UProduct placeholder = new UProduct();
                            // The placeholder uses the product ID as its name and zero for price
                            // and coins.
                            placeholder.setAppID(SGUtil.getInstance().getAppID());
                            placeholder.setAppName("");
                            placeholder.setProductID(order.getPayParams().getProductID());
                            placeholder.setProductName(placeholder.getProductID());
                            placeholder.setProductDesc("");
                            placeholder.setRoleID("");
                            placeholder.setRoleName("");
                            placeholder.setRoleLevel(0);
                            placeholder.setServerID("");
                            placeholder.setServerName("");
                            placeholder.setCoins(0);
                            placeholder.setPrice(0);
                            order.setProduct(placeholder);
                        }
                        SGAgent.this.ordersById.put(order.getOrderTicket().getOrderID(), order);
                    }
                    // In push mode the list is cleared and dropped right after delivery; in pull
                    // mode that happens at code 6, after the last order.
                    if (showOrder) {
                        for (int i = 0; i < SGAgent.this.orderInfoList.size(); i++) {
                            SGAgent.this.client.onOrderInfoFound(SGAgent.this.orderInfoList.get(i));
                        }
                        SGAgent.this.orderInfoIndex = SGAgent.this.orderInfoList.size();
                        SGAgent.this.client.onOrderInfoEnd();
                        SGAgent.this.orderInfoList.clear();
                        SGAgent.this.orderInfoList = null;
                    }
                    return;
                case 5:
                    if (SGAgent.this.orderInfoList == null || SGAgent.this.orderInfoIndex < 0 || SGAgent.this.orderInfoIndex >= SGAgent.this.orderInfoList.size()) {
                        SGAgent.this.client.onOrderInfoFound(null);
                        return;
                    }
                    // Hands out the next order and moves the cursor; after the last order the end
                    // callback is posted as code 6.
                    SGAgent.this.client.onOrderInfoFound(SGAgent.this.orderInfoList.get(SGAgent.this.orderInfoIndex++));
                    if (SGAgent.this.orderInfoIndex == SGAgent.this.orderInfoList.size()) {
                        SGAgent.this.sendMessage(6);
                        return;
                    }
                    return;
                case 6:
                    SGAgent.this.client.onOrderInfoEnd();
                    SGAgent.this.orderInfoList.clear();
                    SGAgent.this.orderInfoList = null;
                    return;
                case 7:
                    // Posted by getOrderState for orders already in a final state, so the client
                    // gets their state again without a server call.
                    notifyOrderState((UOrder) msg.obj);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Receives SDK callbacks and moves most of them onto the main thread, through
     * SGUtil.runOnMainThread or activity.runOnUiThread, where they become *_RESULT messages, so
     * the state machines only change on the handler thread. onPush and onExitCancelled go straight
     * to the client.
     */
    private class U8SDKListenerImpl implements IU8SDKListener {
        private U8SDKListenerImpl() {
        }

        @Override
        public void onInitResult(InitResult result) {
        }

        /**
         * Translates the SDK's generic result codes. Init success and failure set usrState
         * directly (to 2 or 0) and report it here. Login, logout, pay and share codes become
         * result messages with arg1 1 for success, 0 for failure and -1 for cancel, and pay also
         * uses -2 and 3 for other failures.
         */
        @Override
        public void onResult(final int code, final String msg) {
            SGUtil.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String msgMy = msg;
                    // Makes the detail text end with a newline, as the fixed titles do.
                    if (msgMy != null && !msgMy.endsWith("\n")) {
                        msgMy = msg + "\n";
                    }
                    int stateChangeReason = SGAgent.STATE_CHANGE_REASON_NONE;
                    int op = SGAgent.OP_NONE;
                    int orgUsrState = SGAgent.this.usrState;
                    switch (code) {
                        case 1:
                            SGAgent.this.logIfEnabled("U8 Initialization succeeded.\n", msgMy);
                            SGAgent.this.logToClient("Please login.\n");
                            SGAgent.this.usrState = SGAgent.USRSTATE_INITIALIZED;
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_SUCCESS;
                            op = SGAgent.OP_INIT;
                            break;
                        case 2:
                            SGAgent.this.logIfEnabled("U8 Initialization failed.\n", msgMy);
                            Log.e("+++++++", "mUsrState = USRSTATE_IDLE  stateChangeReason = STATE_CHANGE_REASON_OP_FAILURE 操作失败");
                            SGAgent.this.usrState = SGAgent.USRSTATE_IDLE;
                            stateChangeReason = SGAgent.STATE_CHANGE_REASON_OP_FAILURE;
                            op = SGAgent.OP_INIT;
                            break;
                        case 4:
                            SGAgent.this.logIfEnabled("Channel login succeeded.\n", msgMy);
                            break;
                        case 5:
                        case 7:
                            SGAgent.this.logIfEnabled("Channel login failed.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, 0);
                            break;
                        case 6:
                            SGAgent.this.logIfEnabled("Channel login timeout.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, 0);
                            break;
                        case 8:
                            SGAgent.this.logIfEnabled("Channel logout succeeded.\n", msgMy);
                            // Queued logout results are removed before posting, so a logout
                            // reported through both onResult and onLogout in quick succession
                            // leaves one result waiting.
                            SGAgent.this.mainHandler.removeMessages(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT, 1);
                            break;
                        case 9:
                            SGAgent.this.logIfEnabled("Channel logout failed.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT, 0);
                            break;
                        case 10:
                            SGAgent.this.logIfEnabled("Pay succeeded.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, 1);
                            break;
                        case 11:
                            SGAgent.this.logIfEnabled("Pay failed.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, 0);
                            break;
                        case 23: {
                            SGAgent.this.logIfEnabled("Share succeeded.\n", msgMy);
                            String myImgPath = msg == null ? "" : msgMy.startsWith("file://") ? msg.substring("file://".length()) : msg;
                            SGAgent.this.sendMessageWithObjArg(SGAgent.ACTION_JOB_SHARESCREEN_RESULT, myImgPath, 1);
                            break;
                        }
                        case 24: {
                            SGAgent.this.logIfEnabled("Share failed.\n", msgMy);
                            String myImgPath = msg == null ? "" : msgMy.startsWith("file://") ? msg.substring("file://".length()) : msg;
                            SGAgent.this.sendMessageWithObjArg(SGAgent.ACTION_JOB_SHARESCREEN_RESULT, myImgPath, 0);
                            break;
                        }
                        case 30:
                            SGAgent.this.logIfEnabled("Push enabled.\n", msgMy);
                            break;
                        case 33:
                            SGAgent.this.logIfEnabled("Pay cancelled.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, -1);
                            break;
                        case 35:
                            SGAgent.this.logToClient("Paying.\n");
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, -2);
                            break;
                        case 36:
                            SGAgent.this.logIfEnabled("Channel login cancelled.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, -1);
                            break;
                        case 99:
                            SGAgent.this.logIfEnabled("Pay failed.\n", msgMy);
                            SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, 3);
                            break;
                        default:
                            break;
                    }
                    // Only the init codes change usrState here; every other code reports through
                    // the message it posts.
                    if (SGAgent.this.usrState != orgUsrState) {
                        SGAgent.this.client.onStateChange(SGAgent.STATE_TYPE_USR, orgUsrState, SGAgent.this.usrState, stateChangeReason, op, null);
                    }
                }
            });
        }

        @Override
        public void onPush(int type, String msg) {
            SGAgent.this.client.onPush(type, msg);
        }

        @Override
        public void onFuncRequest(final String funcName, final String param1, final String param2) {
            SGUtil.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.client.onFuncRequest(funcName, param1, param2);
                }
            });
        }

        @Override
        public void onExitCancelled() {
            SGAgent.this.client.onExitCancelled();
        }

        /**
         * Stores the login info and recover token for the session built later, then reports a
         * successful channel login.
         */
        @Override
        public void onLoginResult(final String info, final String recoverToken) {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.loginExtension = info;
                    SGAgent.this.recoverToken = recoverToken;
                    SGAgent.this.logToClient("Logined channel: " + info + "\n");
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGIN_RESULT, 1);
                }
            });
        }

        @Override
        public void onSwitchAccount() {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.logToClient("Channel account switching succeeded.\n");
                }
            });
        }

        @Override
        public void onSwitchAccount(final String info) {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.logToClient("Channel account switching succeeded and logined.\n");
                }
            });
        }

        @Override
        public void onAuthResult(final UToken token) {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int retArg;
                    // The session is built here, before the handler sees ACTION_USR_AUTH_RESULT,
                    // so state 6 reached through auth always has a session.
                    if (token.isSuc()) {
                        SGAgent.this.session = SGAgent.this.createSession(token);
                        SGAgent.this.session.setLoginExtension(SGAgent.this.loginExtension);
                        SGAgent.this.session.setRecoverToken(SGAgent.this.recoverToken);
                        SGAgent.this.logToClient("Channel auth succeeded.\n");
                        retArg = 1;
                    } else {
                        SGAgent.this.logToClient("Channel auth failed.\n");
                        retArg = 0;
                    }
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_AUTH_RESULT, retArg);
                }
            });
        }

        @Override
        public void onLogout() {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.logToClient("Logouted channel.\n");
                    SGAgent.this.mainHandler.removeMessages(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT);
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_USR_CHANNEL_LOGOUT_RESULT, 1);
                }
            });
        }

        /**
         * Reports success for any pay result object; only its product ID is logged.
         */
        @Override
        public void onPayResult(final PayResult payResult) {
            SGAgent.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SGAgent.this.logToClient("Paid. " + payResult.getProductID() + "\n");
                    SGAgent.this.sendMessageWithArg(SGAgent.ACTION_PAY_PAY_RESULT, 1);
                }
            });
        }
    }

    /**
     * Message codes. The thousands digit picks the handler (1 user, 2 job, 3 pay). Most requests
     * are even with their result at request + 1; ACTION_USR_AUTH_RESULT has no request code.
     */
    private static final int ACTION_JOB_GETLOGVALUE = 2012;
    private static final int ACTION_JOB_GETLOGVALUE_RESULT = 2013;
    private static final int ACTION_JOB_GETORDERINFOLIST = 2002;
    private static final int ACTION_JOB_GETORDERINFOLIST_RESULT = 2003;
    private static final int ACTION_JOB_GETPLAYERDETAILS = 2014;
    private static final int ACTION_JOB_GETPLAYERDETAILS_RESULT = 2015;
    private static final int ACTION_JOB_GETPRODUCTS = 2000;
    private static final int ACTION_JOB_GETPRODUCTS_RESULT = 2001;
    private static final int ACTION_JOB_GETTREASURELIST = 2004;
    private static final int ACTION_JOB_GETTREASURELIST_RESULT = 2005;
    private static final int ACTION_JOB_INCTREASURE = 2006;
    private static final int ACTION_JOB_INCTREASURE_RESULT = 2007;
    private static final int ACTION_JOB_SHARESCREEN = 2016;
    private static final int ACTION_JOB_SHARESCREEN_RESULT = 2017;
    private static final int ACTION_JOB_STARTGAME = 2008;
    private static final int ACTION_JOB_STARTGAME_RESULT = 2009;
    private static final int ACTION_JOB_STOPGAME = 2010;
    private static final int ACTION_JOB_STOPGAME_RESULT = 2011;
    private static final int ACTION_PAY_DLVORDER = 3006;
    private static final int ACTION_PAY_DLVORDER_RESULT = 3007;
    private static final int ACTION_PAY_GETORDER = 3000;
    private static final int ACTION_PAY_GETORDERSTATE = 3004;
    private static final int ACTION_PAY_GETORDERSTATE_RESULT = 3005;
    private static final int ACTION_PAY_GETORDER_RESULT = 3001;
    private static final int ACTION_PAY_PAY = 3002;
    private static final int ACTION_PAY_PAY_RESULT = 3003;
    private static final int ACTION_USR_AUTH_RESULT = 1003;
    private static final int ACTION_USR_CHANNEL_LOGIN = 1000;
    private static final int ACTION_USR_CHANNEL_LOGIN_RESULT = 1001;
    private static final int ACTION_USR_CHANNEL_LOGOUT = 1008;
    private static final int ACTION_USR_CHANNEL_LOGOUT_RESULT = 1009;
    private static final int ACTION_USR_GAMESERVER_LOGIN = 1004;
    private static final int ACTION_USR_GAMESERVER_LOGIN_RESULT = 1005;
    private static final int ACTION_USR_GAMESERVER_LOGOUT = 1006;
    private static final int ACTION_USR_GAMESERVER_LOGOUT_RESULT = 1007;
    /**
     * Prefixes returned by runExtMethod. "!" marks a refusal: bad command, empty line, needs game
     * login, needs to be logged out, or missing cookie. "*" marks a synchronous call and "@" an
     * async call that was given a cookie; the second character is s for a string result, n for
     * null and v for void.
     */
    public static final String EXTMETHOD_RET_PREFIX_BAD_CMD = "!b";
    public static final String EXTMETHOD_RET_PREFIX_EMPTY_CMDLINE = "!e";
    public static final String EXTMETHOD_RET_PREFIX_LOGIN = "!i";
    public static final String EXTMETHOD_RET_PREFIX_NONLOGIN = "!o";
    public static final String EXTMETHOD_RET_PREFIX_NO_COOKIE = "!c";
    public static final String EXTMETHOD_RET_PREFIX_NULL = "*n";
    public static final String EXTMETHOD_RET_PREFIX_NULL_ASYNC = "@n";
    public static final String EXTMETHOD_RET_PREFIX_STRING = "*s";
    public static final String EXTMETHOD_RET_PREFIX_STRING_ASYNC = "@s";
    public static final String EXTMETHOD_RET_PREFIX_VOID = "*v";
    public static final String EXTMETHOD_RET_PREFIX_VOID_ASYNC = "@v";
    /**
     * Bits of a method's props: 1 void result, 2 async and takes a cookie, 4 takes arguments, 8
     * callable only in user state 2, 16 callable only in user state 8.
     */
    public static final int EXT_PROP_ARGS = 4;
    public static final int EXT_PROP_ASYNC = 2;
    public static final int EXT_PROP_LOGIN = 16;
    public static final int EXT_PROP_NONLOGIN = 8;
    public static final int EXT_PROP_VOID = 1;
    /**
     * Result codes passed with ext-method notifications to SGClient.onExtMethodNotification.
     */
    public static final int EXT_RET_CANCELLED = 2;
    public static final int EXT_RET_ERROR = 1;
    public static final int EXT_RET_OK = 0;
    /**
     * The handler only ever sets jobState to 0 or to one of the odd busy values 1 to 17; the even
     * "done" values exist to name states in getStateName.
     */
    public static final int JOBSTATE_ERROR = -1;
    public static final int JOBSTATE_GETTINGLOGVALUE = 13;
    public static final int JOBSTATE_GETTINGORDERINFOLIST = 7;
    public static final int JOBSTATE_GETTINGPLAYERDETAILS = 15;
    public static final int JOBSTATE_GETTINGPRODUCTS = 5;
    public static final int JOBSTATE_GETTINGTREASURELIST = 9;
    public static final int JOBSTATE_GOTLOGVALUE = 14;
    public static final int JOBSTATE_GOTORDERINFOLIST = 8;
    public static final int JOBSTATE_GOTPLAYERDETAILS = 16;
    public static final int JOBSTATE_GOTPRODUCTS = 6;
    public static final int JOBSTATE_GOTTREASURELIST = 10;
    public static final int JOBSTATE_IDLE = 0;
    public static final int JOBSTATE_INCEDTREASURE = 12;
    public static final int JOBSTATE_INCINGTREASURE = 11;
    public static final int JOBSTATE_REQUESTEDSTARTGAME = 2;
    public static final int JOBSTATE_REQUESTEDSTOPGAME = 4;
    public static final int JOBSTATE_REQUESTINGSTARTGAME = 1;
    public static final int JOBSTATE_REQUESTINGSTOPGAME = 3;
    public static final int JOBSTATE_SHAREDSCREEN = 18;
    public static final int JOBSTATE_SHARINGSCREEN = 17;
    /**
     * Op codes passed as the op argument of onStateChange, and indexes into opNames.
     */
    public static final int OP_AUTH = 3;
    public static final int OP_DLVORDER = 17;
    public static final int OP_GETLOGVALUE = 13;
    public static final int OP_GETORDER = 14;
    public static final int OP_GETORDERINFOLIST = 10;
    public static final int OP_GETORDERSTATE = 16;
    public static final int OP_GETPLAYERDETAILS = 18;
    public static final int OP_GETPRODUCTS = 9;
    public static final int OP_GETTREASURELIST = 11;
    public static final int OP_INCTREASURE = 12;
    public static final int OP_INIT = 1;
    public static final int OP_LOGIN = 2;
    public static final int OP_LOGINGAME = 4;
    public static final int OP_LOGOUT = 6;
    public static final int OP_LOGOUTGAME = 5;
    public static final int OP_NONE = 0;
    public static final int OP_PAY = 15;
    public static final int OP_SHARESCREEN = 19;
    public static final int OP_STARTGAME = 7;
    public static final int OP_STOPGAME = 8;
    /**
     * payState moves through 1 to 7 along one payment; -1 is never set in this class.
     */
    public static final int PAYSTATE_DLVINGORDER = 7;
    public static final int PAYSTATE_ERROR = -1;
    public static final int PAYSTATE_GETTINGORDER = 1;
    public static final int PAYSTATE_GETTINGORDERSTATE = 5;
    public static final int PAYSTATE_GOTORDER = 2;
    public static final int PAYSTATE_IDLE = 0;
    public static final int PAYSTATE_ORDERSUCCEEDED = 6;
    public static final int PAYSTATE_PAID = 4;
    public static final int PAYSTATE_PAYING = 3;
    /**
     * Reasons passed with onStateChange, and indexes into stateChangeReasonNames.
     */
    public static final int STATE_CHANGE_REASON_NONE = 0;
    public static final int STATE_CHANGE_REASON_OP = 1;
    public static final int STATE_CHANGE_REASON_OP_CANCELED = 4;
    public static final int STATE_CHANGE_REASON_OP_FAILURE = 3;
    public static final int STATE_CHANGE_REASON_OP_SUCCESS = 2;
    public static final int STATE_NOT_INSTALL = 8;
    public static final int STATE_TYPE_JOB = 1;
    public static final int STATE_TYPE_PAY = 2;
    public static final int STATE_TYPE_USR = 0;
    /**
     * The user machine sets states 0 to 11. exit() treats 0, 2, 8 and -1 as states in which
     * leaving is allowed.
     */
    public static final int USRSTATE_AUTHED = 6;
    public static final int USRSTATE_AUTHING = 5;
    public static final int USRSTATE_ERROR = -1;
    public static final int USRSTATE_IDLE = 0;
    public static final int USRSTATE_INITIALIZED = 2;
    public static final int USRSTATE_INITIALIZING = 1;
    public static final int USRSTATE_LOGINED = 4;
    public static final int USRSTATE_LOGINEDGAME = 8;
    public static final int USRSTATE_LOGINING = 3;
    public static final int USRSTATE_LOGININGGAME = 7;
    public static final int USRSTATE_LOGOUTED = 12;
    public static final int USRSTATE_LOGOUTEDGAME = 10;
    public static final int USRSTATE_LOGOUTING = 11;
    public static final int USRSTATE_LOGOUTINGGAME = 9;
    /**
     * Name tables indexed by the matching constants. The getters range-check the index, so a new
     * state or op needs an entry here at the same position.
     */
    private static final String[] opNames = {"none", "init", "channel login", "auth", "game server login", "game server logout", "channel logout", "start game", "stop game", "get products", "get order info list", "get treasure list", "inc treasure", "get log value", "get order", "pay", "get order state", "deliver order", "get player details", "share screen", ""};
    private static final String[] stateChangeReasonNames = {"none", "op", "op success", "op failure", "op canceled", ""};
    private static final String[] usrStateNames = {"idle", "initializing", "initialized", "logining", "logined", "authenticating", "authenticated", "logining game", "logined game", "logouting game", "logouted game", "logouting", "logouted", ""};
    private static final String[] jobStateNames = {"idle", "starting game", "started game", "stopping game", "stopped game", "getting products", "got products", "getting order list", "got order list", "getting treasure list", "got treasure list", "increasing treasure count", "increased treasure count", "getting log value", "got log value", "getting player details", "got player details", "sharing screen", "shared screen", ""};
    private static final String[] payStateNames = {"idle", "getting order", "got order", "paying", "paid", "getting order state", "order succeeded", "delivering order", ""};
    /**
     * Shared source for createRandomString.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Result slots that GameServerTask.onTaskResult writes on the main thread and the matching
     * *_RESULT case reads.
     */
    private String[] treasureList;
    private String treasureName;
    private int treasureCount;
    private USession session;
    private UAccount account;
    private Activity activity;
    private String logoutResult;
    private int logValue;
    private String logMsg;

    /**
     * Seconds to wait before each order-state poll, one entry per round. The length caps how many
     * polls a payment gets: ten by default, 30 seconds of waiting in total.
     */
    private int[] orderStateIntervals = {1, 1, 2, 2, 4, 4, 4, 4, 4, 4};
    /**
     * Set while a runtime permission request is out; SDK init waits until
     * onRequestPermissionsResult clears it.
     */
    private boolean permissionPending;
    private int payState;
    /**
     * Full permission names found by checkPermissions; starts empty so the length test there is
     * safe.
     */
    private String[] missingPermissions = new String[0];
    // Named "g" on purpose: onCreate enables logging by looking this field up by name
    private boolean g;

    /**
     * Set by onLoginResult and copied into the session after auth.
     */
    private String loginExtension;
    private String recoverToken;
    /**
     * Kept by setServerSuite so restoreServerSuite can build the same server again.
     */
    private String serverSuite;
    private String startupParams;

    /**
     * Returns the ext method entries as "name=props" strings sorted with '=' read as '!', so a
     * name comes before the longer names it starts; formatMethodSignature splits them at '='.
     */
    private String[] getSortedMethods() {
        String[] extMethods = U8Ext.getInstance().getAllMethods();
        for (int i = 0; i < extMethods.length; i++) {
            extMethods[i] = extMethods[i].replace('=', '!');
        }
        Arrays.sort(extMethods, 0, extMethods.length);
        for (int i = 0; i < extMethods.length; i++) {
            extMethods[i] = extMethods[i].replace('!', '=');
        }
        return extMethods;
    }

    /**
     * Starts one consumer thread for bgJobQueue. It waits on the queue's monitor while the queue
     * is empty, takes jobs from the head in order, and runs them outside the lock so producers are
     * not held up by slow log calls. It exits when it takes a type-0 job.
     */
    private void startBgThread() {
        this.bgJobQueue = new LinkedList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    BgJob job = null;
                    synchronized (SGAgent.this.bgJobQueue) {
                        if (SGAgent.this.bgJobQueue.size() > 0) {
                            job = SGAgent.this.bgJobQueue.get(0);
                            SGAgent.this.bgJobQueue.remove(0);
                        } else {
                            try {
                                // addBgJob notifies when the queue goes from empty to one job,
                                // which wakes this wait. An interrupt just goes round the loop and
                                // checks again.
                                SGAgent.this.bgJobQueue.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (job != null) {
                        if (job.jobType == 0) {
                            break;
                        } else if (job.jobType == 76) {
                            // Arguments as built by log(): the first character of the severity,
                            // the message, the error code parsed back to an int, the url, and the
                            // last flag compared with "true".
                            SGAgent.this.gameServer.log(job.jobArgs[0].charAt(0), job.jobArgs[1], Integer.parseInt(job.jobArgs[2]), job.jobArgs[3], job.jobArgs[4].equals("true"));
                        }
                    }
                }
                return;
            }
        }).start();
    }

    // Drops double quotes and resolves backslash escapes
    private String unescapeCommand(String s) {
        // Compacts the array in place, with j trailing i. For example the characters quote, x,
        // backslash, quote, y, quote become x, quote, y: bare quotes are dropped and an escaped
        // one is kept. A lone backslash at the end is dropped.
        char[] ca = s.toCharArray();
        int c = ca.length;
        int j = 0;
        for (int i = 0; i < c; i++) {
            if (ca[i] == '\\') {
                if (i < c - 1) {
                    i++;
                    ca[j++] = ca[i];
                }
            } else if (ca[i] != '\"') {
                ca[j++] = ca[i];
            }
        }
        return String.valueOf(ca, 0, j);
    }

    /**
     * Queues a job for the background thread, with at most 4096 jobs waiting; when the queue is
     * full the job is refused and false is returned. A type-0 stop job first clears all pending
     * jobs, so the thread stops at its next take. The notify is needed only on the empty-to-one
     * change, because the consumer only waits after finding the queue empty.
     */
    private boolean addBgJob(int jobType, String[] jobArgs) {
        BgJob job = new BgJob();
        job.jobType = jobType;
        job.jobArgs = jobArgs;
        synchronized (this.bgJobQueue) {
            if (jobType == 0) {
                this.bgJobQueue.clear();
            }
            boolean ret = false;
            if (this.bgJobQueue.size() < 4096) {
                ret = this.bgJobQueue.add(job);
                if (ret) {
                    if (this.bgJobQueue.size() == 1) {
                        this.bgJobQueue.notify();
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Posts the stop job, which drops queued log jobs and ends the background thread.
     */
    private void flushPendingLog() {
        addBgJob(0, null);
    }

    /**
     * Both log helpers are gated by g, which onCreate sets through a reflective lookup.
     */
    private void logToClient(String logMessage) {
        if (this.g) {
            this.client.onLog(logMessage);
        }
    }

    private void logIfEnabled(String logTitle, String logMessage) {
        if (this.g) {
            this.client.onLog(logTitle, logMessage);
        }
    }

    /**
     * Returns the props bits of a named ext method; a negative value means the name is unknown.
     */
    private int getMethodProps(String cmd) {
        return U8Ext.getInstance().getMethodProps(cmd);
    }

    /**
     * The four callMethod forms are chosen by runExtMethod from whether a cookie and arguments are
     * present. The cookie forms pass methodCallback so async results reach
     * SGClient.onExtMethodNotification.
     */
    private String callExtMethodNoArgs(String cmd) {
        return U8Ext.getInstance().callMethod(cmd);
    }

    private String callExtMethod(String cmd, String cookie) {
        return U8Ext.getInstance().callMethod(cmd, this.methodCallback, cookie);
    }

    private String callExtMethodWithArgs(String cmd, String cookie, String... args) {
        return U8Ext.getInstance().callMethod(cmd, this.methodCallback, cookie, args);
    }

    private String callExtMethodArgs(String cmd, String... args) {
        return U8Ext.getInstance().callMethod(cmd, args);
    }

    /**
     * Parses a command line and runs it against the U8Ext method table, returning a prefixed
     * string (see the EXTMETHOD_RET_PREFIX_* constants) for every outcome. A line starting with
     * '?' describes methods. Otherwise the line is split into tokens, the first naming the method,
     * and the method's props decide whether the login state and the cookie allow the call.
     */
    public String runExtMethod(String cookie, String cmdLine) {
        // "?" alone lists every method, one signature per line; "?foo" gives foo's signature, or
        // just "*s" when foo is unknown.
        Matcher query = SGRegUtil.regMatch("^\\s*\\?(\\w*)", cmdLine);
        if (query != null) {
            StringBuilder ret = new StringBuilder();
            ret.append(EXTMETHOD_RET_PREFIX_STRING);
            if (query.group(1).equals("")) {
                for (String method : getSortedMethods()) {
                    ret.append(formatMethodSignature(method, -1));
                    ret.append('\n');
                }
            } else {
                String methodName = query.group(1);
                int methodProps = getMethodProps(query.group(1));
                if (methodProps >= 0) {
                    ret.append(formatMethodSignature(methodName, methodProps));
                }
            }
            return ret.toString();
        }
        List<String> cl = new ArrayList<>();
        String s = cmdLine;
        // Each match takes one token made of quoted runs (with backslash escapes) and unquoted
        // non-space runs joined together; group 4 is the rest of the line. For example, say "hello
        // world" x gives the tokens say, hello world and x. An unterminated quote stops the split
        // at that point.
        Pattern p = Pattern.compile("^\\s*((\\\"(\\\\.|[^\\\"])*\\\"|[^\\s\\\"]+)+)(.*)");
        while (s.length() > 0) {
            Matcher m = p.matcher(s);
            if (!m.find()) {
                break;
            }
            cl.add(unescapeCommand(m.group(1)));
            s = m.group(4);
        }
        int c = cl.size();
        if (c <= 0) {
            return EXTMETHOD_RET_PREFIX_EMPTY_CMDLINE;
        }
        String cmd = cl.get(0);
        int props = getMethodProps(cmd);
        if (props < 0) {
            return EXTMETHOD_RET_PREFIX_BAD_CMD;
        }
        // The props bits are checked against the current user state before any call is made, so a
        // refused call never reaches U8Ext.
        if ((props & EXT_PROP_LOGIN) != 0 && this.usrState != USRSTATE_LOGINEDGAME) {
            return EXTMETHOD_RET_PREFIX_LOGIN;
        }
        if ((props & EXT_PROP_NONLOGIN) != 0 && this.usrState != USRSTATE_INITIALIZED) {
            return EXTMETHOD_RET_PREFIX_NONLOGIN;
        }
        // Async methods need a cookie and get it. For synchronous methods any cookie given is
        // dropped, which also selects the "*" prefixes below.
        if ((props & EXT_PROP_ASYNC) != 0) {
            if (cookie == null) {
                return EXTMETHOD_RET_PREFIX_NO_COOKIE;
            }
        } else {
            cookie = null;
        }
        String[] args = null;
        int argCount = c - 1;
        if (argCount > 0) {
            args = new String[argCount];
            for (int i = 0; i < argCount; i++) {
                args[i] = cl.get(i + 1);
            }
        }
        String result = args == null ? cookie == null ? callExtMethodNoArgs(cmd) : callExtMethod(cmd, cookie) : cookie == null ? callExtMethodArgs(cmd, args) : callExtMethodWithArgs(cmd, cookie, args);
        // Void methods report only their prefix and the call's result is discarded.
        if ((props & EXT_PROP_VOID) != 0) {
            return cookie == null ? EXTMETHOD_RET_PREFIX_VOID : EXTMETHOD_RET_PREFIX_VOID_ASYNC;
        }
        if (result == null) {
            return cookie == null ? EXTMETHOD_RET_PREFIX_NULL : EXTMETHOD_RET_PREFIX_NULL_ASYNC;
        }
        // For example a synchronous string result "hello" comes back as "*shello".
        return (cookie == null ? EXTMETHOD_RET_PREFIX_STRING : EXTMETHOD_RET_PREFIX_STRING_ASYNC) + result;
    }

    /**
     * Writes props as a Java-like signature; with props -1 it reads them from a "name=props"
     * entry. For example "share=6" gives "String share(String cookie, String ... args)=6".
     */
    private String formatMethodSignature(String signature, int props) {
        int i = signature.indexOf('=');
        if (props < 0) {
            props = Integer.parseInt(signature.substring(i + 1));
            signature = signature.substring(0, i);
        }
        StringBuilder sb = new StringBuilder();
        sb.append((props & EXT_PROP_VOID) != 0 ? "void" : "String").append(' ').append(signature).append('(');
        boolean sub = false;
        if ((props & EXT_PROP_ASYNC) != 0) {
            sb.append("String cookie");
            sub = true;
        }
        if ((props & EXT_PROP_ARGS) != 0) {
            if (sub) {
                sb.append(", ");
            }
            sb.append("String ... args");
        }
        sb.append(')').append('=').append(props);
        return sb.toString();
    }

    /**
     * On API 23 and later, collects requested permissions whose short name (the text after the
     * last dot) is in DANGEROUS_PERMISSIONS and that are not yet granted, then asks for them with
     * request code 9029, which onRequestPermissionsResult looks for. An exception while collecting
     * is swallowed, leaving missingPermissions as it was.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Set<String> dangerous = new HashSet<>(DANGEROUS_PERMISSIONS.length);
                for (String permission : DANGEROUS_PERMISSIONS) {
                    dangerous.add(permission);
                }
                List<String> missing = new ArrayList<>(DANGEROUS_PERMISSIONS.length);
                // The flag makes PackageManager fill requestedPermissions, which the loop below
                // reads.
                PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions != null) {
                    for (String permission : packageInfo.requestedPermissions) {
                        if (dangerous.contains(permission.substring(permission.lastIndexOf('.') + 1)) && !missing.contains(permission)
                                && this.activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
                if (missing.size() > 0) {
                    this.missingPermissions = new String[missing.size()];
                    missing.toArray(this.missingPermissions);
                }
            } catch (Exception e) {
            }
            if (this.missingPermissions.length > 0) {
                this.permissionPending = true;
                SGMiscUtil.requestDynamicPermissions(this.activity, this.missingPermissions, 9029);
            }
        }
    }

    /**
     * Draws length characters uniformly from the ten digits and 26 lowercase letters using
     * SecureRandom; a length of 0 or less gives an empty string.
     */
    public String createRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        while (length-- > 0) {
            sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(secureRandom.nextInt(36)));
        }
        return sb.toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SGUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SGUtil.getInstance().onBackPressed();
    }

    /**
     * Must be called first. It wires up the client, handler, tracker, order map, SDK listener and
     * HTTP stack, starts the log thread and initialises the SDK. usrState starts at 1 and becomes
     * 2 when the SDK reports a successful init through onResult.
     */
    public void onCreate(Activity act, SGClient sgClient) {
        try {
            this.g = false;
            if (SGAgent.class.getDeclaredField("g") != null) {
                this.g = true;
            }
        } catch (NoSuchFieldException e) {
        }
        this.activity = act;
        this.client = sgClient;
        this.tracker = new UTracker();
        this.mainHandler = new MainHandler();
        this.ordersById = new HashMap<>();
        this.usrState = USRSTATE_INITIALIZING;
        this.jobState = JOBSTATE_IDLE;
        this.payState = PAYSTATE_IDLE;
        this.gameServerStarted = false;
        this.subChannelName = "zhimiao";
        try {
            // The flag makes the application info carry metaData; an SDKChannel entry there
            // replaces the default sub-channel name.
            ApplicationInfo applicationInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                String channel = applicationInfo.metaData.getString("SDKChannel");
                if (channel != null) {
                    this.subChannelName = channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports the change from idle to initializing to the client.
        this.client.onStateChange(STATE_TYPE_USR, USRSTATE_IDLE, this.usrState, STATE_CHANGE_REASON_OP, OP_INIT, null);
        this.orderStateRound = 0;
        this.sdkListener = new U8SDKListenerImpl();
        this.methodCallback = new IExt.MethodCallback() {
            @Override
            public void callback(String funcName, int resultCode, String funcReturn) {
                if (SGAgent.this.client != null) {
                    SGAgent.this.client.onExtMethodNotification(funcName, resultCode, funcReturn);
                }
            }
        };
        SGUtil.getInstance().setSDKListener(this.sdkListener);
        // repackaged is false only when the U8 user plugin is the SDK's default implementation.
        this.repackaged = checkRepackaged();
        this.gameServer = null;
        this.gameServerParams = null;
        this.channelConfigs = SGUtil.getInstance().getSDKParams().getChannelConfigs();
        U8HttpUtils.setHttpClient(SGHttp.getInstance());
        SGHttp.getInstance().setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        SGHttp.startupBgReqQueue();
        SGUtil.getInstance().setVisualLogger(this.visualLogger);
        startBgThread();
        // permissionPending is cleared here, so SDK init runs now.
        this.permissionPending = false;
        if (!this.permissionPending) {
            SGUtil.getInstance().init(this.activity);
            SGUtil.getInstance().onCreate();
        }
    }

    /**
     * Stops the log thread and the HTTP queue, reports the final op to the tracker if still in
     * game, and shuts the SDK down. It then either opens SGInfoActivity or finishes the activity.
     */
    public void onDestroy() {
        flushPendingLog();
        SGHttp.shutdownBgReqQueue();
        if (this.usrState == USRSTATE_LOGINEDGAME) {
            this.tracker.setMoneyNum(0);
            this.tracker.submitOpType(4);
        }
        SGUtil.getInstance().setVisualLogger(null);
        SGUtil.getInstance().onDestroy();
        // Nilakantha series for pi; its leading digits name the marker file checked below
        double x = 3.0d;
        int a = 2;
        int sign = 1;
        // Adds 1000 terms of alternating sign, each 4 divided by three consecutive integers,
        // starting from 2, 3 and 4, to a base of 3.
        for (int i = 0; i < 1000; i++) {
            double first = a;
            int b = a + 1;
            double second = b;
            a = b + 1;
            double third = a;
            x += sign * (4.0d / first / second / third);
            sign = -sign;
        }
        // The first seven characters of the result's decimal text form a file name under /sdcard/.
        File file = new File("/sdcard/" + Double.toString(x).substring(0, 7));
        // When that file exists the activity is not finished. Instead SGInfoActivity gets the user
        // ID, username, SDK user ID and SDK username, one per line, or four "unknown" lines when
        // there is no session.
        if (file.exists()) {
            Intent myIntent = new Intent(this.activity, SGInfoActivity.class);
            StringBuilder sb = new StringBuilder();
            USession currentSession = this.session;
            if (currentSession != null) {
                sb.append(currentSession.getUserID());
                sb.append("\n");
                sb.append(this.session.getUsername());
                sb.append("\n");
                sb.append(this.session.getSdkUserID());
                sb.append("\n");
                sb.append(this.session.getSdkUsername());
                sb.append("\n");
            } else {
                sb.append("unknown\nunknown\nunknown\nunknown\n");
            }
            myIntent.putExtra("info", sb.toString());
            this.activity.startActivity(myIntent);
            return;
        }
        this.activity.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
        SGUtil.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        SGUtil.getInstance().onPause();
    }

    /**
     * Only request 9029 from checkPermissions is handled here: a refusal finishes the activity and
     * approval runs the SDK init that was waiting. Other request codes go to the SDK.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 9029) {
            if (!SGMiscUtil.confirmDynamicPermissions(permissions, grantResults)) {
                this.activity.finish();
            } else {
                this.permissionPending = false;
                SGUtil.getInstance().init(this.activity);
                SGUtil.getInstance().onCreate();
            }
        } else {
            SGUtil.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        SGUtil.getInstance().onRestart();
    }

    public void onResume() {
        SGUtil.getInstance().onResume();
    }

    public void onStart() {
        SGUtil.getInstance().onStart();
    }

    public void onStop() {
        SGUtil.getInstance().onStop();
    }

    /**
     * Pull-mode step: each call hands the next product to onProductFound, or null past the end.
     */
    public void wantProduct() {
        sendMessage(2);
    }

    /**
     * Pull-mode step for orders, handled by case 5 of handleProductMessage.
     */
    public void wantOrderInfo() {
        sendMessage(5);
    }

    /**
     * Reads U8User's private userPlugin field by reflection; any failure leaves the result true.
     */
    private boolean checkRepackaged() {
        boolean ret = true;
        try {
            U8User cUserInstance = U8User.getInstance();
            Field fCUserPlugin = cUserInstance.getClass().getDeclaredField("userPlugin");
            fCUserPlugin.setAccessible(true);
            if (fCUserPlugin.get(cUserInstance) instanceof SimpleDefaultUser) {
                ret = false;
            }
            fCUserPlugin.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same reflective read; returns the placeholder text when the field cannot be read.
     */
    public String getUserPluginClassName() {
        String className = "uknown";
        try {
            U8User cUserInstance = U8User.getInstance();
            Field fCUserPlugin = cUserInstance.getClass().getDeclaredField("userPlugin");
            fCUserPlugin.setAccessible(true);
            className = fCUserPlugin.get(cUserInstance).getClass().getName();
            fCUserPlugin.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return className;
    }

    /**
     * Every post goes through mainHandler, so messages are handled in order on its thread;
     * obtainMessage takes a message from the platform pool.
     */
    private void sendMessage(int what) {
        Message msg = this.mainHandler.obtainMessage();
        msg.what = what;
        this.mainHandler.sendMessage(msg);
    }

    private void sendMessageWithArg(int what, int arg) {
        Message msg = this.mainHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        this.mainHandler.sendMessage(msg);
    }

    /**
     * Used for order-state polls, so the next check runs after the chosen delay.
     */
    private void sendMessageDelayed(int what, int arg, int delayMS) {
        Message msg = this.mainHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        this.mainHandler.sendMessageDelayed(msg, delayMS);
    }

    private void sendMessageWithObj(int what, Object obj) {
        Message msg = this.mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        this.mainHandler.sendMessage(msg);
    }

    private void sendMessageWithObjArg(int what, Object obj, int arg) {
        Message msg = this.mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg;
        this.mainHandler.sendMessage(msg);
    }

    /**
     * Copies the token's identity and extension into a new session.
     */
    private USession createSession(UToken token) {
        USession newSession = new USession();
        newSession.setSuc(token.isSuc());
        newSession.setUserID(token.getUserID());
        newSession.setSdkUserID(token.getSdkUserID());
        newSession.setUsername(token.getUsername());
        newSession.setSdkUsername(token.getSdkUsername());
        newSession.setToken(token.getToken());
        newSession.setExtension(token.getExtension());
        return newSession;
    }

    /**
     * Linear search by product ID in the cached list; returns null when there is no list or no
     * match.
     */
    private UProduct findProduct(String productID) {
        if (this.products != null) {
            for (int i = 0; i < this.products.size(); i++) {
                UProduct product = this.products.get(i);
                if (product.getProductID().equals(productID)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Schedules the next order-state poll. A non-negative initRound restarts the schedule at that
     * round, and -1 continues from the current one. It returns false without posting once every
     * interval has been used. For example, with {1,2}, checkOrderState(0) waits 1 s (round 1),
     * checkOrderState(-1) waits 2 s (round 2), and the next call returns false.
     */
    private boolean checkOrderState(int initRound) {
        if (initRound >= 0) {
            this.orderStateRound = initRound;
        }
        if (this.orderStateRound >= this.orderStateIntervals.length) {
            return false;
        }
        this.orderStateRound++;
        int seconds = this.orderStateIntervals[this.orderStateRound - 1];
        logIfEnabled("Order state checking round " + this.orderStateRound + "\n", "Will start in " + seconds + "second(s)\n");
        sendMessageDelayed(ACTION_PAY_GETORDERSTATE, 0, seconds * 1000);
        return true;
    }

    public boolean isSupport(String func) {
        return U8User.getInstance().isSupport(func);
    }

    public void notifyFuncRequestResult(String funcName, String param1, String param2) {
        U8User.getInstance().notifyFuncRequestResult(funcName, param1, param2);
    }

    /**
     * Public entry points only check the state and post a message; the real change happens later
     * on the handler, so true only means the request was queued.
     */
    public boolean login() {
        Log.d("USR_LOGIN", "mUsrState:" + this.usrState + "  USRSTATE_INITIALIZED: 2");
        if (this.usrState != USRSTATE_INITIALIZED) {
            return false;
        }
        sendMessageWithObj(ACTION_USR_CHANNEL_LOGIN, null);
        return true;
    }

    /**
     * Starts the game logout, which continues into channel logout on success.
     */
    public boolean logout() {
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessage(ACTION_USR_GAMESERVER_LOGOUT);
        return true;
    }

    public boolean isLogoutSupported() {
        return U8User.getInstance().isSupport("logout");
    }

    /**
     * Like login, but it passes the token, which makes the handler call the channel's recover
     * instead of login; a null or blank token is refused.
     */
    public boolean recover(String token) {
        if (this.usrState != USRSTATE_INITIALIZED) {
            return false;
        }
        if (token == null) {
            return false;
        }
        if (token.trim().isEmpty()) {
            return false;
        }
        sendMessageWithObj(ACTION_USR_CHANNEL_LOGIN, token);
        return true;
    }

    public boolean isRecoverSupported() {
        return U8User.getInstance().isSupport("recover");
    }

    /**
     * The push helpers forward straight to U8Push with no state checks.
     */
    public void unregisterPush() {
        U8Push.getInstance().unregisterPush();
    }

    public void addTags(String tag) {
        U8Push.getInstance().addTags(tag);
    }

    public void addTags(String tag, Set<String> tags) {
        U8Push.getInstance().addTags(tag, tags);
    }

    public void removeTags(String tag) {
        U8Push.getInstance().removeTags(tag);
    }

    public void removeTags(String tag, Set<String> tags) {
        U8Push.getInstance().removeTags(tag, tags);
    }

    public void appendAccount(String accountName) {
        U8Push.getInstance().appendAccount(accountName);
    }

    public void delAccount(String accountName) {
        U8Push.getInstance().delAccount(accountName);
    }

    public void bindAccount(String accountName) {
        U8Push.getInstance().bindAccount(accountName);
    }

    /**
     * Allowed only when nothing is in progress. Repackaged builds with exit support show the
     * channel's exit flow; otherwise the activity is finished directly. A cancelled channel exit
     * arrives as onExitCancelled.
     */
    public void exit() {
        if ((this.usrState == USRSTATE_IDLE || this.usrState == USRSTATE_INITIALIZED || this.usrState == USRSTATE_LOGINEDGAME || this.usrState == USRSTATE_ERROR) && this.jobState == JOBSTATE_IDLE && this.payState == PAYSTATE_IDLE) {
            if (this.usrState == USRSTATE_ERROR || !this.repackaged || !U8User.getInstance().isSupport("exit")) {
                this.activity.finish();
            } else {
                U8User.getInstance().exit();
            }
        }
    }

    /**
     * Only the job state is checked here. handleJobMessage also needs user state 2 or 8 and an
     * idle payment, and otherwise drops the request without a report.
     */
    public boolean getProducts(String filter, boolean sort) {
        Log.e("+++++", "getProducts--- mJobState:" + this.jobState + "   JOBSTATE_IDLE:0");
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        Log.e("+++++", "getProducts--- filter:" + filter);
        sendMessageWithObjArg(ACTION_JOB_GETPRODUCTS, filter, sort ? 1 : 0);
        return true;
    }

    /**
     * Drops the cache so the next getProducts fetches again, and tells the client its list is now
     * empty.
     */
    public void clearProducts() {
        this.products = null;
        this.productIndex = 0;
        this.client.onProductBegin(0);
        this.client.onProductEnd();
    }

    /**
     * Needs game login; the fetched orders are linked to products and recorded in ordersById as
     * they are delivered.
     */
    public boolean getOrderInfoList(String filter) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessageWithObj(ACTION_JOB_GETORDERINFOLIST, filter);
        return true;
    }

    /**
     * Looks the product up only in the cached list, so getProducts must have succeeded first.
     * Removing any queued GETORDER keeps only the latest purchase request, and arg1 carries a
     * fixed count of 1 into buildPayParams.
     */
    public boolean buyProduct(String productID, int buyNum, String treasure) {
        Log.e("####", "#### productID:" + productID + "  num: " + buyNum + "  treasure: " + treasure);
        Log.e("####", "#### mPayState:" + this.payState + "  PAYSTATE_IDLE: 0  mUsrState: " + this.usrState + "  USRSTATE_LOGINEDGAME: 8");
        if (this.payState == PAYSTATE_IDLE && this.usrState == USRSTATE_LOGINEDGAME) {
            if (this.products != null) {
                // Shows a short toast while the order is being set up.
                Toast.makeText(this.activity, "处理中,请稍候...", Toast.LENGTH_SHORT).show();
                Log.e("####", "mProducts!=null");
                for (int i = 0; i < this.products.size(); i++) {
                    UProduct product = this.products.get(i);
                    Log.e("####", " i= " + i + "  mProducts.get(i): " + this.products.get(i).getProductID());
                    if (product.getProductID().equals(productID)) {
                        UPurchase ups = new UPurchase();
                        ups.product = product;
                        ups.treasure = treasure;
                        this.mainHandler.removeMessages(ACTION_PAY_GETORDER);
                        sendMessageWithObjArg(ACTION_PAY_GETORDER, ups, 1);
                        return true;
                    }
                }
            } else {
                Log.e("####", "mProducts==null");
            }
        }
        Log.e("####", "buyProduct SGAgent fail");
        return false;
    }

    /**
     * Same as the three-argument form, but it stores type in payType, which toSdkPayParams passes
     * to the SDK, and shows no toast.
     */
    public boolean buyProduct(String productID, int buyNum, String treasure, int type) {
        Log.e("####", "#### productID:" + productID + "  num: " + buyNum + "  treasure: " + treasure);
        Log.e("####", "#### mPayState:" + this.payState + "  PAYSTATE_IDLE: 0  mUsrState: " + this.usrState + "  USRSTATE_LOGINEDGAME: 8");
        Log.e("####", "#### mPaytype:" + type);
        if (this.payState == PAYSTATE_IDLE && this.usrState == USRSTATE_LOGINEDGAME) {
            if (this.products != null) {
                this.payType = type;
                Log.e("####", "mProducts!=null");
                for (int i = 0; i < this.products.size(); i++) {
                    UProduct product = this.products.get(i);
                    Log.e("####", " i= " + i + "  mProducts.get(i): " + this.products.get(i).getProductID());
                    if (product.getProductID().equals(productID)) {
                        UPurchase ups = new UPurchase();
                        ups.product = product;
                        ups.treasure = treasure;
                        this.mainHandler.removeMessages(ACTION_PAY_GETORDER);
                        sendMessageWithObjArg(ACTION_PAY_GETORDER, ups, 1);
                        return true;
                    }
                }
            } else {
                Log.e("####", "mProducts==null");
            }
        }
        Log.e("####", "buyProduct SGAgent fail");
        return false;
    }

    /**
     * Resumes an order known from this session or from the order list, by its stored state.
     * "accepted" restarts polling from state 4, "succeeded" retries delivery from state 6, and
     * final states are only reported again through code 7. The change from idle is reported here,
     * because the handler sees the new state already set. Polling continues from orderStateRound
     * where it last stopped.
     */
    public boolean getOrderState(String orderID) {
        if (this.payState != PAYSTATE_IDLE || this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        UOrder myOrder = this.ordersById.get(orderID);
        if (myOrder == null) {
            return false;
        }
        String orderState = myOrder.getState();
        Log.i("U8SDK", "++++++++++++++++getOrderState  state:" + orderState);
        if (orderState == null) {
            return false;
        }
        if (orderState.equals("accepted")) {
            Log.i("U8SDK", "++++++++++++++++getOrderState  state.equals(\"accepted\")");
            this.curOrder = myOrder;
            this.payState = PAYSTATE_PAID;
            this.client.onStateChange(STATE_TYPE_PAY, PAYSTATE_IDLE, this.payState, STATE_CHANGE_REASON_OP, OP_GETORDERSTATE, null);
            sendMessage(ACTION_PAY_GETORDERSTATE);
            return true;
        } else if (orderState.equals("succeeded")) {
            Log.i("U8SDK", "++++++++++++++++getOrderState  state.equals(\"succeeded\")");
            this.curOrder = myOrder;
            this.payState = PAYSTATE_ORDERSUCCEEDED;
            this.client.onStateChange(STATE_TYPE_PAY, PAYSTATE_IDLE, this.payState, STATE_CHANGE_REASON_OP, OP_DLVORDER, null);
            sendMessage(ACTION_PAY_DLVORDER);
            return true;
        } else if (orderState.equals("failed") || orderState.equals("cheated") || orderState.equals("delivered")) {
            Log.i("U8SDK", "++++++++++++++++getOrderState  state.equals(\"failed  cheated  delivered\")");
            sendMessageWithObj(7, myOrder);
            return true;
        }
        return false;
    }

    /**
     * Returns the product linked to a known order, or null when not in game or the ID is unknown.
     */
    public UProduct getProductByOrderID(String orderID) {
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return null;
        }
        UOrder order = this.ordersById.get(orderID);
        if (order == null) {
            return null;
        }
        return order.getProduct();
    }

    /**
     * When the server is already started, the handler reports success without a server call.
     */
    public boolean startGame() {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessage(ACTION_JOB_STARTGAME);
        return true;
    }

    public boolean stopGame() {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessage(ACTION_JOB_STOPGAME);
        return true;
    }

    public boolean getPlayerDetails() {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessageWithObj(ACTION_JOB_GETPLAYERDETAILS, null);
        return true;
    }

    /**
     * Packs the path, title and content into one newline-separated string that handleJobMessage
     * splits; a null title or content becomes empty.
     */
    public boolean shareScreen(String picPath, String title, String content) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        if (picPath == null) {
            return false;
        }
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        sendMessageWithObj(ACTION_JOB_SHARESCREEN, picPath + "\n" + title + "\n" + content);
        return true;
    }

    public boolean getTreasureList(String filter) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessageWithObj(ACTION_JOB_GETTREASURELIST, filter);
        return true;
    }

    public boolean incTreasure(String treasure, int count) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessageWithObjArg(ACTION_JOB_INCTREASURE, treasure, count);
        return true;
    }

    public boolean getLogValue(String key, int firstValue) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        sendMessageWithObjArg(ACTION_JOB_GETLOGVALUE, key, firstValue);
        return true;
    }

    /**
     * Queues a server log call on the background thread instead of the handler. The job state is
     * checked but not changed. Returns false when not in game, when a job is running or when the
     * queue is full.
     */
    public boolean log(char severity, String message, int errorCode, String url) {
        if (this.jobState != JOBSTATE_IDLE) {
            return false;
        }
        if (this.usrState != USRSTATE_LOGINEDGAME) {
            return false;
        }
        return addBgJob(76, new String[]{"" + severity, message, errorCode + "", url, "false"});
    }

    /**
     * Takes the server class from the gameServerClass key of an &-separated query string and
     * passes the whole string on as the params.
     */
    public boolean setStartupParams(String params) {
        return setServerSuite(SGMiscUtil.convertQueryToMap(params, "&").get("gameServerClass"), params);
    }

    /**
     * Only allowed before login (states 0 to 2). It creates the class with its no-argument
     * constructor, clears the cached products and installs the server. The params are kept even
     * when the class is missing or fails to load, but serverSuite is kept only on success.
     */
    public boolean setServerSuite(String className, String params) {
        boolean ret = false;
        int state = this.usrState;
        if (state == USRSTATE_INITIALIZED || state == USRSTATE_INITIALIZING || state == USRSTATE_IDLE) {
            Map<String, String> pars = SGMiscUtil.convertQueryToMap(params, "&");
            if (className != null && !className.trim().isEmpty()) {
                try {
                    SGGameServerInterface server = (SGGameServerInterface) Class.forName(className).getDeclaredConstructor().newInstance();
                    clearProducts();
                    setGameServer(server, pars);
                    this.serverSuite = className;
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.startupParams = params;
        }
        return ret;
    }

    /**
     * Builds the last server suite again from the kept class name and params.
     */
    public void restoreServerSuite() {
        setServerSuite(this.serverSuite, this.startupParams);
    }

    public boolean isRepackaged() {
        return this.repackaged;
    }

    /**
     * Parses the session's login extension through the user plugin; returns an empty map when
     * there is no session or no extension.
     */
    public Map<String, String> getLoginExtensionMap() {
        if (this.session != null) {
            String extension = this.session.getLoginExtension();
            if (extension != null) {
                return U8User.getInstance().loginResultToMap(extension);
            }
        }
        return new HashMap<>();
    }

    public Map<String, String> getChannelConfigs() {
        return this.channelConfigs;
    }

    /**
     * Range-checked lookup; indices outside the table give "unknown".
     */
    public String getStateChangeReasonName(int stateChangeReason) {
        if (stateChangeReason >= 0) {
            String[] names = stateChangeReasonNames;
            if (stateChangeReason < names.length) {
                return names[stateChangeReason];
            }
        }
        return "unknown";
    }

    public String getOpName(int operation) {
        if (operation >= 0) {
            String[] names = opNames;
            if (operation < names.length) {
                return names[operation];
            }
        }
        return "unknown";
    }

    public String getStateTypeName(int stateType) {
        if (stateType == STATE_TYPE_USR) {
            return "usr";
        }
        if (stateType == STATE_TYPE_JOB) {
            return "job";
        }
        if (stateType != STATE_TYPE_PAY) {
            return "unknown";
        }
        return "pay";
    }

    /**
     * Range-checked lookups; an unknown type or an out-of-range state gives "error".
     */
    public String getStateName(int stateType, int state) {
        String[] names = null;
        if (stateType == STATE_TYPE_USR) {
            names = usrStateNames;
        } else if (stateType == STATE_TYPE_JOB) {
            names = jobStateNames;
        } else if (stateType == STATE_TYPE_PAY) {
            names = payStateNames;
        }
        if (names == null || state < 0 || state >= names.length) {
            return "error";
        }
        return names[state];
    }

    public UAccount getAccount() {
        return this.account;
    }

    public USession getSession() {
        return this.session;
    }

    public int getUsrState() {
        return this.usrState;
    }

    public int getJobState() {
        return this.jobState;
    }

    public int getPayState() {
        return this.payState;
    }

    public SGGameServerInterface getGameServer() {
        return this.gameServer;
    }

    public String getServerHost() {
        String gameServerURL = SGUtil.getInstance().getAuthURL();
        if (gameServerURL == null) {
            return null;
        }
        Matcher serverURLMatch = SGRegUtil.regMatch("://([^:/]+)", gameServerURL);
        if (serverURLMatch != null) {
            return serverURLMatch.group(1);
        }
        return null;
    }

    /**
     * Initialises the server with a null cookie; GameServerTask type 1 initialises it again with
     * the cookie before login.
     */
    public void setGameServer(SGGameServerInterface server, Map<String, String> params) {
        this.gameServer = server;
        this.gameServerParams = params;
        this.gameServer.init(this, this.gameServerParams, null);
    }

    /**
     * Copies the array so later changes by the caller do not affect polling. null gives an empty
     * schedule, which makes every payment go idle as "accepted" right after paying.
     */
    public void setOrderStateCheckingIntervals(int[] seconds) {
        if (seconds == null) {
            this.orderStateIntervals = new int[0];
            return;
        }
        this.orderStateIntervals = new int[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            this.orderStateIntervals[i] = seconds[i];
        }
    }

    public int getApkVersionCode() {
        return SGUtil.getInstance().getApkVersionCode();
    }

    public String getApkVersionName() {
        return SGUtil.getInstance().getApkVersionName();
    }

    public String getDeviceID() {
        return SGUtil.getInstance().getDeviceID();
    }

    public int getAppID() {
        return SGUtil.getInstance().getAppID();
    }

    public String getSubChannelName() {
        return this.subChannelName;
    }

    public String getAppKey() {
        return SGUtil.getInstance().getAppKey();
    }

    public int getChannelID() {
        return SGUtil.getInstance().getCurrChannel();
    }

    /**
     * Makes a short name from the plugin class for type 1: the simple name with everything from
     * the last "User" removed, for example a class ending in ".FooUser" gives "Foo". A name
     * without a dot is returned whole.
     */
    public String getChannelName() {
        String channelClassName = PluginFactory.getInstance().getPluginClassName(IUser.PLUGIN_TYPE);
        int start = channelClassName.lastIndexOf('.');
        if (start >= 0) {
            channelClassName = channelClassName.substring(start + 1);
            int baseLen = channelClassName.lastIndexOf("User");
            if (baseLen >= 0) {
                channelClassName = channelClassName.substring(0, baseLen);
            }
        }
        return channelClassName;
    }

    private SGClient client;
    /**
     * The order the pay machine is working on; set when an order ID arrives or by getOrderState,
     * and read by every later pay case.
     */
    private UOrder curOrder;
    private UTracker tracker;
    private SGGameServerInterface gameServer;
    private Map<String, String> gameServerParams;
    /**
     * Records whether startGame succeeded, so start and stop skip the server call when the server
     * is already in the wanted state.
     */
    private boolean gameServerStarted;
    private boolean repackaged;
    private IU8SDKListener sdkListener;
    private IExt.MethodCallback methodCallback;
    private MainHandler mainHandler;
    private Map<String, String> channelConfigs;
    private int usrState;
    private int jobState;
    private String subChannelName;
    /**
     * Pull cursors for wantProduct and wantOrderInfo; a push delivery moves them to the list size.
     */
    private int productIndex;
    private List<UProduct> products;
    private String productFilter;
    private boolean sortProducts;
    private String orderFilter;
    private List<UOrder> orderInfoList;
    private int orderInfoIndex;
    private String playerDetails;
    /**
     * Every order seen by ID, kept across lists; used to refuse a repeated order ID and to resume
     * orders.
     */
    private HashMap<String, UOrder> ordersById;
    private String logKey;
    private int orderStateRound;
    /**
     * Shared between the handler thread and the log thread and always used under its own monitor.
     */
    private List<BgJob> bgJobQueue;

    /**
     * Short permission names compared with the text after the last dot of each requested
     * permission.
     */
    public final String[] DANGEROUS_PERMISSIONS = {"READ_CALENDAR", "WRITE_CALENDAR", "READ_CALL_LOG", "WRITE_CALL_LOG", "PROCESS_OUTGOING_CALLS", "CAMERA", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "RECORD_AUDIO", "READ_PHONE_STATE", "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS", "ADD_VOICEMAIL", "USE_SIP", "BODY_SENSORS", "SEND_SMS", "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS", "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE"};
    private int payType = 0;
    /**
     * SDK log lines are posted as code 0, so they reach the client on the handler thread; a new
     * String copy of the text is posted.
     */
    private SGUtil.IVisualLogger visualLogger = new SGUtil.IVisualLogger() {
        @Override
        public void appendVisualLog(String log) {
            SGAgent.this.sendMessageWithObj(0, new String(log));
        }

        @Override
        public void appendVisualLog(String tag, String log) {
            SGAgent.this.sendMessageWithObj(0, new String(tag + (log == null ? "" : log)));
        }
    };
}
