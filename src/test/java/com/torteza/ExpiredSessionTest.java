/*
 * Each test signs in, then changes the session before Home is created, so Home's first sync meets
 * an expired access token and must refresh it. The refresh succeeds with the refresh token that
 * sign-in issued, or is refused when that token has been replaced with a revoked one.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.torteza.ui.activities.HomeActivity;
import com.torteza.ui.activities.LoginActivity;
import com.torteza.utils.UserDataManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The backend issues access tokens that are expired at once, so Home's first sync finds them so.
 */
public class ExpiredSessionTest extends AppTestCase {

    @Override
    protected Duration accessTokenLifetime() {
        // A zero lifetime makes every issued access token expired on arrival.
        return Duration.ZERO;
    }

    @Test
    public void expiredTokenIsRefreshed() {
        signInUntilHomeStarts("DIHP0001", "1234");
        // Read before Home is created, so this is the token from sign-in, before any refresh.
        String refreshToken = UserDataManager.getInstance(app).getRefreshToken();
        next(HomeActivity.class);

        // A successful refresh stores a new refresh token, and no alert may appear.
        waitUntil(() -> !refreshToken.equals(UserDataManager.getInstance(app).getRefreshToken()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void refusedRefreshShowsSessionExpiredWhoseOkOpensSignIn() {
        signInUntilHomeStarts("DIHP0001", "1234");
        // The backend refuses a refresh made with this value.
        UserDataManager.getInstance(app).setRefreshToken("revoked");
        next(HomeActivity.class);

        assertEquals(app.getString(R.string.error_expired_session), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void refusedRefreshAfterHomeIsClosedShowsNoDialog() throws Exception {
        signInUntilHomeStarts("DIHP0001", "1234");
        UserDataManager.getInstance(app).setRefreshToken("revoked");
        // Holds the backend's answer on the sign-in endpoint, which the refresh calls, until the
        // latch is counted down.
        CountDownLatch answer = backend.hold("/api/v1/security/login");
        ActivityController<HomeActivity> home = nextController(HomeActivity.class);
        // This is Volley's live set, so the wait below sees the refresh request join it.
        Set<Request<?>> pending = pendingRequests();
        waitUntil(() -> pending.stream().anyMatch(request -> request.getUrl().endsWith("/security/login")));

        // Home is destroyed while the refusal is still held back, so its late answer must not open
        // a dialog.
        home.pause().stop().destroy();
        answer.countDown();
        waitForAnswers();

        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
