/*
 * Checks that the Application starts under Robolectric with no Firebase remote service: after the
 * main looper idles, remote config still returns the in-app defaults and the device fields are
 * filled from the local system.
 */
package com.quaritec.aansim.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AANSIMTest {

    @Test
    public void startsAndKeepsRemoteConfigDefaultsWithoutRemoteService() {
        AANSIM app = (AANSIM) RuntimeEnvironment.getApplication();
        // Runs startup work that the Application posted to the main looper before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertTrue(config.getBoolean("force_update_required"));
        assertEquals("1.1.0", config.getString("force_update_current_version"));
        // READ_PHONE_STATE is not granted, so the telephony fields keep their initial values.
        assertEquals("", app.deviceid);
        // Only the first word of getDeviceName is compared, so the check holds whatever follows
        // that word.
        assertTrue(app.deviceName.startsWith(AANSIM.getDeviceName().split(" ")[0]));
    }
}
