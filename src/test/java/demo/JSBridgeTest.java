/*
 * Calls each static JSBridge entry point against a running game. It checks the script callback
 * that comes back, the QuickSDK log lines, the clipboard and the engine's JavaScript interfaces.
 * Every test enters a fresh game in enterGame. The role and order fixtures are JSON prefixes that
 * each call completes with a type or extra fields.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.midavik.zhengshi.dcc.R;
import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The script's calls on JSBridge, and what comes back to the script and the SDK. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Left open at type, so each call appends its own type number and closing brace.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLv\":\"12\","
            + "\"guildName\":\"g\",\"srvId\":\"s1\",\"srvName\":\"One\",\"openSrvTime\":\"0\",\"vipLv\":\"3\","
            + "\"upLvTime\":100,\"money\":50,\"totalRecharge\":600,\"type\":";
    /**
     * Left open for an optional payUrl; amount 650 against moneyRate 100 shows up as 6.5 in the
     * logged order.
     */
    private static final String ORDER = "{\"payOrderNum\":\"o1\",\"srvId\":\"s1\",\"srvName\":\"One\","
            + "\"roleId\":\"r1\",\"roleLv\":\"12\",\"vipLv\":\"3\",\"roleName\":\"Ann\",\"amount\":650,"
            + "\"moneyRate\":100,\"desc\":\"gems\",\"storeId\":\"g6\",\"buyNum\":\"1\",\"param\":\"p\"";
    private MainActivity main;

    @Before
    public void enterGame() throws Exception {
        // A maker whose probe finds no notch: margins are sent at once.
        ShadowBuild.setManufacturer("Xiaomi");
        main = Game.enter().get();
    }


    @Test
    public void hideSplashDismissesTheSplash() {
        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled before the check, because the dismissal is expected to arrive
        // through it.
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void clientScreenSendsTheMargins() throws Exception {
        JSBridge.clientScreen("");
        // The margins come back as a string argument holding JSON, which Game.lastCallback
        // unquotes.
        assertEquals("{\"left\":0,\"right\":0,\"top\":0,\"bottom\":0}", Game.lastCallback("clientScreen"));
    }

    @Test
    public void showLoginSignsInTheSdkAccountOnly() throws Exception {
        // callCdnUrl sets a known last script, so a login that sends nothing back leaves
        // callCdnUrl as the last script.
        JSBridge.callCdnUrl("");
        JSBridge.showLogin("");
        // No account chosen: the login is cancelled and nothing goes back.
        Game.lastCallback("callCdnUrl");
        // The account set here is what the next login returns as userId and token.
        User.getInstance().setAccount("u1", "t1");
        JSBridge.showLogin("");
        assertEquals("{\"userId\":\"u1\",\"token\":\"t1\"}", Game.lastCallback("showLogin"));
    }

    @Test
    public void logoutAndAccountSwitchCallSdkLogoutBack() throws Exception {
        User.getInstance().setAccount("u1", "t1");
        JSBridge.showLogin("");
        // Logging out after a sign-in sends an empty object to SdkLogoutBack.
        JSBridge.callLogout("");
        assertEquals("{}", Game.lastCallback("SdkLogoutBack"));
        JSBridge.showLogin("");
        JSBridge.callCdnUrl("");
        Game.lastCallback("callCdnUrl");
        // Switching to another account also sends SdkLogoutBack; the callCdnUrl marker just above
        // shows that this SdkLogoutBack is new and not left over.
        User.getInstance().setAccount("u2", "t2");
        assertEquals("{}", Game.lastCallback("SdkLogoutBack"));
    }

    @Test
    public void callLogInfoSubmitsTheRoleByType() {
        JSBridge.callLogInfo(ROLE + "2}");
        JSBridge.callLogInfo(ROLE + "3}");
        JSBridge.callLogInfo(ROLE + "1}");
        JSBridge.callLogInfo("{\"roleId\":\"r1\",\"type\":2}");
        // Entry 0 is the init logged on entering the game. Type 2 logs "role entered" and type 3
        // logs "role changed". Type 1 and the role without its other fields add nothing, which
        // leaves three entries.
        List<String> log = Game.messages("QuickSDK");
        assertEquals(3, log.size());
        // gameBalance comes from money, gameUserLevel from roleLv and partyName from guildName.
        assertTrue(log.get(1), log.get(1).startsWith("role entered {serverID=s1, serverName=One, "
                + "gameRoleName=Ann, gameRoleID=r1, gameBalance=50, vipLevel=3, gameUserLevel=12, partyName=g,"));
        assertTrue(log.get(2).startsWith("role changed {serverID=s1"));
        // Type 4 also has crash reporting watch the engine's script.
        assertNull(shadowOf(Game.engine(main)).getJavascriptInterface("exceptionUploader"));
        // Type 4 is logged as "role changed", like type 3.
        JSBridge.callLogInfo(ROLE + "4}");
        assertTrue(Game.messages("QuickSDK").get(3).startsWith("role changed {serverID=s1"));
        assertNotNull(shadowOf(Game.engine(main)).getJavascriptInterface("exceptionUploader"));
    }

    @Test
    public void callPayOrdersInYuan() {
        JSBridge.callPay(ORDER + "}");
        JSBridge.callPay(ORDER + ",\"payUrl\":\"http://pay.example\"}");
        // Only one of the two orders reaches the SDK: the log holds the init line and a single pay
        // line.
        List<String> log = Game.messages("QuickSDK");
        assertEquals(2, log.size());
        // goodsName is not taken from the order; 650 at moneyRate 100 gives 6.5 for both amount
        // and price.
        assertTrue(log.get(1), log.get(1).startsWith("pay {cpOrderID=o1, goodsName=灵符, count=1, amount=6.5, "
                + "goodsID=g6, goodsDesc=gems, price=6.5, extrasParams=p} role {serverID=s1"));
    }

    @Test
    public void callCopyPutsStrOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        JSBridge.callCopy("{\"str\":\"invite-42\"}");
        // A copy without str leaves the clipboard alone, so invite-42 is still the primary clip.
        JSBridge.callCopy("{\"text\":\"other\"}");
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callCdnUrlSendsTheConfig() throws Exception {
        JSBridge.callCdnUrl("");
        JSONObject cdn = Game.lastCallbackObject("callCdnUrl");
        assertEquals("http://cdn.example/dcc/", cdn.getString("cdn"));
        // channal_choose is not in CONFIG; the app supplies it itself.
        assertEquals("dzg01_real", cdn.getString("channal_choose"));
        assertEquals("http://verify.example/login", cdn.getString("loginVerifyUrl"));
    }

    @Test
    public void testFunctionsAnswerTheScript() {
        assertFalse(JSBridge.testBool(true));
        assertEquals(512.0d, JSBridge.testNumber(1), 0);
        assertEquals("LayaBox", JSBridge.testString(""));
    }

    @Test
    public void send2JsRunsNativeCallJs() {
        SdkManager.send2Js("a\"b");
        // The argument becomes the params field of a JSON object, with its quote escaped.
        assertEquals("ApkSDKManager.nativeCallJs({\"params\":\"a\\\"b\"})", Game.lastScript());
        SdkManager.send2Js(null);
        // null gives an empty object with no params field.
        assertEquals("ApkSDKManager.nativeCallJs({})", Game.lastScript());
    }

    @Test
    public void getStringIdentifierFindsAppStrings() {
        assertEquals(R.string.app_name, SdkManager.getStringIdentifier(main, "app_name"));
        // A missing name gives 0, as Resources.getIdentifier does, while a null context gives -1.
        assertEquals(0, SdkManager.getStringIdentifier(main, "no_such_string"));
        assertEquals(-1, SdkManager.getStringIdentifier(null, "app_name"));
    }
}
