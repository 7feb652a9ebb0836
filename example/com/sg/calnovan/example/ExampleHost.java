/*
 * The example host: starts the server stand-in, starts HostActivity under Robolectric and reads
 * typed lines from standard input until it ends. A line is a public SGAgent method name and its
 * arguments (strings, numbers, booleans, one-character severities; "a,b" for a set or an int
 * array; "null"; double quotes around text with spaces), or one of the game-service lines
 * "currentPlayer" and "checkUpdate <package> <minVersionCode>". After each line it runs the main
 * looper, background tasks and due delayed messages until quiet, and plays Android's part for
 * every activity the code starts for a result: it runs the stand-in screen and hands its result
 * back.
 */
package com.sg.calnovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.huawei.hms.jos.games.PlayersClientImpl;
import com.huawei.hms.jos.games.maneger.AppUpdateManager;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.sg.calnovan.SGAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private ActivityController<HostActivity> host;
    private AlertDialog lastDialog;
    private String lastToast;

    public static void main(String[] args) {
        System.setProperty("hms.gateway.url", "http://127.0.0.1:21000/adapter/huawei/verifyOrder");
        Result result = new JUnitCore().run(ExampleHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            type(line);
        }
    }

    /** Starts the server stand-in and the host activity, and names the game's server suite. */
    public HostActivity start() throws Exception {
        StandInServer.start();
        host = Robolectric.buildActivity(HostActivity.class).setup();
        // The game names its server suite before login.
        host.get().agent.setStartupParams(System.getProperty("example.startup",
                "gameServerClass=com.sg.calnovan.SGGameServerPeep&game=Peep&location=beijing"));
        settle();
        return host.get();
    }

    /** Runs one typed line and everything it sets going. */
    public void type(String line) throws Exception {
        List<String> words = split(line);
        if (words.isEmpty()) {
            return;
        }
        HostActivity.print("> " + line);
        try {
            call(host.get().agent, words);
        } catch (Exception e) {
            HostActivity.print("error " + e);
        }
        settle();
    }

    private void call(SGAgent agent, List<String> words) throws Exception {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        Activity activity = host.get();
        if (name.equals("currentPlayer")) {
            AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult();
            if (account == null) {
                HostActivity.print("not signed in");
                return;
            }
            new PlayersClientImpl(activity, account.getSignInHuaweiId()).getCurrentPlayer()
                    .addOnSuccessListener(p -> HostActivity.print("player " + p.getPlayerId() + " " + p.getDisplayName()
                            + " level " + p.getLevelInfo().getCurrentLevel().getLevelNumber()))
                    .addOnFailureListener(e -> HostActivity.print("player failed " + e));
            return;
        }
        if (name.equals("checkUpdate")) {
            // The device's part: the app market that the check asks is installed.
            PackageInfo market = new PackageInfo();
            market.packageName = "com.huawei.appmarket";
            market.setLongVersionCode(1);
            shadowOf(activity.getPackageManager()).installPackage(market);
            AppUpdateManager.get().checkUpdate(activity, args.get(0), Integer.parseInt(args.get(1)),
                    new AppUpdateManager.CheckUpdateCallBack() {
                        @Override
                        public void checkSuccess(int apkSize) {
                            HostActivity.print("checkSuccess " + apkSize);
                        }

                        @Override
                        public void checkFailed() {
                            HostActivity.print("checkFailed");
                        }
                    });
            return;
        }
        for (Method m : SGAgent.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object ret = m.invoke(agent, values);
                if (m.getReturnType() != void.class) {
                    HostActivity.print("= " + (ret instanceof Object[] ? Arrays.toString((Object[]) ret) : ret));
                }
                return;
            }
        }
        HostActivity.print("no SGAgent method " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String word) {
        if (word.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        if (type == char.class) {
            return word.charAt(0);
        }
        if (type == int[].class) {
            return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        if (type == Set.class) {
            return new HashSet<>(Arrays.asList(word.split(",")));
        }
        return word;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    /**
     * Runs the main looper, waits for background work to post back, runs the stand-in screens the
     * code starts for a result, and moves the clock to each delayed message, until nothing is left.
     */
    public void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        while (quiet < 10) {
            main.idle();
            ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
            if (started != null) {
                if (started.requestCode >= 0 && started.intent.getComponent() != null) {
                    runScreen(started.intent);
                } else {
                    HostActivity.print("started " + started.intent);
                }
                quiet = 0;
            } else if (!main.isIdle() || busy()) {
                quiet = 0;
                Thread.sleep(10);
            } else {
                Thread.sleep(50);
                if (++quiet == 10 && main.getNextScheduledTaskTime().toMillis() > 0) {
                    main.runToNextTask();
                    quiet = 0;
                }
            }
            report();
        }
    }

    /** Whether a background task or the auth request is still running. */
    private static boolean busy() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("U8Auth"));
    }

    private void runScreen(Intent request) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(request.getComponent().getClassName());
        Activity answered = Robolectric.buildActivity(screen, request).setup().get();
        HostActivity.print("screen " + screen.getSimpleName() + " answered " + shadowOf(answered).getResultCode());
        shadowOf(host.get()).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /** Prints the dialogs and toasts the code shows. */
    private void report() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            HostActivity.print("dialog \"" + shadowOf(dialog).getMessage() + "\" cancelable="
                    + shadowOf(dialog).isCancelable());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            HostActivity.print("toast " + toast);
        }
    }
}
