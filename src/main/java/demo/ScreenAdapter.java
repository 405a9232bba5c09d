/*
 * Works out safe-area margins for a fullscreen Activity and reports them as a
 * left/right/top/bottom JSON object. screenInit must run first: it stores the Activity, makes the
 * window immersive and lets content extend into the cutout, then matches the manufacturer and asks
 * NotchPhoneUtils for notch presence and size. It then starts an orientation listener and sends
 * the first layout. displayLayout reads the fields that detection filled and sends the notch
 * height as a left or right margin, depending on the last landscape direction seen. getInstance
 * returns the single shared instance.
 */
package demo;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenAdapter {
    private static String TAG = "ScreenAdapter";

    /**
     * Lists the manufacturer families that screenNotchHW has a branch for; NONE marks any other
     * manufacturer.
     */
    private enum AndroidPhoneType {
        NONE, HuaWei, XiaoMi, OPPO, VIVO, MeiZu, Lenovo, Samsung, Lg, Google
    }

    private static final class ScreenHolder {
        /**
         * Created once, when ScreenHolder is first initialised on the first getInstance call.
         */
        private static final ScreenAdapter instance = new ScreenAdapter();
    }

    public static final ScreenAdapter getInstance() {
        return ScreenHolder.instance;
    }

    private boolean isDebug = true;
    /**
     * Stays false until screenInit, so displayLayout does nothing before then.
     */
    private boolean isStartInit = false;
    private boolean hasNotch = false;

    /**
     * Notch size from the chosen NotchPhoneUtils getters; stays 0 for families whose branch sets
     * no size.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Raised by 20 in the Samsung, Lg and Google branches when a notch is found; getNotchHeight
     * uses it as the minimum height.
     */
    private int statusHeigth = 0; //状态栏

    /**
     * Last landscape side reported by the orientation listener; both start false, and
     * displayLayout treats any state other than isRight as the left side.
     */
    private Boolean isLeft = false;
    private Boolean isRight = false;
    /**
     * Set when the manufacturer matches no known family, which makes displayLayout use the
     * platform cutout insets on API 28 and above.
     */
    private boolean isOtherPhone;

    private Activity mActivity;
    private OrientationEventListener orientationEventListener;

    ScreenAdapter() {
    }


    private void showLog(String lo) {
        if (isDebug) Log.e(TAG, lo);
    }

    /**
     * Order matters: detection fills the notch fields before the orientation listener and
     * displayLayout read them, and isStartInit must be true before displayLayout, or it returns at
     * once.
     */
    public void screenInit(final Activity ac) {
        this.mActivity = ac;
        this.isStartInit = true;
        screenLayout();
        screenNotchHW();
        screenOrien();
        displayLayout();
    }


    private void screenLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(                //沉浸式全屏
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // The cutout layout mode exists only from API 28, hence this inner version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //允许内容延伸到刘海区域
                WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // Changes to the attributes object take effect only when it is set back on the
                // window.
                mActivity.getWindow().setAttributes(attributes);
            }
        }

    }

    /**
     * Reapplies the immersive flags each time the window regains focus, because the system can
     * clear them, for example when the bars are revealed.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            screenLayout();
        }
    }

    public String getManufature() {
        return android.os.Build.MANUFACTURER;
    }

    private AndroidPhoneType getAndroidPhoneType(String manufature) {
        AndroidPhoneType type = AndroidPhoneType.NONE;

        // Matching is by substring on the upper-cased manufacturer, and the first match wins; for
        // example "lge" becomes "LGE" and selects Lg, while a name that matches nothing stays
        // NONE.
        String phoneUpperModel = manufature.toUpperCase();

        showLog("phoneUpperModel:" + phoneUpperModel);

        if (phoneUpperModel.contains("HUAWEI")) {
            type = AndroidPhoneType.HuaWei;
        } else if (phoneUpperModel.contains("XIAOMI")) {
            type = AndroidPhoneType.XiaoMi;
        } else if (phoneUpperModel.contains("OPPO")) {
            type = AndroidPhoneType.OPPO;
        } else if (phoneUpperModel.contains("VIVO")) {
            type = AndroidPhoneType.VIVO;
        } else if (phoneUpperModel.contains("MEIZU")) {
            type = AndroidPhoneType.MeiZu;
        } else if (phoneUpperModel.contains("LENOVO")) {
            type = AndroidPhoneType.Lenovo;
        } else if (phoneUpperModel.contains("SAMSUNG")) {
            type = AndroidPhoneType.Samsung;
        } else if (phoneUpperModel.contains("LGE")) {
            type = AndroidPhoneType.Lg;
        } else if (phoneUpperModel.contains("GOOGLE")) {
            type = AndroidPhoneType.Google;
        }

        showLog("type:" + type);
        return type;
    }

    //获取刘海屏信息-屏幕宽高
    private void screenNotchHW() {
        NotchPhoneUtils np = new NotchPhoneUtils(mActivity);
        AndroidPhoneType type = getAndroidPhoneType(getManufature());
        // The plain status bar height is read for every family before the switch, so the branches
        // that add 20 build on it.
        statusHeigth = np.getStatusBarHeight();
        switch (type) {
            case HuaWei:
                hasNotch = np.hasNotchHuawei();
                if (hasNotch) {
                    showLog("huaWei-刘海屏！");
                    // Index 0 is taken as width and index 1 as height; both are 0 if the
                    // reflection lookup failed.
                    int hwNotchSize[] = np.getNotchSizeHuawei();
                    width = hwNotchSize[0];
                    height = hwNotchSize[1];
                } else showLog("huaWei-不是刘海屏！");

                break;
            case XiaoMi:
                hasNotch = np.hasNotchXiaoMi();
                if (hasNotch) {
                    showLog("xiaomi-刘海屏！");
                    width = np.getNotWidthXiaoMi();
                    height = np.getNotHeightXiaoMi();
                } else showLog("xiaomi-不是刘海屏幕！");
                break;
            case OPPO:
                hasNotch = np.hasNotchOPPO();
                if (hasNotch) {
                    showLog("oppo-刘海屏！");
                    width = np.getNotWidthOPPO();
                    height = np.getNotHeightOPPO();
                } else showLog("oppo-不是刘海屏幕！");
                break;
            case VIVO:
                hasNotch = np.hasNotchVivo();
                if (hasNotch) {
                    showLog("vivo-刘海屏！");
                    width = np.getNotWidthVivo();
                    height = np.getNotHeightVivo();
                } else showLog("vivo-不是刘海屏幕！");
                break;
            case MeiZu:
                hasNotch = np.hasNotchMeiZu();
                if (hasNotch) {
                    showLog("meizu-刘海屏！");
                    width = np.getNotWidthMeiZu();
                    height = np.getNotHeightMeiZu();
                } else showLog("meizu-不是刘海屏幕！");
                break;
            // Only presence is recorded; width and height are left unchanged, so getNotchHeight
            // falls back to statusHeigth.
            case Lenovo:
                hasNotch = np.hasNotchLenovo();
                if (hasNotch) {
                    showLog("lenovo-刘海屏！");
                } else showLog("lenovo-不是刘海屏幕！");
                break;
            case Samsung:
                hasNotch = np.hasNotchSamsung();
                if (hasNotch) {
                    showLog("Samsung-刘海屏！");
                    //状态栏+20
                    statusHeigth += 20;
                    // smHeight is used when it is non-zero, otherwise the raised status height;
                    // for example, a status bar of 80 becomes 100 and is used when smHeight
                    // returns 0.
                    height = (np.smHeight() == 0 ? statusHeigth : np.smHeight());
                } else showLog("Samsung-不是刘海屏幕！");
                break;
            case Lg:
                hasNotch = np.hasNotchLg();
                if (hasNotch) {
                    showLog("lg-刘海屏！");
                    //状态栏+20
                    statusHeigth += 20;
                } else showLog("lg-不是刘海屏幕！");
                break;
            case Google:
                // hasNotchGoogle returns whatever its insets listener last stored, so on a first
                // init this can still be false.
                hasNotch = np.hasNotchGoogle(mActivity);
                if (hasNotch) {
                    showLog("Google-刘海屏！");
                    statusHeigth = np.getStatusBarHeight() + 20;
                } else showLog("Google-不是刘海屏幕！");
                break;

            // Unknown manufacturers skip vendor detection; hasNotch stays false, and displayLayout
            // queries the platform insets instead.
            case NONE:
                isOtherPhone =true;
                break;
            default:
                hasNotch = false;
                break;
        }
    }

    public boolean isHasNotch() {
        return hasNotch;
    }

    public int getNotchWidth() {
        showLog("长宽width=" + width + " -高-height=" + height + " -状态栏-statusHeigth=" + statusHeigth);
        return width;
    }

    public int getNotchHeight() {
        showLog("长宽width=" + width + " -高-height=" + height + " -状态栏-statusHeigth=" + statusHeigth);
        // Raises height to at least the status bar height and stores the result, so later reads
        // see the raised value; for example, height 0 with statusHeigth 100 returns 100, while
        // height 120 is kept.
        if(height ==0 || height<statusHeigth){
            height = statusHeigth;
        }
        return height;
    }

    public int getStatusHeigth() {
        showLog("长宽width=" + width + " -高-height=" + height + " -状态栏-statusHeigth=" + statusHeigth);
        return statusHeigth;
    }

    //监听左右横屏方向变化
    private void screenOrien() {
        // Disabling the previous listener before replacing it stops a repeated screenInit from
        // leaving two active listeners.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        orientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {//手机平放时，检测不到有效的角度
                    return;
                }
                //这里只检测左右两个横屏方向的改变
                if (orientation > 260 && orientation < 280) {
                    // Acting only when the side changes means displayLayout runs once per flip
                    // rather than on every sensor reading.
                    if (!isLeft) {
                        isLeft = true;
                        isRight = false;

                        showLog("home的左边横屏");
                        displayLayout();
                    }
                } else if (orientation > 80 && orientation < 100) {
                    if (!isRight) {
                        isLeft = false;
                        isRight = true;

                        showLog("home的右边横屏");
                        displayLayout();
                    }
                }
            }
        };

        // The listener stays enabled, once the sensor allows it, until the next init replaces it.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }

    }

    //根据刘海与横屏方向，把安全区域边距发送给脚本层
    public void displayLayout() {
        if (!isStartInit) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            if (isHasNotch()) {
                // The notch height becomes the side margin: isRight puts it on the right, and any
                // other state, including before any reading, puts it on the left.
                if (isRight) {
                    int right = getNotchHeight();
                    showLog(">=安卓9-获取到机型-有刘海-right:" + right);
                    SendToLuaSpace(0, right, 0, 0);
                } else {
                    int left = getNotchHeight();
                    showLog(">=安卓9-获取到机型-有刘海-left:" + left);
                    SendToLuaSpace(left, 0, 0, 0);
                }
            } else {
                // Without a known vendor, margins come from the platform cutout each time insets
                // are dispatched, not once at this point.
                if (isOtherPhone) {
                    mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                            DisplayCutout cutout = insets.getDisplayCutout();

                            // A null cutout means the display reports none, so all four margins
                            // are sent as 0.
                            if (cutout != null) {
                                int left = cutout.getSafeInsetLeft();
                                int right = cutout.getSafeInsetRight();
                                int top = cutout.getSafeInsetTop();
                                int bottom = cutout.getSafeInsetBottom();

                                showLog(">=安卓9-未获取到机型:left=" + left + " ,right=" + right + " ,top=" + top + ",bottom=" + bottom);

                                SendToLuaSpace(left, right, top, bottom);

                            } else {
                                SendToLuaSpace(0, 0, 0, 0);
                            }


                            return insets.consumeSystemWindowInsets();
                        }
                    });
                } else {
                    showLog(">=安卓9-无刘海");
                    SendToLuaSpace(0, 0, 0, 0);
                }
            }
        } else {

            // Below API 28 the same vendor-based left/right choice applies, but unknown
            // manufacturers get zero margins because no cutout query is made.
            if (isHasNotch()) {
                if (isRight) {
                    int right = getNotchHeight();
                    showLog("<安卓9-获取到机型-有刘海-right:" + right);
                    SendToLuaSpace(0, right, 0, 0);
                } else {
                    int left = getNotchHeight();
                    showLog("<安卓9-获取到机型-有刘海-left:" + left);
                    SendToLuaSpace(left, 0, 0, 0);
                }
            } else {
                showLog("<安卓9-无刘海");
                SendToLuaSpace(0, 0, 0, 0);
            }

        }
    }


    /**
     * Packs the four margins into a JSON object keyed left, right, top and bottom and passes it to
     * JSBridge.callBackLogin under the name clientScreen; on a JSONException the trace is printed
     * and nothing is passed on.
     */
    public void SendToLuaSpace(int left, int right, int top, int bottom) {
        try {
            JSONObject params = new JSONObject();
            params.put("left", left);
            params.put("right", right);
            params.put("top", top);
            params.put("bottom", bottom);
            showLog("SEND_TO_LUA:" + left + "  &&&  " + right + "  &&&  " + top + "  &&&  " + bottom);
            JSBridge.callBackLogin("clientScreen", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
