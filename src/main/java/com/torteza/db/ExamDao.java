package com.torteza.db;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Queries on Exam, Result and ResultExam; ExamDao_Impl implements them over EHCertDatabase.
 */
public abstract class ExamDao {

    public abstract long insertResult(Result target);

    public abstract void insertAllResults(List<Result> target);

    public abstract void insertAllResultExams(List<ResultExam> target);

    public abstract void insertAll(Exam... exams);

    /**
     * Stores the exams, then each exam's results under the exam's id, in place of any it had
     * before, then each result's values under the id that its Result row was given. ExamDao_Impl
     * runs it in one transaction.
     */
    public void insert(Exam... exams) {
        insertAll(exams);
        for (Exam exam : exams) {
            deleteResults(exam.id);
            for (Result result : exam.result) {
                result.setCertificateid(exam.id);
                long resultId = insertResult(result);
                for (ResultExam resultExam : result.resultExam) {
                    resultExam.setResultId(resultId);
                }
                insertAllResultExams(result.resultExam);
            }
        }
    }

    public abstract void deleteAllResultExams();

    public abstract void deleteResults(long examId);

    public abstract void deleteAll();

    public abstract List<ResultExam> getAllResultExam();

    public abstract List<Result> getAllResult();

    public abstract LiveData<List<ExamWithResultWithResultExam>> loadExamsWithResultsExams();

    public abstract LiveData<List<Result>> getResult();

    public abstract LiveData<ExamWithResultWithResultExam> getLastExam();

    public abstract LiveData<List<ExamWithResultWithResultExam>> getAllExams();

    public abstract LiveData<List<ExamWithResultWithResultExam>> getLastExams();

    public abstract ExamWithResultWithResultExam loadExam(long id);
}
