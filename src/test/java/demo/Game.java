package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;
import eldetia.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Enters the game as the launcher does, with the config-server stand-in behind the JVM's proxy. */
final class Game {
    static final String[] CONFIG = {"update_url=http://cdn.example/dcc/", "verify_url=http://verify.example/login"};

    static ActivityController<MainActivity> enter(Intent intent, String... config) throws IOException {
        HttpServer server = ConfigServer.start(0, config);
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            return Robolectric.buildActivity(MainActivity.class, intent).setup();
        } finally {
            server.stop(0);
        }
    }

    static ActivityController<MainActivity> enter() throws IOException {
        return enter(null, CONFIG);
    }

    /** The last script that the engine ran, once the main looper is idle. */
    static String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ConchJNI.engineView).getLastEvaluatedJavascript();
    }

    /** The argument of the last JSBridge callback that the engine ran, which must be function. */
    static String lastCallback(String function) throws JSONException {
        String script = lastScript();
        String call = "demo.JSBridge." + function + "(";
        assertTrue(script, script.startsWith(call) && script.endsWith(")"));
        return new JSONArray("[" + script.substring(call.length(), script.length() - 1) + "]").getString(0);
    }

    static JSONObject lastCallbackObject(String function) throws JSONException {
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
        return (WebView) main.mPlugin.game_plugin_get_view();
    }
}
