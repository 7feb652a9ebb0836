/*
 * Turns the reply of a step-related game service call into a Boolean task result and reports the
 * call's exit to HiAnalytics. When both the status code and the error code are 0, the reply body
 * is parsed as JSON and the task gets true only when its rspCode is 0; a body that is not JSON
 * fails the task with the parse error. Any other status or error code fails the task with an
 * ApiException built from that code and reason.
 */
package com.huawei.hms.jos.games.achievement;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StepsImmediateTaskApiCall extends TaskApiCall<GameHmsClient, Boolean> {
    private static final String TAG = "StepsImmediateTaskApiCall";
    /**
     * Default for a reply with no rspCode, so a missing code yields false: {} gives -1, and
     * {"rspCode":5} gives false as well.
     */
    private static final int rtnCodeValue = -1;

    public StepsImmediateTaskApiCall(String uri, String jsonReq, String transactionId) {
        super(uri, jsonReq, transactionId);
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode, String object,
        TaskCompletionSource<Boolean> completionSource) {
        HMSLog.i(TAG, "AchievementsTaskApiCall onResult " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            try {
                JSONObject temp = new JSONObject(object);
                int rtnCode = temp.optInt("rspCode", rtnCodeValue);
                completionSource.setResult(rtnCode == 0);
            } catch (JSONException e) {
                HMSLog.i(TAG, "StepsImmediateTaskApiCall onResult to json error" + errorCode.getErrorCode());
                completionSource.setException(e);
            }
        } else {
            completionSource.setException(new ApiException(new Status(errorCode.getErrorCode(),
                errorCode.getErrorReason())));
        }
        // Runs after either branch, including when the reply could not be parsed as JSON.
        HiAnalyticsClient.reportExit(client.getContext(), this.getUri(), this.getTransactionId(),
            errorCode.getStatusCode(), errorCode.getErrorCode(), com.huawei.hms.support.api.game.util.Utils
            .getSDKVersionCode(client.getContext()));
    }
}
