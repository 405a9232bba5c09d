/*
 * Connects the game's script runtime to the QuickSDK and the Android activity. The script calls
 * the Call* methods with JSON strings. These parse the JSON and drive SDK login, role reporting,
 * payment, logout, or a clipboard copy. initSDK sets up the screen adapter, then registers every
 * SDK notifier, and only then calls Sdk.init. Login results go back to the script through
 * JSBridge.callBackLogin, and logout and account-switch results do the same. The lifecycle methods
 * pass the held activity on to Sdk. send2Js pushes a string into the script runtime through
 * ConchJNI.RunJS.
 */
package demo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.webkit.WebView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;

import eldetia.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

//SdkManager是用于接收游戏逻辑桥接的方法名称
public class SdkManager {
    /**
     * Reached through getInstance() in initSDK and ClientScreen. No code in this class assigns it.
     */
    public ScreenAdapter screenAdapter;
    private final String TAG = "SdkManager yan =";
    /**
     * The one activity handed to every Sdk, User and Payment call. The exit notifier finishes it,
     * and CallLogInfo casts it to MainActivity.
     */
    private Activity gameActivity;
    public int counttest = 0;

    public SdkManager(Activity activity) {
        this.gameActivity = activity;
    }

    /**
     * Runs ApkSDKManager.nativeCallJs({"params":value}) in the script runtime. For example, value
     * ok becomes ApkSDKManager.nativeCallJs({"params":"ok"}). JSONObject escapes any quotes inside
     * value. A null value removes the key, so the call gets {}.
     */
    public static void send2Js(String value) {
        String script = "ApkSDKManager.nativeCallJs(";
        JSONObject jo = new JSONObject();
        try {
            jo.put("params", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Concatenating the object inserts its compact JSON text as the argument of the call.
        script += jo + ")";
        ConchJNI.RunJS(script);
    }

    //初始化屏幕适配与SDK
    protected void initSDK() {
        // The screen adapter starts first and the notifiers are registered next. Sdk.init comes
        // last, so each callback is already in place when the SDK starts.
        screenAdapter.getInstance().screenInit(gameActivity);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String arg1) {
            }

        });
        // Only a successful login replies to the script. Failure and cancel send nothing back.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("userId", user.getUID());
                    jo.put("token", user.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If put throws, the partly filled object is still sent.
                JSBridge.callBackLogin("showLogin", jo);
            }

            @Override
            public void onFailed(String code, String arg1) {
            }

            @Override
            public void onCancel() {
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // A logout and a successful account switch both send SdkLogoutBack with an empty
                // object. The script cannot tell them apart, and the new user's details are not
                // passed on.
                JSBridge.callBackLogin("SdkLogoutBack", new JSONObject());

            }

