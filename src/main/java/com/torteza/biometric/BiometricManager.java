/*
 * Checks, in a fixed order, that the device runs Android 9 or later, has fingerprint hardware, has
 * an enrolled fingerprint and grants USE_BIOMETRIC, and stops at the first check that fails with
 * that check's own callback. When all four pass, it builds a BiometricPrompt from the texts set on
 * BiometricBuilder and forwards every prompt event to the same BiometricCallback on the main
 * thread. The CancellationSignal of the latest prompt is kept so that cancelAuthentication can
 * dismiss it later.
 */
package com.torteza.biometric;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Shows the platform's fingerprint prompt, after checking that the device can show it.
 */
public class BiometricManager {

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;
    private CancellationSignal cancellationSignal;

    /**
     * Copies the builder's texts once, so setters called on the builder afterwards do not reach
     * this manager.
     */
    private BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    /**
     * Calls back exactly one of the checks' failures, or shows the prompt and reports its outcome.
     */
    public void authenticate(final BiometricCallback callback) {
        // BiometricPrompt and USE_BIOMETRIC exist only from API 28 (Android 9), so this check has
        // to come before the others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onSdkVersionNotSupported();
            return;
        }
        // A null manager or a missing sensor means the device cannot scan at all, which is kept
        // apart from a sensor with no fingerprint enrolled.
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            callback.onBiometricAuthenticationNotSupported();
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            callback.onBiometricAuthenticationNotAvailable();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }

        // BiometricPrompt.Builder throws IllegalArgumentException when the title or the negative
        // button text is missing, so a builder left without them ends here as an internal error,
        // whose message may be null.
        try {
            // The button click and the authentication events are both delivered through this
            // executor, so every callback runs on the main thread.
            Executor executor = ContextCompat.getMainExecutor(context);
            // A fresh signal is made for each call and only the latest is kept, so
            // cancelAuthentication cancels the most recent prompt.
            cancellationSignal = new CancellationSignal();
            new BiometricPrompt.Builder(context)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setNegativeButton(negativeButtonText, executor, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            callback.onAuthenticationCancelled();
                        }
                    })
                    .build()
                    .authenticate(cancellationSignal, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            callback.onAuthenticationError(errorCode, errString);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            callback.onAuthenticationHelp(helpCode, helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            callback.onAuthenticationSuccessful();
                        }

                        // Called when a fingerprint is read but not recognised; the prompt stays
                        // open for another try, unlike onAuthenticationError.
                        @Override
                        public void onAuthenticationFailed() {
                            callback.onAuthenticationFailed();
                        }
                    });
        } catch (RuntimeException e) {
            callback.onBiometricAuthenticationInternalError(e.getMessage());
        }
    }

    /**
     * Does nothing before the first authenticate call.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Any text left unset stays null and is passed to the prompt as null.
     */
    public static class BiometricBuilder {

        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
