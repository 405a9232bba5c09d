/* Stand-in for the game engine's runtime: runs script in the running engine's WebView, on the UI thread. */
package eldetia.game.browser;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

public class ConchJNI {
    /** The running engine's view, set by GameEngine; null while no engine runs. */
    public static WebView engineView;

    public static void RunJS(final String script) {
        final WebView view = engineView;
        if (view == null) {
            Log.w("ConchJNI", "no engine running for " + script);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }
}
