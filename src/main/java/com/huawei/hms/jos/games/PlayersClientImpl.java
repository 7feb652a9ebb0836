/*
 * Serves the currently signed-in player's profile as a Task. Each call first reports an analytics
 * entry, then checks access; on failure it returns a task that has already failed, and on success
 * it sends a base request through doWrite with a PlayerTaskApiCall. That call receives the same
 * transaction id and sign-in account.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.game.util.Utils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

import org.json.JSONObject;

/**
 * Provides access to the profile information of the currently signed-in player.
 */
public class PlayersClientImpl extends GamesBaseClientImpl implements PlayersClient {
    public PlayersClientImpl(Activity activity, SignInHuaweiId signInHuaweiId) {
        super(activity, signInHuaweiId);
    }

    public PlayersClientImpl(Context context,
                             SignInHuaweiId signInHuaweiId) { super(context, signInHuaweiId); }

    @Override
    public Task< Player > getCurrentPlayer() {
        // The entry is reported before the access check, so a call that fails that check is still
        // recorded under this transaction id.
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),"game.getCurrentPlayer", Utils.getSDKVersionCode(getContext()));
        // A non-null exception means the caller may not use the API; the request is then never
        // sent.
        ApiException exception = checkAccess();
        if (null != exception) {
            // Returns a task already completed with the exception, so callers handle access
            // failure and service failure the same way, through the task.
            TaskCompletionSource< Player > source = new TaskCompletionSource< >();
            source.setException(exception);
            return source.getTask();
        } else {
            // The parameters contain only what attachBaseRequest adds; no request-specific fields
            // are set.
            JSONObject paramObject = attachBaseRequest(new JSONObject());
            // The transaction id goes with the call, so the later result can be tied to the
            // analytics entry above.
            return doWrite(new PlayerTaskApiCall("game.getCurrentPlayer", paramObject.toString(), getSignInHuaweiId(), transactionId));
        }
    }
}
