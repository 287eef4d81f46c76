/*
 * Writes, replaces, updates, clears and reads rows of the infoProfile table as InfoProfile objects
 * through Room. The constructor builds three reusable statement helpers bound to one database: an
 * insert adapter, an update adapter and a shared delete statement. Each write method runs its
 * helper inside a transaction that commits only when no exception escapes. The write binders fill
 * the 24 column placeholders in the same order as the column lists in their SQL. getInfo reads the
 * columns back by name, and a NULL stored for any field comes back as null, so nullable wrapper
 * values survive a round trip.
 */
package com.braravia.resilient.digital.models.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.braravia.resilient.digital.models.InfoProfile;

import java.util.ArrayList;
import java.util.List;

public final class InfoProfileDao_Impl implements InfoProfileDao {
  /**
   * Database that supplies the transactions, statement compilation and cursors for every method
   * below.
   */
  private final RoomDatabase __db;

  /**
   * Shared insert helper whose compiled INSERT OR REPLACE statement is reused for each row passed
   * to insertUser.
   */
  private final EntityInsertionAdapter<InfoProfile> __insertionAdapterOfInfoProfile;

  /**
   * Shared update helper that matches each object to its row by idEmployee.
   */
  private final EntityDeletionOrUpdateAdapter<InfoProfile> __updateAdapterOfInfoProfile;

