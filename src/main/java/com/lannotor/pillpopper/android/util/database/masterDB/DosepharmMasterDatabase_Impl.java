/*
 * Concrete Room database for DosepharmMasterDatabase. createOpenHelper builds the callback Room's
 * open helper uses to create, drop, validate and open the Medication table.
 * createInvalidationTracker watches that table. getMedicationDao lazily makes one
 * MedicationDaoImpl shared by all callers. onOpen stores the live database in mDatabase before any
 * registered callback runs, and the DAO's queries go through this object.
 */
package com.lannotor.pillpopper.android.util.database.masterDB;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class DosepharmMasterDatabase_Impl extends DosepharmMasterDatabase {
  // volatile so that a thread seeing a non-null value in the unlocked check of getMedicationDao
  // also sees a fully built DAO.
  private volatile MedicationDao _medicationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed here must equal the @Database version. Room compares it with the stored
    // version to choose between create, migrate and destructive drop.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Any column change here must also be made in the check built in onValidateSchema, or every open fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Medication` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `brandName` TEXT, `genericName` TEXT, `medForm` TEXT, `medFormType` TEXT, `medType` TEXT, `ndc` TEXT, `route` TEXT, `strength` TEXT, `unit` TEXT)");
        // room_master_table keeps one row under a fixed id. The identity_hash in that row must
        // equal the first hash passed to RoomOpenHelper below, or opening the file fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0074284f94585794b7be09517e4c96b5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped before the entries of mCallbacks are called with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `Medication`");
        // mCallbacks may be null, so each loop checks for that first. The size is read once, so an entry
        // added during the loop is not visited.
        if (DosepharmMasterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Hands the newly created database to each registered callback, skipping this when the
      // callback list is null.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DosepharmMasterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up and before the entries
        // of mCallbacks run, so all of them see it.
        DosepharmMasterDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (DosepharmMasterDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DosepharmMasterDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DosepharmMasterDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Full-text search sync triggers are dropped before migration steps run, so they cannot act
      // on tables being altered.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected shape of Medication and compares it with what TableInfo.read finds in
      // the file. The expected shape has ten columns, with only id NOT NULL and primary key
      // position 1, and no foreign keys or indices. A mismatch fails with both shapes in the
      // message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMedication = new HashMap<String, TableInfo.Column>(10);
        // Column arguments here are name, type affinity, notNull, position in the primary key (0
        // for none) and default value.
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
        final TableInfo _existingMedication = TableInfo.read(_db, "Medication");
        if (! _infoMedication.equals(_existingMedication)) {
          return new RoomOpenHelper.ValidationResult(false, "Medication(com.lannotor.pillpopper.model.masterData.Medication).\n"
                  + " Expected:\n" + _infoMedication + "\n"
                  + " Found:\n" + _existingMedication);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0074284f94585794b7be09517e4c96b5", "90e2c6edf70fc685e4a6d1be459752be");
    // The file name comes from the configuration, so the name given to Room's builder decides
    // which file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory also comes from the configuration, so a factory supplied to the builder replaces
    // the default SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker reports changes to Medication only.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Medication");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction. endTransaction in finally rolls it back unless
      // setTransactionSuccessful was reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Medication`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if one is still open, for
      // example when clearAllTables is called within an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
          @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so version changes rely on migrations or fallback set
    // on the builder.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Maps the DAO to the converters it needs. MedicationDaoImpl reports none.
    _typeConvertersMap.put(MedicationDao.class, MedicationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MedicationDao getMedicationDao() {
    // The first check avoids the lock once the DAO exists. The second check, inside synchronized,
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
