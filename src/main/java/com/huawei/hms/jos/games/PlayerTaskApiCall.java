/*
 * Turns the game service's reply to "game.getCurrentPlayer" into the task's Player and reports the
 * call's exit to HiAnalytics. When both the status code and the error code are 0, the reply body
 * goes through GameHmsClient.parsePlayerData (with the sign-in account, for the image URIs) and the
 * task gets the frozen first row; a body that gives no row fails the task. Any other status or
 * error code fails the task with an ApiException built from that code and reason.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.util.Utils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class PlayerTaskApiCall extends TaskApiCall< GameHmsClient, Player > {
    private static final String TAG = "PlayerTaskApiCall";

    /**
     * Status code of the exception for a successful reply whose body holds no readable player.
     */
    private static final int PLAYER_DATA_INVALID = -1;

    private final SignInHuaweiId signInHuaweiId;

    public PlayerTaskApiCall(String uri, String jsonReq, SignInHuaweiId signInHuaweiId, String transactionId) {
        super(uri, jsonReq, transactionId);
        this.signInHuaweiId = signInHuaweiId;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode, String object,
        TaskCompletionSource< Player > completionSource) {
        HMSLog.i(TAG, "PlayerTaskApiCall onResult " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            PlayerBuffer buffer = client.parsePlayerData(signInHuaweiId, object);
            if (null != buffer && buffer.getCount() > 0) {
                // The frozen copy keeps the values once the buffer's holder is released.
                Player player = buffer.get(0).freeze();
                buffer.release();
                completionSource.setResult(player);
            } else {
                completionSource.setException(new ApiException(new Status(PLAYER_DATA_INVALID,
                    "player data can not be parsed")));
            }
        } else {
            completionSource.setException(new ApiException(new Status(errorCode.getErrorCode(),
                errorCode.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(client.getContext(), this.getUri(), this.getTransactionId(),
            errorCode.getStatusCode(), errorCode.getErrorCode(), Utils.getSDKVersionCode(client.getContext()));
    }
}
