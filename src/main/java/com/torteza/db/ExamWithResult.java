/*
 * Room relation holder that loads an Exam with every Result whose certificateid equals the exam's
 * id.
 */
package com.torteza.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class ExamWithResult {
    @Embedded
    public Exam exam;
    @Relation(
            parentColumn = "id",
            entityColumn = "certificateid"
    )
    public List<Result> resultList;
}
