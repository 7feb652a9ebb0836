package com.huawei.hms.jos.games.maneger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.hms.support.common.ActivityMgr;
import com.huawei.hms.utils.ResourceLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInSettings;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {
    private final StringBuilder answers = new StringBuilder();

    private void check(Context context, String packageName, int minVersionCode) {
        AppUpdateManager.get().checkUpdate(context, packageName, minVersionCode, new AppUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkSuccess(int apkSize) {
                answers.append(" success ").append(apkSize);
            }

            @Override
            public void checkFailed() {
                answers.append(" failed");
            }
        });
    }

    // checkUpdate refuses bad input and a missing app market, then reports the update stand-in's offer.
    @Test
    public void checkUpdateReportsTheOffer() {
        Context context = RuntimeEnvironment.getApplication();
        String offered = StandInSettings.get("update.package");
        int version = Integer.parseInt(StandInSettings.get("update.versionCode").trim());
        AppUpdateManager.get().checkUpdate(context, offered, 1, null);
        check(context, "", 1);
        check(null, offered, 1);
        check(context, offered, 1);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.huawei.appmarket";
        market.setLongVersionCode(1);
        shadowOf(context.getPackageManager()).installPackage(market);
        check(context, offered, version);
        check(context, offered, version + 1);
        check(context, "com.other.game", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" failed failed failed success " + StandInSettings.get("update.size").trim() + " failed failed",
                answers.toString());
    }

    private static Activity showUpdate(int size, String message, boolean cancel) {
        Activity host = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("app_assistant_apk_size", size)).setup().get();
        InnerActivityManager.get().setCurrentActivity(host);
        ResourceLoaderUtil.setmContext(host.getApplicationContext());
        new UpdateDelegate().onBridgeActivityCreate(host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        if (cancel) {
            dialog.cancel();
        } else {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        return host;
    }

    // The update dialogs; install opens the market detail page from the current activity (falling
    // back from a finishing one); every way out finishes the host.
    @Test
    public void updateDialogsAndMarketJump() {
        Activity host = showUpdate(5 * 1024 * 1024, "A new version (5.00 MB) is available.", false);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail com.huawei.appmarket com.huawei.gameassistant",
                detail.getAction() + " " + detail.getPackage() + " " + detail.getStringExtra("APP_PACKAGENAME"));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityMgr.INST.init(other);
        AppUpdateManager.get().jumpToAppDetail("com.sg.calnovan");
        assertSame(other, InnerActivityManager.get().getCurrentActivity());
        assertEquals("com.sg.calnovan", shadowOf(other).getNextStartedActivity().getStringExtra("APP_PACKAGENAME"));

        showUpdate(0, "No update could be found.", false);
        showUpdate(1, "A new version (0.00 MB) is available.", true);
    }
}
