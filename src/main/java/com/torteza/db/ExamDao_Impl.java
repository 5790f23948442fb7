/*
 * Stores and reads exams, their Result rows and each result's ResultExam values in a Room
 * database, binding entity fields to SQL parameters and mapping cursor rows back to objects.
 * Writes go through insertion adapters and shared delete statements that the constructor sets up,
 * and each write runs in its own transaction. Reads that return ExamWithResultWithResultExam share
 * one path: query Exam, walk the cursor once to collect exam ids into LongSparseArray maps of
 * empty lists, let the two private fetch helpers fill those lists, then walk the cursor again to
 * build one object per row. The helpers link Result.certificateid to Exam.id and ResultExam.examId
 * to Result.resultid, and split key sets larger than Room's bind parameter limit into chunks.
 * LiveData variants repeat that work whenever Room reports a change to any table they list.
 */
package com.torteza.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamDao_Impl extends ExamDao {
  // Database that every statement and transaction in this class runs against; the LiveData
  // callables capture it too, so they read the same database.
  private final RoomDatabase __db;

  // Writes Result rows with INSERT OR ABORT, so a constraint conflict throws instead of
  // overwriting, and the caller's transaction then rolls back.
  private final EntityInsertionAdapter<Result> __insertionAdapterOfResult;

  // Writes ResultExam rows with the same abort-on-conflict rule as Result.
  private final EntityInsertionAdapter<ResultExam> __insertionAdapterOfResultExam;

  // Writes Exam rows with INSERT OR REPLACE, so an incoming Exam whose id is already stored
  // replaces that row instead of failing.
  private final EntityInsertionAdapter<Exam> __insertionAdapterOfExam;

  // Reusable delete statement. Each method acquires it, runs it inside a transaction and releases
  // it in a finally block, so the next caller can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllResultExams;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Parameterised by a certificateid; used together with the next statement by deleteResults.
  private final SharedSQLiteStatement __preparedStmtOfDeleteResultExams;

  private final SharedSQLiteStatement __preparedStmtOfDeleteResults;

  // Only the SQL text and the bind logic are defined here; nothing touches the database until one
  // of the methods below runs.
  public ExamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResult = new EntityInsertionAdapter<Result>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a resultid of 0 into NULL. An unsaved Result with id 0 then gets its
        // key from SQLite when resultid is the integer primary key, while a nonzero id is stored
        // as given.
        return "INSERT OR ABORT INTO `Result` (`resultid`,`certificateid`,`category`,`sampledate`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Result value) {
        stmt.bindLong(1, value.resultid);
        // certificateid holds the Exam id this result belongs to; the relation helpers below find
        // results by this column.
        stmt.bindLong(2, value.certificateid);
        // A null String is bound as SQL NULL through bindNull, because the platform's bindString
        // does not accept null.
        if (value.category == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.category);
        }
        if (value.sampleDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sampleDate);
        }
      }
    };
    this.__insertionAdapterOfResultExam = new EntityInsertionAdapter<ResultExam>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule for idresultexam: a 0 id is sent as NULL, any other value as given.
        return "INSERT OR ABORT INTO `ResultExam` (`idresultexam`,`examId`,`key`,`testName`,`value`,`unit`,`version`,`range`,`sampledate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResultExam value) {
        stmt.bindLong(1, value.idresultexam);
        // The field resultId is written to the column examId, which holds the resultid of the
        // owning Result row. The second relation helper matches on this column.
        stmt.bindLong(2, value.resultId);
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
        if (value.testName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.testName);
        }
        if (value.value == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.value);
        }
        if (value.unit == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.unit);
        }
        if (value.version == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.version);
        }
        if (value.range == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.range);
        }
        if (value.sampleDate == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sampleDate);
        }
      }
    };
    this.__insertionAdapterOfExam = new EntityInsertionAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // No nullif here: the Exam id is bound as it is, so inserting an Exam whose id is already
        // stored triggers the REPLACE and swaps out the old row.
        return "INSERT OR REPLACE INTO `Exam` (`id`,`visit_authority_id`,`version`,`transaction_id`,`trusted`,`bcNet`,`exam_date`,`last_sync_date`,`authorityName`,`expirationDate`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        stmt.bindLong(1, value.id);
        if (value.visitAuthorityId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.visitAuthorityId);
        }
        // version, trusted and bcNet are primitive fields, so they are bound without a null
        // branch.
        stmt.bindLong(3, value.version);
        if (value.transactionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.transactionId);
        }
        stmt.bindLong(5, value.trusted);
        stmt.bindLong(6, value.bcNet);
        if (value.examDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.examDate);
        }
        if (value.lastSyncDate == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.lastSyncDate);
        }
        if (value.authorityName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.authorityName);
        }
        if (value.expirationDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.expirationDate);
        }
      }
    };
    this.__preparedStmtOfDeleteAllResultExams = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: this empties the whole ResultExam table.
        final String _query = "DELETE FROM ResultExam";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: this empties the whole Exam table. The statement names only Exam;
        // Result and ResultExam have their own delete statements.
        final String _query = "DELETE FROM Exam";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteResultExams = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery finds the Result rows of one certificateid and deletes the values under
        // them, so it has to run while those Result rows still exist.
        return "DELETE FROM ResultExam WHERE examId IN (SELECT resultid FROM Result WHERE certificateid = ?)";
      }
    };
    this.__preparedStmtOfDeleteResults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the Result rows of one certificateid. Run on its own first, it would leave their
        // ResultExam rows unreachable by the statement above.
        return "DELETE FROM Result WHERE certificateid = ?";
      }
    };
  }

  @Override
  public long insertResult(final Result target) {
    // Returns the value from insertAndReturnId, the new rowid. When resultid is the integer
    // primary key this is the key the row got, so a caller that passed id 0 can use it as resultId
    // for that result's ResultExam rows.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfResult.insertAndReturnId(target);
      // Success is marked only after the insert returns. If the insert throws, endTransaction in
      // the finally block rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllResults(final List<Result> target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResult.insert(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllResultExams(final List<ResultExam> target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResultExam.insert(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final Exam... exams) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfExam.insert(exams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Exam... exams) {
    __db.beginTransaction();
    try {
      super.insert(exams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllResultExams() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllResultExams.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllResultExams.release(_stmt);
    }
  }

  @Override
  public void deleteResults(final long examId) {
    __db.assertNotSuspendingTransaction();
    // Both statements are acquired before the transaction begins and both are released in the
    // finally block, after the transaction ends.
    final SupportSQLiteStatement _stmtValues = __preparedStmtOfDeleteResultExams.acquire();
    final SupportSQLiteStatement _stmtResults = __preparedStmtOfDeleteResults.acquire();
    __db.beginTransaction();
    try {
      // The values go first, while their Result rows still name the exam.
      _stmtValues.bindLong(1, examId);
      _stmtValues.executeUpdateDelete();
      _stmtResults.bindLong(1, examId);
      _stmtResults.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteResultExams.release(_stmtValues);
      __preparedStmtOfDeleteResults.release(_stmtResults);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ResultExam> getAllResultExam() {
    final String _sql = "SELECT * FROM ResultExam";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdresultexam = CursorUtil.getColumnIndexOrThrow(_cursor, "idresultexam");
      // The column examId fills the field resultId, the reverse of the mapping in the insertion
      // adapter.
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTestName = CursorUtil.getColumnIndexOrThrow(_cursor, "testName");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfRange = CursorUtil.getColumnIndexOrThrow(_cursor, "range");
      final int _cursorIndexOfSampleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sampledate");
      // getCount sizes the list up front; moveToNext starts before the first row, so the loop
      // visits each row exactly once.
      final List<ResultExam> _result = new ArrayList<ResultExam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResultExam _item;
        _item = new ResultExam();
        _item.idresultexam = _cursor.getLong(_cursorIndexOfIdresultexam);
        _item.resultId = _cursor.getLong(_cursorIndexOfResultId);
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.testName = _cursor.getString(_cursorIndexOfTestName);
        _item.value = _cursor.getString(_cursorIndexOfValue);
        _item.unit = _cursor.getString(_cursorIndexOfUnit);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.range = _cursor.getString(_cursorIndexOfRange);
        _item.sampleDate = _cursor.getString(_cursorIndexOfSampleDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query object released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Result> getAllResult() {
    final String _sql = "SELECT * FROM Result";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfResultid = CursorUtil.getColumnIndexOrThrow(_cursor, "resultid");
      final int _cursorIndexOfCertificateid = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateid");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSampleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sampledate");
      final List<Result> _result = new ArrayList<Result>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Result _item;
        _item = new Result();
        _item.resultid = _cursor.getLong(_cursorIndexOfResultid);
        _item.certificateid = _cursor.getLong(_cursorIndexOfCertificateid);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        _item.sampleDate = _cursor.getString(_cursorIndexOfSampleDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ExamWithResultWithResultExam>> loadExamsWithResultsExams() {
    final String _sql = "SELECT * FROM Exam";
    // One pooled query object serves every recomputation of the LiveData, so it cannot be released
    // after a single call; the finalize hook below gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ResultExam","Result","Exam"}, true, new Callable<List<ExamWithResultWithResultExam>>() {
      @Override
      public List<ExamWithResultWithResultExam> call() throws Exception {
        // The Exam query and the helper queries run in one transaction so they all read the same
        // state of the tables. Without it, a write landing between them could pair an exam with
        // results from a later state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVisitAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_authority_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
            final int _cursorIndexOfBcNet = CursorUtil.getColumnIndexOrThrow(_cursor, "bcNet");
            final int _cursorIndexOfExamDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_date");
            final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
            final int _cursorIndexOfAuthorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityName");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
            // Two maps from exam id to a list that the helpers fill: one for the nested Result
            // entries, one for the ResultExam values reached through the join on certificateid.
            final LongSparseArray<ArrayList<ResultWithResultExam>> _collectionResultList = new LongSparseArray<ArrayList<ResultWithResultExam>>();
            final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
            // First pass: create one empty list per distinct non-null id. A repeated id finds its
            // list already present and reuses it, so each key goes into the helper queries once.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultWithResultExam> _tmpResultListCollection = _collectionResultList.get(_tmpKey);
                if (_tmpResultListCollection == null) {
                  _tmpResultListCollection = new ArrayList<ResultWithResultExam>();
                  _collectionResultList.put(_tmpKey, _tmpResultListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey_1);
                if (_tmpResultExamListCollection == null) {
                  _tmpResultExamListCollection = new ArrayList<ResultExam>();
                  _collectionResultExamList.put(_tmpKey_1, _tmpResultExamListCollection);
                }
              }
            }
            // Rewind to before the first row; without this the second pass would start past the
            // last row and build nothing.
            _cursor.moveToPosition(-1);
            // The helpers append into the very list objects held by the maps, so the second pass
            // can read filled lists by key.
            __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_collectionResultList);
            // true selects the join on Result.certificateid, so values are grouped under the exam
            // rather than under each result.
            __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, true);
            final List<ExamWithResultWithResultExam> _result = new ArrayList<ExamWithResultWithResultExam>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ExamWithResultWithResultExam _item;
              final Exam _tmpExam;
              // An Exam object is built unless every column of the row is NULL; then exam is null,
              // but the item is still added with its lists.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVisitAuthorityId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfBcNet) && _cursor.isNull(_cursorIndexOfExamDate) && _cursor.isNull(_cursorIndexOfLastSyncDate) && _cursor.isNull(_cursorIndexOfAuthorityName) && _cursor.isNull(_cursorIndexOfExpirationDate))) {
                _tmpExam = new Exam();
                _tmpExam.id = _cursor.getLong(_cursorIndexOfId);
                _tmpExam.visitAuthorityId = _cursor.getString(_cursorIndexOfVisitAuthorityId);
                _tmpExam.version = _cursor.getInt(_cursorIndexOfVersion);
                _tmpExam.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                _tmpExam.trusted = _cursor.getInt(_cursorIndexOfTrusted);
                _tmpExam.bcNet = _cursor.getInt(_cursorIndexOfBcNet);
                _tmpExam.examDate = _cursor.getString(_cursorIndexOfExamDate);
                _tmpExam.lastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
                _tmpExam.authorityName = _cursor.getString(_cursorIndexOfAuthorityName);
                _tmpExam.expirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
              }  else  {
                _tmpExam = null;
              }
              // Lookup by exam id. A null id or a key not found falls back to a fresh empty list,
              // so resultList is never null.
              ArrayList<ResultWithResultExam> _tmpResultListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultListCollection_1 = _collectionResultList.get(_tmpKey_2);
              }
              if (_tmpResultListCollection_1 == null) {
                _tmpResultListCollection_1 = new ArrayList<ResultWithResultExam>();
              }
              // Same lookup in the second map; resultExamList likewise ends up non-null.
              ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_3);
              }
              if (_tmpResultExamListCollection_1 == null) {
                _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
              }
              // Example: exam 7 with Result rows 11 and 12 (certificateid 7), two values under 11
              // and one under 12, gives a resultList of two entries holding two and one values,
              // and a resultExamList of all three values.
              _item = new ExamWithResultWithResultExam();
              _item.exam = _tmpExam;
              _item.resultList = _tmpResultListCollection_1;
              _item.resultExamList = _tmpResultExamListCollection_1;
              _result.add(_item);
            }
            // Success is marked before returning; the transaction, which only read, ends in the
            // outer finally block.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Runs when the callable is garbage-collected, which is the point at which the shared query
      // object can go back to Room's pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Result>> getResult() {
    final String _sql = "SELECT * FROM Result";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Result"}, false, new Callable<List<Result>>() {
      @Override
      public List<Result> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfResultid = CursorUtil.getColumnIndexOrThrow(_cursor, "resultid");
          final int _cursorIndexOfCertificateid = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfSampleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sampledate");
          final List<Result> _result = new ArrayList<Result>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Result _item;
            _item = new Result();
            _item.resultid = _cursor.getLong(_cursorIndexOfResultid);
            _item.certificateid = _cursor.getLong(_cursorIndexOfCertificateid);
            _item.category = _cursor.getString(_cursorIndexOfCategory);
            _item.sampleDate = _cursor.getString(_cursorIndexOfSampleDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<ExamWithResultWithResultExam> getLastExam() {
    final String _sql = "SELECT * FROM Exam ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ResultExam","Result","Exam"}, true, new Callable<ExamWithResultWithResultExam>() {
      @Override
      public ExamWithResultWithResultExam call() throws Exception {
        // Held across the Exam query and both helper queries, as in the list reads, so the single
        // exam and its nested rows come from one state of the tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVisitAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_authority_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
            final int _cursorIndexOfBcNet = CursorUtil.getColumnIndexOrThrow(_cursor, "bcNet");
            final int _cursorIndexOfExamDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_date");
            final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
            final int _cursorIndexOfAuthorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityName");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
            final LongSparseArray<ArrayList<ResultWithResultExam>> _collectionResultList = new LongSparseArray<ArrayList<ResultWithResultExam>>();
            final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
            // LIMIT 1 gives at most one row, so each map holds one key or none; with none, both
            // helpers return at once.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultWithResultExam> _tmpResultListCollection = _collectionResultList.get(_tmpKey);
                if (_tmpResultListCollection == null) {
                  _tmpResultListCollection = new ArrayList<ResultWithResultExam>();
                  _collectionResultList.put(_tmpKey, _tmpResultListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey_1);
                if (_tmpResultExamListCollection == null) {
                  _tmpResultExamListCollection = new ArrayList<ResultExam>();
                  _collectionResultExamList.put(_tmpKey_1, _tmpResultExamListCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_collectionResultList);
            __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, true);
            final ExamWithResultWithResultExam _result;
            // moveToFirst both rewinds and checks for a row. False means the table is empty and
            // the LiveData value becomes null.
            if(_cursor.moveToFirst()) {
              final ExamWithResultWithResultExam _item;
              final Exam _tmpExam;
              // Same all-columns-NULL rule as the list reads: exam is set to null only when every
              // column is NULL.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVisitAuthorityId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfBcNet) && _cursor.isNull(_cursorIndexOfExamDate) && _cursor.isNull(_cursorIndexOfLastSyncDate) && _cursor.isNull(_cursorIndexOfAuthorityName) && _cursor.isNull(_cursorIndexOfExpirationDate))) {
                _tmpExam = new Exam();
                _tmpExam.id = _cursor.getLong(_cursorIndexOfId);
                _tmpExam.visitAuthorityId = _cursor.getString(_cursorIndexOfVisitAuthorityId);
                _tmpExam.version = _cursor.getInt(_cursorIndexOfVersion);
                _tmpExam.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                _tmpExam.trusted = _cursor.getInt(_cursorIndexOfTrusted);
                _tmpExam.bcNet = _cursor.getInt(_cursorIndexOfBcNet);
                _tmpExam.examDate = _cursor.getString(_cursorIndexOfExamDate);
                _tmpExam.lastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
                _tmpExam.authorityName = _cursor.getString(_cursorIndexOfAuthorityName);
                _tmpExam.expirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
              }  else  {
                _tmpExam = null;
              }
              ArrayList<ResultWithResultExam> _tmpResultListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultListCollection_1 = _collectionResultList.get(_tmpKey_2);
              }
              if (_tmpResultListCollection_1 == null) {
                _tmpResultListCollection_1 = new ArrayList<ResultWithResultExam>();
              }
              ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_3);
              }
              if (_tmpResultExamListCollection_1 == null) {
                _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
              }
              _item = new ExamWithResultWithResultExam();
              _item.exam = _tmpExam;
              _item.resultList = _tmpResultListCollection_1;
              _item.resultExamList = _tmpResultExamListCollection_1;
              _result = _item;
            } else {
              _result = null;
            }
            // Success is marked for the null result too, so an empty table still ends the
            // transaction normally.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ExamWithResultWithResultExam>> getAllExams() {
    final String _sql = "SELECT * FROM Exam ORDER BY exam_date DESC, visit_authority_id DESC, version DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ResultExam","Result","Exam"}, true, new Callable<List<ExamWithResultWithResultExam>>() {
      @Override
      public List<ExamWithResultWithResultExam> call() throws Exception {
        // The Exam query and both helper queries share this transaction, so the sorted list and
        // its nested rows reflect one state of the tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVisitAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_authority_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
            final int _cursorIndexOfBcNet = CursorUtil.getColumnIndexOrThrow(_cursor, "bcNet");
            final int _cursorIndexOfExamDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_date");
            final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
            final int _cursorIndexOfAuthorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityName");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
            final LongSparseArray<ArrayList<ResultWithResultExam>> _collectionResultList = new LongSparseArray<ArrayList<ResultWithResultExam>>();
            final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
            // Each listed exam gets its two empty lists here before any child rows are read.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultWithResultExam> _tmpResultListCollection = _collectionResultList.get(_tmpKey);
                if (_tmpResultListCollection == null) {
                  _tmpResultListCollection = new ArrayList<ResultWithResultExam>();
                  _collectionResultList.put(_tmpKey, _tmpResultListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey_1);
                if (_tmpResultExamListCollection == null) {
                  _tmpResultExamListCollection = new ArrayList<ResultExam>();
                  _collectionResultExamList.put(_tmpKey_1, _tmpResultExamListCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_collectionResultList);
            __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, true);
            // The second pass keeps the cursor order, so the ORDER BY of the Exam query is the
            // order of the returned list.
            final List<ExamWithResultWithResultExam> _result = new ArrayList<ExamWithResultWithResultExam>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ExamWithResultWithResultExam _item;
              final Exam _tmpExam;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVisitAuthorityId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfBcNet) && _cursor.isNull(_cursorIndexOfExamDate) && _cursor.isNull(_cursorIndexOfLastSyncDate) && _cursor.isNull(_cursorIndexOfAuthorityName) && _cursor.isNull(_cursorIndexOfExpirationDate))) {
                _tmpExam = new Exam();
                _tmpExam.id = _cursor.getLong(_cursorIndexOfId);
                _tmpExam.visitAuthorityId = _cursor.getString(_cursorIndexOfVisitAuthorityId);
                _tmpExam.version = _cursor.getInt(_cursorIndexOfVersion);
                _tmpExam.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                _tmpExam.trusted = _cursor.getInt(_cursorIndexOfTrusted);
                _tmpExam.bcNet = _cursor.getInt(_cursorIndexOfBcNet);
                _tmpExam.examDate = _cursor.getString(_cursorIndexOfExamDate);
                _tmpExam.lastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
                _tmpExam.authorityName = _cursor.getString(_cursorIndexOfAuthorityName);
                _tmpExam.expirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
              }  else  {
                _tmpExam = null;
              }
              ArrayList<ResultWithResultExam> _tmpResultListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultListCollection_1 = _collectionResultList.get(_tmpKey_2);
              }
              if (_tmpResultListCollection_1 == null) {
                _tmpResultListCollection_1 = new ArrayList<ResultWithResultExam>();
              }
              ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_3);
              }
              if (_tmpResultExamListCollection_1 == null) {
                _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
              }
              _item = new ExamWithResultWithResultExam();
              _item.exam = _tmpExam;
              _item.resultList = _tmpResultListCollection_1;
              _item.resultExamList = _tmpResultExamListCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ExamWithResultWithResultExam>> getLastExams() {
    final String _sql = "SELECT * FROM Exam GROUP BY visit_authority_id HAVING MAX(version) ORDER BY exam_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ResultExam","Result","Exam"}, true, new Callable<List<ExamWithResultWithResultExam>>() {
      @Override
      public List<ExamWithResultWithResultExam> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfVisitAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_authority_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
            final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
            final int _cursorIndexOfBcNet = CursorUtil.getColumnIndexOrThrow(_cursor, "bcNet");
            final int _cursorIndexOfExamDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_date");
            final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
            final int _cursorIndexOfAuthorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityName");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
            final LongSparseArray<ArrayList<ResultWithResultExam>> _collectionResultList = new LongSparseArray<ArrayList<ResultWithResultExam>>();
            final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
            // Exam ids of the grouped rows become the keys; only these exams get their results
            // fetched.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultWithResultExam> _tmpResultListCollection = _collectionResultList.get(_tmpKey);
                if (_tmpResultListCollection == null) {
                  _tmpResultListCollection = new ArrayList<ResultWithResultExam>();
                  _collectionResultList.put(_tmpKey, _tmpResultListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey_1);
                if (_tmpResultExamListCollection == null) {
                  _tmpResultExamListCollection = new ArrayList<ResultExam>();
                  _collectionResultExamList.put(_tmpKey_1, _tmpResultExamListCollection);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_collectionResultList);
            __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, true);
            // One item per grouped row, in exam_date order, with empty lists for exams that have
            // no results.
            final List<ExamWithResultWithResultExam> _result = new ArrayList<ExamWithResultWithResultExam>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ExamWithResultWithResultExam _item;
              final Exam _tmpExam;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVisitAuthorityId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfBcNet) && _cursor.isNull(_cursorIndexOfExamDate) && _cursor.isNull(_cursorIndexOfLastSyncDate) && _cursor.isNull(_cursorIndexOfAuthorityName) && _cursor.isNull(_cursorIndexOfExpirationDate))) {
                _tmpExam = new Exam();
                _tmpExam.id = _cursor.getLong(_cursorIndexOfId);
                _tmpExam.visitAuthorityId = _cursor.getString(_cursorIndexOfVisitAuthorityId);
                _tmpExam.version = _cursor.getInt(_cursorIndexOfVersion);
                _tmpExam.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                _tmpExam.trusted = _cursor.getInt(_cursorIndexOfTrusted);
                _tmpExam.bcNet = _cursor.getInt(_cursorIndexOfBcNet);
                _tmpExam.examDate = _cursor.getString(_cursorIndexOfExamDate);
                _tmpExam.lastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
                _tmpExam.authorityName = _cursor.getString(_cursorIndexOfAuthorityName);
                _tmpExam.expirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
              }  else  {
                _tmpExam = null;
              }
              ArrayList<ResultWithResultExam> _tmpResultListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultListCollection_1 = _collectionResultList.get(_tmpKey_2);
              }
              if (_tmpResultListCollection_1 == null) {
                _tmpResultListCollection_1 = new ArrayList<ResultWithResultExam>();
              }
              ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_3);
              }
              if (_tmpResultExamListCollection_1 == null) {
                _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
              }
              _item = new ExamWithResultWithResultExam();
              _item.exam = _tmpExam;
              _item.resultList = _tmpResultListCollection_1;
              _item.resultExamList = _tmpResultExamListCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public ExamWithResultWithResultExam loadExam(final long id) {
    final String _sql = "SELECT * FROM Exam where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is the only argument, bound at index 1 of the one-parameter query.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Unlike the LiveData reads, this transaction is opened on the caller's thread and held across
    // the Exam query and both helper queries.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfVisitAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "visit_authority_id");
        final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
        final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
        final int _cursorIndexOfTrusted = CursorUtil.getColumnIndexOrThrow(_cursor, "trusted");
        final int _cursorIndexOfBcNet = CursorUtil.getColumnIndexOrThrow(_cursor, "bcNet");
        final int _cursorIndexOfExamDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_date");
        final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_date");
        final int _cursorIndexOfAuthorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityName");
        final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
        final LongSparseArray<ArrayList<ResultWithResultExam>> _collectionResultList = new LongSparseArray<ArrayList<ResultWithResultExam>>();
        final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
        // An unknown id leaves both maps empty, and both helpers return without querying.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<ResultWithResultExam> _tmpResultListCollection = _collectionResultList.get(_tmpKey);
            if (_tmpResultListCollection == null) {
              _tmpResultListCollection = new ArrayList<ResultWithResultExam>();
              _collectionResultList.put(_tmpKey, _tmpResultListCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
            ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey_1);
            if (_tmpResultExamListCollection == null) {
              _tmpResultExamListCollection = new ArrayList<ResultExam>();
              _collectionResultExamList.put(_tmpKey_1, _tmpResultExamListCollection);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_collectionResultList);
        __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, true);
        final ExamWithResultWithResultExam _result;
        // The first row, if any, becomes the result; with no row the method returns null after
        // still marking the transaction successful.
        if(_cursor.moveToFirst()) {
          final ExamWithResultWithResultExam _item;
          final Exam _tmpExam;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfVisitAuthorityId) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfTransactionId) && _cursor.isNull(_cursorIndexOfTrusted) && _cursor.isNull(_cursorIndexOfBcNet) && _cursor.isNull(_cursorIndexOfExamDate) && _cursor.isNull(_cursorIndexOfLastSyncDate) && _cursor.isNull(_cursorIndexOfAuthorityName) && _cursor.isNull(_cursorIndexOfExpirationDate))) {
            _tmpExam = new Exam();
            _tmpExam.id = _cursor.getLong(_cursorIndexOfId);
            _tmpExam.visitAuthorityId = _cursor.getString(_cursorIndexOfVisitAuthorityId);
            _tmpExam.version = _cursor.getInt(_cursorIndexOfVersion);
            _tmpExam.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
            _tmpExam.trusted = _cursor.getInt(_cursorIndexOfTrusted);
            _tmpExam.bcNet = _cursor.getInt(_cursorIndexOfBcNet);
            _tmpExam.examDate = _cursor.getString(_cursorIndexOfExamDate);
            _tmpExam.lastSyncDate = _cursor.getString(_cursorIndexOfLastSyncDate);
            _tmpExam.authorityName = _cursor.getString(_cursorIndexOfAuthorityName);
            _tmpExam.expirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
          }  else  {
            _tmpExam = null;
          }
          ArrayList<ResultWithResultExam> _tmpResultListCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_2;
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpResultListCollection_1 = _collectionResultList.get(_tmpKey_2);
          }
          if (_tmpResultListCollection_1 == null) {
            _tmpResultListCollection_1 = new ArrayList<ResultWithResultExam>();
          }
          ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_3;
            _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
            _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_3);
          }
          if (_tmpResultExamListCollection_1 == null) {
            _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
          }
          _item = new ExamWithResultWithResultExam();
          _item.exam = _tmpExam;
          _item.resultList = _tmpResultListCollection_1;
          _item.resultExamList = _tmpResultExamListCollection_1;
          _result = _item;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // This query object is used for one call only, so it is released here with the cursor
        // instead of through a finalize hook.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Appends ResultExam rows to the lists in _map, in place; it returns nothing. _byExam chooses
  // the key: true matches exam ids through Result.certificateid in a join, false matches result
  // ids directly against ResultExam.examId. A key with no matching row keeps its empty list.
  private void __fetchRelationshipResultExamAscomEHcertDbResultExam(
      final LongSparseArray<ArrayList<ResultExam>> _map, final boolean _byExam) {
    // No keys means nothing to match, so no query is built or run.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks of the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunk maps hold the same list objects as _map, so rows added by the recursive calls land
      // in the caller's lists. Example with Room's limit of 999 and 2500 keys: chunks of 999, 999
      // and 502, the last one sent after the loop.
      LongSparseArray<ArrayList<ResultExam>> _tmpInnerMap = new LongSparseArray<ArrayList<ResultExam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // A full chunk has exactly the limit of keys, so the recursive call skips this branch
          // and goes straight to the query.
          __fetchRelationshipResultExamAscomEHcertDbResultExam(_tmpInnerMap, _byExam);
          _tmpInnerMap = new LongSparseArray<ArrayList<ResultExam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the partial last chunk. A key count that is an exact multiple of the limit leaves
      // _tmpIndex at 0, and no extra call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshipResultExamAscomEHcertDbResultExam(_tmpInnerMap, _byExam);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Keyed by exam, the rows are reached through the Result rows whose certificateid is the key.
    _stringBuilder.append(_byExam ? "SELECT `ResultExam`.*,`Result`.`certificateid` AS `_key` FROM `Result` INNER JOIN `ResultExam` ON `Result`.`resultid` = `ResultExam`.`examId` WHERE `Result`.`certificateid` IN ("
        : "SELECT `idresultexam`,`examId`,`key`,`testName`,`value`,`unit`,`version`,`range`,`sampledate` FROM `ResultExam` WHERE `examId` IN (");
    final int _inputSize = _map.size();
    // One ? per key; the loop below binds the keys in map order to parameters 1 through
    // _inputSize.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The join or direct query runs inside whatever transaction the caller holds; this helper
    // opens none itself.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing. With no key column
      // nothing can be matched, so every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, _byExam ? "_key" : "examId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Here each column index may be -1; a missing column leaves that field at its default
      // instead of throwing.
      final int _cursorIndexOfIdresultexam = CursorUtil.getColumnIndex(_cursor, "idresultexam");
      final int _cursorIndexOfResultId = CursorUtil.getColumnIndex(_cursor, "examId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key");
      final int _cursorIndexOfTestName = CursorUtil.getColumnIndex(_cursor, "testName");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "unit");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(_cursor, "version");
      final int _cursorIndexOfRange = CursorUtil.getColumnIndex(_cursor, "range");
      final int _cursorIndexOfSampleDate = CursorUtil.getColumnIndex(_cursor, "sampledate");
      while (_cursor.moveToNext()) {
        // Rows with a NULL key can match nothing and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows are appended to the list for their key. A null lookup means the key was not in
          // this call's map, and the row is dropped.
          final ArrayList<ResultExam> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final ResultExam _item_1;
            _item_1 = new ResultExam();
            if (_cursorIndexOfIdresultexam != -1) {
              _item_1.idresultexam = _cursor.getLong(_cursorIndexOfIdresultexam);
            }
            if (_cursorIndexOfResultId != -1) {
              _item_1.resultId = _cursor.getLong(_cursorIndexOfResultId);
            }
            if (_cursorIndexOfKey != -1) {
              _item_1.key = _cursor.getString(_cursorIndexOfKey);
            }
            if (_cursorIndexOfTestName != -1) {
              _item_1.testName = _cursor.getString(_cursorIndexOfTestName);
            }
            if (_cursorIndexOfValue != -1) {
              _item_1.value = _cursor.getString(_cursorIndexOfValue);
            }
            if (_cursorIndexOfUnit != -1) {
              _item_1.unit = _cursor.getString(_cursorIndexOfUnit);
            }
            if (_cursorIndexOfVersion != -1) {
              _item_1.version = _cursor.getString(_cursorIndexOfVersion);
            }
            if (_cursorIndexOfRange != -1) {
              _item_1.range = _cursor.getString(_cursorIndexOfRange);
            }
            if (_cursorIndexOfSampleDate != -1) {
              _item_1.sampleDate = _cursor.getString(_cursorIndexOfSampleDate);
            }
            // Rows arrive in SQLite's order, so several rows with one key build up that key's list
            // in that order.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each exam id's list with one ResultWithResultExam per Result row whose certificateid
  // equals that id. It reads the Result cursor twice: first to collect resultids, then, after the
  // first helper has loaded their values with _byExam false, to build the nested objects. Chunking
  // works as in the first helper.
  private void __fetchRelationshipResultAscomEHcertDbResultWithResultExam(
      final LongSparseArray<ArrayList<ResultWithResultExam>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one query: fetch in chunks of the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<ResultWithResultExam>> _tmpInnerMap = new LongSparseArray<ArrayList<ResultWithResultExam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // Each full chunk is handled by a call that runs its own Result query and its own nested
          // value fetch for those keys.
          __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<ResultWithResultExam>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipResultAscomEHcertDbResultWithResultExam(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // certificateid is both the filter and the grouping key; it is selected so the second pass can
    // find each row's target list.
    _stringBuilder.append("SELECT `resultid`,`certificateid`,`category`,`sampledate` FROM `Result` WHERE `certificateid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // Without a certificateid column no row can be placed, so the method returns with every list
      // left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "certificateid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfResultid = CursorUtil.getColumnIndex(_cursor, "resultid");
      final int _cursorIndexOfCertificateid = CursorUtil.getColumnIndex(_cursor, "certificateid");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "category");
      final int _cursorIndexOfSampleDate = CursorUtil.getColumnIndex(_cursor, "sampledate");
      // Inner map from resultid to that result's values, built from this cursor and filled by the
      // first helper.
      final LongSparseArray<ArrayList<ResultExam>> _collectionResultExamList = new LongSparseArray<ArrayList<ResultExam>>();
      while (_cursor.moveToNext()) {
        // Each non-null resultid gets one empty list; a repeated resultid reuses its list.
        if (!_cursor.isNull(_cursorIndexOfResultid)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfResultid);
          ArrayList<ResultExam> _tmpResultExamListCollection = _collectionResultExamList.get(_tmpKey);
          if (_tmpResultExamListCollection == null) {
            _tmpResultExamListCollection = new ArrayList<ResultExam>();
            _collectionResultExamList.put(_tmpKey, _tmpResultExamListCollection);
          }
        }
      }
      // Rewind so the second pass sees every Result row again after the nested values are loaded.
      _cursor.moveToPosition(-1);
      // false matches ResultExam.examId directly against each resultid. Example: results 11 and 12
      // get lists holding only their own values, which the second pass attaches.
      __fetchRelationshipResultExamAscomEHcertDbResultExam(_collectionResultExamList, false);
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
          // The Result row's certificateid picks the exam's list; a certificateid not in this
          // call's map is skipped.
          final ArrayList<ResultWithResultExam> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final ResultWithResultExam _item_1;
            final Result _tmpResult;
            // A Result object is built if at least one of its four columns is present and
            // non-null; otherwise result is null, but the entry is still added to the exam's list.
            if ((_cursorIndexOfResultid != -1 && !_cursor.isNull(_cursorIndexOfResultid)) || (_cursorIndexOfCertificateid != -1 && !_cursor.isNull(_cursorIndexOfCertificateid)) || (_cursorIndexOfCategory != -1 && !_cursor.isNull(_cursorIndexOfCategory)) || (_cursorIndexOfSampleDate != -1 && !_cursor.isNull(_cursorIndexOfSampleDate))) {
              _tmpResult = new Result();
              if (_cursorIndexOfResultid != -1) {
                _tmpResult.resultid = _cursor.getLong(_cursorIndexOfResultid);
              }
              if (_cursorIndexOfCertificateid != -1) {
                _tmpResult.certificateid = _cursor.getLong(_cursorIndexOfCertificateid);
              }
              if (_cursorIndexOfCategory != -1) {
                _tmpResult.category = _cursor.getString(_cursorIndexOfCategory);
              }
              if (_cursorIndexOfSampleDate != -1) {
                _tmpResult.sampleDate = _cursor.getString(_cursorIndexOfSampleDate);
              }
            }  else  {
              _tmpResult = null;
            }
            // The result's values come from the inner map by resultid, with a fresh empty list
            // when the resultid is NULL or has no values.
            ArrayList<ResultExam> _tmpResultExamListCollection_1 = null;
            if (!_cursor.isNull(_cursorIndexOfResultid)) {
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfResultid);
              _tmpResultExamListCollection_1 = _collectionResultExamList.get(_tmpKey_2);
            }
            if (_tmpResultExamListCollection_1 == null) {
              _tmpResultExamListCollection_1 = new ArrayList<ResultExam>();
            }
            _item_1 = new ResultWithResultExam();
            _item_1.result = _tmpResult;
            _item_1.resultExamList = _tmpResultExamListCollection_1;
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return when the key column is
      // missing.
      _cursor.close();
    }
  }
}
