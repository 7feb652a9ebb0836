package com.huawei.hms.jos.games;

import static org.junit.Assert.assertEquals;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInSettings;

@RunWith(RobolectricTestRunner.class)
public class PlayersClientImplTest {
    // The signed-in account's current player comes from the game-service stand-in; no account fails.
    @Test
    public void currentPlayerOfTheSignedInAccount() throws Exception {
        ExampleHost host = new ExampleHost();
        HostActivity activity = host.start();
        // Typing login signs in through the host, so the auth manager has an account to hand to
        // the client.
        host.type("login");
        SignInHuaweiId account = HuaweiIdAuthManager.getAuthResult().getSignInHuaweiId();
        Task<Player> task = new PlayersClientImpl(activity, account).getCurrentPlayer();
        // getCurrentPlayer completes asynchronously; settle runs the pending work before getResult
        // reads the task.
        host.settle();
        Player player = task.getResult();
        assertEquals(account.getOpenId() + " " + account.getDisplayName() + " "
                + StandInSettings.get("game.playerLevel").trim(), player.getPlayerId() + " "
                + player.getDisplayName() + " " + player.getLevelInfo().getCurrentLevel().getLevelNumber());

        Task<Player> none = new PlayersClientImpl(activity, null).getCurrentPlayer();
        // With a null account the task fails, and is not left pending, so getException can be read
        // without settling.
        assertEquals(2002, ((ApiException) none.getException()).getStatusCode());
    }
}
