/*
 * Checks how SGGameServerPeep turns the game server's goods list into UProducts without a real
 * server. A loopback HttpServer serves the fixed GOODS JSON at /listgoods. The peep is initialised
 * with the agent of a started ExampleHost, and its private mPeepServerHost is pointed at that
 * server by reflection. The result of getProductList is then checked product by product.
 */
package com.sg.calnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sg.calnovan.example.ExampleHost;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGGameServerPeepTest {
    /**
     * Product a has the exact "huawei" entry as well as "SG" and "HuaWei_sub" entries. Product b
     * is not a gold product and has only a "HuaWei_sub" entry, so its gold of 7 must be dropped.
     * In double arithmetic 0.29 * 100 is 28.999999999999996, so the expected 29 cents for b needs
     * rounding, not truncation.
     */
    private static final String GOODS = "{\"products\":["
            + "{\"id\":\"a\",\"name\":\"A\",\"productid\":\"com.sgstudios.peep.gold5\",\"price\":19.99,\"gold\":5,"
            + "\"channelspecs\":[{\"SG\":{\"productid\":\"a.sg\"}},{\"HuaWei_sub\":{\"productid\":\"a.sub\"}},"
            + "{\"huawei\":{\"productid\":\"a.hw\",\"name\":\"A hw\"}}]},"
            + "{\"id\":\"b\",\"name\":\"B\",\"productid\":\"com.sgstudios.peep.vip\",\"price\":0.29,\"gold\":7,"
            + "\"channelspecs\":[{\"HuaWei_sub\":{\"productid\":\"b.sub\"}}]}]}";

    // getProductList: price in cents; gold coins only for com.sgstudios.peep.gold products; the exact
    // channel entry sets the channel product id and name, a "HuaWei_sub" prefix entry is only kept in
    // the channel product JSON, other channels are left out.
    @Test
    public void productListMatchesChannelSpecs() throws Exception {
        SGAgent agent = new ExampleHost().start().agent;
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // host field is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listgoods", ex -> {
            byte[] body = GOODS.getBytes(StandardCharsets.UTF_8);
            // The declared length must match the byte count of the body, not the string length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            SGGameServerPeep peep = new SGGameServerPeep();
            peep.init(agent, new HashMap<>(), null);
            // The field is set after init, so any value init stores there is replaced by this
            // server's address.
            Field host = SGGameServerPeep.class.getDeclaredField("mPeepServerHost");
            host.setAccessible(true);
            host.set(peep, "http://127.0.0.1:" + server.getAddress().getPort());
            List<UProduct> list = peep.getProductList("x");
            // Products come back in the order of the JSON array, so index 0 is a and index 1 is b.
            UProduct a = list.get(0);
            UProduct b = list.get(1);
            assertEquals(1999, a.getPrice());
            assertEquals(29, b.getPrice());
            assertEquals(5, a.getCoins());
            assertEquals(0, b.getCoins());
            // The "SG" entry plays no part: the id and name come only from the exact "huawei"
            // entry.
            assertEquals("a.hw", a.getChannelProductID());
            assertEquals("A hw", a.getChannelProductName());
            assertTrue(a.toString().endsWith("channelProductJSON='[{\"HuaWei_sub\":{\"productid\":\"a.sub\"}},"
                    + "{\"huawei\":{\"productid\":\"a.hw\",\"name\":\"A hw\"}}]'}"));
            assertNull(b.getChannelProductID());
            assertTrue(b.toString().endsWith("channelProductJSON='[{\"HuaWei_sub\":{\"productid\":\"b.sub\"}}]'}"));
        } finally {
            // Stopping the server in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
