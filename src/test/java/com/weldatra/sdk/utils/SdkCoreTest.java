/*
 * Drives the SDK core through a started game, using the activity, page bridge and test server that
 * GameTestBase provides. Tests set the Android ID in Robolectric's secure settings, then read what
 * MCHApiFactory reports. Device numbers are checked both before and after an OAID appears in the
 * SDK prefs, and across a restart of the game. The exit dialog test feeds two callbacks in turn to
 * see which one each button answers.
 */
package com.weldatra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.dordevan.yqxxx.GameTestBase;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.wwhd.zqxz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** SDK core (settings, tracking, activation, device ids, the exit dialog) through the started game. */
public class SdkCoreTest extends GameTestBase {

    private void setAndroidId(String id) {
        // The Tracking stub and the Android ID getter read this value from the same content
        // resolver.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void pageInitStartsTrackingAndAsksForActivation() throws Exception {
        setAndroidId("a1b2c3d4");
        page("doSdkInit", "{}");
        assertEquals("1", awaitMessage("doSdkInit").getString("isSuccess"));
        MCHApiFactory api = MCHApiFactory.getMCApi();
        assertEquals("a1b2c3d4", api.getDeviceId());  // Tracking's id, so Tracking started
        assertNotNull(api.getExitCallback());
        assertNotNull(api.getLogoutCallback());
        boolean logged = false;
        // Init must log an AppStart line saying OAID is unsupported, matching the "unknown" OAID
        // this device reports.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lm_")) {
            logged |= item.msg.startsWith("MCHApiFactory AppStart [Oaid isSupport:false, Oaid:unknown");
        }
        assertTrue(logged);
        // Activation reaches the server in the background, so the test waits for exactly one
        // instead of reading the counter at once.
        await(() -> server.activations() == 1);
    }

    @Test
    public void deviceIdentifiers() throws Exception {
        setAndroidId("a1b2c3d4");
        MCHApiFactory api = MCHApiFactory.getMCApi();
        assertEquals("unknown", api.getOaid());
        assertEquals("a1b2c3d4", api.getAndroidId());
        assertEquals("a1b2c3d4", api.getImei());  // no IMEI on this device
        assertTrue(api.getAdresseMAC().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        assertTrue(api.getOsInfo().startsWith("Android"));
        assertTrue(api.isOaidAllZero("00000000-0000-0000-0000-000000000000"));
        assertFalse(api.isOaidAllZero("0000a000-0000-0000-0000-000000000000"));

        // UUID.fromString fails the test unless the device number parses as a UUID, and toString
        // gives its canonical form for the comparisons below.
        String deviceNo = UUID.fromString(api.getDeviceNo()).toString();
        SharePrefsUtils prefs = SharePrefsUtils.get(activity, SharePrefsUtils.SDK_PREFS);
        prefs.putString("meryOaid", "00000000-0000-0000-0000-000000000000");
        assertEquals(deviceNo, api.getDeviceNo());  // zero OAID counts as none
        // Tearing down the first game before newGame checks that the number comes back from
        // storage rather than from the game that made it.
        controller.pause().stop().destroy();
        newGame(true);
        api = MCHApiFactory.getMCApi();
        assertEquals(deviceNo, api.getDeviceNo());  // kept across starts
        prefs.putString("meryOaid", "f3a1-oaid");
        assertEquals("f3a1-oaid", api.getOaid());
        // Once a real OAID is stored, getOaid returns it, and the device number becomes the
        // name-based (MD5, type 3) UUID of its UTF-8 bytes, replacing the stored random one.
        assertEquals(UUID.nameUUIDFromBytes("f3a1-oaid".getBytes(StandardCharsets.UTF_8)).toString(), api.getDeviceNo());
    }

    @Test
    public void exitDialogAnswersTheNewestCallback() {
        MCHApiFactory api = MCHApiFactory.getMCApi();
        final List<String> first = new ArrayList<>(), second = new ArrayList<>();
        // Each list records what its callback receives, so the asserts at the end show which
        // callback each button answered.
        api.exitDialog(activity, first::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("提示", "确定退出游戏吗？", "确定", "取消"), Arrays.asList(
                text(dialog, R.id.dialog_title), text(dialog, R.id.dialog_message), text(dialog, R.id.ok), text(dialog, R.id.cancel)));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());

        api.exitDialog(activity, second::add);
        // The second request reuses the same Dialog object instead of building a new one. Yet
        // cancel reaches second and not first, so the dialog answers the callback passed last.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("1"), first);
        assertEquals(Arrays.asList(ExitCallback.Result.CANCEL), second);
    }

    @Test
    public void settingsComeFromTheConfigFileAndInit() {
        MCHApiFactory api = MCHApiFactory.getMCApi();
        // These channel and package values are the ones this test build's configuration supplies.
        assertEquals("1", api.getChannelId());
        assertEquals("zuiqiangxzmnq01", api.getChannelName());
        assertEquals("1001", api.getPackageId());
        assertEquals("确定", api.getStringFromXml(R.string.mch_main_register_user_confirm_tips));

        // Arguments are product name, description, game id, product id, SDK domain and amount. The
        // asserts below show that the product name is also reported as the game.
        api.setOrder("月卡", "30天", "g2", "p1", "", 3000);
        assertEquals("月卡", api.getOrder().getProductName());
        assertEquals("30天", api.getOrder().getProductDesc());
        assertEquals("p1", api.getOrder().getProductId());
        assertEquals(3000, api.getOrder().getAmount());
        assertEquals("月卡", api.getGame());
        assertEquals("g2", api.getGameId());
        assertEquals("http://sdk.example", api.getSdkDomainAddress());  // empty address falls back
        // A non-empty address replaces the fallback.
        api.setOrder("月卡", "30天", "g2", "p1", "http://other.example", 3000);
        assertEquals("http://other.example", api.getSdkDomainAddress());
    }
}
