/*
 * Checks PermissionUtils.checkPermission for three request types, reading from the activity's
 * shadow what it asked for. It then checks onRequestPermissionsResult, which reports success or
 * failure through the PermissionCallBack. Outcomes are appended to a list, so both their number
 * and their order can be asserted.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Requesting what is missing, and reporting the outcome through the callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * The three permissions that the INIT type requests, in the order requested.
     */
    private static final String[] GROUP = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionUtils.PermissionCallBack callBack = new PermissionUtils.PermissionCallBack() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFailed() {
            outcomes.add("failed");
        }
    };
    private Activity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowActivity.PermissionsRequest check(int type) {
        PermissionUtils.getInstance().checkPermission(activity, type, callBack);
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void missingPermissionsAreRequestedAndTheResultReported() {
        // AUDIO asks for RECORD_AUDIO alone.
        ShadowActivity.PermissionsRequest request = check(PermissionUtils.AUDIO);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        request = check(PermissionUtils.LOGIN);
        // LOGIN is requested under code 10086, and INIT under 10010.
        assertEquals(10086, request.requestCode);
        request = check(PermissionUtils.INIT);
        assertEquals(10010, request.requestCode);
        assertArrayEquals(GROUP, request.requestedPermissions);
        // Requesting reports nothing; outcomes come only with the results.
        assertEquals(List.of(), outcomes);

        PermissionUtils utils = PermissionUtils.getInstance();
        utils.onRequestPermissionsResult(10010, GROUP, new int[]{0, 0, 0});
        utils.onRequestPermissionsResult(10010, GROUP, new int[]{0, -1, 0});
        utils.onRequestPermissionsResult(10086, GROUP, new int[]{0, 0, 0});
        // All granted under 10010 gives success and one denied (-1) gives failed, while the same
        // grants under 10086 add nothing.
        assertEquals(List.of("success", "failed"), outcomes);
    }

    @Test
    public void nothingMissingSucceedsAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(GROUP);
        // With all three already granted, no request is made and success is reported at once.
        assertNull(check(PermissionUtils.INIT));
        assertEquals(List.of("success"), outcomes);
    }
}
