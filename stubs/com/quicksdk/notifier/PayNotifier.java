/* Stand-in for the channel SDK (sign-in and billing service): a notifier it calls back. */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message, String trace);
}
