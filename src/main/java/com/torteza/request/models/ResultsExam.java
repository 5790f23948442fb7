/*
 * Plain network row for one test value, copied field by field into a db ResultExam by
 * Result.toDatabaseEntity.
 */
package com.torteza.request.models;

import java.io.Serializable;

public class ResultsExam implements Serializable {
    public String key;
    public String testName;
    public String value;
    public String unit;
    public String range;
    public String version;
    public String sampleDate;
}
