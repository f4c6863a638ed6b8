package com.lannotor.pillpopper.android.util.database.masterDB;

import androidx.annotation.o0_2;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens, validates and clears the Medication database. The create statement, the column check and
 * both hashes must all describe the same Medication table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DosepharmMasterDatabase_Impl extends DosepharmMasterDatabase {
  // Being volatile lets getMedicationDao read this field without a lock and never see a partly
  // built DAO.
  private volatile MedicationDao _medicationDao;

  @Override
  protected SupportSQLiteOpenHelper j(DatabaseConfiguration configuration) {
    // Delegate version 6 must equal the @Database version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // Any column change here must also be made in the check built in g, or every open fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Medication` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `brandName` TEXT, `genericName` TEXT, `medForm` TEXT, `medFormType` TEXT, `medType` TEXT, `ndc` TEXT, `route` TEXT, `strength` TEXT, `unit` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash that later opens check against. It must equal the first hash
        // passed to RoomOpenHelper below. INSERT OR REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0074284f94585794b7be09517e4c96b5')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // The table is dropped before the entries of h are called with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `Medication`");
        // h may be null, so each loop checks for that first. The size is read once, so an entry
        // added during the loop is not visited.
        if (DosepharmMasterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(SupportSQLiteDatabase _db) {
        if (DosepharmMasterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up and before the entries
        // of h run, so all of them see it.
        DosepharmMasterDatabase_Impl.this.a = _db;
        internalInitInvalidationTracker(_db);
        if (DosepharmMasterDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.h.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
        // A capacity of 10 matches the ten columns.
        final HashMap<String, TableInfo.Column> _columnsMedication = new HashMap<String, TableInfo.Column>(10);
        // Only id is NOT NULL and part of the primary key. The other nine columns are nullable,
        // with key position 0.
        _columnsMedication.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMedication.put("brandName", new TableInfo.Column("brandName", "TEXT", false, 0, null, 1));
        _columnsMedication.put("genericName", new TableInfo.Column("genericName", "TEXT", false, 0, null, 1));
        _columnsMedication.put("medForm", new TableInfo.Column("medForm", "TEXT", false, 0, null, 1));
        _columnsMedication.put("medFormType", new TableInfo.Column("medFormType", "TEXT", false, 0, null, 1));
        _columnsMedication.put("medType", new TableInfo.Column("medType", "TEXT", false, 0, null, 1));
        _columnsMedication.put("ndc", new TableInfo.Column("ndc", "TEXT", false, 0, null, 1));
        _columnsMedication.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, 1));
        _columnsMedication.put("strength", new TableInfo.Column("strength", "TEXT", false, 0, null, 1));
        _columnsMedication.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedication = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedication = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedication = new TableInfo("Medication", _columnsMedication, _foreignKeysMedication, _indicesMedication);
        // Reads the table as it actually exists in the file.
        final TableInfo _existingMedication = TableInfo.read(_db, "Medication");
        // Any difference in column names, types, nullability or key position rejects the file, and
        // the message shows both layouts.
        if (! _infoMedication.equals(_existingMedication)) {
          return new RoomOpenHelper.ValidationResult(false, "Medication(com.lannotor.pillpopper.model.masterData.Medication).\n"
                  + " Expected:\n" + _infoMedication + "\n"
                  + " Found:\n" + _existingMedication);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0074284f94585794b7be09517e4c96b5", "90e2c6edf70fc685e4a6d1be459752be");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.b)
            .name(configuration.c)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker i() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Medication is watched; there are no views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Medication");
  }

  // Empties Medication inside a transaction, then checkpoints the write-ahead log and compacts the
  // file.
  @Override
  public void f() {
    super.c();
    final SupportSQLiteDatabase _db = p().getWritableDatabase();
    try {
      super.e();
      // A DELETE with no WHERE clause removes every row.
      _db.execSQL("DELETE FROM `Medication`");
      super.K();
    } finally {
      super.k();
      // The cursor is closed at once because only the checkpoint's effect is wanted, not its
      // result.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if one is still open, for
      // example when f is called within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<p0.b_2> l(
          @o0_2 final Map<Class<? extends p0.a_2>, p0.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends p0.a_2>> r() {
    final Set<Class<? extends p0.a_2>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> s() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(MedicationDao.class, MedicationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MedicationDao getMedicationDao() {
    // Double-checked locking: the lock is taken only until the DAO exists, and the second check
    // stops two threads from each building one.
    if (_medicationDao != null) {
      return _medicationDao;
    } else {
      synchronized(this) {
        if(_medicationDao == null) {
          _medicationDao = new MedicationDaoImpl(this);
        }
        return _medicationDao;
      }
    }
  }
}
