/*
 * Drives the fingerprint unlock screen under Robolectric through five outcomes: a recognised
 * finger, a failed attempt, a device without a sensor, no enrolled finger and a missing
 * permission. The unlock helper sets up the shadow fingerprint manager and the permission before
 * it builds the activity. Each test then checks whether the activity finishes and what it starts
 * next. The error cases also check which toast text was shown last.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.fingerprint.FingerprintManager;

import com.torteza.ui.activities.FingerPrintActivity;
import com.torteza.ui.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

public class FingerPrintTest extends AppTestCase {

    /**
     * Hardware is reported present here, so only enrollment and the USE_BIOMETRIC permission vary.
     * Both are set before setup() because building the activity is what reads them.
     */
    private FingerPrintActivity unlock(boolean enrolled, boolean permitted) {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(enrolled);
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        }
        return Robolectric.buildActivity(FingerPrintActivity.class).setup().get();
    }

    private void assertOpensHome(FingerPrintActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recognisedFingerOpensHome() {
        FingerPrintActivity activity = unlock(true, true);
        assertEquals(app.getString(R.string.biometric_title), ShadowBiometricPrompt.getCurrentPrompt().getTitle());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The prompt callback finishes the activity later rather than during the call, so the test
        // waits for isFinishing before asserting.
        waitUntil(activity::isFinishing);

        assertOpensHome(activity);
    }

    @Test
    public void failedAttemptClosesTheScreen() {
        FingerPrintActivity activity = unlock(true, true);

        ShadowBiometricPrompt.failCurrentSessionOnce();
        waitUntil(activity::isFinishing);

        // A failed attempt finishes the screen without starting another one, so there is no next
        // started intent.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void deviceWithoutHardwareOpensHome() {
        // The shadow sensor is not set up here, so no hardware is reported and the screen hands
        // straight over to Home.
        assertOpensHome(Robolectric.buildActivity(FingerPrintActivity.class).setup().get());
    }

    @Test
    public void noEnrolledFingerShowsToastThenOpensHome() {
        assertOpensHome(unlock(false, true));
        assertEquals(app.getString(R.string.biometric_error_fingerprint_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionShowsToastThenOpensHome() {
        assertOpensHome(unlock(true, false));
        assertEquals(app.getString(R.string.biometric_error_permission_not_granted), ShadowToast.getTextOfLatestToast());
    }
}
