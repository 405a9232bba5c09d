/*
 * Stand-in for the channel SDK (sign-in and billing service): payment. The order is logged field
 * by field, as the SDK would upload it, and is never paid: the pay notifier hears onFailed.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay " + order + " role " + role);
        QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
    }
}
