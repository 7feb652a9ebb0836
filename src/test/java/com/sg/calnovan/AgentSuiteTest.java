package com.sg.calnovan;

import static com.sg.calnovan.StartLoginTest.has;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;
import com.u8.sdk.IActivityCallback;
import com.u8.sdk.U8SDK;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentSuiteTest {
    private final ExampleHost host = new ExampleHost();

    @Before
    public void clear() {
        HostActivity.lines.clear();
    }

    // startGame and stopGame run job 0 -> 1 -> 0 and 0 -> 3 -> 0; refused before game login.
    @Test
    public void startAndStopGame() throws Exception {
        SGAgent agent = host.start().agent;
        assertFalse(agent.startGame() || agent.stopGame());
        host.type("login");
        host.type("startGame");
        host.type("stopGame");
        assertTrue(HostActivity.lines.toString(), has("onStateChange job 0 -> 1 (starting game")
                && has("onStateChange job 1 -> 0 (idle, op success, op start game)"));
        assertTrue(has("onStateChange job 0 -> 3 (stopping game") && has("onStateChange job 3 -> 0 (idle, op success, op stop game)"));
    }

    // A bad class is refused and keeps the suite; setGameServer installs a server (this one
    // fails login: usr 7 -> 2); restoreServerSuite rebuilds the suite; after login the suite is
    // fixed; the checking intervals give the number of order-state polls after a payment.
    @Test
    public void serverSuite() throws Exception {
        SGAgent agent = host.start().agent;
        String params = "gameServerClass=com.sg.calnovan.SGGameServerPeep&game=Peep&location=beijing";
        SGGameServerInterface peep = agent.getGameServer();
        assertFalse(agent.setServerSuite("no.such.Server", params));
        assertEquals(peep, agent.getGameServer());
        agent.setGameServer((SGGameServerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SGGameServerInterface.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null), new HashMap<>());
        host.type("login");
        assertTrue(HostActivity.lines.toString(), has("onStateChange usr 7 -> 2 (initialized, op failure, op game server login)"));
        agent.restoreServerSuite();
        assertTrue(agent.getGameServer() instanceof SGGameServerPeep && agent.getGameServer() != peep);
        host.type("login");
        assertTrue(has("onStateChange usr 7 -> 8"));
        assertFalse(agent.setStartupParams(params) || agent.setServerSuite("com.sg.calnovan.SGGameServerPeep", params));
        host.type("getProducts x false");
        agent.setOrderStateCheckingIntervals(new int[] {1, 1});
        host.type("buyProduct gold_100 1 gold");
        // The channel reports the payment (the purchase stand-in itself answers unpaid).
        U8SDK.getInstance().onResult(10, "gold_100");
        host.settle();
        List<String> states = new ArrayList<>();
        HostActivity.lines.stream().filter(l -> l.startsWith("onOrderStateChange")).forEach(l -> states.add(l.replaceAll(".* ", "")));
        assertEquals(HostActivity.lines.toString(), "[accepted, confirming, accepted, confirming, accepted]",
                states.subList(states.indexOf("paying") + 1, states.size()).toString());
        assertTrue(has("onStateChange pay 5 -> 0 (idle, op success, op get order state)"));
    }

    // Lifecycle calls reach the plug-ins' activity callbacks; checkPermissions asks for the
    // missing dangerous permissions with 9029, approval runs the SDK init again, refusal finishes;
    // exit() and onDestroy() finish the activity.
    @Test
    public void lifecyclePermissionsExitAndDestroy() throws Exception {
        HostActivity activity = host.start();
        SGAgent agent = activity.agent;
        List<String> calls = new ArrayList<>();
        U8SDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("equals") || m.getName().equals("hashCode")) {
                        return m.getName().equals("equals") ? p == a[0] : (Object) 1;
                    }
                    calls.add(m.getName());
                    return null;
                }));
        agent.onStart();
        agent.onRestart();
        agent.onResume();
        agent.onPause();
        agent.onStop();
        agent.onNewIntent(new Intent());
        agent.onBackPressed();
        agent.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent", "onBackPressed",
                "onRequestPermissionResult"), calls);

        String[] camera = {"android.permission.CAMERA"};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[] {"android.permission.INTERNET", camera[0]};
        agent.checkPermissions();
        assertEquals(9029, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        HostActivity.lines.clear();
        agent.onRequestPermissionsResult(9029, camera, new int[] {0});
        host.settle();
        assertTrue(HostActivity.lines.toString(), has("onLog U8 Initialization succeeded.") && !activity.isFinishing());
        agent.onRequestPermissionsResult(9029, camera, new int[] {-1});
        assertTrue(activity.isFinishing());
        shadowOf(activity).resetIsFinishing();
        agent.exit();
        assertTrue(activity.isFinishing());
        shadowOf(activity).resetIsFinishing();
        agent.onDestroy();
        assertTrue(activity.isFinishing());
    }

    // The HuaWei channel's facts, the login extension after login, the name getters.
    @Test
    public void channelFacts() throws Exception {
        SGAgent agent = host.start().agent;
        assertTrue(agent.getLoginExtensionMap().isEmpty());
        host.type("login");
        assertEquals("standin-openid-0001", agent.getLoginExtensionMap().get("playerId"));
        assertEquals("StandInPlayer", agent.getLoginExtensionMap().get("nickName"));
        assertTrue(agent.isSupport("login") && agent.isLogoutSupported() && agent.isRecoverSupported() && agent.isRepackaged());
        assertFalse(agent.isSupport("exit"));
        assertEquals("HuaWei", agent.getChannelName());
        assertEquals("com.u8.sdk.HuaWeiUser", agent.getUserPluginClassName());
        Map<String, String> configs = agent.getChannelConfigs();
        assertEquals("100000001", configs.get("HuaWei_AppID"));
        assertFalse(configs.keySet().stream().anyMatch(k -> k.startsWith("U8_")));
        assertEquals("127.0.0.1", agent.getServerHost());
        agent.notifyFuncRequestResult("share", "1", null);
        assertEquals("logined game", agent.getStateName(0, 8));
        assertEquals("error", agent.getStateName(2, 99));
        assertEquals("unknown", agent.getOpName(-1));
        assertEquals("unknown", agent.getStateTypeName(3));
        assertEquals("unknown", agent.getStateChangeReasonName(6));
    }
}
