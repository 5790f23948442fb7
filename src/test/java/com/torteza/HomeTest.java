/*
 * Covers Home after sign-in: the drawer header profile, the exam sync that starts with the screen,
 * the sync the update_exams menu item triggers, sending the stored push token, logout, and sync
 * failures. Sync completion is observed through the Room exam DAO, by waiting until exam 104 is
 * stored, and through the last-update value kept by UserDataManager. The failure cases stop the
 * backend, refuse it, or hold its answer until the activity is destroyed, and then read the latest
 * dialog.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.torteza.db.EHCertDatabase;
import com.torteza.db.ExamDao;
import com.torteza.ui.activities.HomeActivity;
import com.torteza.ui.activities.LoginActivity;
import com.torteza.utils.UserDataManager;
import com.torteza.utils.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

public class HomeTest extends AppTestCase {

    /**
     * Goes through getDatabase on each call, so it reads the same database the app writes.
     */
    private ExamDao exams() {
        return EHCertDatabase.getDatabase(app).examDao();
    }

    @Test
    public void drawerHeaderShowsProfileAndStartSyncsExams() {
        HomeActivity home = signIn("DIHP0001", "1234");

        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Mario Rossi", ((TextView) header.findViewById(R.id.text_view_user_full_name)).getText().toString());
        assertEquals("GHS GHS-100234", ((TextView) header.findViewById(R.id.text_view_user_personal_id)).getText().toString());
        assertEquals("1980-04-12", ((TextView) header.findViewById(R.id.text_view_user_date_of_birth)).getText().toString());
        waitUntil(() -> exams().loadExam(104) != null);
        // After the first sync this user has six results stored across all exams.
        assertEquals(6, exams().getAllResult().size());
        // A completed sync records a non-empty last-update value.
        assertNotEquals("", UserDataManager.getInstance(app).getLastUpdate());
    }

    @Test
    public void storedPushTokenIsSentToBackend() {
        UserDataManager.getInstance(app).setNotificationToken("push-token-1");

        signIn("DIHP0002", "2345");

        waitUntil(() -> "push-token-1".equals(backend.pushToken(Utils.getDeviceId(app))));
    }

    @Test
    public void updateExamsFetchesExamsChangedSinceLastSync() {
        HomeActivity home = signIn("DIHP0001", "1234");
        waitUntil(() -> exams().loadExam(104) != null);
        exams().deleteAll();
        // With a last-update mark set, the next sync asks only for exams changed since then, so
        // exam 104 comes back and exam 103 does not.
        UserDataManager.getInstance(app).setLastUpdate("2026-06-01T00:00:00Z");

        shadowOf(home).clickMenuItem(R.id.update_exams);

        waitUntil(() -> exams().loadExam(104) != null);
        assertNull(exams().loadExam(103));
        assertNotEquals("2026-06-01T00:00:00Z", UserDataManager.getInstance(app).getLastUpdate());
    }

    @Test
    public void failedSyncAfterHomeIsClosedShowsNoDialog() throws Exception {
        signInUntilHomeStarts("DIHP0001", "1234");
        // The access token is replaced only after sign-in, so sign-in itself succeeds and just the
        // next exams call is refused.
        UserDataManager.getInstance(app).setAccessToken("refused");
        // The exams endpoint's answer is held before Home is built from the pending intent, so the
        // refusal can be released later.
        CountDownLatch answer = backend.hold("/api/v2/exams/");
        ActivityController<HomeActivity> home = nextController(HomeActivity.class);

        // Home is destroyed while its request is held, so the failure arrives with no live screen
        // to show a dialog on.
        home.pause().stop().destroy();
        answer.countDown();
        waitForAnswers();

        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void logoutClearsDataAndExamsThenOpensSignIn() {
        HomeActivity home = signIn("DIHP0001", "1234");
        waitUntil(() -> exams().loadExam(104) != null);

        shadowOf(home).clickMenuItem(R.id.logout);
        // Logout asks for confirmation first, and nothing is cleared until the positive button is
        // pressed.
        assertEquals(app.getString(R.string.label_logout), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(LoginActivity.class);
        assertNull(UserDataManager.getInstance(app).getAccessToken());
        // Exam rows are removed after LoginActivity has already been started, so the test waits
        // for them to go.
        waitUntil(() -> exams().loadExam(104) == null);
    }

    @Test
    public void syncFailureShowsDialog() {
        HomeActivity home = signIn("DIHP0001", "1234");
        waitUntil(() -> exams().loadExam(104) != null);
        // With the backend stopped, the manual sync fails and shows the generic server error
        // dialog.
        backend.stop();

        shadowOf(home).clickMenuItem(R.id.update_exams);

        assertEquals(app.getString(R.string.error_server_login), dialogMessage());
    }
}
