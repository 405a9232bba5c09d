/*
 * Drives MainActivity through its lifecycle with ActivityController. Each callback must reach both
 * the SDK, seen in its "SdkManager yan =" log, and the engine WebView's pause, resume and destroy.
 * Further tests cover a second instance that is not the task root, immersive mode on regaining
 * focus, the Back key's confirm-then-exit dialog, permission results under code 1000, and the
 * network check with its settings dialog. click idles the looper, so a button's handler has
 * finished before anything is asserted.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** The game activity: its lifecycle, the Back key, permission results and the network dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Clicks a button of the dialog shown last; the dialog hands the click on through the looper. */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesTheSdkAndTheEngine() throws Exception {
        ActivityController<MainActivity> controller = Game.enter();
        MainActivity main = controller.get();
        ShadowWebView engine = shadowOf(Game.engine(main));
        // Request code 7 is arbitrary; the positive button starts the settings for a result.
        main.settingNetwork(main, 7);
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // Delivering that result produces the onActivityResult entry expected below.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        controller.newIntent(new Intent());
        Configuration portrait = new Configuration(main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The changed orientation produces the onConfigurationChanged entry.
        controller.configurationChange(portrait);
        controller.pause().stop().restart().resume();
        assertTrue(engine.wasOnPauseCalled());
        assertTrue(engine.wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(engine.wasDestroyCalled());
        // onCreate is not logged; setup gives the first onStart and onResume, and restart brings a
        // second onStart.
        assertEquals(List.of("onStart", "onResume", "onActivityResult", "onNewIntent", "onConfigurationChanged",
                "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                Game.messages("SdkManager yan ="));
    }

    @Test
    public void aSecondCopyThatFinishesEarlyLeavesTheRunningGameAlone() throws Exception {
        Game.enter();
        ActivityController<MainActivity> copy = Robolectric.buildActivity(MainActivity.class);
        // This copy is not the task root, so it finishes during create.
        shadowOf(copy.get()).setIsTaskRoot(false);
        copy.create();
        assertTrue(copy.get().isFinishing());
        copy.destroy();
        // Destroying the copy that finished early must not reach the SDK's onDestroy.
        assertFalse(Game.messages("SdkManager yan =").contains("onDestroy"));
    }

    @Test
    public void focusReappliesFullScreen() throws Exception {
        MainActivity main = Game.enter().get();
        View decor = main.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        Game.engine(main).setSystemUiVisibility(0);
        // Losing focus leaves the cleared flags as they are.
        main.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        main.onWindowFocusChanged(true);
        // 5894 is 4096 + 1024 + 512 + 256 + 4 + 2: immersive sticky, the layout flags for full
        // screen, hidden navigation and stable layout, then full screen and hidden navigation.
        assertEquals(5894, Game.engine(main).getSystemUiVisibility());
        // The same immersive flags, from the screen adaptation.
        assertEquals(5894, decor.getSystemUiVisibility());
    }

    @Test
    public void backAsksBeforeExitingThroughTheSdk() throws Exception {
        MainActivity main = Game.enter().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and returns true, and a confirm dialog appears instead of the activity
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The negative button cancels the exit and the game keeps running.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button calls the SDK's exit, logged as "exit", and finishes the activity.
        assertTrue(Game.messages("QuickSDK").contains("exit"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionResult1000InitialisesTheSdkGrantedOrNot() throws Exception {
        MainActivity main = Game.enter().get();
        String[] phone = {"android.permission.READ_PHONE_STATE"};
        main.onRequestPermissionsResult(1000, phone, new int[]{0});
        main.onRequestPermissionsResult(1000, phone, new int[]{-1});
        main.onRequestPermissionsResult(1001, phone, new int[]{0});
        // The first init comes from entering the game. Each code-1000 result, granted (0) or
        // denied (-1), inits again with the other product code, and code 1001 adds nothing.
        assertEquals(List.of("init YOUR_PRODUCT_CODE", "init YOUR_QUICKSDK_PRODUCT_CODE",
                "init YOUR_QUICKSDK_PRODUCT_CODE"), Game.messages("QuickSDK"));
    }

    @Test
    public void networkCheckAndSettingsDialog() throws Exception {
        MainActivity main = Game.enter().get();
        assertTrue(main.isOpenNetwork(main));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOpenNetwork reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(main.isOpenNetwork(main));

        main.settingNetwork(main, 7);
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // The positive button opens the wireless settings for a result under the request code it
        // was given, and the game stays open.
        assertEquals("android.settings.WIRELESS_SETTINGS", settings.intent.getAction());
        assertEquals(7, settings.requestCode);
        assertFalse(main.isFinishing());
        main.settingNetwork(main, 7);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts nothing and finishes the activity.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(main.isFinishing());
    }
}
