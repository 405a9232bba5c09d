/*
 * Starts MainActivity as the launcher does, with its HTTPS config fetch sent through the JVM proxy
 * properties to a local ConfigServer. It then steps the main looper until the game plugin exists
 * or a new network prompt appears. The other helpers read the engine WebView's evaluated scripts,
 * unpack JSBridge callback arguments and collect log messages, each idling the main looper first
 * so posted work has run. The proxy properties and the default SSL socket factory are JVM-wide and
 * stay set after serve returns.
 */
package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import configserver.ConfigServer;
import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import javax.net.ssl.HttpsURLConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Enters the game as the launcher does, with the config-server stand-in behind the JVM's proxy. */
final class Game {
    /**
     * Two key=value lines served as the config; JSBridgeTest and StartTest expect exactly these
     * URLs back.
     */
    static final String[] CONFIG = {"update_url=http://cdn.example/dcc/", "verify_url=http://verify.example/login"};

    static ActivityController<MainActivity> enter(Intent intent, String... config) throws IOException, InterruptedException {
        // The server closes when enter returns, so the config must be fetched by then; later
        // fetches reach a closed port.
        try (ServerSocket server = serve(config)) {
            // Counted before setup, so that await tells a new network prompt from ones shown
            // earlier in the same test.
            long prompts = prompts();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            await(controller.get(), prompts);
            return controller;
        }
    }

    /** Starts the config-server stand-in with config and points the JVM's proxy at it. */
    static ServerSocket serve(String... config) throws IOException {
        // Port 0 lets the OS pick a free port, which is read back below for the proxy.
        ServerSocket server = ConfigServer.start(0, config);
        // The app's HTTPS calls must accept the local server's certificate, so its TLS context
        // supplies the JVM-wide default socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(ConfigServer.tls().getSocketFactory());
        proxyTo(server.getLocalPort());
        return server;
    }

    /** Points the JVM's HTTPS proxy, through which the app reaches its config server, at port. */
    static void proxyTo(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /**
     * The config is fetched off the main thread: idles the main looper until the game is entered
     * or the network settings are offered, that is more than prompts AlertDialogs have been shown.
     */
    static void await(MainActivity main, long prompts) throws InterruptedException {
        // Gives up after 200 rounds of 50 ms, about 10 s, and leaves the caller's assertions to
        // report the failure.
        for (int i = 0; i < 200 && main.mPlugin == null && prompts() == prompts; i++) {
            Thread.sleep(50);
            // Idling runs whatever the fetch thread posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<MainActivity> enter() throws IOException, InterruptedException {
        return enter(null, CONFIG);
    }

    /** How many AlertDialogs have been shown, such as the offer of the network settings. */
    static long prompts() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog).count();
    }

    /** The last script that the engine ran, once the main looper is idle. */
    static String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        // Read through the shadow of the WebView held in ConchJNI's static engineView field.
        return shadowOf(ConchJNI.engineView).getLastEvaluatedJavascript();
    }

    /** The argument of the last JSBridge callback that the engine ran, which must be function. */
    static String lastCallback(String function) throws JSONException {
        String script = lastScript();
        String call = "demo.JSBridge." + function + "(";
        // The whole script is the failure message, so a mismatch shows which call ran instead.
        assertTrue(script, script.startsWith(call) && script.endsWith(")"));
        // Wrapping the arguments in brackets lets JSONArray unquote the string argument; for
        // example demo.JSBridge.clientScreen("{\"left\":0}") yields {"left":0}.
        return new JSONArray("[" + script.substring(call.length(), script.length() - 1) + "]").getString(0);
    }

    static JSONObject lastCallbackObject(String function) throws JSONException {
        // Parses the argument a second time, for callbacks whose string holds a JSON object.
        return new JSONObject(lastCallback(function));
    }

    /** The messages logged under tag, once the main looper is idle. */
    static List<String> messages(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static WebView engine(MainActivity main) {
        // If the game was not entered, mPlugin is null and this throws a NullPointerException.
        return (WebView) main.mPlugin.game_plugin_get_view();
    }
}
