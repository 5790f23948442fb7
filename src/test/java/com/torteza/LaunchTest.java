/*
 * Checks where the launch screen sends the user. A first run clears any stored data and opens
 * sign-in. A later run with a stored session refreshes the tokens and opens fingerprint unlock, or
 * opens sign-in when the refresh is refused. The session tests launch once before signing in so
 * the key version is already stored, which keeps the second launch from clearing the session as a
 * first run does.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.torteza.ui.activities.FingerPrintActivity;
import com.torteza.ui.activities.LaunchActivity;
import com.torteza.ui.activities.LoginActivity;
import com.torteza.utils.UserDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void freshInstallClearsStoredDataAndOpensSignIn() {
        // A token stored before the key version exists is treated as left over and must be
        // cleared.
        UserDataManager.getInstance(app).setAccessToken("left by an earlier install");

        Robolectric.buildActivity(LaunchActivity.class).setup();

        next(LoginActivity.class);
        assertNull(UserDataManager.getInstance(app).getAccessToken());
        // After clearing, the launch stores "1" as the key version.
        assertEquals("1", UserDataManager.getInstance(app).getKeyVersionBuild());
    }

    @Test
    public void storedSessionIsRefreshedAndOpensFingerprintUnlock() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        next(LoginActivity.class);
        signIn("DIHP0001", "1234");
        String refreshToken = UserDataManager.getInstance(app).getRefreshToken();

        Robolectric.buildActivity(LaunchActivity.class).setup();

        next(FingerPrintActivity.class);
        // A successful refresh replaces the stored refresh token.
        assertNotEquals(refreshToken, UserDataManager.getInstance(app).getRefreshToken());
    }

    @Test
    public void refusedRefreshOpensSignIn() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        next(LoginActivity.class);
        signIn("DIHP0001", "1234");
        // A refresh token the backend never issued is refused, which sends the user back to
        // sign-in.
        UserDataManager.getInstance(app).setRefreshToken("not issued by the backend");

        Robolectric.buildActivity(LaunchActivity.class).setup();

        next(LoginActivity.class);
    }
}
