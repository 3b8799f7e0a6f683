package com.dordevan.yqxxx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.wwhd.zqxz.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import sdkserver.SdkServer;

/**
 * Starts the game as a new process would (fresh SDK singletons, the SDK server stand-in, the
 * phone-state permission granted) and plays the page's side through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected EgretNativeAndroid engine;
    private final BitSet read = new BitSet();

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start();
        newGame(true);
    }

    @After
    public void endGame() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        server.stop();
        RxJavaHooks.reset();
    }

    /** A new process: the singletons of the last one are dropped before MainActivity starts. */
    protected void newGame(boolean phonePermission) throws Exception {
        Field instance = SdkImpl.class.getDeclaredField("instance");
        Constructor<SdkImpl> constructor = SdkImpl.class.getDeclaredConstructor();
        instance.setAccessible(true);
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
        Field api = MCHApiFactory.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        UserCenter.getInstance().clear();
        if (phonePermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine = EgretNativeAndroid.last;
        read.clear();
    }

    /** The page calls one of the SDK's handlers. */
    protected void page(String name, String json) {
        engine.callFromPage(name, json);
    }

    /** The next message that the page receives under name. */
    protected JSONObject awaitMessage(final String name) throws Exception {
        final int[] at = {-1};
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (int i = 0; i < engine.toPage.size(); i++) {
                    if (!read.get(i) && engine.toPage.get(i)[0].equals(name)) {
                        at[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        read.set(at[0]);
        return new JSONObject(engine.toPage.get(at[0])[1]);
    }

    /** Whether the page has received a message under name that no awaitMessage has taken. */
    protected boolean hasMessage(String name) {
        idle();
        for (int i = 0; i < engine.toPage.size(); i++) {
            if (!read.get(i) && engine.toPage.get(i)[0].equals(name)) return true;
        }
        return false;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("condition not met in 10 s");
    }

    /** The dialog shown last, once it shows and holds the view viewId. */
    protected Dialog awaitDialog(final int viewId) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A shown dialog whose message holds text. */
    protected Dialog awaitRule(final String text) throws InterruptedException {
        final Dialog[] found = {null};
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    TextView message = (TextView) d.findViewById(R.id.dialog_message);
                    if (d.isShowing() && message != null && message.getText().toString().contains(text)) found[0] = d;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Logs in through the page and the login dialog; returns the userId that the page receives. */
    protected String login(String account, String password) throws Exception {
        page("doSdkLogin", "{}");
        submitLogin(awaitDialog(R.id.login_account), account, password);
        return awaitMessage("doSdkLogin").getString("userId");
    }

    protected static void submitLogin(Dialog dialog, String account, String password) {
        ((TextView) dialog.findViewById(R.id.login_account)).setText(account);
        ((TextView) dialog.findViewById(R.id.login_password)).setText(password);
        dialog.findViewById(R.id.login_submit).performClick();
    }
}
