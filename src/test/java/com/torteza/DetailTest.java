/*
 * Opens the detail screen for a stored exam and checks that it reloads the exam from the backend
 * and fills its fields, QR code, link and Up button. A second test binds the values adapter
 * directly to check that a reused row resets its visibility.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torteza.db.EHCertDatabase;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.db.ResultExam;
import com.torteza.ui.activities.DetailActivity;
import com.torteza.ui.adapters.ExamResultAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class DetailTest extends ScreensTestCase {

    /**
     * The transaction id that the screen's QR code and link are expected to carry.
     */
    private static final String TRANSACTION = "0x7c1e9a2b3d4f5e6a7b8c9d0e1f2a3b4c5d6e7f8091a2b3c4d5e6f708192a3b4c";

    @Test
    public void shownExamIsReloadedFromBackendWithQrCode() throws Exception {
        homeWithExams("DIHP0001", "1234", 104);
        // The backend's copy of exam 103 gets a new name, the stored copy keeps its old one and
        // the intent's copy gets a third, so the expected text can only come from the reload.
        backend.exam(103).addProperty("authorityName", "Central Laboratory, renamed");
        ExamWithResultWithResultExam exam = EHCertDatabase.getDatabase(app).examDao().loadExam(103);
        exam.exam.authorityName = "Name before the reload";
        Intent intent = new Intent(app, DetailActivity.class).putExtra("exam", exam);
        // All four write threads are busy for a while, as during a sync, so the reload's insert waits.
        for (int i = 0; i < 4; i++) {
            // The pool has exactly four threads, so these four one-second sleeps hold every write
            // thread, and anything submitted next queues behind them.
            EHCertDatabase.databaseWriteExecutor.submit(() -> {
                Thread.sleep(1000);
                return null;
            });
        }

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView authority = detail.findViewById(R.id.text_view_detail_authority);
        waitUntil(() -> authority.getText().toString().equals("Central Laboratory, renamed"));

        assertEquals("Mario Rossi", ((TextView) detail.findViewById(R.id.text_view_detail_user_full_name)).getText().toString());
        // The dd/MM/yyyy form that Utils.changeDateFormat produces.
        assertEquals("05/03/2026", ((TextView) detail.findViewById(R.id.text_data_release_authority_detail)).getText().toString());
        assertEquals(String.format(MAIN_EXPLORER, TRANSACTION), decodeQrCode(detail.findViewById(R.id.image_view_detail_qr_transaction_id)));

        detail.findViewById(R.id.text_view_detail_transaction_id).performClick();
        assertOpensLink(String.format(MAIN_EXPLORER, TRANSACTION));

        // Up in the action bar must finish the screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void reusedValueRowHidesTheUnitAndRangeThatTheNextValueLacks() {
        ResultExam haemoglobin = new ResultExam();
        haemoglobin.unit = "g/dL";
        haemoglobin.range = "13.5-17.5";
        ExamResultAdapter adapter = new ExamResultAdapter(app, List.of(haemoglobin, new ResultExam()));
        // A bare FrameLayout serves as the parent and 0 as the view type to inflate one row.
        ExamResultAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.unit_result).getVisibility());
        // Rebinding the same holder with the empty value mimics RecyclerView reusing a row, so the
        // views made visible for haemoglobin must be hidden again.
        adapter.onBindViewHolder(row, 1);

        assertEquals(View.GONE, row.itemView.findViewById(R.id.unit_result).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.range_result).getVisibility());
    }
}
