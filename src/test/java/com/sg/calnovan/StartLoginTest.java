package com.sg.calnovan;

import static org.junit.Assert.assertTrue;

import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    @Test
    public void startThenLoginReachesTheGameServer() throws Exception {
        HostActivity.lines.clear();
        ExampleHost host = new ExampleHost();
        host.start();
        assertTrue(HostActivity.lines.toString(), HostActivity.lines.stream().anyMatch(l -> l.startsWith("onStateChange usr 1 -> 2")));
        host.type("login");
        assertTrue(HostActivity.lines.stream().anyMatch(l -> l.startsWith("onStateChange usr 7 -> 8")));
    }
}
