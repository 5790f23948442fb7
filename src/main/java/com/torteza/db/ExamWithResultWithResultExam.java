package com.torteza.db;

import androidx.room.Embedded;
import androidx.room.Junction;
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
     * The ResultExam rows of every Result of this exam: ResultExam.resultId holds a Result.resultid,
     * and that Result's certificateid the exam's id.
     */
    @Relation(
            parentColumn = "id",
            entityColumn = "examId",
            associateBy = @Junction(value = Result.class, parentColumn = "certificateid", entityColumn = "resultid")
    )
    public List<ResultExam> resultExamList;
}
