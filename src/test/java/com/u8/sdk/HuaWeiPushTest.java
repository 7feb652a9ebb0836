package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.HmsInstanceId;
import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiPushTest {
    // Tags become the push stand-in's topics, unregisterPush drops its token, the account
    // calls do nothing; isSupportMethod is true for exactly the IPush methods that do something.
    @Test
    public void pushCallsReachThePushStandIn() throws Exception {
        ExampleHost host = new ExampleHost();
        HostActivity activity = host.start();
        HmsInstanceId ids = HmsInstanceId.getInstance(activity);
        String appId = U8SDK.getInstance().getSDKParams().getString("HuaWei_AppID");
        // The first getToken issues the token, and later calls return that same token until it is
        // deleted.
        String token = ids.getToken(appId, "HCM");
        for (String call : new String[]{"bindAccount", "appendAccount", "delAccount"}) {
            host.type(call + " acc");
        }
        assertEquals(token, ids.getToken(appId, "HCM"));
        host.type("unregisterPush");
        String next = ids.getToken(appId, "HCM");
        // unregisterPush may drop the token off the test thread. The loop therefore polls up to
        // 100 times, 50 ms apart, about 5 s in all, until a different token appears.
        for (int i = 0; i < 100 && next.equals(token); i++) {
            Thread.sleep(50);
            next = ids.getToken(appId, "HCM");
        }
        assertNotEquals(token, next);
        // A newly issued token is the configured prefix followed by the count of tokens issued so
        // far.
        assertTrue(next, next.startsWith("standin-push-token-"));

        host.type("addTags topicA");
        host.type("addTags group topicB,topicC");
        // Net effect: topicA is added and then removed, while topicB and topicC come in as a group
        // and topicC then leaves. Only topicB should remain.
        host.type("removeTags topicA");
        host.type("removeTags group topicC");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HmsMessaging");
        String topics = logs.get(logs.size() - 1).msg;
        // The last log line ends with a bracketed list separated by comma and space. The text
        // between the first '[' and the final character is split back into topic names.
        List<String> held = List.of(topics.substring(topics.indexOf('[') + 1, topics.length() - 1).split(", "));
        assertTrue(topics, held.contains("topicB") && !held.contains("topicA") && !held.contains("topicC"));

        IPush push = new HuaWeiPush(activity);
        Set<String> supported = Set.of("addTags", "removeTags", "registerPush", "unregisterPush", "startPush", "stopPush");
        // Each declared IPush method must be supported exactly when its name is in the set. Adding
        // a method to IPush or HuaWeiPush without updating the set makes this test fail.
        for (Method m : IPush.class.getDeclaredMethods()) {
            assertEquals(m.getName(), supported.contains(m.getName()), push.isSupportMethod(m.getName()));
        }
    }
}
