/*
 * Network model of one exam, mapped by Gson. toDatabaseEntity turns it into the Room Exam and
 * converts each nested Result into its db form.
 */
package com.torteza.request.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Exam implements Serializable {
    private long id;

    private String authorityName;

    private String visitAuthorityId;

    private int version;

    private int bcNet;

    private String transactionId;

    private int trusted;

    private String timestamp;

    private String expirationDate;

    @SerializedName("result")
    private List<Result> result;

    public com.torteza.db.Exam toDatabaseEntity() {
        com.torteza.db.Exam exam = new com.torteza.db.Exam();
        exam.id = this.id;
        exam.visitAuthorityId = this.visitAuthorityId;
        exam.version = this.version;
        exam.bcNet = this.bcNet;
        exam.transactionId = this.transactionId;
        exam.trusted = this.trusted;
        // The server's timestamp is stored as examDate; the other fields copy across under the
        // same names.
        exam.examDate = this.timestamp;
        exam.authorityName = this.authorityName;
        exam.expirationDate = this.expirationDate;

        // A missing result array leaves the field null and throws here, while an empty array
        // yields an empty list.
        exam.result = new ArrayList<>(this.result.size());
        for (Result r : this.result) {
            // The converted Results keep certificateid 0, so setCertificateid is needed to tie
            // them to this exam's id.
            exam.result.add(r.toDatabaseEntity());
        }

        return exam;

    }
}
