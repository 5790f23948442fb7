/*
 * Shared helpers for tests of Home's stored-exam screens. They sign in and wait for the sync, open
 * a drawer destination and return its fragment, and read back what a screen shows. That means
 * decoding a QR image with ZXing or getting the resource id an icon was created from. The two
 * explorer formats take a transaction hash at %s to build the link a transaction id should open.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torteza.db.EHCertDatabase;
import com.torteza.ui.activities.HomeActivity;

/**
 * Helpers for the screens that show stored exams.
 */
public abstract class ScreensTestCase extends AppTestCase {

    protected static final String MAIN_EXPLORER = "https://explore.vechain.org/transactions/%s#info";
    protected static final String TEST_EXPLORER = "https://explore-testnet.vechain.org/transactions/%s#info";

    /**
     * Signs the user in and waits until Home's first sync has stored the user's exams.
     */
    protected HomeActivity homeWithExams(String dihp, String pin, long lastExamId) {
        HomeActivity home = signIn(dihp, pin);
        waitUntil(() -> EHCertDatabase.getDatabase(app).examDao().loadExam(lastExamId) != null);
        return home;
    }

    protected static Fragment openFromDrawer(HomeActivity home, int destination) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(destination, 0);
        // Called with a condition that already holds, so it only runs whatever wait step waitUntil
        // performs before the shown fragment is read.
        waitUntil(() -> true);
        // The NavHostFragment's primary navigation fragment is the destination currently shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Copies every ARGB pixel of the view's bitmap into an int array, wraps it as a luminance
     * source and lets ZXing's QR reader decode it. The view must hold a BitmapDrawable, and
     * decoding throws if no QR code is found.
     */
    protected static String decodeQrCode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Relies on Robolectric recording the resource each drawable was created from.
     */
    protected static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected void assertOpensLink(String url) {
        // Takes the next started intent off the queue, so repeated calls check successive intents
        // in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
