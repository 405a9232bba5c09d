/*
 * Starts from the launcher splash. QSplashActivity gets one second of main-looper time, must
 * finish, and must name MainActivity as the next activity. That intent is then entered through
 * Game with a chosen config. The cases are a full config, a config missing verify_url (prompt,
 * then a retry on return from settings) and a server that accepts connections but never answers.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * The start: the launcher splash stops and opens MainActivity, which fetches its config from the
 * config-server stand-in (reached through the JVM's proxy setting) and enters the game. Prints the
 * app's log and the game URL that the engine loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity start(String... config) throws Exception {
        ShadowLog.stream = System.out;
        QSplashActivity splash = Robolectric.buildActivity(QSplashActivity.class).setup().get();
        // One second of looper time lets the splash start MainActivity and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("splash stopped, starting " + next.getComponent().getClassName());
        return Game.enter(next, config).get();
    }

    @Test
    public void launcherEntersTheGame() throws Exception {
        MainActivity main = start(Game.CONFIG);
        WebView engine = Game.engine(main);
        // The engine loads game_m.js with the configured CDN URL as its base URL.
        String gameUrl = shadowOf(engine).getLastLoadDataWithBaseURL().baseUrl;
        System.out.println("game URL loaded: " + gameUrl);
        assertEquals("http://cdn.example/dcc/game_m.js", gameUrl);
        assertEquals("http://verify.example/login", main.loginVerifyUrl);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").get(0).msg.startsWith("init YOUR_PRODUCT_CODE"));
        // The engine WebView is the first child of the content view.
        assertEquals(engine, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        // Entering also writes log lines under the CrashReport tag.
        assertTrue(ShadowLog.getLogsForTag("CrashReport").size() > 0);
    }

    @Test
    public void withoutTheConfigTheNetworkSettingsAreOfferedAndTheFetchRetriedOnReturn() throws Exception {
        // Without verify_url, no plugin is made and one network prompt appears.
        MainActivity main = start("update_url=http://cdn.example/dcc/");
        assertNull(main.mPlugin);
        assertEquals(1, Game.prompts());
        // The proxy still points at the stopped config server.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Game.await(main, 1);
        assertNull(main.mPlugin);
        assertEquals(2, Game.prompts());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // The settings are opened under AR_CHECK_UPDATE, the code whose result makes the activity
        // fetch again.
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
        try (ServerSocket server = Game.serve(Game.CONFIG)) {
            // Even RESULT_CANCELED retries the fetch, and with the server up again the game is
            // entered.
            shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            Game.await(main, 2);
        }
        assertEquals("http://cdn.example/dcc/", main.gameCdnUrl);
        assertNotNull(main.mPlugin);
    }

    @Test
    public void aSilentConfigServerDoesNotHoldUpTheStart() throws Exception {
        MainActivity main;
        // A loopback socket that is never accepted: connections queue in the 50-entry backlog and
        // get no reply.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Game.proxyTo(silent.getLocalPort());
            long started = System.nanoTime();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // setup must return in under 3 s although the server never replies, with the splash
            // showing meanwhile.
            assertTrue(System.nanoTime() - started < Duration.ofSeconds(3).toNanos());
            assertTrue(MainActivity.mSplashDialog.isShowing());
        }
        // Waits until the fetch gives up; that ends in one network prompt, not the game.
        Game.await(main, 0);
        assertEquals(1, Game.prompts());
    }
}
