/*
 * Robolectric test of how StepsImmediateTaskApiCall turns a game-service reply into its
 * Task<Boolean>. It calls onResponse directly with a ResponseErrorCode and body made up for each
 * case, so no service call takes place.
 */
package com.huawei.hms.jos.games.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.games.GameHmsClient;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepsImmediateTaskApiCallTest {
    /**
     * Builds a fresh call and client for each reply and returns the task that onResponse settles;
     * status and error fill the two codes of ResponseErrorCode.
     */
    private static Task<Boolean> reply(int status, int error, String body) {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        GameHmsClient client = new GameHmsClient(RuntimeEnvironment.getApplication(), new ClientSettings("p"), null, null);
        new StepsImmediateTaskApiCall("game.steps", "{}", "t1")
                .onResponse(client, new ResponseErrorCode(status, error, "why"), body, source);
        return source.getTask();
    }

    /**
     * The status code of the ApiException the task failed with; the cast throws if the task failed
     * with some other exception.
     */
    private static int code(Task<Boolean> task) {
        return ((ApiException) task.getException()).getStatusCode();
    }

    // A success reply gives rspCode == 0, or fails when it is not JSON; a failed reply gives
    // an ApiException with its error code.
    @Test
    public void replyBecomesBooleanOrApiException() {
        assertEquals(true, reply(0, 0, "{\"rspCode\":0}").getResult());
        assertEquals(false, reply(0, 0, "{\"rspCode\":3}").getResult());
        // A body without rspCode reads as false rather than failing the task.
        assertEquals(false, reply(0, 0, "{}").getResult());
        // A body that is not JSON fails the task with the JSONException itself, not an
        // ApiException.
        assertTrue(reply(0, 0, "not json").getException() instanceof JSONException);
        assertEquals(907135000, code(reply(1, 907135000, null)));
        // A non-zero error code wins even when status is 0 and the body says success; in the line
        // above, status 1 with no body reports its error code.
        assertEquals(7, code(reply(0, 7, "{\"rspCode\":0}")));
    }
}
