package com.sg.calnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGAgentJobsTest {
    /** The Peep server class, recording what reaches log and answering getLogValue with a set reply. */
    public static class Recorder extends SGGameServerPeep {
        static final List<String> logged = new CopyOnWriteArrayList<>();
        static String reply;

        @Override
        public boolean log(char severity, String message, int code, String url, boolean atOnce) {
            boolean ret = super.log(severity, message, code, url, atOnce);
            logged.add(severity + " " + message + " " + code + " " + url + " " + atOnce + " -> " + ret);
            return ret;
        }

        @Override
        public String getLogValue(String key, int value) {
            return reply;
        }
    }

    private final List<String> lines = HostActivity.lines;
    private ExampleHost host;
    private HostActivity activity;

    @Before
    public void start() throws Exception {
        host = new ExampleHost();
        activity = host.start();
        lines.clear();
    }

    private void loginWithRecorder() throws Exception {
        host.type("setServerSuite " + Recorder.class.getName() + " game=Peep&location=beijing");
        host.type("login");
    }

    private void assertLine(String line) {
        assertTrue(line + " in " + lines, lines.contains(line));
    }

    // Treasure lists in the list form, the single-string form and FILTER_RAW_DATA; incTreasure fails.
    @Test
    public void treasures() throws Exception {
        host.type("login");
        host.type("getTreasureList \"\"");
        host.type("getTreasureList stage");
        host.type("getTreasureList FILTER_RAW_DATA");
        host.type("incTreasure gold 5");
        List<String> found = lines.stream().filter(l -> l.startsWith("onTreasureListFound")).toList();
        assertEquals(3, found.size());
        assertTrue(found.get(0), found.get(0).matches("onTreasureListFound \\[gold=\\d+, stage=1(, .*)?]"));
        assertEquals("onTreasureListFound [{\"name\":\"stage\",\"count\":1}]", found.get(1));
        assertTrue(found.get(2), found.get(2).matches("onTreasureListFound \\[\\{\"userID\":.*\"treasures\":\\[.*]}]"));
        assertLine("onStateChange job 11 -> 0 (idle, op failure, op inc treasure)");
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("onTreasureChange")));
    }

    // getLogValue gives the value and message split from SGGameServerPeep's "value," reply.
    @Test
    public void logValue() throws Exception {
        host.type("login");
        host.type("getLogValue key 42");
        assertLine("onLogValue key 42 ");
    }

    // The log value split: a reply without a value (no comma, a comma first, or no number before it)
    // keeps the asked value and the whole reply as the message.
    @Test
    public void logValueRepliesWithoutValue() throws Exception {
        loginWithRecorder();
        for (String reply : new String[]{"no comma", ",x", "text,with comma"}) {
            Recorder.reply = reply;
            host.type("getLogValue k 1");
            assertLine("onLogValue k 1 " + reply);
        }
    }

    // getPlayerDetails hands the /get-member-details reply to onPlayerDetails.
    @Test
    public void playerDetails() throws Exception {
        host.type("login");
        host.type("getPlayerDetails");
        String details = lines.stream().filter(l -> l.startsWith("onPlayerDetails ")).findFirst().orElse("none");
        assertTrue(details, details.startsWith("onPlayerDetails {\"state\":\"OK\""));
        assertTrue(details, details.contains("\"channelUserID\":\"standin-openid-0001\""));
    }

    // shareScreen shares a JPEG of at most 30 KiB through a chooser (result 23); a missing
    // file gives result 24; the job is idle again after each.
    @Test
    public void shareScreen() throws Exception {
        host.type("login");
        int[] pixels = new Random(13).ints(600 * 400).map(p -> p | 0xff000000).toArray();
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).clearNextStartedActivities();
        host.type("shareScreen " + png + " Title Text");
        assertLine("onStateChange job 0 -> 17 (sharing screen, op, op share screen) " + png + "\nTitle\nText");
        assertLine("onStateChange job 17 -> 0 (idle, op success, op share screen) " + png);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        long size = activity.getContentResolver()
                .openFileDescriptor(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), "r").getStatSize();
        assertTrue(size + " bytes", size > 0 && size <= 30 * 1024);

        host.type("shareScreen /no/such.png Title Text");
        assertLine("onStateChange job 17 -> 0 (idle, op failure, op share screen) /no/such.png");
    }

    // log runs on the background thread and reaches the server class, which for this
    // channel answers false without posting.
    @Test
    public void serverLog() throws Exception {
        loginWithRecorder();
        Recorder.logged.clear();
        host.type("log = screen 3 Title");
        assertLine("= true");
        for (int i = 0; i < 100 && Recorder.logged.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("= screen 3 Title false -> false"), Recorder.logged);
    }

    // Job state machine: jobs are refused before login and while another job runs, and taken
    // again once it has ended.
    @Test
    public void jobsRefusedBeforeLoginOrWhileBusy() throws Exception {
        SGAgent agent = activity.agent;
        assertFalse(agent.getTreasureList(""));
        assertFalse(agent.getPlayerDetails());
        assertFalse(agent.shareScreen("a.png", "t", "c"));
        assertFalse(agent.log('=', "screen", 0, "x"));
        host.type("login");
        assertTrue(agent.getTreasureList(""));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertLine("onStateChange job 0 -> 9 (getting treasure list, op, op get treasure list)");
        assertFalse(agent.getLogValue("k", 1));
        assertFalse(agent.incTreasure("gold", 1));
        assertFalse(agent.getPlayerDetails());
        assertFalse(agent.log('=', "screen", 0, "x"));
        host.settle();
        assertLine("onStateChange job 9 -> 0 (idle, op success, op get treasure list)");
        assertTrue(agent.getPlayerDetails());
        host.settle();
        assertEquals(1, lines.stream().filter(l -> l.startsWith("onTreasureListFound")).count());
    }
}
