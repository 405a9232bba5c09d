/*
 * Holds the filesystem mount and unmount permission name as a string constant.
 */
package com.midavik.zhengshi.dcc;

public final class Manifest {

    public static final class permission {
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    }
}
