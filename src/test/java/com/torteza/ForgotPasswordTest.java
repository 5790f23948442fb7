/*
 * Checks the password reset screen against the test backend. requestReset fills and submits the
 * form, and each test reads the message of the dialog that follows. The cases are a confirmation
 * whose OK leads back to sign-in, an unknown user or address, a second request while one is
 * pending, an empty field, and an answer held back until after the activity is recreated.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torteza.ui.activities.ForgotPasswordActivity;
import com.torteza.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

public class ForgotPasswordTest extends AppTestCase {

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen while the
     * backend answer is still held.
     */
    private ActivityController<ForgotPasswordActivity> requestReset(String dihp, String mail) {
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        ForgotPasswordActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_text_dihp_number)).setText(dihp);
        ((EditText) activity.findViewById(R.id.exit_text_e_mail)).setText(mail);
        // The click is what sends the request, so both fields must be filled before it.
        activity.findViewById(R.id.button_reset_password).performClick();
        return controller;
    }

    @Test
    public void resetShowsConfirmationWhoseOkReturnsToSignIn() {
        requestReset("DIHP0002", "anna.bianchi@example.com");

        assertEquals(app.getString(R.string.confirm_change_password), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void unknownUserOrEmailShowsNotFound() {
        requestReset("DIHP0002", "someone.else@example.com");

        assertEquals(app.getString(R.string.error_forgot_password), dialogMessage());
    }

    @Test
    public void secondRequestWhilePendingShowsConflict() {
        // The first request for this user is accepted and stays pending.
        requestReset("DIHP0001", "mario.rossi@example.com");
        assertEquals(app.getString(R.string.confirm_change_password), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Repeating the same request while the first is pending gets the conflict message instead
        // of a second confirmation.
        requestReset("DIHP0001", "mario.rossi@example.com");

        assertEquals(app.getString(R.string.error_has_request), dialogMessage());
    }

    @Test
    public void answerArrivingAfterTheScreenIsRecreatedShowsNoDialog() throws Exception {
        // hold returns a latch that keeps the reset endpoint's answer back until countDown, so
        // recreate() runs before the answer arrives.
        CountDownLatch answer = backend.hold("/api/v1/resetpsw/");
        requestReset("DIHP0002", "someone.else@example.com").recreate();

        answer.countDown();
        waitForAnswers();

        // The answer reaches a screen that has already been recreated, and no AlertDialog may be
        // shown for it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void emptyFieldShowsWarning() {
        // An empty identifier is shown with the generic invalid-field message.
        requestReset("", "mario.rossi@example.com");

        assertEquals(app.getString(R.string.error_invalid_field), dialogMessage());
    }
}
