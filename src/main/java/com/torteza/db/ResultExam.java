package com.torteza.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class ResultExam implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public long idresultexam;

    /**
     * Holds the Result.resultid of its Result, which the relation classes match; the index serves
     * those lookups. It is stored in the examId column.
     */
    @ColumnInfo(name = "examId", index = true)
    public long resultId;

    @ColumnInfo(index = true)
    public String version;

    public String key;

    public String testName;

    public String value;

    public String unit;

    public String range;

    @ColumnInfo(name = "sampledate")
    public String sampleDate;

    public void setResultId(long id) {
        this.resultId = id;
    }
}
