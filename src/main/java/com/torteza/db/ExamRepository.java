/*
 * Wraps the Room DAO taken from the app's database to serve exam data. The constructor asks the
 * DAO for four LiveData queries once, and the getters return those same objects, so every observer
 * of one repository shares them and sees updates as the tables change. loadExam instead queries
 * synchronously on the calling thread. Writes are handed to the database's shared write executor
 * so they run off the caller's thread.
 */
package com.torteza.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Future;

public class ExamRepository {

    private LiveData<ExamWithResultWithResultExam> lastExam;
    private LiveData<List<ExamWithResultWithResultExam>> allExams;
    private LiveData<List<ExamWithResultWithResultExam>> lastExams;
    private LiveData<List<Result>> allResult;


    private ExamDao examDao;

    /**
     * The LiveData queries are created here only once; Room runs them while they have active
     * observers.
     */
    public ExamRepository(Application application) {
        EHCertDatabase db = EHCertDatabase.getDatabase(application);
        examDao = db.examDao();
        lastExam = examDao.getLastExam();
        allExams = examDao.getAllExams();
        lastExams = examDao.getLastExams();
        allResult = examDao.getResult();
    }

    public LiveData<ExamWithResultWithResultExam> getLastExam() {
        return lastExam;
    }

    public LiveData<List<ExamWithResultWithResultExam>> getAllExams() {
        return allExams;
    }

    public LiveData<List<ExamWithResultWithResultExam>> getLastExams() {
        return lastExams;
    }

    public LiveData<List<Result>> getAllResult() {
        return allResult;
    }

    /**
     * Blocks until the row is read, unlike the LiveData getters above.
     */
    public ExamWithResultWithResultExam loadExam(long examId) {
        return examDao.loadExam(examId);
    }

    /**
     * Returns before the rows are written; the insert runs later on the shared write executor, and
     * the returned Future completes once it has.
     */
    public Future<?> insert(Exam... trustedExams) {
        return EHCertDatabase.databaseWriteExecutor.submit(() -> {
            examDao.insert(trustedExams);
        });
    }

    /**
     * No Future is returned, so callers cannot wait for the rows to be gone the way they can with
     * insert.
     */
    public void deleteAll() {
        EHCertDatabase.databaseWriteExecutor.execute(() -> {
            examDao.deleteAll();
        });
    }
}