            @Override
            public void onFailed(String code, String arg1) {
            }

        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                JSBridge.callBackLogin("SdkLogoutBack", new JSONObject());
            }

            @Override
            public void onFailed(String code, String arg1) {
            }

            @Override
            public void onCancel() {
            }
        });
        // None of the payment outcomes is forwarded to the script from this notifier.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String arg0, String arg1, String arg2) {
            }

            @Override
            public void onCancel(String arg0) {
            }

            @Override
            public void onFailed(String arg0, String arg1, String arg2) {
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // When the SDK reports a confirmed exit, the activity closes.
                gameActivity.finish();
            }

            @Override
            public void onFailed(String arg0, String arg1) {
            }
        });
            String productCode = "YOUR_PRODUCT_CODE";
            String productKey = "YOUR_PRODUCT_KEY";
        // The product code and key identify the game to the SDK. Init runs after the notifiers are
        // attached.
        Sdk.getInstance().init(gameActivity, productCode, productKey);
        }

    //  启动客户端屏幕适配
    public void ClientScreen(String message) {
        // The message argument is ignored. The call only asks the adapter to lay out the display.
        screenAdapter.getInstance().displayLayout();
        Log.e(TAG, "请求屏幕适配成功");
    }

    /**
     * Each lifecycle method below logs and then passes the same call to Sdk with the held
     * activity. onConfigurationChanged and exit only log.
     */
    public void onStart() {
        Log.d(TAG, "onStart");
        Sdk.getInstance().onStart(gameActivity);
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
        Sdk.getInstance().onRestart(gameActivity);
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        Sdk.getInstance().onResume(gameActivity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        Sdk.getInstance().onPause(gameActivity);
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        Sdk.getInstance().onStop(gameActivity);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        Sdk.getInstance().onDestroy(gameActivity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult");
        // The request and result codes are passed through unchanged.
        Sdk.getInstance().onActivityResult(gameActivity, requestCode, resultCode, intent);
    }

    public void exit() {
        Log.d(TAG, "exit");
    }

    /**
     * Looks up a string resource by name in the application's own package. The lookup returns 0
     * when no such resource exists and -1 when context is null.
     */
    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context != null) {
            // Using the application context makes the package name and resources those of the app,
            // whatever kind of context is passed in.
            Context myContext = context.getApplicationContext();
            return myContext.getResources().getIdentifier(name, type,
                    myContext.getPackageName());
        }
        return -1;
    }

    //   Sdk登录
    public void CallLogin(String message) {
        // The SDK login UI is started on the UI thread, because these bridge methods may be called
        // from another thread. The message is ignored, and the result comes back through the login
        // notifier.
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d("SDK", "HandleSdkLogin");
                User.getInstance().login(gameActivity); // 调起SDK登录接口
            }
        });
    }

    //接收登录的伪二次登录
    public void CallLoginSecond(String message) {
        // If any of the three keys is missing, getString throws. The exception is caught and only
        // its stack trace is printed.
        try {
            JSONObject json = new JSONObject(message);
            String accessToken = json.getString("accessToken");
            String uid = json.getString("uid");
            String userName = json.getString("userName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //   SDK上传角色信息
    public void CallLogInfo(String message) {
        // All twelve keys must be present. A single missing or mistyped key aborts the call before
        // any role data is submitted.
        try {
            JSONObject json = new JSONObject(message);
            String roleId = json.getString("roleId");
            int type = json.getInt("type");
            String roleName = json.getString("roleName");
            String roleLv = json.getString("roleLv");
            String guildName = json.getString("guildName");
            String srvId = json.getString("srvId");
            String srvName = json.getString("srvName");
            String openSrvTime = json.getString("openSrvTime");
            String vipLv = json.getString("vipLv");
            long upLvTime = json.getLong("upLvTime");
            int money = json.getInt("money");
            int totalRecharge = json.getInt("totalRecharge");
            // The role create time comes from the current clock in seconds, not from the message.
            // For example, 1700000000123 ms becomes "1700000000".
            long time = System.currentTimeMillis();
            if (type == 4) {
                // Type 4 also turns on Bugly's JavaScript monitor for the game view. This cast
                // requires MainActivity and a WebView, and a failed cast is not caught here
                // because only JSONException is handled.
                CrashReport.setJavascriptMonitor(((WebView) ((MainActivity) gameActivity).mPlugin.game_plugin_get_view()), true);
            }
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(srvId);
            gameRole.setServerName(srvName);//如果是default表示没有
            gameRole.setGameRoleName(roleName);
            gameRole.setGameRoleID(roleId);
            gameRole.setGameBalance(String.valueOf(money));//如果是default表示没有
            gameRole.setVipLevel(vipLv); //如果是default表示没有
            gameRole.setGameUserLevel(roleLv);//如果是default表示没有
            gameRole.setPartyName(guildName);
            gameRole.setRoleCreateTime(String.valueOf(time / 1000));
            gameRole.setPartyId("default");//如果是default表示没有
            gameRole.setGameRoleGender("default");//如果是default表示没有
            gameRole.setGameRolePower("default");//如果是default表示没有
            // This field receives the role id, not "default".
            gameRole.setPartyRoleId(roleId);//如果是default表示没有
            gameRole.setPartyRoleName("default");//如果是default表示没有
            gameRole.setProfessionId("default");//如果是default表示没有
            gameRole.setProfession("default");//如果是default表示没有
            gameRole.setFriendlist("default");//如果是default表示没有


            /**
             * 在登录游戏进入区服后提交的角色信息接口
             */
            if (type == 2) {
                // Type 2 submits with true, when entering a server. Any type above 2, including 4,
                // submits with false. Type 1 or lower builds the role but submits nothing.
                User.getInstance().setGameRoleInfo(gameActivity, gameRole, true);
            }
            /**
             * 在角色升级角色属性变化后提交的角色信息
             */
            else if (type > 2) {
                User.getInstance().setGameRoleInfo(gameActivity, gameRole, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //   支付接口具体代码
    public void CallPay(String message) {
        // All fourteen keys must parse. If any is missing, no order is created and nothing is
        // paid.
        try {
            JSONObject json = new JSONObject(message);
            String payOrderNum = json.getString("payOrderNum");
            String srvId = json.getString("srvId");
            String srvName = json.getString("srvName");
            String roleId = json.getString("roleId");
            String roleLv = json.getString("roleLv");
            String vipLv = json.getString("vipLv");
            String roleName = json.getString("roleName");
            int amount = json.getInt("amount");
            int moneyRate = json.getInt("moneyRate");
            String desc = json.getString("desc");
            String storeId = json.getString("storeId");
            String buyNum = json.getString("buyNum");
            String param = json.getString("param");
            String payUrl = json.getString("payUrl");
            long time = System.currentTimeMillis();
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(srvId);
            gameRole.setServerName(srvName);
            gameRole.setGameRoleName(roleName);
            gameRole.setGameRoleID(roleId);
            gameRole.setRoleCreateTime(String.valueOf(time / 1000));
            gameRole.setGameUserLevel(roleLv);
            gameRole.setVipLevel(vipLv);
            // The role balance is fixed at 0 and the party name at "default" for payments.
            gameRole.setGameBalance(String.valueOf(0));
            gameRole.setPartyName("default");
            OrderInfo order = new OrderInfo();
            order.setCpOrderID(payOrderNum);//订单号
            // The goods name is fixed and the count is always 1, whatever the message asks.
            order.setGoodsName("灵符");//商品名字
            order.setCount(1);//购买数量
            // In yuan, fractions kept: amount 650 with moneyRate 100 gives 6.5. A moneyRate of 0
            // gives Infinity.
            order.setAmount((double) amount / moneyRate);// 支付⾦额（元）- 单位为元
            order.setGoodsID(storeId);//商品ID
            order.setGoodsDesc(desc);//商品描述
            // The price uses the same division as the amount, so one item at this price equals the
            // order amount.
            order.setPrice((double) amount / moneyRate);//商品的价格（元） - 单位为元
            order.setExtrasParams(param);//透传参数
            // Pay results come only to the PayNotifier registered in initSDK.
            Payment.getInstance().pay(gameActivity, order, gameRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //   SDK登出接口
    public void CallLogout(String message) {
        // A successful logout triggers the logout notifier, which sends SdkLogoutBack to the
        // script.
        User.getInstance().logout(gameActivity);
    }

    //   剪贴板赋值
    public void CallCopy(String message) {
        try {
            // The message must hold a "str" key. Without it, the clipboard is left unchanged and
            // only the stack trace is printed.
            JSONObject json = new JSONObject(message);
            String str = json.getString("str");
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            //创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText(null, str);
            //将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onLogOutResult() {
    }

    public void onPayResult(int resultCode, String orderId) {
    }
}
