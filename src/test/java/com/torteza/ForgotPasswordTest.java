package com.torteza;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torteza.ui.activities.ForgotPasswordActivity;
import com.torteza.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends AppTestCase {

    private void requestReset(String dihp, String mail) {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_dihp_number)).setText(dihp);
        ((EditText) activity.findViewById(R.id.exit_text_e_mail)).setText(mail);
        activity.findViewById(R.id.button_reset_password).performClick();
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
        requestReset("DIHP0001", "mario.rossi@example.com");
        assertEquals(app.getString(R.string.confirm_change_password), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        requestReset("DIHP0001", "mario.rossi@example.com");

        assertEquals(app.getString(R.string.error_has_request), dialogMessage());
    }

    @Test
    public void emptyFieldShowsWarning() {
        requestReset("", "mario.rossi@example.com");

        assertEquals(app.getString(R.string.error_invalid_field), dialogMessage());
    }
}
