/*
 * Checks the summary screen of Home. With stored exams it shows the profile, the latest exam's
 * authority, release date and transaction id, a QR code for the explorer link, and the exam's
 * result groups. Without exams it shows the no-exam text and picture. Each test first waits for
 * the layout it expects to become visible, because the data loads after the fragment opens.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteza.ui.activities.HomeActivity;

import org.junit.Test;

public class SummaryTest extends ScreensTestCase {

    /**
     * A 64-digit hex transaction hash, expected both on screen and inside the explorer link.
     */
    private static final String TRANSACTION = "0x9e8d7c6b5a4938271605f4e3d2c1b0a99e8d7c6b5a4938271605f4e3d2c1b0a9";

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileAndLatestExamWithResultsAndQrCode() throws Exception {
        HomeActivity home = homeWithExams("DIHP0001", "1234", 104);
        View summary = openFromDrawer(home, R.id.nav_summary).getView();
        // The exam info layout becomes visible only once the latest exam has been loaded.
        waitUntil(() -> summary.findViewById(R.id.linear_layout_exam_info).getVisibility() == View.VISIBLE);

        assertEquals("Mario Rossi", text(summary, R.id.text_view_user_full_name));
        assertEquals("GHS GHS-100234", text(summary, R.id.text_view_user_personal_id));
        assertEquals("North Clinic", text(summary, R.id.text_view_authority));
        assertEquals("20/11/2026", text(summary, R.id.text_data_release_authority));
        assertEquals(TRANSACTION, text(summary, R.id.text_view_transaction_id));
        // The QR code encodes the test-network explorer link for this transaction, not the
        // main-network one.
        assertEquals(String.format(TEST_EXPLORER, TRANSACTION), decodeQrCode(summary.findViewById(R.id.image_view_qr_transaction_id)));

        RecyclerView groups = summary.findViewById(R.id.recycler_exam);
        // The latest exam has one result group, and its first result is read from the nested list.
        assertEquals(1, groups.getChildCount());
        View group = groups.getChildAt(0);
        assertEquals("Molecular", text(group, R.id.type_exam));
        assertEquals("19/11/2026", text(group, R.id.date_exam));
        View value = ((RecyclerView) group.findViewById(R.id.recycler_result_exam)).getChildAt(0);
        assertEquals("SARS-CoV-2 PCR", text(value, R.id.type_result));
        assertEquals("Not detected", text(value, R.id.value_result));
        // This result has no unit, so its unit view is hidden with GONE rather than left empty.
        assertEquals(View.GONE, value.findViewById(R.id.unit_result).getVisibility());

        summary.findViewById(R.id.text_view_transaction_id).performClick();
        // Tapping the transaction id opens the same link the QR code holds.
        assertOpensLink(String.format(TEST_EXPLORER, TRANSACTION));
    }

    @Test
    public void withoutExamsShowsNoExamPicture() {
        HomeActivity home = signIn("DIHP0003", "3456");
        View summary = openFromDrawer(home, R.id.nav_summary).getView();
        waitUntil(() -> summary.findViewById(R.id.linear_layout_no_exam).getVisibility() == View.VISIBLE);

        // This user's passport identifier is shown with a readable type label before the number.
        assertEquals("Passport ID YA1234567", text(summary, R.id.text_view_user_personal_id));
        assertEquals(app.getString(R.string.no_exams), text(summary, R.id.text_no_exam));
        assertEquals(R.drawable.ic_nessun_esame3, drawableId(summary.findViewById(R.id.image_no_exam)));
    }
}
