package com.torteza.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.io.Serializable;
import java.util.List;

public class ExamWithResultWithResultExam implements Serializable {
    @Embedded
    public Exam exam;
    @Relation(
            parentColumn = "id",
            entityColumn = "certificateid"
    )
    public List<ResultWithResultExam> resultList;

    /**
     * Joins ResultExam.examId to the exam's id, while ResultWithResultExam joins the same column
     * to Result.resultid.
     */
    @Relation(
            parentColumn = "id",
            entityColumn = "examId"
    )
    public List<ResultExam> resultExamList;
}
