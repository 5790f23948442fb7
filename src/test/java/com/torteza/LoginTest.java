/*
 * Tests sign-in. LoginActivity posts the credentials to the test backend, UserDataManager stores
 * the returned tokens and reads the profile claims from the access token, and Home opens. Each
 * error path is checked by the message of the last dialog: an empty field, a wrong PIN, another
 * server error, an account that is not a patient, and an answer that arrives after the screen is
 * recreated. The file also covers setTokens on its own, hiding the keyboard on a background tap,
 * and the PIN reset link.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torteza.ui.activities.ForgotPasswordActivity;
import com.torteza.ui.activities.LoginActivity;
import com.torteza.utils.UserDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

public class LoginTest extends AppTestCase {

    @Test
    public void signInStoresTokensAndProfileThenOpensHome() {
        signIn("DIHP0001", "1234");

        UserDataManager data = UserDataManager.getInstance(app);
        // The stored access token is a JWT, made of three dot-separated parts.
        assertEquals(3, data.getAccessToken().split("\\.").length);
        assertEquals("Mario Rossi", data.getFullName());
        assertEquals("GHS", data.getUserIdentifierType());
        assertEquals("GHS-100234", data.getUserIdentifier());
        assertEquals("1980-04-12", data.getKeyDateOfBirth());
    }

    @Test
    public void eachIdentifierClaimIsReadWithItsType() {
        // This user's identifier claim is a passport number, so its type is stored as PASSPORT_ID.
        signIn("DIHP0003", "3456");

        assertEquals("PASSPORT_ID", UserDataManager.getInstance(app).getUserIdentifierType());
        assertEquals("YA1234567", UserDataManager.getInstance(app).getUserIdentifier());
    }

    @Test
    public void emptyFieldShowsWarning() {
        submitSignIn("DIHP0001", "");

        assertEquals(app.getString(R.string.error_invalid_field), dialogMessage());
    }

    @Test
    public void wrongPinShowsWrongUsernameOrPin() {
        submitSignIn("DIHP0001", "9999");

        assertEquals(app.getString(R.string.error_username_password), dialogMessage());
        assertEquals(null, UserDataManager.getInstance(app).getAccessToken());
    }

    @Test
    public void otherServerErrorShowsServerError() {
        // Pointing the backend URL at an unknown path makes login fail with something other than a
        // credential error, so the generic server message is shown.
        System.setProperty("backend.url", backend.url() + "/unknown");

        submitSignIn("DIHP0001", "1234");

        assertEquals(app.getString(R.string.error_server_login), dialogMessage());
    }

    @Test
    public void accountThatIsNotPatientIsRefused() {
        // The screen stays open and no profile is stored, because the account's profile type is
        // refused.
        LoginActivity login = submitSignIn("DIHP0004", "4567").get();

        assertEquals(app.getString(R.string.error_invalid_account), dialogMessage());
        assertFalse(login.isFinishing());
        assertEquals(null, UserDataManager.getInstance(app).getFullName());
    }

    @Test
    public void answerArrivingAfterTheScreenIsRecreatedShowsNoDialog() throws Exception {
        // Holds the login endpoint's answer so the wrong-PIN reply reaches an activity that has
        // already been recreated.
        CountDownLatch answer = backend.hold("/api/v1/security/login");
        submitSignIn("DIHP0001", "9999").recreate();

        answer.countDown();
        waitForAnswers();

        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void claimsAreReadFromTheAccessTokenAndBothTokensAreNeeded() throws Exception {
        String claims = "{\"extension_ProfileType\":\"Patient\",\"name\":\"Anna Bianchi\",\"extension_PersonalId\":\"PID-1\",\"extension_DateOfBirth\":\"1990-01-01\"}";
        // The token is built by hand, with the claims JSON as the unpadded base64url middle part
        // between two fixed parts, which is the part the claim reader decodes.
        String accessToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
        UserDataManager data = UserDataManager.getInstance(app);

        // Only extension_PersonalId is present, so the identifier type comes out as PERSONAL_ID.
        assertTrue(data.setTokens(new JSONObject().put("accessToken", accessToken).put("refreshToken", "e30.e30.c2ln")));
        assertEquals("Anna Bianchi", data.getFullName());
        assertEquals("PERSONAL_ID", data.getUserIdentifierType());
        // setTokens returns false when refreshToken is missing, even though the access token is
        // valid.
        assertFalse(data.setTokens(new JSONObject().put("accessToken", accessToken)));
    }

    @Test
    public void tapOnBackgroundHidesKeyboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText dihp = login.findViewById(R.id.dihp_number);
        shadowOf(login).setCurrentFocus(dihp);
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(dihp, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        long now = SystemClock.uptimeMillis();
        // A touch-down dispatched to the root layout at (5, 400), outside the focused field, is
        // what must close the soft keyboard.
        login.findViewById(R.id.costraint_layout_login)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 400, 0));

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void pinForgottenOpensReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Tapping the reset label starts ForgotPasswordActivity.
        login.findViewById(R.id.pin_label_reset).performClick();

        next(ForgotPasswordActivity.class);
    }
}
