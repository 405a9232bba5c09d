/*
 * Stand-in for the channel SDK (sign-in and billing service): sign-in, sign-out and role info.
 * No one signs in unless a test's own call to setAccount has chosen the account; role info is
 * logged field by field, as the SDK would upload it.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();
    private UserInfo account;
    private UserInfo signedIn;

    public static User getInstance() {
        return instance;
    }

    /**
     * Chooses the account that the login screen signs in. While another account is signed in,
     * this is a switch to the new one, as made from the SDK's own menu.
     */
    public void setAccount(String uid, String token) {
        account = new UserInfo(uid, token);
        if (signedIn != null) {
            signedIn = account;
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(account);
        }
    }

    public void login(Activity activity) {
        if (account == null) {
            QuickSDK.getInstance().loginNotifier.onCancel();
            return;
        }
        signedIn = account;
        QuickSDK.getInstance().loginNotifier.onSuccess(account);
    }

    public void logout(Activity activity) {
        signedIn = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(Sdk.TAG, "role " + (isCreate ? "entered " : "changed ") + role);
    }
}
