import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dordevan.yqxxx.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * Starts the app under Robolectric, its host here (not a test; run with `mvn test -Dtest=Launcher`):
 * the SDK server stand-in, MainActivity with the phone-state permission, the page's first calls,
 * and each message that the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Robolectric.buildActivity(MainActivity.class).setup();
            EgretNativeAndroid engine = EgretNativeAndroid.last;
            System.out.println("game page: " + engine.url);
            engine.callFromPage("doSdkParams", "{}");
            engine.callFromPage("doSdkInit", "{}");
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            for (String[] message : engine.toPage) {
                System.out.println("page received " + message[0] + " " + message[1]);
            }
        } finally {
            server.stop();
        }
    }
}
