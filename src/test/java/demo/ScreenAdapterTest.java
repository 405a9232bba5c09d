/*
 * Checks the margins that JSBridge.clientScreen sends to the script for each maker, which is set
 * through ShadowBuild before the game is entered. OPPO is given its notch feature and an
 * accelerometer, so its margin follows the rotation. For samsung the cutout height is read from
 * the window insets. A maker that is not known takes its margins from the system cutout once
 * insets arrive.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

/** Screen adaptation per maker: the margins that go to the script as clientScreen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdapterTest {
    private static final String ZEROS = "{\"left\":0,\"right\":0,\"top\":0,\"bottom\":0}";

    private static MainActivity enterOn(String maker) throws Exception {
        ShadowBuild.setManufacturer(maker);
        return Game.enter().get();
    }

    @Test
    public void notchMarginGoesToTheSideAwayFromTheHomeKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This OPPO system feature is what marks the phone as notched.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor events sent later are delivered to listeners on this accelerometer.
        shadowOf(sensors).addSensor(accelerometer);
        enterOn("OPPO");
        int statusBar = NotchPhoneUtils.getStatusBarHeight();
        assertTrue(statusBar > 0);
        JSBridge.clientScreen("");
        // Before any sensor event, the notch margin, one status bar high, sits on the left.
        assertEquals("{\"left\":" + statusBar + ",\"right\":0,\"top\":0,\"bottom\":0}", Game.lastCallback("clientScreen"));
        // Turned so that gravity pulls along -x: the right landscape side (90 degrees).
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{-9.8f, 0, 0}).build());
        // After the -x reading, the same margin moves to the right.
        assertEquals("{\"left\":0,\"right\":" + statusBar + ",\"top\":0,\"bottom\":0}", Game.lastCallback("clientScreen"));
    }

    @Test
    public void samsungCutoutHeightIsTheTopSafeInsetOnceShown() throws Exception {
        View decor = enterOn("samsung").getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        // A cutout with a 77-pixel top safe inset goes into the insets state, then is dispatched
        // so the decor view receives it.
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(0, 77, 0, 0), null, null, null, null));
        root.dispatchApplyInsets(decor);
        assertEquals(77, NotchPhoneUtils.smHeight());
    }

    // One test: a maker that is not known stays so for the singleton's life, as on a phone.
    @Test
    public void withoutAKnownNotchKnownMakersSendZerosOthersTheCutout() throws Exception {
        enterOn("Xiaomi");
        JSBridge.clientScreen("");
        // Xiaomi is a known maker with no notch found here, so it sends zeros.
        assertEquals(ZEROS, Game.lastCallback("clientScreen"));

        MainActivity main = enterOn("Fairphone");
        JSBridge.clientScreen("");
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 0, 88, 0), null, null, null, null);
        main.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // For the unknown maker, the applied insets produce a new clientScreen carrying the
        // cutout's 88-pixel right inset.
        assertEquals("{\"left\":0,\"right\":88,\"top\":0,\"bottom\":0}", Game.lastCallback("clientScreen"));
    }
}
