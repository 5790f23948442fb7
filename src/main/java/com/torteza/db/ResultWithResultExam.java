/*
 * Room relation holder that pairs one Result with the ResultExam rows whose examId column equals
 * its resultid.
 */
package com.torteza.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.io.Serializable;
import java.util.List;

public class ResultWithResultExam implements Serializable {
    @Embedded
    public Result result;

    @Relation(
            parentColumn = "resultid",
            entityColumn = "examId"
    )
    public List<ResultExam> resultExamList;
}
