/*
 * Shows the user's exams in a vertical list whose source can be switched, from an options menu
 * item, between the view model's latest-exams and all-exams LiveData. A single observer instance
 * serves both sources, and each delivery hands the whole list to the adapter that onViewCreated
 * installs on the RecyclerView. The view model is fetched and the latest-exams source subscribed
 * in onCreate, before the view is inflated. Swipe-to-refresh asks the view model to update its
 * data.
 */
package com.torteza.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torteza.R;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.ui.adapters.ExamListAdapter;
import com.torteza.viewmodels.TrustedExamViewModel;

import java.util.List;

public class ExamHistoryFragment extends Fragment {

    private TrustedExamViewModel viewModel;
    /**
     * Kept as one shared instance so that removeObserver in onOptionsItemSelected detaches exactly
     * the observer registered earlier; a fresh anonymous observer there would leave the old source
     * still feeding the list.
     */
    private Observer<List<ExamWithResultWithResultExam>> observer = new Observer<List<ExamWithResultWithResultExam>>() {
        @Override
        public void onChanged(List<ExamWithResultWithResultExam> exams) {
            // Looks the list up on every delivery instead of keeping a field, and the cast relies
            // on the adapter set in onViewCreated.
            RecyclerView recyclerView = getView().findViewById(R.id.recycler_certificates);
            ((ExamListAdapter)recyclerView.getAdapter()).setExams(exams);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the show-all toggle never appears.
        setHasOptionsMenu(true);
        viewModel = new ViewModelProvider(this).get(TrustedExamViewModel.class);
        // Observed with the fragment itself as owner, not the view lifecycle, so the subscription
        // spans the fragment's whole life.
        viewModel.getLastExams().observe(this, observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_certificates);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ExamListAdapter(getContext()));

        SwipeRefreshLayout listRefresh = view.findViewById(R.id.swiperefresh);
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This method performs the actual data-refresh operation.
                viewModel.updateData(getContext());
                // Stops the spinner right after the update request; new rows reach the list
                // through the observer when the observed LiveData changes.
                listRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_exam_history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.show_all_versions) {
            // Options menu items do not flip their check mark on selection, so the state is
            // toggled here and then used to pick the source.
            item.setChecked(!item.isChecked());
            if(item.isChecked()) {
                //show all exams
                viewModel.getLastExams().removeObserver(observer);
                // Detaching the other source first keeps two LiveData objects from writing to the
                // same adapter; a newly added observer receives the current value, so the list
                // switches at once.
                viewModel.getAllExams().observe(this, observer);
            } else {
                //show last exams only
                viewModel.getAllExams().removeObserver(observer);
                viewModel.getLastExams().observe(this, observer);
            }
        }
        // The superclass result is returned even for the item handled above.
        return super.onOptionsItemSelected(item);
    }
}
