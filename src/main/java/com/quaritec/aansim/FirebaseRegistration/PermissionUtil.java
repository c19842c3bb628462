package com.quaritec.aansim.FirebaseRegistration;

import android.content.pm.PackageManager;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /**
     * True only when there is at least one result and every result is PERMISSION_GRANTED. An
     * empty array means the request was interrupted, so it counts as not granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
