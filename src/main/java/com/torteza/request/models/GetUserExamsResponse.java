/*
 * Read-only envelope holding a list of exams, a success flag, an exception text and a timestamp.
 * It has no setters, so its fields are filled only by reflection during deserialization.
 */
package com.torteza.request.models;

import java.io.Serializable;
import java.util.List;

public class GetUserExamsResponse implements Serializable {
    private boolean successful;
    private String exceptionResult;
    private String timestamp;
    private List<Exam> exams;

    public boolean isSuccessful() {
        return successful;
    }

    public String getExceptionResult() {
        return exceptionResult;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<Exam> getExams() {
        return exams;
    }
}
