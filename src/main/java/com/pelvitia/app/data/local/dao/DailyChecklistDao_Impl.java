package com.pelvitia.app.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvitia.app.data.local.entity.DailyChecklistEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed access to the daily_checklists table: upsert by primary key, sync flagging by
 * localId, and lookups by user and date.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyChecklistDao_Impl implements DailyChecklistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DailyChecklistEntity> __insertionAdapterOfDailyChecklistEntity;

  private final SharedSQLiteStatement __preparedStmtOfMarkAsSynced;

  // All prepared statements and adapters are bound to the one database passed in here.
  public DailyChecklistDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDailyChecklistEntity = new EntityInsertionAdapter<DailyChecklistEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row whose primary key or unique column already exists is
        // deleted and written again, not merged. nullif(?, 0) turns an id of 0 into NULL, so
        // SQLite assigns a fresh rowid. For example, an entity with id 0 gets the next free id,
        // while an entity with id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `daily_checklists` (`id`,`localId`,`userId`,`dietChecked`,`physicalActivityChecked`,`medicationChecked`,`footCareChecked`,`glucoseChecked`,`spiritualChecked`,`footConditionNotes`,`activityDurationMinutes`,`activityType`,`logDate`,`isSynced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DailyChecklistEntity entity) {
        // Bind indexes must follow the column order in the INSERT text above: 1 is id, 14 is
        // isSynced. Adding or reordering a column means changing both places together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getLocalId());
        statement.bindLong(3, entity.getUserId());
        // Booleans are stored as 1 or 0. The readers turn any non-zero value back into true, and
        // the unsynced query matches on the literal 0.
        final int _tmp = entity.getDietChecked() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.getPhysicalActivityChecked() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2 = entity.getMedicationChecked() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3 = entity.getFootCareChecked() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        final int _tmp_4 = entity.getGlucoseChecked() ? 1 : 0;
        statement.bindLong(8, _tmp_4);
        final int _tmp_5 = entity.getSpiritualChecked() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        statement.bindString(10, entity.getFootConditionNotes());
        statement.bindLong(11, entity.getActivityDurationMinutes());
        statement.bindString(12, entity.getActivityType());
        statement.bindString(13, entity.getLogDate());
        final int _tmp_6 = entity.isSynced() ? 1 : 0;
        statement.bindLong(14, _tmp_6);
      }
    };
    this.__preparedStmtOfMarkAsSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A single compiled UPDATE is shared between callers. Each caller must acquire it and
        // release it when done.
        final String _query = "UPDATE daily_checklists SET isSynced = 1 WHERE localId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertOrUpdate(final DailyChecklistEntity checklist,
      final Continuation<? super Long> $completion) {
    // The true flag runs this write in a transaction context, while the reads below pass false.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The insert runs inside its own transaction, so a failure leaves no partial row. The
        // returned value is the rowid of the row written, which is the new rowid when an existing
        // row was replaced.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfDailyChecklistEntity.insertAndReturnId(checklist);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets isSynced to 1 on every row with the given localId, in one transaction.
  @Override
  public Object markAsSynced(final String localId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The outer finally
        // releases it even when the update or the commit throws, so the shared statement is never
        // held after this call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsSynced.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, localId);
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is discarded, so a localId that matches no row finishes
            // without error. If several rows share a localId, all of them are marked.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkAsSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Observable form of the lookup by user and date.
  @Override
  public Flow<DailyChecklistEntity> getChecklistByDateFlow(final long userId, final String date) {
    // With more than one row for the same user and date, LIMIT 1 without ORDER BY returns
    // whichever row SQLite reads first.
    final String _sql = "SELECT * FROM daily_checklists WHERE userId = ? AND logDate = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, date);
    // The flow watches the whole daily_checklists table. It runs the query again after any write
    // to that table, including markAsSynced calls and inserts for other users or dates, so
    // collectors can receive the same row more than once. It emits null while no row matches.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"daily_checklists"}, new Callable<DailyChecklistEntity>() {
      @Override
      @Nullable
      public DailyChecklistEntity call() throws Exception {
        // The bound statement is reused for every re-run of the flow, so it is not released after
        // each query here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. A missing column throws here,
          // before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfDietChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "dietChecked");
          final int _cursorIndexOfPhysicalActivityChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityChecked");
          final int _cursorIndexOfMedicationChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "medicationChecked");
          final int _cursorIndexOfFootCareChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "footCareChecked");
          final int _cursorIndexOfGlucoseChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "glucoseChecked");
          final int _cursorIndexOfSpiritualChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "spiritualChecked");
          final int _cursorIndexOfFootConditionNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "footConditionNotes");
          final int _cursorIndexOfActivityDurationMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDurationMinutes");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
          final DailyChecklistEntity _result;
          // Only the first row is read. An empty result gives null, not an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpDietChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDietChecked);
            _tmpDietChecked = _tmp != 0;
            final boolean _tmpPhysicalActivityChecked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPhysicalActivityChecked);
            _tmpPhysicalActivityChecked = _tmp_1 != 0;
            final boolean _tmpMedicationChecked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMedicationChecked);
            _tmpMedicationChecked = _tmp_2 != 0;
            final boolean _tmpFootCareChecked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFootCareChecked);
            _tmpFootCareChecked = _tmp_3 != 0;
            final boolean _tmpGlucoseChecked;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfGlucoseChecked);
            _tmpGlucoseChecked = _tmp_4 != 0;
            final boolean _tmpSpiritualChecked;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpiritualChecked);
            _tmpSpiritualChecked = _tmp_5 != 0;
            final String _tmpFootConditionNotes;
            // getString returns null for a SQL NULL value. getInt and getLong return 0 for one.
            _tmpFootConditionNotes = _cursor.getString(_cursorIndexOfFootConditionNotes);
            final int _tmpActivityDurationMinutes;
            _tmpActivityDurationMinutes = _cursor.getInt(_cursorIndexOfActivityDurationMinutes);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            final String _tmpLogDate;
            _tmpLogDate = _cursor.getString(_cursorIndexOfLogDate);
            final boolean _tmpIsSynced;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_6 != 0;
            _result = new DailyChecklistEntity(_tmpId,_tmpLocalId,_tmpUserId,_tmpDietChecked,_tmpPhysicalActivityChecked,_tmpMedicationChecked,_tmpFootCareChecked,_tmpGlucoseChecked,_tmpSpiritualChecked,_tmpFootConditionNotes,_tmpActivityDurationMinutes,_tmpActivityType,_tmpLogDate,_tmpIsSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is given back only when this callable is garbage-collected, which
        // is after the flow can no longer be collected.
        _statement.release();
      }
    });
  }

  // One-shot form of the same lookup, run as a suspending read.
  @Override
  public Object getChecklistByDate(final long userId, final String date,
      final Continuation<? super DailyChecklistEntity> $completion) {
    final String _sql = "SELECT * FROM daily_checklists WHERE userId = ? AND logDate = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, date);
    // The cancellation signal lets the query stop when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyChecklistEntity>() {
      @Override
      @Nullable
      public DailyChecklistEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfDietChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "dietChecked");
          final int _cursorIndexOfPhysicalActivityChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityChecked");
          final int _cursorIndexOfMedicationChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "medicationChecked");
          final int _cursorIndexOfFootCareChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "footCareChecked");
          final int _cursorIndexOfGlucoseChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "glucoseChecked");
          final int _cursorIndexOfSpiritualChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "spiritualChecked");
          final int _cursorIndexOfFootConditionNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "footConditionNotes");
          final int _cursorIndexOfActivityDurationMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDurationMinutes");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
          final DailyChecklistEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpDietChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDietChecked);
            _tmpDietChecked = _tmp != 0;
            final boolean _tmpPhysicalActivityChecked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPhysicalActivityChecked);
            _tmpPhysicalActivityChecked = _tmp_1 != 0;
            final boolean _tmpMedicationChecked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMedicationChecked);
            _tmpMedicationChecked = _tmp_2 != 0;
            final boolean _tmpFootCareChecked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFootCareChecked);
            _tmpFootCareChecked = _tmp_3 != 0;
            final boolean _tmpGlucoseChecked;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfGlucoseChecked);
            _tmpGlucoseChecked = _tmp_4 != 0;
            final boolean _tmpSpiritualChecked;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpiritualChecked);
            _tmpSpiritualChecked = _tmp_5 != 0;
            final String _tmpFootConditionNotes;
            _tmpFootConditionNotes = _cursor.getString(_cursorIndexOfFootConditionNotes);
            final int _tmpActivityDurationMinutes;
            _tmpActivityDurationMinutes = _cursor.getInt(_cursorIndexOfActivityDurationMinutes);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            final String _tmpLogDate;
            _tmpLogDate = _cursor.getString(_cursorIndexOfLogDate);
            final boolean _tmpIsSynced;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_6 != 0;
            _result = new DailyChecklistEntity(_tmpId,_tmpLocalId,_tmpUserId,_tmpDietChecked,_tmpPhysicalActivityChecked,_tmpMedicationChecked,_tmpFootCareChecked,_tmpGlucoseChecked,_tmpSpiritualChecked,_tmpFootConditionNotes,_tmpActivityDurationMinutes,_tmpActivityType,_tmpLogDate,_tmpIsSynced);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves one query only, so it is released together with the cursor,
          // unlike the one held by the flow.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getUnsyncedChecklists(
      final Continuation<? super List<DailyChecklistEntity>> $completion) {
    // This returns every user's unsynced rows, not only the current user's.
    final String _sql = "SELECT * FROM daily_checklists WHERE isSynced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyChecklistEntity>>() {
      @Override
      @NonNull
      public List<DailyChecklistEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfDietChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "dietChecked");
          final int _cursorIndexOfPhysicalActivityChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityChecked");
          final int _cursorIndexOfMedicationChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "medicationChecked");
          final int _cursorIndexOfFootCareChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "footCareChecked");
          final int _cursorIndexOfGlucoseChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "glucoseChecked");
          final int _cursorIndexOfSpiritualChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "spiritualChecked");
          final int _cursorIndexOfFootConditionNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "footConditionNotes");
          final int _cursorIndexOfActivityDurationMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "activityDurationMinutes");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isSynced");
          // The list is sized from the row count up front. No matching rows give an empty list,
          // never null.
          final List<DailyChecklistEntity> _result = new ArrayList<DailyChecklistEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DailyChecklistEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final boolean _tmpDietChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDietChecked);
            _tmpDietChecked = _tmp != 0;
            final boolean _tmpPhysicalActivityChecked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPhysicalActivityChecked);
            _tmpPhysicalActivityChecked = _tmp_1 != 0;
            final boolean _tmpMedicationChecked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMedicationChecked);
            _tmpMedicationChecked = _tmp_2 != 0;
            final boolean _tmpFootCareChecked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFootCareChecked);
            _tmpFootCareChecked = _tmp_3 != 0;
            final boolean _tmpGlucoseChecked;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfGlucoseChecked);
            _tmpGlucoseChecked = _tmp_4 != 0;
            final boolean _tmpSpiritualChecked;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSpiritualChecked);
            _tmpSpiritualChecked = _tmp_5 != 0;
            final String _tmpFootConditionNotes;
            _tmpFootConditionNotes = _cursor.getString(_cursorIndexOfFootConditionNotes);
            final int _tmpActivityDurationMinutes;
            _tmpActivityDurationMinutes = _cursor.getInt(_cursorIndexOfActivityDurationMinutes);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            final String _tmpLogDate;
            _tmpLogDate = _cursor.getString(_cursorIndexOfLogDate);
            final boolean _tmpIsSynced;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_6 != 0;
            _item = new DailyChecklistEntity(_tmpId,_tmpLocalId,_tmpUserId,_tmpDietChecked,_tmpPhysicalActivityChecked,_tmpMedicationChecked,_tmpFootCareChecked,_tmpGlucoseChecked,_tmpSpiritualChecked,_tmpFootConditionNotes,_tmpActivityDurationMinutes,_tmpActivityType,_tmpLogDate,_tmpIsSynced);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, because every column maps to a long, an int, a boolean or a
  // String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
