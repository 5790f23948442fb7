package com.torteza.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.R;
import com.torteza.db.ExamRepository;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.db.Result;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;
import com.torteza.request.models.Exam;
import com.torteza.request.models.GetUserExamsResponse;
import com.torteza.ui.fragments.ExamHistoryFragment;
import com.torteza.utils.UserDataManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel to contain and manage exams
 */
public class TrustedExamViewModel extends AndroidViewModel {

    private ExamRepository repository;

    private LiveData<ExamWithResultWithResultExam> lastExam;
    private LiveData<List<ExamWithResultWithResultExam>> allExams;
    private LiveData<List<ExamWithResultWithResultExam>> lastExams;
    private LiveData<List<Result>> allResult;

    /**
     * Only ever set to false, when the server reports an expired token. Observers get nothing
     * until then.
     */
    private MutableLiveData<Boolean> isTokenValid;

    /**
     * define the view model with the application it is used,
     * then get the last exam, all exams, last exams and all results
     */
    public TrustedExamViewModel(Application application) {
        super(application);
        this.repository = new ExamRepository(application);
        this.lastExam = this.repository.getLastExam();
        this.allExams = this.repository.getAllExams();
        this.lastExams = this.repository.getLastExams();
        this.allResult = this.repository.getAllResult();
        this.isTokenValid = new MutableLiveData<>();
    }

    /**
     * get the last exam
     */
    public LiveData<ExamWithResultWithResultExam> getLastExam() {
        return this.lastExam;
    }

    /**
     * get all exams
     */
    public LiveData<List<ExamWithResultWithResultExam>> getAllExams() {
        return this.allExams;
    }

    /**
     * get all the last exams
     */
    public LiveData<List<ExamWithResultWithResultExam>> getLastExams() {
        return this.lastExams;
    }

    /**
     * get all results in a list
     */
    public LiveData<List<Result>> getAllResult() {
        return this.allResult;
    }

    /**
     * check if the token is valid
     */
    public LiveData<Boolean> isTokenValid() {
        return this.isTokenValid;
    }

    /**
     * fetch the exams updated since the last sync and store them
     */
    public void updateData(Context context) {
        String lastSyncData = UserDataManager.getInstance(getApplication()).getLastUpdate();

        RequestDispatcher requestDispatcher = RequestDispatcher.getInstance(getApplication());

        requestDispatcher.addToRequestQueue(
                HttpRequest.getExams(
                        getApplication(),
                        lastSyncData,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String responseString) {
                                Log.e("RESPONSE UPDATE", responseString);
                                // An expired token comes back as this plain text instead of JSON.
                                // Checking the prefix first keeps it away from Gson and marks the
                                // token invalid.
                                if (!responseString.startsWith(
                                        "AuthenticationFailed: IDX10223: Lifetime validation failed. The token is expired.")) {
                                    Gson gson = new Gson();
                                    GetUserExamsResponse response = gson.fromJson(responseString, GetUserExamsResponse.class);

                                    if (response.isSuccessful() && response.getExceptionResult() == null) {
                                        // if successful and no exception result, get the list of exams and write them all to the database
                                        List<com.torteza.db.Exam> exams = new ArrayList<>(response.getExams().size());
                                        for (Exam exam : response.getExams()) {
                                            com.torteza.db.Exam dbExam = exam.toDatabaseEntity();
                                            // Rows carry the server timestamp, the same value
                                            // later saved as the last-update marker.
                                            dbExam.lastSyncDate = response.getTimestamp();
                                            exams.add(dbExam);
                                        }

                                        repository.insert(exams.toArray(new com.torteza.db.Exam[0]));

                                        // The marker moves only after the insert and only on a
                                        // successful response. After a failure the next call asks
                                        // for the same range again.
                                        UserDataManager.getInstance(getApplication()).setLastUpdate(response.getTimestamp());
                                    }
                                } else {
                                    // Set on the main thread, where Volley delivers responses, so
                                    // setValue is used rather than postValue.
                                    isTokenValid.setValue(false);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(ExamHistoryFragment.class.getSimpleName(), error.toString());

                                // Any network or server error ends here, not an expired token. The
                                // context must be able to show a dialog, such as the calling
                                // activity. The callback holds it until the request finishes; an
                                // activity destroyed by then has no window for the dialog.
                                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                                    return;
                                }
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.warning)
                                        .setMessage(R.string.error_server_login)
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                        }
                )
        );
    }

    /**
     * delete all exams
     */
    public void deleteAll() {
        this.repository.deleteAll();
    }
}
