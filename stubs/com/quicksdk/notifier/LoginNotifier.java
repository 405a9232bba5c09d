/* Stand-in for the channel SDK (sign-in and billing service): a notifier it calls back. */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo user);

    void onFailed(String code, String message);

    void onCancel();
}
