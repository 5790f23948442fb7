/*
 * Gate shown before the home screen: onCreate builds a biometric prompt from string resources and
 * starts authentication at once, and the BiometricCallback methods decide where to go next.
 * Success opens HomeActivity. So do the cases where biometrics cannot be used: old SDK, no
 * support, not available, missing permission or an internal error. A failed attempt, a
 * cancellation, an error or the back key close this screen without opening home, and every outcome
 * except the help callback finishes this activity.
 */
package com.torteza.ui.activities;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torteza.R;
import com.torteza.biometric.BiometricCallback;
import com.torteza.biometric.BiometricManager;

public class FingerPrintActivity extends AppCompatActivity implements BiometricCallback {

    private static final int AUTHENTICATION_DURATION_SECONDS = 30;
    private android.app.KeyguardManager mKeyguardManager;
    BiometricManager mBiometricManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);
        // Title, subtitle, description and negative button text all come from resources, so they
        // follow the device language.
        mBiometricManager = new BiometricManager.BiometricBuilder(this)
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();
        /*
         * Start biometric authentication
         */
        mBiometricManager.authenticate(this);
    }

    /**
     * Finishing after starting HomeActivity removes this screen from the back stack, so back from
     * home does not return to the prompt.
     */
    private void showAlreadyAuthenticated() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onSdkVersionNotSupported() {
        showAlreadyAuthenticated();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        showAlreadyAuthenticated();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        // The toast uses the application context so it stays on screen after finish() closes this
        // activity.
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
        showAlreadyAuthenticated();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
        showAlreadyAuthenticated();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        showAlreadyAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
        this.finish();
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
        // Stops the authentication started in onCreate before the activity finishes.
        mBiometricManager.cancelAuthentication();
        this.finish();
    }

    @Override
    public void onAuthenticationSuccessful() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_success), Toast.LENGTH_LONG).show();
        showAlreadyAuthenticated();
    }

    /**
     * Help hints are ignored and the prompt stays open.
     */
    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
        this.finish();
    }
}
