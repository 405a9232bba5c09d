/*
 * Wraps a dialog styled and laid out from app resources; showSplash and dismissSplash only forward
 * to show and dismiss.
 */
package demo;

import android.app.Dialog;
import android.content.Context;

import com.midavik.zhengshi.dcc.R;

// 游戏加载前的闪屏，脚本调用 hideSplash 时关闭
public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        setContentView(R.layout.splash_dialog);
        // Not cancelable, so the Back key cannot close the splash; it has to be dismissed in code.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
