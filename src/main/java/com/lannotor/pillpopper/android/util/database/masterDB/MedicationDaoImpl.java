/*
 * Implements MedicationDao against the database given to the constructor. Each search method
 * follows the same path: bind the arguments into a pooled RoomSQLiteQuery, run it through
 * DBUtil.query, look up the ten column indices once, and map every cursor row to a new Medication
 * through its setters. The cursor is closed and the statement released in a finally block. Results
 * are lists filled before returning, so later changes to the table do not show in a list already
 * returned.
 */
package com.lannotor.pillpopper.android.util.database.masterDB;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lannotor.pillpopper.model.masterData.Medication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MedicationDaoImpl implements MedicationDao {
  // Every query runs against this database. DosepharmMasterDatabase_Impl passes itself.
  private final RoomDatabase __db;

  public MedicationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Medication> searchMedications(final String searchString) throws Exception {
    final String _sql = "SELECT * FROM Medication WHERE (brandName = ? or genericName = ?) GROUP BY unit,strength,medFormType,route";
    // acquire takes a statement from Room's pool sized for two arguments. It must be given back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind indices start at 1. A null argument binds SQL NULL, and since NULL = NULL is not true,
    // a null searchString returns an empty list.
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    _argIndex = 2;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }
    // Stops this blocking query from running inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal. The
    // cursor stays live over the database until closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is found once before the loop. getColumnIndexOrThrow throws if the result has
      // no column of that name, so a renamed column fails here rather than inside the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brandName");
      final int _cursorIndexOfGenericName = CursorUtil.getColumnIndexOrThrow(_cursor, "genericName");
      final int _cursorIndexOfMedForm = CursorUtil.getColumnIndexOrThrow(_cursor, "medForm");
      final int _cursorIndexOfMedFormType = CursorUtil.getColumnIndexOrThrow(_cursor, "medFormType");
      final int _cursorIndexOfMedType = CursorUtil.getColumnIndexOrThrow(_cursor, "medType");
      final int _cursorIndexOfNdc = CursorUtil.getColumnIndexOrThrow(_cursor, "ndc");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      // getCount gives the exact row count, so the list never needs to grow while filling.
      final List<Medication> _result = new ArrayList<Medication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Medication _item;
        _item = new Medication();
        final int _tmpId;
        // id is declared NOT NULL, so it is read without a null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBrandName;
        // Each nullable text column is tested with isNull, and a SQL NULL becomes a Java null in
        // the setter.
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _item.setBrandName(_tmpBrandName);
        final String _tmpGenericName;
        if (_cursor.isNull(_cursorIndexOfGenericName)) {
          _tmpGenericName = null;
        } else {
          _tmpGenericName = _cursor.getString(_cursorIndexOfGenericName);
        }
        _item.setGenericName(_tmpGenericName);
        // medForm is not in the GROUP BY, so within a group the value comes from one of its rows
        // without a set rule. ndc, medType and the names behave the same way.
        final String _tmpMedForm;
        if (_cursor.isNull(_cursorIndexOfMedForm)) {
          _tmpMedForm = null;
        } else {
          _tmpMedForm = _cursor.getString(_cursorIndexOfMedForm);
        }
        _item.setMedForm(_tmpMedForm);
        final String _tmpMedFormType;
        if (_cursor.isNull(_cursorIndexOfMedFormType)) {
          _tmpMedFormType = null;
        } else {
          _tmpMedFormType = _cursor.getString(_cursorIndexOfMedFormType);
        }
        _item.setMedFormType(_tmpMedFormType);
        final String _tmpMedType;
        if (_cursor.isNull(_cursorIndexOfMedType)) {
          _tmpMedType = null;
        } else {
          _tmpMedType = _cursor.getString(_cursorIndexOfMedType);
        }
        _item.setMedType(_tmpMedType);
        // Two products with different ndc values but the same unit, strength, form type and route
        // therefore show up as one result.
        final String _tmpNdc;
        if (_cursor.isNull(_cursorIndexOfNdc)) {
          _tmpNdc = null;
        } else {
          _tmpNdc = _cursor.getString(_cursorIndexOfNdc);
        }
        _item.setNdc(_tmpNdc);
        final String _tmpRoute;
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _tmpRoute = null;
        } else {
          _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        }
        _item.setRoute(_tmpRoute);
        final String _tmpStrength;
        if (_cursor.isNull(_cursorIndexOfStrength)) {
          _tmpStrength = null;
        } else {
          _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        }
        _item.setStrength(_tmpStrength);
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        _item.setUnit(_tmpUnit);
        // Rows are appended in cursor order. With GROUP BY and no ORDER BY, that order is whatever
        // SQLite produces.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement goes back to the pool. Both steps run on a
      // normal return and when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Pattern search limited to one medType. pattern is bound to both LIKE placeholders and
  // searchType to the third, which needs an exact match. For example, pattern asp% returns rows
  // whose brand or generic name starts with asp and whose medType equals searchType.
  @Override
  public List<Medication> searchMedicationsByType(final String pattern,
      final String searchType) throws Exception {
    final String _sql = "SELECT * FROM Medication WHERE (brandName like ? or genericName like ?) AND medType=?";
    // Three arguments this time, matching the three placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 3;
    // A null searchType binds NULL, and medType = NULL is never true, so the result is empty even
    // when names match.
    if (searchType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchType);
    }
    // Same guard as the other searches.
    __db.assertNotSuspendingTransaction();
    // Not copied into memory, so the cursor is read live until closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brandName");
      final int _cursorIndexOfGenericName = CursorUtil.getColumnIndexOrThrow(_cursor, "genericName");
      final int _cursorIndexOfMedForm = CursorUtil.getColumnIndexOrThrow(_cursor, "medForm");
      final int _cursorIndexOfMedFormType = CursorUtil.getColumnIndexOrThrow(_cursor, "medFormType");
      final int _cursorIndexOfMedType = CursorUtil.getColumnIndexOrThrow(_cursor, "medType");
      final int _cursorIndexOfNdc = CursorUtil.getColumnIndexOrThrow(_cursor, "ndc");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      // No GROUP BY here, so a name stored with several strengths yields one Medication per row.
      final List<Medication> _result = new ArrayList<Medication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Medication _item;
        _item = new Medication();
        final int _tmpId;
        // Read without a null check because id is NOT NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBrandName;
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _item.setBrandName(_tmpBrandName);
        final String _tmpGenericName;
        if (_cursor.isNull(_cursorIndexOfGenericName)) {
          _tmpGenericName = null;
        } else {
          _tmpGenericName = _cursor.getString(_cursorIndexOfGenericName);
        }
        _item.setGenericName(_tmpGenericName);
        final String _tmpMedForm;
        if (_cursor.isNull(_cursorIndexOfMedForm)) {
          _tmpMedForm = null;
        } else {
          _tmpMedForm = _cursor.getString(_cursorIndexOfMedForm);
        }
        _item.setMedForm(_tmpMedForm);
        final String _tmpMedFormType;
        if (_cursor.isNull(_cursorIndexOfMedFormType)) {
          _tmpMedFormType = null;
        } else {
          _tmpMedFormType = _cursor.getString(_cursorIndexOfMedFormType);
        }
        _item.setMedFormType(_tmpMedFormType);
        final String _tmpMedType;
        // medType holds the value that matched searchType, since only those rows pass the WHERE
        // clause.
        if (_cursor.isNull(_cursorIndexOfMedType)) {
          _tmpMedType = null;
        } else {
          _tmpMedType = _cursor.getString(_cursorIndexOfMedType);
        }
        _item.setMedType(_tmpMedType);
        final String _tmpNdc;
        if (_cursor.isNull(_cursorIndexOfNdc)) {
          _tmpNdc = null;
        } else {
          _tmpNdc = _cursor.getString(_cursorIndexOfNdc);
        }
        _item.setNdc(_tmpNdc);
        final String _tmpRoute;
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _tmpRoute = null;
        } else {
          _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        }
        _item.setRoute(_tmpRoute);
        final String _tmpStrength;
        if (_cursor.isNull(_cursorIndexOfStrength)) {
          _tmpStrength = null;
        } else {
          _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        }
        _item.setStrength(_tmpStrength);
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        _item.setUnit(_tmpUnit);
        // Order follows the cursor, and without ORDER BY that order is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the pool entry from leaking when a getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Name-only search: pattern is bound to both placeholders. For example, %cillin matches rows
  // whose brand or generic name ends in cillin. A null pattern matches nothing, since LIKE NULL
  // yields NULL.
  @Override
  public List<Medication> searchMedicationsByName(final String pattern) throws Exception {
    final String _sql = "SELECT * FROM Medication WHERE (brandName like ? or genericName like ?)";
    // Two placeholders, so the pooled statement is sized for two arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // Same guard as the other searches.
    __db.assertNotSuspendingTransaction();
    // A live cursor, as in the other methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brandName");
      final int _cursorIndexOfGenericName = CursorUtil.getColumnIndexOrThrow(_cursor, "genericName");
      final int _cursorIndexOfMedForm = CursorUtil.getColumnIndexOrThrow(_cursor, "medForm");
      final int _cursorIndexOfMedFormType = CursorUtil.getColumnIndexOrThrow(_cursor, "medFormType");
      final int _cursorIndexOfMedType = CursorUtil.getColumnIndexOrThrow(_cursor, "medType");
      final int _cursorIndexOfNdc = CursorUtil.getColumnIndexOrThrow(_cursor, "ndc");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      // Sized from the exact row count. A broad pattern such as % returns every row of the table.
      final List<Medication> _result = new ArrayList<Medication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Medication _item;
        _item = new Medication();
        final int _tmpId;
        // id is NOT NULL, so no null check is needed.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBrandName;
        // Nullable text columns are tested with isNull before getString.
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _item.setBrandName(_tmpBrandName);
        final String _tmpGenericName;
        if (_cursor.isNull(_cursorIndexOfGenericName)) {
          _tmpGenericName = null;
        } else {
          _tmpGenericName = _cursor.getString(_cursorIndexOfGenericName);
        }
        _item.setGenericName(_tmpGenericName);
        final String _tmpMedForm;
        if (_cursor.isNull(_cursorIndexOfMedForm)) {
          _tmpMedForm = null;
        } else {
          _tmpMedForm = _cursor.getString(_cursorIndexOfMedForm);
        }
        _item.setMedForm(_tmpMedForm);
        final String _tmpMedFormType;
        if (_cursor.isNull(_cursorIndexOfMedFormType)) {
          _tmpMedFormType = null;
        } else {
          _tmpMedFormType = _cursor.getString(_cursorIndexOfMedFormType);
        }
        _item.setMedFormType(_tmpMedFormType);
        final String _tmpMedType;
        if (_cursor.isNull(_cursorIndexOfMedType)) {
          _tmpMedType = null;
        } else {
          _tmpMedType = _cursor.getString(_cursorIndexOfMedType);
        }
        _item.setMedType(_tmpMedType);
        final String _tmpNdc;
        if (_cursor.isNull(_cursorIndexOfNdc)) {
          _tmpNdc = null;
        } else {
          _tmpNdc = _cursor.getString(_cursorIndexOfNdc);
        }
        _item.setNdc(_tmpNdc);
        final String _tmpRoute;
        if (_cursor.isNull(_cursorIndexOfRoute)) {
          _tmpRoute = null;
        } else {
          _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        }
        _item.setRoute(_tmpRoute);
        final String _tmpStrength;
        if (_cursor.isNull(_cursorIndexOfStrength)) {
          _tmpStrength = null;
        } else {
          _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        }
        _item.setStrength(_tmpStrength);
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
        }
        _item.setUnit(_tmpUnit);
        // Every matching row is kept. Duplicate names are not merged, since this query has no
        // GROUP BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on failure, so neither the cursor nor the pooled statement is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are needed because every Medication column maps to int or String.
  // DosepharmMasterDatabase_Impl reads this list in getRequiredTypeConverters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
