/*
 * Static entry points for the game script. Account, payment, copy and screen calls go to
 * MainActivity's shared SdkManager on the caller's thread. Splash dismissal and replies to the
 * script are posted to a main-looper handler. callCdnUrl packs the activity's fetched URLs into
 * JSON and replies with them. Several methods are empty or return fixed values. Every method
 * except the test ones relies on MainActivity.onCreate having set the static fields first.
 */
package demo;

import android.os.Handler;
import android.os.Looper;

import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls in.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Set in MainActivity.onCreate before the engine starts; callCdnUrl dereferences it.
     */
    public static MainActivity mMainActivity = null;

    public static void loading(double value) {
    }

    /**
     * Posted because the splash dialog belongs to the main thread.
     */
    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void setTips(JSONArray tips) {
    }

    public static void showTextInfo(boolean value) {
    }

    public static void bgColor(String value) {
    }

    public static void setFontColor(String value) {
    }

    /**
     * Unlike hideSplash, SDK calls run directly on the caller's thread.
     */
    public static void clientScreen(String value) {
        MainActivity.m_sdkmanger.ClientScreen(value);
    }

    public static boolean testBool(boolean value) {
        return !value;
    }

    public static double testNumber(double value) {
        return 512.0d;
    }

    public static String testString(String value) {
        return "LayaBox";
    }

    public static void showLogin(String arg) {
        MainActivity.m_sdkmanger.CallLogin(arg);
    }

    public static void callLoginSecond(String arg) {
        MainActivity.m_sdkmanger.CallLoginSecond(arg);
    }

    public static void callLogInfo(String arg) {
        MainActivity.m_sdkmanger.CallLogInfo(arg);
    }

    public static void callPay(String arg) {
        MainActivity.m_sdkmanger.CallPay(arg);
    }

    public static void callLogout(String arg) {
        MainActivity.m_sdkmanger.CallLogout(arg);
    }

    /**
     * The JSON is turned into text only when the main thread runs the task, and funcName names the
     * script callback, such as callCdnUrl.
     */
    public static void callBackLogin(final String funcName, final JSONObject obj) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, funcName, obj.toString());
            }
        });
    }

    public static void SdkLogoutBack(String arg) {
    }

    public static void callCopy(String arg) {
        MainActivity.m_sdkmanger.CallCopy(arg);
    }

    public static void callCdnUrl(String arg) {
        JSONObject obj = new JSONObject();
        try {
            // Until the config fetch succeeds, cdn and loginVerifyUrl are empty strings.
            obj.put("cdn", mMainActivity.gameCdnUrl);
            obj.put("channal_choose", mMainActivity.GameClientSpid);
            obj.put("loginVerifyUrl", mMainActivity.loginVerifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is still sent if a put failed, with only the fields added before it.
        callBackLogin("callCdnUrl", obj);
    }
}
