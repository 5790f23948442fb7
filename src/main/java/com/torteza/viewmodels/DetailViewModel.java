/*
 * Reloads one exam from the server on request and publishes the fresh copy. updateExam queues a
 * Volley request for the exam's id. On a usable reply, every returned exam is converted to a
 * database row stamped with the reply's timestamp and stored. The exam is then read back from the
 * repository and pushed to observers of getUpdatedExam.
 */
package com.torteza.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torteza.db.ExamRepository;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.request.HttpRequest;
import com.torteza.request.RequestDispatcher;
import com.torteza.request.models.Exam;
import com.torteza.request.models.GetUserExamsResponse;
import com.torteza.ui.fragments.ExamHistoryFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * ViewModel to reload an exam
 */
public class DetailViewModel extends AndroidViewModel {

    private ExamRepository repository;

    /**
     * Holds no value until the first successful reload, and is never cleared afterwards.
     */
    private MutableLiveData<ExamWithResultWithResultExam> updatedExam;

    public DetailViewModel(Application application) {
        super(application);
        this.repository = new ExamRepository(application);
        this.updatedExam = new MutableLiveData<>();
    }

    public LiveData<ExamWithResultWithResultExam> getUpdatedExam() {
        return this.updatedExam;
    }

    /**
     * Returns at once; the result arrives later only through getUpdatedExam, and a failed or
     * rejected reload publishes nothing.
     */
    public void updateExam(ExamWithResultWithResultExam exam) {
        String id = String.valueOf(exam.exam.id);
        RequestDispatcher requestDispatcher = RequestDispatcher.getInstance(getApplication());

        requestDispatcher.addToRequestQueue(
                HttpRequest.getExam(
                        getApplication(),
                        id,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String responseString) {
                                // A reply starting with this text is not JSON, so it is dropped
                                // before parsing, with no log entry and no published value.
                                if (!responseString.startsWith("AuthenticationFailed: IDX10223: Lifetime validation failed. The token is expired.")) {
                                    Gson gson = new Gson();
                                    GetUserExamsResponse response = gson.fromJson(responseString, GetUserExamsResponse.class);

                                    // Both checks must pass; otherwise the reply is ignored
                                    // without any sign to observers.
                                    if (response.isSuccessful() && response.getExceptionResult() == null) {
                                        List<com.torteza.db.Exam> exams = new ArrayList<>(response.getExams().size());
                                        for (Exam exam : response.getExams()) {
                                            com.torteza.db.Exam dbExam = exam.toDatabaseEntity();
                                            // Each row in one reply gets the same server
                                            // timestamp.
                                            dbExam.lastSyncDate = response.getTimestamp();
                                            exams.add(dbExam);
                                        }

                                        // Waits for the rows to be written, so that the exam
                                        // read back is the one the server sent.
                                        try {
                                            repository.insert(exams.toArray(new com.torteza.db.Exam[0])).get();
                                        } catch (InterruptedException | ExecutionException e) {
                                            // After an interrupted or failed write the exam is
                                            // still read back below, so observers may get the
                                            // previously stored version.
                                            Log.d(ExamHistoryFragment.class.getSimpleName(), e.toString());
                                        }

                                        // The loop's variable is out of scope here, so exam is
                                        // again the method argument and the requested id is read
                                        // back. setValue requires this callback to run on the main
                                        // thread.
                                        updatedExam.setValue(repository.loadExam(exam.exam.id));
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged, so observers cannot tell a failure from
                                // a request still pending.
                                Log.d(ExamHistoryFragment.class.getSimpleName(), error.toString());
                            }
                        }
                )
        );
    }

}
