/*
 * Hosts the game. onCreate shows a splash, starts the shared SdkManager and calls initEngine,
 * which fetches server URLs on a background thread. On success it builds the game engine on the
 * main thread and makes the engine's view the content. On failure a dialog offers network
 * settings, and coming back from them runs initEngine again until the engine is loaded. isLoad
 * records that the engine exists, so lifecycle callbacks reach the engine only after that, while
 * SDK callbacks are always forwarded. The static splash and SDK manager are shared with JSBridge,
 * which also reads this activity's URL fields.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;
import eldetia.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Static so that JSBridge.hideSplash can dismiss it; it is shown in onCreate.
     */
    public static SplashDialog mSplashDialog;
    /**
     * Static so that JSBridge can route script calls to it; every lifecycle callback here forwards
     * to it.
     */
    public static SdkManager m_sdkmanger;
    public IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Becomes true only in enterGame. It guards every mPlugin call in the lifecycle methods and
     * stops onActivityResult from starting another fetch.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Empty until the config fetch succeeds; callCdnUrl reports whatever value is here at call
     * time.
     */
    public String gameCdnUrl = "";
    public String loginVerifyUrl = "";
    /**
     * Sent to the script as channal_choose by JSBridge.callCdnUrl.
     */
    public String GameClientSpid = "dzg01_real";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK sees onCreate even for an instance that finishes just below.
        Sdk.getInstance().onCreate(this);
        // A launch that is not the task root finishes at once and leaves the running game alone.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // mPlugin is still null here, so this call does nothing; the window flags below hide the
        // bars until the engine view exists.
        hideSystemUI();
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(lp);
        // Set before the engine starts so that JSBridge.callCdnUrl can read this activity's URLs.
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // Lifts StrictMode's checks for the current thread's policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        m_sdkmanger = new SdkManager(this);
        // Built and initialised before initEngine, since script calls through JSBridge use it.
        m_sdkmanger.initSDK();
        initEngine();
    }

    public void initEngine() {
        // Each attempt gets a new proxy, which enterGame hands to the engine.
        this.mProxy = new RuntimeProxy(this);
        // The fetch runs off the main thread because it blocks on the network for as long as the
        // timeouts allow.
        new Thread(new Runnable() {
            public void run() {
                sendHttpRequestCdnUrl();
            }
        }).start();
    }

    // Fetches the game CDN and login verification URLs off the main thread, then starts the engine
    // on it; if they can't be had, offers the network settings there, and tries again on return.
    private void sendHttpRequestCdnUrl() {
        try {
            URL configUrl = new URL("https://config-server.example/ycg/server.php");
            StringBuffer json = new StringBuffer();
            HttpURLConnection connection = (HttpURLConnection) configUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The connect wait and the read wait each give up after 6000 ms, and the resulting
            // IOException leads to the settings dialog.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setInstanceFollowRedirects(false);
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens carry no meaning.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                json.append(line);
            }
            String params = json.toString();
            connection.disconnect();
            is.close();
            reader.close();
            try {
                // A reply that isn't JSON, or that lacks update_url or verify_url, throws
                // JSONException. That exception is swallowed, so control falls through to the
                // settings dialog.
                JSONObject object = new JSONObject(params);
                String cdnUrl = object.getString("update_url");
                String loginVerifyUrl = object.getString("verify_url");
                this.gameCdnUrl = cdnUrl;
                this.loginVerifyUrl = loginVerifyUrl;
                // The engine and its view are created on the main thread, and the return skips the
                // failure dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        enterGame(cdnUrl);
                    }
                });
                return;
            } catch (JSONException e) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException or a bad reply. The dialog's request code brings the user
        // back through onActivityResult.
        runOnUiThread(new Runnable() {
            public void run() {
                settingNetwork(MainActivity.this, AR_CHECK_UPDATE);
            }
        });
    }

    /**
     * Back presses are consumed in onKeyDown, and the empty body keeps the default finishing from
     * happening.
     */
    public void onBackPressed() {
    }

    /**
     * cdnUrl is used as a plain prefix. An update_url of cdn/v1/ gives a gameUrl of
     * cdn/v1/game_m.js, while cdn/v1 without the slash gives cdn/v1game_m.js.
     */
    private void enterGame(String cdnUrl) {
        this.gameCdnUrl = cdnUrl;
        this.mPlugin = new GameEngine(this);
        // The proxy is attached before any option is set and before init.
        this.mPlugin.game_plugin_set_runtime_proxy(this.mProxy);
        this.mPlugin.game_plugin_set_option("localize", "false");
        this.mPlugin.game_plugin_set_option("gameUrl", this.gameCdnUrl + "game_m.js");
        this.mPlugin.game_plugin_init(3);
        // The splash is a dialog, so it stays above this view until the script calls hideSplash.
        setContentView(this.mPlugin.game_plugin_get_view());
        this.isLoad = true;
        // Now that mPlugin is set, this call applies the immersive flags to the engine view.
        hideSystemUI();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Returns true without checking when config turns the check off. Otherwise it needs an active
     * network that is both available and connected, and a missing active network gives false.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * p_nType becomes the request code, so passing AR_CHECK_UPDATE makes the return from settings
     * restart the fetch.
     */
    public void settingNetwork(Context context, final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string. Above Gingerbread MR1 (for
                    // example "19") the wireless settings action is used, and older systems get
                    // the settings component by name.
                    if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    // If no settings screen can be started, the error is printed and no result
                    // arrives, so the fetch isn't tried again.
                    e.printStackTrace();
                }
            }
        });
        // Declining closes the dialog and finishes the activity, so the game never starts.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touches outside the dialog don't close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    protected void onStart() {
        super.onStart();
        m_sdkmanger.onStart();
    }

    protected void onResume() {
        super.onResume();
        // The engine exists only after enterGame, so pause and resume skip it until then; the SDK
        // is told either way.
        if (this.isLoad) {
            this.mPlugin.game_plugin_onResume();
        }
        m_sdkmanger.onResume();
        hideSystemUI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_sdkmanger.onActivityResult(requestCode, resultCode, data);
        // Only a return from the settings dialog retries, and only while no engine is loaded, so a
        // late result can't build a second engine.
        if (requestCode == AR_CHECK_UPDATE && !this.isLoad) {
            initEngine();
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.isLoad) {
            this.mPlugin.game_plugin_onPause();
        }
        m_sdkmanger.onPause();
    }

    protected void onStop() {
        super.onStop();
        m_sdkmanger.onStop();
    }

    protected void onRestart() {
        super.onRestart();
        m_sdkmanger.onRestart();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.isLoad) {
            this.mPlugin.game_plugin_onDestory();
        }
        // A copy that finished early in onCreate leaves the running game's SDK manager alone.
        if (JSBridge.mMainActivity == this) {
            m_sdkmanger.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats and keys other than back get the default handling. A first back press is
        // always consumed by returning true.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // When the SDK shows its own exit dialog, exit is called directly; otherwise a local
        // confirmation asks first.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(MainActivity.this);
                }
            }).setNegativeButton("取消", null).show();
        }
        return true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ScreenAdapter.getInstance().onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, applies the immersive flags again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_sdkmanger.onNewIntent(intent);
    }

    // The SDK is initialised whether or not the permission was granted.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
            } else {
                Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        m_sdkmanger.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing before the engine exists or below KitKat. The sticky immersive flag lets bars
     * that were swiped in hide again on their own.
     */
    public void hideSystemUI() {
        if (this.mPlugin != null) {
            View v = this.mPlugin.game_plugin_get_view();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                v.requestFocus();
            }
        }
    }
}
