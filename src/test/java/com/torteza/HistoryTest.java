/*
 * Exercises the certificate history list that Home's drawer opens once Home's first sync has
 * stored the user's exams. By default the list holds one row per exam, showing its latest version.
 * The toolbar's show_all_versions action widens it to every stored version. Rows are read through
 * the laid-out child views, so each check first waits until the RecyclerView has the expected
 * number of children. Tapping a row starts the detail screen with the exam serialised in the
 * intent, and pull-to-refresh refetches exams after the local table is emptied.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torteza.db.EHCertDatabase;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.ui.activities.DetailActivity;
import com.torteza.ui.activities.HomeActivity;
import com.torteza.utils.UserDataManager;

import org.junit.Test;

import java.lang.reflect.Field;

public class HistoryTest extends ScreensTestCase {

    /**
     * Reads the text of view id inside the laid-out child at position, so it only works for rows
     * that have been laid out.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the row's status icon was created from, using drawableId from
     * ScreensTestCase.
     */
    private static int icon(RecyclerView list, int position) {
        return drawableId((ImageView) list.getChildAt(position).findViewById(R.id.image_view_certificate_status));
    }

    @Test
    public void listsLatestVersionOfEachExamAndToggleListsEveryVersion() {
        HomeActivity home = homeWithExams("DIHP0001", "1234", 104);
        RecyclerView list = openFromDrawer(home, R.id.nav_certificate_history).getView().findViewById(R.id.recycler_certificates);
        // Three rows, one per exam, in newest-first order as the date checks that follow show.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("Certificate of 20/11/2026", row(list, 0, R.id.text_view_certificate_date));
        assertEquals("Molecular", row(list, 0, R.id.text_view_exam_type));
        assertEquals(R.drawable.ic_transaction_pending, icon(list, 0));
        assertEquals("Haematology - Serology", row(list, 1, R.id.text_view_exam_type));
        assertEquals("Version 2", row(list, 1, R.id.text_view_certificate_version));
        assertEquals(R.drawable.ic_transaction_not_verified, icon(list, 1));
        assertEquals("Certificate of 01/06/2025", row(list, 2, R.id.text_view_certificate_date));
        assertEquals(R.drawable.ic_transaction_verified_dis, icon(list, 2));

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.show_all_versions, 0);

        // With all versions shown the adapter holds 4 items. The earlier version of the exam shown
        // as Version 2 in row 1 now appears at position 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 4 && row(list, 2, R.id.text_view_certificate_version).equals("Version 1"));
        assertEquals("Certificate of 02/03/2026", row(list, 2, R.id.text_view_certificate_date));
        assertEquals(R.drawable.ic_transaction_verified_dis, icon(list, 2));
    }

    @Test
    public void tapOnRowOpensDetailOfThatExam() {
        HomeActivity home = homeWithExams("DIHP0001", "1234", 104);
        RecyclerView list = openFromDrawer(home, R.id.nav_certificate_history).getView().findViewById(R.id.recycler_certificates);
        waitUntil(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped second row carries exam id 103 in the serialised extra named exam.
        assertEquals(103, ((ExamWithResultWithResultExam) intent.getSerializableExtra("exam")).exam.id);
    }

    @Test
    public void pullToRefreshSyncsExams() throws Exception {
        HomeActivity home = homeWithExams("DIHP0001", "1234", 104);
        View history = openFromDrawer(home, R.id.nav_certificate_history).getView();
        // The exam table is emptied and the last-update mark cleared, so the refresh must fetch
        // everything again. Seeing three rows afterwards shows that it reached the backend.
        EHCertDatabase.getDatabase(app).examDao().deleteAll();
        UserDataManager.getInstance(app).setLastUpdate("");

        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called directly, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.swiperefresh))).onRefresh();

        RecyclerView list = history.findViewById(R.id.recycler_certificates);
        waitUntil(() -> list.getChildCount() == 3);
    }
}