  /**
   * Statement that empties the table; it is acquired and released around each use so that it can
   * be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  /**
   * No SQL runs here: each helper only keeps the database and gives Room its query text when
   * asked.
   */
  public InfoProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfoProfile = new EntityInsertionAdapter<InfoProfile>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with an existing row on a unique key replaces that row instead of
        // failing, so inserting the same employee twice leaves one row holding the newer values.
        // Placeholders 1 to 24 follow this column list, and bind must keep that order.
        return "INSERT OR REPLACE INTO `infoProfile` (`idEmployee`,`idCatLunch`,`employeeNumber`,`curp`,`gender`,`age`,`name`,`firstName`,`lastName`,`email`,`phone`,`birthDate`,`employeeStatus`,`suspectStatus`,`riskStatus`,`covidConfirmation`,`disclaimerFlag`,`officeConfirmationAccess`,`lunchScheduleDate`,`assignedReturnGroup`,`sendMessageDate`,`createdDate`,`updatedDate`,`modifiedBy`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoProfile value) {
        if (value.getIdEmployee() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdEmployee());
        }
        if (value.getIdCatLunch() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdCatLunch());
        }
        if (value.getEmployeeNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmployeeNumber());
        }
        if (value.getCurp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurp());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        // age is stored as text, not as a number.
        if (value.getAge() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAge());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getBirthDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBirthDate());
        }
        if (value.getEmployeeStatus() == null) {
          stmt.bindNull(13);
        } else {
          // Integer status values are widened to long for binding; getInfo reads them back with
          // getInt.
          stmt.bindLong(13, value.getEmployeeStatus());
        }
        if (value.getSuspectStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSuspectStatus());
        }
        if (value.getRiskStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRiskStatus());
        }
        if (value.getCovidConfirmation() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCovidConfirmation());
        }
        if (value.getDisclaimerFlag() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getDisclaimerFlag());
        }
        if (value.getOfficeConfirmationAccess() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getOfficeConfirmationAccess());
        }
        if (value.getLunchScheduleDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLunchScheduleDate());
        }
        if (value.getAssignedReturnGroup() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getAssignedReturnGroup());
        }
        if (value.getSendMessageDate() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSendMessageDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCreatedDate());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUpdatedDate());
        }
        if (value.getModifiedBy() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getModifiedBy());
        }
      }
    };
    this.__updateAdapterOfInfoProfile = new EntityDeletionOrUpdateAdapter<InfoProfile>(__db) {
      @Override
      public String createQuery() {
        // If a constraint is violated, OR ABORT stops the statement and undoes its changes.
        // Placeholders 1 to 24 set the columns, and placeholder 25 selects the row to change.
        return "UPDATE OR ABORT `infoProfile` SET `idEmployee` = ?,`idCatLunch` = ?,`employeeNumber` = ?,`curp` = ?,`gender` = ?,`age` = ?,`name` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`phone` = ?,`birthDate` = ?,`employeeStatus` = ?,`suspectStatus` = ?,`riskStatus` = ?,`covidConfirmation` = ?,`disclaimerFlag` = ?,`officeConfirmationAccess` = ?,`lunchScheduleDate` = ?,`assignedReturnGroup` = ?,`sendMessageDate` = ?,`createdDate` = ?,`updatedDate` = ?,`modifiedBy` = ? WHERE `idEmployee` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoProfile value) {
        if (value.getIdEmployee() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getIdEmployee());
        }
        if (value.getIdCatLunch() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdCatLunch());
        }
        if (value.getEmployeeNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmployeeNumber());
        }
        if (value.getCurp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurp());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getAge() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAge());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getBirthDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBirthDate());
        }
        if (value.getEmployeeStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getEmployeeStatus());
        }
        if (value.getSuspectStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSuspectStatus());
        }
        if (value.getRiskStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRiskStatus());
        }
        if (value.getCovidConfirmation() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCovidConfirmation());
        }
        if (value.getDisclaimerFlag() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getDisclaimerFlag());
        }
        if (value.getOfficeConfirmationAccess() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getOfficeConfirmationAccess());
        }
        if (value.getLunchScheduleDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLunchScheduleDate());
        }
        if (value.getAssignedReturnGroup() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getAssignedReturnGroup());
        }
        if (value.getSendMessageDate() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSendMessageDate());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCreatedDate());
        }
        if (value.getUpdatedDate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUpdatedDate());
        }
        if (value.getModifiedBy() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getModifiedBy());
        }
        // Placeholder 25 repeats idEmployee for the WHERE clause. If it is null the condition
        // becomes `idEmployee = NULL`, which is never true in SQL, so that object updates no row
        // and raises no error.
        if (value.getIdEmployee() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getIdEmployee());
        }
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row in the table.
        final String _query = "DELETE FROM infoProfile";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final InfoProfile... users) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInfoProfile.insert(users);
      // Marks the transaction for commit only after all rows have been written; endTransaction in
      // the finally block commits if it was marked and otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateInfoProfile(final InfoProfile... infoProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each given object in turn. The count of changed rows it returns is discarded, so
      // objects that match no row go unnoticed by the caller.
      __updateAdapterOfInfoProfile.handleMultiple(infoProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and is released in the finally block
    // after the transaction ends, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  @Override
  public List<InfoProfile> getInfo() {
    final String _sql = "SELECT * FROM infoProfile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing, so a schema mismatch fails before any row is built.
      final int _cursorIndexOfIdEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "idEmployee");
      final int _cursorIndexOfIdCatLunch = CursorUtil.getColumnIndexOrThrow(_cursor, "idCatLunch");
      final int _cursorIndexOfEmployeeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeNumber");
      final int _cursorIndexOfCurp = CursorUtil.getColumnIndexOrThrow(_cursor, "curp");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfEmployeeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeStatus");
      final int _cursorIndexOfSuspectStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "suspectStatus");
      final int _cursorIndexOfRiskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "riskStatus");
      final int _cursorIndexOfCovidConfirmation = CursorUtil.getColumnIndexOrThrow(_cursor, "covidConfirmation");
      final int _cursorIndexOfDisclaimerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "disclaimerFlag");
      final int _cursorIndexOfOfficeConfirmationAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "officeConfirmationAccess");
      final int _cursorIndexOfLunchScheduleDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lunchScheduleDate");
      final int _cursorIndexOfAssignedReturnGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedReturnGroup");
      final int _cursorIndexOfSendMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sendMessageDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfModifiedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedBy");
      // The list is sized to the cursor's row count, so no resizing happens while it fills.
      final List<InfoProfile> _result = new ArrayList<InfoProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InfoProfile _item;
        _item = new InfoProfile();
        // Numeric columns are checked with isNull first because getLong cannot express NULL.
        // Without the check, a NULL idEmployee would come back as a number instead of null.
        final Long _tmpIdEmployee;
        if (_cursor.isNull(_cursorIndexOfIdEmployee)) {
          _tmpIdEmployee = null;
        } else {
          _tmpIdEmployee = _cursor.getLong(_cursorIndexOfIdEmployee);
        }
        _item.setIdEmployee(_tmpIdEmployee);
        final Long _tmpIdCatLunch;
        if (_cursor.isNull(_cursorIndexOfIdCatLunch)) {
          _tmpIdCatLunch = null;
        } else {
          _tmpIdCatLunch = _cursor.getLong(_cursorIndexOfIdCatLunch);
        }
        _item.setIdCatLunch(_tmpIdCatLunch);
        final String _tmpEmployeeNumber;
        // Text columns are read directly, since getString on a SQLite-backed cursor already gives
        // null for a NULL column.
        _tmpEmployeeNumber = _cursor.getString(_cursorIndexOfEmployeeNumber);
        _item.setEmployeeNumber(_tmpEmployeeNumber);
        final String _tmpCurp;
        _tmpCurp = _cursor.getString(_cursorIndexOfCurp);
        _item.setCurp(_tmpCurp);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAge;
        _tmpAge = _cursor.getString(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpBirthDate;
        _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
        _item.setBirthDate(_tmpBirthDate);
        // Status-type columns are read as int, matching the Integer values that the write binders
        // widened to long.
        final Integer _tmpEmployeeStatus;
        if (_cursor.isNull(_cursorIndexOfEmployeeStatus)) {
          _tmpEmployeeStatus = null;
        } else {
          _tmpEmployeeStatus = _cursor.getInt(_cursorIndexOfEmployeeStatus);
        }
        _item.setEmployeeStatus(_tmpEmployeeStatus);
        final Integer _tmpSuspectStatus;
        if (_cursor.isNull(_cursorIndexOfSuspectStatus)) {
          _tmpSuspectStatus = null;
        } else {
          _tmpSuspectStatus = _cursor.getInt(_cursorIndexOfSuspectStatus);
        }
        _item.setSuspectStatus(_tmpSuspectStatus);
        final Integer _tmpRiskStatus;
        if (_cursor.isNull(_cursorIndexOfRiskStatus)) {
          _tmpRiskStatus = null;
        } else {
          _tmpRiskStatus = _cursor.getInt(_cursorIndexOfRiskStatus);
        }
        _item.setRiskStatus(_tmpRiskStatus);
        final Integer _tmpCovidConfirmation;
        if (_cursor.isNull(_cursorIndexOfCovidConfirmation)) {
          _tmpCovidConfirmation = null;
        } else {
          _tmpCovidConfirmation = _cursor.getInt(_cursorIndexOfCovidConfirmation);
        }
        _item.setCovidConfirmation(_tmpCovidConfirmation);
        final Integer _tmpDisclaimerFlag;
        if (_cursor.isNull(_cursorIndexOfDisclaimerFlag)) {
          _tmpDisclaimerFlag = null;
        } else {
          _tmpDisclaimerFlag = _cursor.getInt(_cursorIndexOfDisclaimerFlag);
        }
        _item.setDisclaimerFlag(_tmpDisclaimerFlag);
        final Integer _tmpOfficeConfirmationAccess;
        if (_cursor.isNull(_cursorIndexOfOfficeConfirmationAccess)) {
          _tmpOfficeConfirmationAccess = null;
        } else {
          _tmpOfficeConfirmationAccess = _cursor.getInt(_cursorIndexOfOfficeConfirmationAccess);
        }
        _item.setOfficeConfirmationAccess(_tmpOfficeConfirmationAccess);
        final String _tmpLunchScheduleDate;
        _tmpLunchScheduleDate = _cursor.getString(_cursorIndexOfLunchScheduleDate);
        _item.setLunchScheduleDate(_tmpLunchScheduleDate);
        final Integer _tmpAssignedReturnGroup;
        if (_cursor.isNull(_cursorIndexOfAssignedReturnGroup)) {
          _tmpAssignedReturnGroup = null;
        } else {
          _tmpAssignedReturnGroup = _cursor.getInt(_cursorIndexOfAssignedReturnGroup);
        }
        _item.setAssignedReturnGroup(_tmpAssignedReturnGroup);
        // Date-like columns are kept as the stored strings, with no parsing or format check.
        final String _tmpSendMessageDate;
        _tmpSendMessageDate = _cursor.getString(_cursorIndexOfSendMessageDate);
        _item.setSendMessageDate(_tmpSendMessageDate);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpUpdatedDate;
        _tmpUpdatedDate = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpModifiedBy;
        _tmpModifiedBy = _cursor.getString(_cursorIndexOfModifiedBy);
        _item.setModifiedBy(_tmpModifiedBy);
        // Each row becomes a new InfoProfile, so changing a returned object does not touch the
        // database until it is passed to updateInfoProfile.
        _result.add(_item);
      }
      // An empty table yields an empty list, not null.
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed even when a column lookup or a setter
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
