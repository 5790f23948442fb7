/*
 * Network form of one result. toDatabaseEntity copies the sample date and category into a db
 * Result, and turns each ResultsExam into a ResultExam held in that Result's in-memory list.
 */
package com.torteza.request.models;

import com.torteza.db.ResultExam;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Result implements Serializable {
    public String sampleDate;
    public String category;

    @SerializedName("resultExam")
    public List<ResultsExam> resultExam;

    /**
     * It is package-private, so it is reached through Exam.toDatabaseEntity. A null resultExam
     * list throws NullPointerException at size().
     */
    com.torteza.db.Result toDatabaseEntity(){
        com.torteza.db.Result result = new com.torteza.db.Result();

        result.sampleDate = this.sampleDate;
        result.category = this.category;
        // The new Result keeps resultid and certificateid at 0 until it is inserted and linked.
        result.resultExam = new ArrayList<>(this.resultExam.size());

        for (ResultsExam r : this.resultExam) {
            // resultId is left at 0 here; whatever stores these rows must set it with setResultId.
            ResultExam resultExam = new ResultExam();

            resultExam.key = r.key;
            resultExam.testName = r.testName;
            resultExam.value = r.value;
            resultExam.unit = r.unit;
            resultExam.range = r.range;
            resultExam.version = r.version;
            resultExam.sampleDate = r.sampleDate;

            result.resultExam.add(resultExam);
        }

        return result;
    }
}
