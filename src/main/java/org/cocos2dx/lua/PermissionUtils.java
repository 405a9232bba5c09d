/*
 * Requests Android runtime permissions for one of three named groups and reports the outcome
 * through a callback. checkPermission stores the activity and callback in the singleton, picks the
 * permission list and request code for the given type, and then either asks the system for the
 * missing permissions or calls onSuccess at once. Below API 23 it calls onSuccess immediately. The
 * hosting activity has to forward its onRequestPermissionsResult here; that method matches the
 * stored request code and calls onFailed if any permission was denied, otherwise onSuccess. The
 * activity, callback and code live in shared fields, so a second checkPermission before the first
 * result arrives replaces them.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全调用权限的工具类
 */

public class PermissionUtils {
    private final String TAG = "PermissionUtils";
    /**
     * This starts empty. An unknown permissionType leaves the list and code from the previous call
     * in place; on a first call that means an empty list, which goes straight to onSuccess with
     * the code still 0.
     */
    private String[] permissions_Group = new String[] {};
    private Activity mActivity;

    /**
     * Only the latest request's code is kept; results carrying any other code are ignored.
     */
    private  int PERMISSION_REQUEST_CODE;
    public static final int INIT=1;
    public static final int LOGIN=2;
    public static final int AUDIO=3;

    private PermissionCallBack permissionCallBack;

    private PermissionUtils() {

    }

    /**
     * The nested holder class is initialized on the first getInstance call, and the JVM runs class
     * initialization once, so every caller gets the same instance.
     */
    private static class PermissionHolder {
        private static PermissionUtils instance = new PermissionUtils();
    }

    public static PermissionUtils getInstance() {
        return PermissionHolder.instance;
    }
    //安卓6.0以上才需要动态授权，之下自动允许授权
    public void checkPermission(Activity activity, int permissionType, PermissionCallBack callBack) {
        Log.d(TAG, "checkPermission");
        this.mActivity = activity;
        this.permissionCallBack = callBack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionType==INIT){
                permissions_Group = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                // INIT and LOGIN ask for the same three permissions under distinct codes, 10010
                // and 10086; AUDIO uses 10087.
                PERMISSION_REQUEST_CODE=10010;
            }else if (permissionType==LOGIN){
                permissions_Group = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                PERMISSION_REQUEST_CODE=10086;
            }else if (permissionType==AUDIO){
                permissions_Group = new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
                PERMISSION_REQUEST_CODE=10087;
            }
            List<String> needRequestList = new ArrayList<>();
            // 判断是否需要授权
            for (String permission : permissions_Group) {
                // checkSelfPermission exists only from API 23, which the enclosing SDK check
                // ensures.
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestList.add(permission);
                    Log.d(TAG, "needRequest add");
                }
            }
            // Only the missing entries are requested; for example, if storage is granted but
            // READ_PHONE_STATE is not, a one-element array is sent.
            if (needRequestList.size() != 0 && !needRequestList.isEmpty()) {
                // 需要授权
                // requestPermissions(),该方法执行后，系统会弹出一个权限请求对话框，将我们的请求的权限信息显示给用户，有用户选择授权或者拒绝，并将选择结果回调给onRequestPermissionsResult()方法
                Log.d(TAG, "checkPermission有权限未允许");
                // The system shows its dialog asynchronously, so no callback fires here; the
                // outcome arrives later through onRequestPermissionsResult.
                mActivity.requestPermissions(needRequestList.toArray(new String[needRequestList.size()]),
                        PERMISSION_REQUEST_CODE);
            } else {
                // 无需授权
                Log.d(TAG, "checkPermission权限都已允许");
                permissionCallBack.onSuccess();
            }
        } else {
            // android 6.0以下无需处理，直接允许
            permissionCallBack.onSuccess();
        }
    }

    /**
     *
     * @param requestCode 权限请求码
     * @param permissions 保存权限名称
     * @param grantResults 保存权限允许状态
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResultCode："+requestCode);
        // A result whose request was superseded by a later checkPermission has an old code and is
        // dropped without any callback.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            List<String> rationaleList = new ArrayList<String>();//保存拒绝权限的list
            List<String> deniedNeverAskList = new ArrayList<String>();
            // grantResults is indexed in step with permissions; an empty pair of arrays records no
            // denials and so ends in onSuccess.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The method returns true after a plain denial and false when further prompts
                    // are suppressed, for example after "don't ask again", which splits denials
                    // into the two lists.
                    if (mActivity.shouldShowRequestPermissionRationale(permissions[i])) {
                        // 拒绝权限
                        rationaleList.add(permissions[i]);
                        Log.d(TAG, "拒绝Permissions");
                    } else {
                        deniedNeverAskList.add(permissions[i]);
                        Log.d(TAG, "勾选不再询问Permissions");
                    }
                }
            }
            // 有权限被拒绝
            if (rationaleList.size() > 0 || deniedNeverAskList.size() > 0) {
                permissionCallBack.onFailed();
            }
            // 用户都同意
            else if (rationaleList.size() == 0 && deniedNeverAskList.size() == 0) {
                Log.d(TAG,"onRequestPermissionsResult权限都已允许");
                permissionCallBack.onSuccess();
            }
        }
    }

    /**
     * At most one of these two methods runs per checkPermission call, either directly there or
     * later from onRequestPermissionsResult.
     */
    public interface PermissionCallBack {
        void onSuccess();
        void onFailed();
    }

    private void openAppDetails() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("游戏授权提示");
        builder.setMessage("游戏需要“存储空间”，“电话” 和 “麦克风”权限，未允许可能造成游戏无法正常运行！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("前往设置手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);
            }
        });
        builder.create().show();
    }
}
