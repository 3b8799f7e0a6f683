/*
 * Checks how MainActivity wires the game engine to the SDK: the engine's URL and config, its view
 * as the content root, the SDK api's context and settings, and pause and resume passed through to
 * the engine. It also covers the params answer, which waits for the phone-state permission, the
 * submit answer, the back-key exit dialog and the empty answer of a failed HTTP request. Each test
 * starts from GameTestBase's fresh game with the permission granted, unless it calls
 * newGame(false).
 */
package com.dordevan.yqxxx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.weldatra.sdk.open.MCHApiFactory;
import com.wwhd.zqxz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends GameTestBase {

    /**
     * Compared as exact text, so key order and quoting both count.
     */
    private static final String PARAMS = "{\"SDK_BIG\":\"200\",\"SDK_SMALL\":\"10\",\"BVER\":\"2\"}";

    @Test
    public void startJoinsTheEngineAndTheSdk() {
        assertEquals(SdkImpl.getInstance().GAME_URL, engine.url);
        assertTrue(engine.config.immersiveMode);
        assertFalse(engine.config.showFPS);
        assertEquals(30, engine.config.fpsLogTime);
        // The engine's root layout must be the first child of the content view.
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        MCHApiFactory api = MCHApiFactory.getMCApi();
        assertSame(activity, api.getContext());
        assertEquals("最强修真模拟器", api.getGame());
        assertEquals("YOUR_GAME_ID", api.getGameId());
        assertEquals("http://sdk.example", api.getSdkDomainAddress());
        controller.pause();
        assertTrue(engine.paused);
        controller.resume();
        assertFalse(engine.paused);
    }

    @Test
    public void paramsWaitForStartUpAndThePage() throws Exception {
        // Even with the permission granted, no params message goes out before the page asks.
        assertFalse(hasMessage("doSdkParams"));
        page("doSdkParams", "{}");
        assertEquals(PARAMS, awaitMessage("doSdkParams").toString());

        controller.pause().stop().destroy();
        // With the permission denied, the request waits for the permission result, and a denial
        // still yields the same params.
        newGame(false);
        page("doSdkParams", "{}");
        assertFalse(hasMessage("doSdkParams"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PARAMS, awaitMessage("doSdkParams").toString());
    }

    @Test
    public void submitIsAnswered() throws Exception {
        page("doSdkSubmit", "{\"roleName\":\"r\"}");
        assertEquals("{\"isSuccess\":\"1\"}", awaitMessage("doSdkSubmit").toString());
    }

    @Test
    public void backKeyAsksBeforeEndingTheGame() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown consumes back and shows a confirm dialog instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog dialog = awaitDialog(R.id.cancel);
        assertEquals(activity.getString(R.string.mch_main_exit_user_submit_tips),
                text(dialog, R.id.dialog_message));
        // Cancel closes the dialog and leaves the engine and activity running; a second back shows
        // the same dialog again.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(engine.exited);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(dialog.isShowing());
        // Ok exits the engine, finishes the activity and kills the process.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(engine.exited);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void failedRequestAnswersEmpty() {
        // A request to an unknown path yields the empty string, with or without a body.
        assertEquals("", SdkImpl.getInstance().doHttpURLConnection("http://sdk.example/api/none", ""));
        assertEquals("", SdkImpl.getInstance().doHttpURLConnection("http://sdk.example/api/none", "a=1"));
    }
}
