/*
 * Creates the three tables and their two indexes when the file is first opened, drops or empties
 * them by walking TABLES, and hands out a single ExamDao_Impl bound to this database.
 * RoomOpenHelper calls the delegate's methods as the database is created or opened. onOpen stores
 * the connection and starts invalidation tracking, which is what lets the LiveData queries refresh
 * after writes.
 */
package com.torteza.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * What Room's annotation processor would generate for EHCertDatabase: the schema of Exam, Result
 * and ResultExam, and the ExamDao_Impl that serves it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EHCertDatabase_Impl extends EHCertDatabase {
  // Drop, clear and the invalidation tracker all walk this list, so a new table must be added here
  // too.
  private static final String[] TABLES = {"Exam", "Result", "ResultExam"};

  private volatile ExamDao _examDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version and must match the version in EHCertDatabase's @Database
    // annotation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Exam's id has no AUTOINCREMENT, so the row keeps the id set on the entity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Exam` (`id` INTEGER NOT NULL, `visit_authority_id` TEXT, `version` INTEGER NOT NULL, `transaction_id` TEXT, `trusted` INTEGER NOT NULL, `bcNet` INTEGER NOT NULL, `exam_date` TEXT, `last_sync_date` TEXT, `authorityName` TEXT, `expirationDate` TEXT, PRIMARY KEY(`id`))");
        // SQLite assigns Result's id, and ExamDao.insert uses the returned row id to tie each
        // result's values to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Result` (`resultid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `certificateid` INTEGER NOT NULL, `sampledate` TEXT, `category` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResultExam` (`idresultexam` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `examId` INTEGER NOT NULL, `version` TEXT, `key` TEXT, `testName` TEXT, `value` TEXT, `unit` TEXT, `range` TEXT, `sampledate` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ResultExam_examId` ON `ResultExam` (`examId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ResultExam_version` ON `ResultExam` (`version`)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "5f1c0e7a9d3b4c2e8a6f0b1d2c3e4f50", "a1b2c3d4e5f60718293a4b5c6d7e8f90");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps declare no shadow tables and no views, so observers are tracked on the three
    // tables only.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // The deletes run in one transaction, so either every table is emptied or, on failure, none
    // is.
    beginTransaction();
    try {
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public ExamDao examDao() {
    // Double-checked under this database's lock, so concurrent callers share one DAO.
    if (_examDao == null) {
      synchronized (this) {
        if (_examDao == null) {
          _examDao = new ExamDao_Impl(this);
        }
      }
    }
    return _examDao;
  }
}
