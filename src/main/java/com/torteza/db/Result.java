/*
 * Room entity for one result, linked to its exam through certificateid. Its ResultExam list lives
 * in memory only, because @Ignore keeps it out of the table.
 */
package com.torteza.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.List;

@Entity
public class Result implements Serializable {

    /**
     * With autoGenerate, Room assigns the id on insert while it is 0; getIdresult reads it back.
     */
    @PrimaryKey(autoGenerate = true)
    public long resultid;

    public long certificateid;

    @ColumnInfo(name = "sampledate")
    public String sampleDate;
    public String category;

    @Ignore
    public List<ResultExam> resultExam;

    public void setCertificateid(long id) {
        this.certificateid = id;
    }

    public long getIdresult() {
        return this.resultid;
    }
}
