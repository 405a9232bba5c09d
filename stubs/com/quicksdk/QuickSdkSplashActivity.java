/*
 * Stand-in for the channel SDK (sign-in and billing service): its launcher splash, a plain screen
 * in the game's background colour that stops after a second.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, 1000);
    }
}
