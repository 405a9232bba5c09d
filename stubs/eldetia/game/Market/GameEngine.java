/*
 * Stand-in for the game engine's runtime: the engine is a WebView that loads a page running the script at option gameUrl.
 */
package eldetia.game.Market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.browser.ConchJNI;

public class GameEngine implements IPlugin {
    private final WebView view;
    private final Map<String, String> options = new HashMap<>();

    public GameEngine(Context context) {
        view = new WebView(context);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        String gameUrl = options.get("gameUrl");
        view.getSettings().setJavaScriptEnabled(true);
        view.loadDataWithBaseURL(gameUrl, "<html><body><script src=\"" + TextUtils.htmlEncode(gameUrl)
                + "\"></script></body></html>", "text/html", "UTF-8", null);
        ConchJNI.engineView = view;
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onResume() {
        view.onResume();
    }

    @Override
    public void game_plugin_onPause() {
        view.onPause();
    }

    @Override
    public void game_plugin_onDestory() {
        if (ConchJNI.engineView == view) {
            ConchJNI.engineView = null;
        }
        view.destroy();
    }
}
