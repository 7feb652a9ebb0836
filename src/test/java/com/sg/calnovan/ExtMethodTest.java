package com.sg.calnovan;

import static org.junit.Assert.assertEquals;

import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;
import com.u8.sdk.IExt;
import com.u8.sdk.plugin.U8Ext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtMethodTest {
    // Against this channel's empty ext table "?" lists nothing, a blank line is "!e" and
    // any command is unknown ("!b").
    @Test
    public void emptyTable() throws Exception {
        ExampleHost host = new ExampleHost();
        host.start();
        HostActivity.lines.clear();
        for (String line : new String[]{"\"?\"", "?foo", "\"  \"", "foo"}) {
            host.type("runExtMethod null " + line);
        }
        assertEquals(List.of("= *s", "= *s", "= !e", "= !b"),
                HostActivity.lines.stream().filter(l -> l.startsWith("= ")).toList());
    }

    // runExtMethod's rules, with a method table put in U8Ext for the test: token parsing and
    // unescaping, the login, non-login and cookie checks, every result prefix, and the listing.
    @Test
    public void parsingPropsAndPrefixes() throws Exception {
        ExampleHost host = new ExampleHost();
        SGAgent agent = host.start().agent;
        Map<String, Integer> props = Map.of("echo", 4, "v", 1, "n", 0, "a", 6, "av", 3, "in", 16, "out", 8);
        List<String> calls = new ArrayList<>();
        IExt table = new IExt() {
            public boolean isSupportMethod(String method) {
                return true;
            }

            public String[] getAllMethods() {
                return props.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
            }

            public int getMethodProps(String method) {
                return props.getOrDefault(method, -1);
            }

            public String callMethod(String method, MethodCallback callback, String cookie, String... args) {
                calls.add(method + " " + cookie + " " + List.of(args));
                if (callback != null) {
                    callback.callback(method, 7, cookie);
                }
                return method.equals("n") ? null : args.length > 0 ? String.join("|", args) : method.equals("a") ? null : method;
            }
        };
        Field plugin = U8Ext.class.getDeclaredField("extPlugin");
        plugin.setAccessible(true);
        plugin.set(U8Ext.getInstance(), table);
        try {
            HostActivity.lines.clear();
            assertEquals("*shello world|a\"b|c\\d|prex ypost",
                    agent.runExtMethod("ck", " echo \"hello world\" \"a\\\"b\" c\\\\d pre\"x y\"post \"open"));
            assertEquals("*v", agent.runExtMethod("ck", "v"));
            assertEquals("*n", agent.runExtMethod(null, "n x"));
            assertEquals("!c", agent.runExtMethod(null, "a x"));
            assertEquals("@sx", agent.runExtMethod("ck", "a x"));
            assertEquals("@n", agent.runExtMethod("ck", "a"));
            assertEquals("@v", agent.runExtMethod("ck", "av"));
            assertEquals("!i", agent.runExtMethod(null, "in"));
            assertEquals("*sout", agent.runExtMethod(null, "out"));
            assertEquals(List.of("echo null [hello world, a\"b, c\\d, prex ypost]", "v null []", "n null [x]",
                    "a ck [x]", "a ck []", "av ck []", "out null []"), calls);
            assertEquals("onExtMethodNotification a 7 ck", HostActivity.lines.get(0));
            host.type("login");
            assertEquals("*sin", agent.runExtMethod(null, "in"));
            assertEquals("!o", agent.runExtMethod(null, "out"));
            assertEquals("*sString a(String cookie, String ... args)=6\nvoid av(String cookie)=3\n"
                    + "String echo(String ... args)=4\nString in()=16\nString n()=0\nString out()=8\nvoid v()=1\n",
                    agent.runExtMethod(null, "?"));
            assertEquals("*svoid av(String cookie)=3", agent.runExtMethod(null, " ?av"));
        } finally {
            plugin.set(U8Ext.getInstance(), null);
        }
    }
}
