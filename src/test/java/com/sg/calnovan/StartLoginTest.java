package com.sg.calnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private final ExampleHost host = new ExampleHost();

    @Before
    public void clear() {
        HostActivity.lines.clear();
    }

    static boolean has(String start) {
        return HostActivity.lines.stream().anyMatch(l -> l.startsWith(start));
    }

    // start initialises the channel (usr 0 -> 1 -> 2), shows the forced update dialog;
    // the application class overlaid the AGConnect config with the asset.
    @Test
    public void startInitialisesTheChannel() throws Exception {
        host.start();
        assertTrue(HostActivity.lines.toString(), has("onStateChange usr 0 -> 1 (initializing"));
        assertTrue(has("onStateChange usr 1 -> 2 (initialized, op success, op init)"));
        assertTrue(HostActivity.lines.contains("dialog \"A new version (2) is available, 5.00 MB. Update now?\" cancelable=false"));
        assertEquals("100000001", AGConnectServicesConfig.fromContext(RuntimeEnvironment.getApplication())
                .getString("client/app_id"));
    }

    // A cancelled sign-in (RESULT_CANCELED for 1002) returns usr to 2, exit is refused
    // meanwhile; login then reaches the game server (usr 8) and a second login is refused.
    @Test
    public void loginReachesTheGameServerAndCancelFallsBack() throws Exception {
        HostActivity activity = host.start();
        SGAgent agent = activity.agent;
        assertTrue(agent.login());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agent.login());
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, signIn.requestCode);
        agent.exit();
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        host.settle();
        assertTrue(HostActivity.lines.toString(), has("onStateChange usr 3 -> 2 (initialized, op failure, op channel login)"));
        host.type("login");
        assertTrue(has("onStateChange usr 7 -> 8 (logined game, op success, op game server login)"));
        assertFalse(agent.login());
    }

    // A blank token is refused, recover logs in like login; logout goes game server
    // logout -> channel logout -> usr 2. Login before init and logout before login are refused.
    @Test
    public void recoverThenLogout() throws Exception {
        assertFalse(new SGAgent().login());
        SGAgent agent = host.start().agent;
        assertFalse(agent.logout());
        assertFalse(agent.recover(" "));
        host.type("recover standin-access-token");
        assertTrue(has("onStateChange usr 2 -> 3 (logining") && has("onStateChange usr 7 -> 8 (logined game"));
        assertFalse(agent.recover("standin-access-token"));
        host.type("logout");
        for (String step : new String[] {"8 -> 9", "9 -> 10", "10 -> 11", "11 -> 2 (initialized, op success, op channel logout)"}) {
            assertTrue(HostActivity.lines.toString(), has("onStateChange usr " + step));
        }
    }
}
