package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: the launcher splash stops and opens MainActivity, which fetches its config from the
 * config-server stand-in (reached through the JVM's proxy setting) and enters the game. Prints the
 * app's log and the game URL that the engine loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer server;

    private MainActivity start(String... config) throws Exception {
        server = ConfigServer.start(0, config);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ShadowLog.stream = System.out;
        QSplashActivity splash = Robolectric.buildActivity(QSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void launcherEntersTheGame() throws Exception {
        MainActivity main = start("update_url=http://cdn.example/dcc/", "verify_url=http://verify.example/login");
        WebView engine = (WebView) main.mPlugin.game_plugin_get_view();
        String gameUrl = shadowOf(engine).getLastLoadDataWithBaseURL().baseUrl;
        System.out.println("game URL loaded: " + gameUrl);
        assertEquals("http://cdn.example/dcc/game_m.js", gameUrl);
        assertEquals("http://verify.example/login", main.loginVerifyUrl);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").get(0).msg.startsWith("init YOUR_PRODUCT_CODE"));
        assertEquals(engine, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void configWithoutVerifyUrlLeavesTheEngineUnstarted() throws Exception {
        MainActivity main = start("update_url=http://cdn.example/dcc/");
        assertNull(main.mPlugin);
    }
}
