/*
 * Detects whether the device has a display notch and how large it is, with one detection method
 * per manufacturer family and size getters that pair with them. Detection uses reflection on
 * vendor system classes, package-manager feature flags, or framework resources looked up by name,
 * and every failure path falls back to false or 0. All methods read the static context, which only
 * the constructor sets, so an instance must be constructed before any static call. The static ret
 * is written only by the insets listener in hasNotchGoogle; the other detection methods declare a
 * local ret that shadows it.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

public class NotchPhoneUtils {
    private static final String TAG = "NotchPhoneUtils";
    public static final int VIVO_NOTCH = 32; //是否有刘海
    public static final int VIVO_NOTCHO = 8;  //是否有圆角

    /**
     * Held statically and overwritten by each constructor call, so the latest instance's context
     * serves every static method; smHeight also needs it to be an Activity.
     */
    private static Context context;
    //判断是否有缺口
    private static boolean ret = false;

    /**
     * Does nothing but set the shared static context; ScreenAdapter builds one per init, passing
     * its Activity.
     */
    public NotchPhoneUtils(Context mContext) {
        context = mContext;
    }

    //1.华为是否有齐刘海屏
    public static boolean hasNotchHuawei() {
        boolean ret = false;
        try {
            // The app's class loader finds this class only on firmware that ships it; otherwise
            // ClassNotFoundException leaves ret false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so invoke ignores the class object passed as receiver.
            Object obj = get.invoke(HwNotchSizeUtil);

            Log.e(TAG, "Huawei obj:" + obj.toString());


            if (obj != null) {
                // Compared case-insensitively to TRUE, so a Boolean true gives "true", then
                // "TRUE", then ret true; any other value keeps false.
                ret = obj.toString().toUpperCase().equals("TRUE");
            } else {
                Log.e(TAG, "Huawei obj is null!");
            }


            Log.e(TAG, "hasNotchAtHuawei-ret:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally makes the method yield ret whatever the try block threw,
            // including throwables not caught above.
            return ret;
        }

    }

    //2.华为是否有齐刘海屏-获取尺寸大小
    public static int[] getNotchSizeHuawei() {
        // Defaults to {0, 0}, which callers read as width at index 0 and height at index 1, so a
        // failed lookup reports a zero-size notch.
        int ret[] = new int[]{0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The static result is cast to int[]; a different return type throws
            // ClassCastException, the generic handler catches it, and ret keeps the default.
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    //3.小米是否有齐刘海屏
    public static boolean hasNotchXiaoMi() {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // SystemProperties is hidden from the public SDK, so it is reached by reflection; its
            // static get(String) returns the property value as a string.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = "ro.miui.notch";
            Object obj = get.invoke(SystemProperties, valueArgs);

            Log.e(TAG, "Xiaomi obj:" + obj.toString());

            if (obj != null) {
                // Only the exact string 1 counts as a notch; an unset property comes back as an
                // empty string and gives false.
                ret = obj.toString().equals("1");
            } else {
                Log.e(TAG, "Xiaomi obj is null!");
            }
        } catch (ClassNotFoundException e) {
            ret = false;
            Log.e(TAG, "error hasNotchAtXiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            ret = false;
            Log.e(TAG, "error hasNotchAtXiaomi NoSuchMethodException");
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "error hasNotchAtXiaomi Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    //4.小米齐刘海屏-获取宽

    public static int getNotWidthXiaoMi(){
        // getIdentifier returns 0 when the framework defines no such dimen, so the check below
        // turns that case into a width of 0.
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    //5.小米齐刘海屏-获取高
    public static int getNotHeightXiaoMi(){

        // Same lookup as the width, for the height dimen; 0 when it is absent.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    //6.OPPO是否有齐刘海屏
    public static boolean hasNotchOPPO() {
        // A notch is inferred solely from this system feature flag, so no reflection and no size
        // query is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //7.OPPO齐刘海屏 - 获取宽
    public static int getNotWidthOPPO(){
        // Fixed value with no device lookup; ScreenAdapter stores it as the notch width.
        return  324;
    }

    public static int getNotHeightOPPO(){
        // The notch height is taken to be the status bar height from getStatusBarHeight.
        return getStatusBarHeight();
    }

    //8.vivo是否有齐刘海屏
    public static boolean hasNotchVivo() {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = int.class;
            // isFeatureSupport takes a primitive int, so the parameter type must be int.class;
            // Integer.class would not match and would throw NoSuchMethodException.
            Method get = FtFeature.getMethod("isFeatureSupport", typeArgs);
            //参数
            Object obj = get.invoke(FtFeature, VIVO_NOTCH);
            Object obj1 = get.invoke(FtFeature, VIVO_NOTCHO);

            Log.e(TAG, "Vivo obj:" + obj.toString() + "--obj1:" + obj1.toString());


            if (obj != null && obj1 != null) {

                // Either flag alone is enough: for example, notch false and rounded corners true
                // still sets ret true.
                if(obj.toString().toUpperCase().equals("TRUE") || obj1.toString().toUpperCase().equals("TRUE")){
                    ret = true;
                }

            } else {
                Log.e(TAG, "Vivo obj is null!");
            }
        } catch (ClassNotFoundException e) {
            ret = false;
            Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            ret = false;
            Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    //9.vivo齐刘海屏-获取宽
    public static int getNotWidthVivo() {
        int at_width = 100; //100 是标准凹槽宽
        // Scaled by the current density, so 100 dp at density 3.0 gives 300 px.
        return dp2px(context, at_width);
    }
    //10.vivo齐刘海屏-获取高
    public static int getNotHeightVivo() {
        int at_heigh = 27;  //27 是标准凹槽高
        // For example, 27 dp at density 2.75 gives 74.25, which dp2px truncates to 74 px.
        return dp2px(context, at_heigh);
    }

    //11.meizu是否有齐刘海屏
    public static boolean hasNotchMeiZu(){
        try {
            Class FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            // IS_FRINGE_DEVICE is a static field, hence get(null); a missing class or field, or a
            // value that is not a Boolean, ends in the catch and the method returns false.
            return (boolean) FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE").get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //12.meizu齐刘海屏-获取宽
    public static int getNotWidthMeiZu(){
        // Resolved like the other dimen lookups: pixel size when the framework defines the
        // resource, otherwise 0.
        int resourceId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    //13.meizu齐刘海屏-获取高
    public static int getNotHeightMeiZu(){
        int resourceId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    //14.lenovo是否有齐刘海屏
    public static boolean hasNotchLenovo() {
        try {
            Resources resources = context.getResources();
            // A notch is reported when the resource exists and is true.
            int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
            boolean result = false;
            if (resourceId > 0) {
                result = resources.getBoolean(resourceId);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //15.samsung是否有齐刘海屏
    public static boolean hasNotchSamsung() {
        try {
            Resources resources = context.getResources();
            // A notch is reported when the framework's built-in cutout configuration string exists
            // and is non-empty; its content is not parsed.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String result = null;
            if (resourceId > 0) {
                result = resources.getString(resourceId);
            }
            return result != null && !TextUtils.isEmpty(result);
        } catch (Exception e) {
            Log.e("Unity-Samsung", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    //16.sm高度
    public static int smHeight() {
        try {
            Object displayCutout = null;
            Object[] emptyParams = new Object[0];
            // getDisplayCutout exists only from API 28; on older platforms getDeclaredMethod
            // throws NoSuchMethodException and the method returns 0.
            Method getWindowInsetsMethod = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
            // A context that is not an Activity throws ClassCastException, and a detached decor
            // view returns null root insets, which makes invoke throw; both cases end in 0.
            displayCutout = getWindowInsetsMethod.invoke(((Activity) context).getWindow().getDecorView().getRootWindowInsets(), emptyParams);
            if (displayCutout != null) {
                Method getSafeInsetTopMethod = displayCutout.getClass().getDeclaredMethod("getSafeInsetTop");
                // The safe top inset is how far content must stay below the top edge to clear the
                // cutout, in pixels.
                Integer result = (Integer) getSafeInsetTopMethod.invoke(displayCutout, emptyParams);
                return result;
            }
        } catch (Exception e) {
            Log.e("Unity-Samsung", "Can not get smHeight. " + e.toString());
            e.printStackTrace();
        }
        return 0;
    }


    //17.lg是否有齐刘海屏
    public static boolean hasNotchLg() {
        try {
            Resources resources = context.getResources();
            // Same check as hasNotchSamsung; only the log tag differs.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String result = null;
            if (resourceId > 0) {
                result = resources.getString(resourceId);
            }
            return result != null && !TextUtils.isEmpty(result);
        } catch (Exception e) {
            Log.e("Unity-Lg", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        }
        return false;
    }


    //18.google是否有齐刘海屏
    public static boolean hasNotchGoogle(Activity activity){

        // Below API 28 no listener is installed and the method just returns the shared ret as it
        // stands.
        if  (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            View decorView=activity.getWindow().getDecorView();


            // Setting a listener replaces any listener already on the decor view, including the
            // one displayLayout may install.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    DisplayCutout cutout=insets.getDisplayCutout();
                    if (cutout==null){
                        Log.e(TAG, "cutout==null, is not notch screen");
                        // Each branch writes the static ret, so a result becomes visible only to
                        // calls made after insets have been dispatched.
                        ret = false;
                    } else {
                        List<Rect> rects=cutout.getBoundingRects();
                        if (rects==null || rects.size()==0){
                            Log.e(TAG, "rects==null || rects.size()==0, is not notch screen");
                            ret = false;
                        } else {
                            Log.e(TAG, "rect size:" + rects.size());
                            ret = true;
                        }
                    }

                    return insets;
                }
            });

        }

        // Returns ret immediately; the listener may not have run yet, so the value can come from
        // an earlier dispatch or still be the initial false.
        return ret;

    }

    /**
     * dp转px
     */
    private static int dp2px(Context context, int dpVal) {
        // applyDimension multiplies dpVal by the display density; the int cast drops the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    //获取状态栏高度
    public static int getStatusBarHeight() {
        // Looks up the framework status_bar_height dimen by name; returns 0 when no identifier is
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }
}
