/*
 * Declares the Room database over Exam, Result and ResultExam at schema version 1, and hands out
 * one process-wide instance, built on first use, beside a fixed pool of four threads for writes.
 */
package com.torteza.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Exam.class, Result.class, ResultExam.class}, version = 1, exportSchema = false)
public abstract class EHCertDatabase extends RoomDatabase {

    // Volatile, so the double-checked lock in getDatabase never lets another thread see a
    // half-built instance.
    private static volatile EHCertDatabase INSTANCE;

    /**
     * Runs ExamRepository's writes off the main thread.
     */
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    public abstract ExamDao examDao();

    /**
     * One database for the process. Main-thread queries are allowed, as ExamRepository.loadExam
     * runs on the caller's thread.
     */
    public static EHCertDatabase getDatabase(Application application) {
        if (INSTANCE == null) {
            synchronized (EHCertDatabase.class) {
                // Checked again under the lock, because another thread may have built the instance
                // while this one waited.
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(application, EHCertDatabase.class, "ehcert_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
