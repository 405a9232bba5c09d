/* Stand-in for the channel SDK (sign-in and billing service): a notifier it calls back. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
