package com.torteza.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.List;

/**
 * One version of a certificate, keyed by the id that the server gives it.
 */
@Entity
public class Exam implements Serializable {

    @PrimaryKey
    public long id;

    @ColumnInfo(name = "visit_authority_id")
    public String visitAuthorityId;

    public int version;

    @ColumnInfo(name = "transaction_id")
    public String transactionId;

    // 0 = pending, 1 = not verified, 2 = verified
    public int trusted;

    public int bcNet;

    @ColumnInfo(name = "exam_date")
    public String examDate;

    @ColumnInfo(name = "last_sync_date")
    public String lastSyncDate;

    public String authorityName;

    public String expirationDate;

    /**
     * Filled by request.models.Exam.toDatabaseEntity; ExamDao.insert stores it in Result.
     */
    @Ignore
    public List<Result> result;
}
