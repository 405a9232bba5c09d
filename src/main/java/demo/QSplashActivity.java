/*
 * Splash screen built on QuickSdkSplashActivity that shows a white background and then opens
 * MainActivity.
 */
package demo;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class QSplashActivity extends QuickSdkSplashActivity {
    @Override
    public void onSplashStop() {        // 闪屏界面停留完毕后，会执行此方法
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    @Override
    public int getBackgroundColor() {   // 设置闪屏界面的背景色
        return Color.WHITE;
    }
}
