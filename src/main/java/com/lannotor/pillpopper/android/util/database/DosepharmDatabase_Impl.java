/*
 * Backs the abstract database class with eight SQLite tables and hands out one shared DAO over
 * them. createOpenHelper plugs a delegate into the platform open helper. On first creation the
 * delegate builds the tables. On each open it records the connection and starts invalidation
 * tracking. Before use, onValidateSchema checks every table's live columns against the expected
 * ones. The eight table names repeat in the create, drop, clear, tracker and validation code, so
 * adding, removing or renaming a table means editing all five places together.
 */
package com.lannotor.pillpopper.android.util.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

/**
 * Concrete database whose methods the framework calls, rather than application code, except for
 * the DAO getter and clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DosepharmDatabase_Impl extends DosepharmDatabase {
  // Lazily created DAO shared by all callers. It is volatile so that a thread reading it outside
  // the lock sees a fully constructed object, not a half-published reference.
  private volatile PrescriptionDao dosepharmDaoInstance;

  // Returns the same DAO instance for the life of this database, using double-checked locking so
  // the common path takes no lock.
  @Override
  public PrescriptionDao getPrescriptionDao() {
    // Fast path: once the field is set, it is never reset, so an unlocked read can return it
    // directly.
    if (dosepharmDaoInstance != null) {
      return dosepharmDaoInstance;
    } else {
      synchronized (this) {
        // Checked again under the lock because two threads can both see null above; without this
        // check, each would build its own DAO and one would be lost.
        if (dosepharmDaoInstance == null) {
          dosepharmDaoInstance = new PillpopperDao(this);
        }
        return dosepharmDaoInstance;
      }
    }
  }

  // Empties every table inside one transaction, then checkpoints and compacts the file. If any
  // DELETE throws, setTransactionSuccessful is skipped, so endTransaction rolls all eight deletes
  // back and the tables stay as they were.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because the deletes and VACUUM below can block for a long time.
    super.assertNotMainThread();
    SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Opened through the database object, not directly on the connection, so the library's own
      // transaction bookkeeping and invalidation handling take part.
      super.beginTransaction();
      // Table order has no effect here because none of the tables declares a foreign key; if keys
      // are added later, child tables must be cleared before their parents.
      _db.execSQL("DELETE FROM `Prescription`");
      _db.execSQL("DELETE FROM `PrescriptionDetails`");
      _db.execSQL("DELETE FROM `OrderHistory`");
      _db.execSQL("DELETE FROM `MedFriend`");
      _db.execSQL("DELETE FROM `Messages`");
      _db.execSQL("DELETE FROM `SupportMessages`");
      _db.execSQL("DELETE FROM `DependentsResponse`");
      _db.execSQL("DELETE FROM `med_friends`");
      // Marks the transaction for commit; without this call, endTransaction would roll every
      // delete back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed delete, so the transaction is always closed before the
      // maintenance statements below.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deletions reach the main database file.
      // The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction, so it is skipped when an outer transaction
      // opened by the caller is still active. In that case the file keeps its free pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the tracker that watches the listed tables for writes so that observers can be told
  // when they change. A table missing from this list would change without any notification.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text-search shadow tables and no views exist, so both maps start empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Uses the same eight names, spelled exactly as in the CREATE statements; this includes the
    // lowercase med_friends, which is a different table from MedFriend.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Prescription","PrescriptionDetails","OrderHistory","MedFriend","Messages","SupportMessages","DependentsResponse","med_friends");
  }

  // Builds the platform open helper that creates, migrates, validates and opens the database file.
  // It does this by pairing the delegate below with the configured helper factory.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 7. An existing file with a different version goes
    // through the configured migrations, or through dropAllTables and createAllTables when
    // destructive fallback applies, because no automatic migrations are declared.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the non-null integer id, and the other columns may hold NULL. This
        // definition must stay identical to the Prescription block in onValidateSchema, or every
        // open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Prescription` (`message` TEXT, `status` INTEGER, `prescriptionResult` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // orderId is the text primary key, while id is only a nullable integer.
        // numberOfRefillsRemaining, pharmacyCode and rxNumber are NOT NULL, so inserting a row
        // with any of them null fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PrescriptionDetails` (`id` INTEGER, `orderId` TEXT NOT NULL, `senderType` TEXT, `userid` INTEGER, `msg` TEXT, `userProfile` TEXT, `status` TEXT, `statusNote` TEXT, `updatedBy` TEXT, `createdOn` TEXT, `updatedOn` TEXT, `orderSource` TEXT, `doseQuantity` REAL, `doseUnits` TEXT, `rateQuantity` TEXT, `rateUnits` TEXT, `productCode` TEXT, `productCodeSystem` TEXT, `productCodeSystemName` TEXT, `productName` TEXT, `startDate` TEXT, `endDate` TEXT, `frequencyPeriod` TEXT, `frequencyUnit` TEXT, `numberOfRefillsRemaining` INTEGER NOT NULL, `priority` TEXT, `pharmacyCode` INTEGER NOT NULL, `pharmacyCodeset` TEXT, `pharmacyDescription` TEXT, `pharmacyAddress` TEXT, `pharmacyPhoneNumberOffice` TEXT, `medicationName` TEXT, `rxNumber` INTEGER NOT NULL, `pickupLocation` TEXT, `pickupTime` TEXT, `orderHistory` TEXT, `messageTimeLine` TEXT, `prn` INTEGER, `pharmacyId` TEXT, `pharmacyAddressId` TEXT, `statusReason` TEXT, PRIMARY KEY(`orderId`))");
        // Has nearly the same columns as PrescriptionDetails, but adds userProfileId and archive,
        // uses orderHistoryList in place of orderHistory, has no senderType or msg column, and
        // types pharmacyCode as nullable TEXT rather than NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrderHistory` (`id` INTEGER, `orderId` TEXT NOT NULL, `userProfileId` TEXT, `userid` INTEGER, `userProfile` TEXT, `status` TEXT, `statusNote` TEXT, `updatedBy` TEXT, `createdOn` TEXT, `updatedOn` TEXT, `orderSource` TEXT, `doseQuantity` REAL, `doseUnits` TEXT, `rateQuantity` TEXT, `rateUnits` TEXT, `productCode` TEXT, `productCodeSystem` TEXT, `productCodeSystemName` TEXT, `productName` TEXT, `startDate` TEXT, `endDate` TEXT, `frequencyPeriod` TEXT, `frequencyUnit` TEXT, `numberOfRefillsRemaining` INTEGER NOT NULL, `priority` TEXT, `pharmacyCode` TEXT, `pharmacyCodeset` TEXT, `pharmacyDescription` TEXT, `pharmacyAddress` TEXT, `pharmacyPhoneNumberOffice` TEXT, `medicationName` TEXT, `rxNumber` INTEGER NOT NULL, `pickupLocation` TEXT, `pickupTime` TEXT, `orderHistoryList` TEXT, `messageTimeLine` TEXT, `prn` INTEGER, `archive` INTEGER, `pharmacyId` TEXT, `pharmacyAddressId` TEXT, `statusReason` TEXT, PRIMARY KEY(`orderId`))");
        // MedFriend, Messages, SupportMessages, DependentsResponse and med_friends are each keyed
        // by a text userId. Each table therefore holds at most one row per user, and a second
        // insert for the same user collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MedFriend` (`userId` TEXT NOT NULL, `medFriends` TEXT, `caregivers` TEXT, `message` TEXT, `statusCode` INTEGER, `pillpopperVersion` INTEGER, `replayId` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Messages` (`userId` TEXT NOT NULL, `message` TEXT, `status` INTEGER, `result` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SupportMessages` (`userId` TEXT NOT NULL, `message` TEXT, `status` INTEGER, `support_keys` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DependentsResponse` (`message` TEXT, `replayId` TEXT, `statusCode` INTEGER, `pillpopperVersion` INTEGER, `userId` TEXT NOT NULL, `dependents` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `med_friends` (`userId` TEXT NOT NULL, `pillpopperResponse` TEXT, PRIMARY KEY(`userId`))");
        // Holds the schema identity hash that the open helper compares on later opens. This lets a
        // file built from a different schema be detected even when its version number matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a single fixed id keeps exactly one row, overwriting any older
        // hash. The literal must equal the first hash argument passed to the open helper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c9f9567fa1981708eefe433d3c0d4d6')");
      }

      // Runs when a destructive migration discards the old schema. It drops each table if present,
      // so a partly built file does not fail here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Prescription`");
        _db.execSQL("DROP TABLE IF EXISTS `PrescriptionDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `OrderHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `MedFriend`");
        _db.execSQL("DROP TABLE IF EXISTS `Messages`");
        _db.execSQL("DROP TABLE IF EXISTS `SupportMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `DependentsResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `med_friends`");
        // Registered callbacks may be absent, so the list is null-checked before each one is told
        // that its data was wiped.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, right after the tables are first created. It only forwards to the registered
      // callbacks, because the tables already exist by this point.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration and after validation has passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection so the rest of the database object can use it.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection before any callback runs, so the
        // tracker is ready before callbacks touch the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, removes the library's full-text-search sync triggers so that
      // migration steps can alter tables without tripping them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs redoing after a migration, because this schema has no full-text-search
      // tables whose triggers would need rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn against the expected definition and returns at the first
      // mismatch. The returned text lists expected and found columns for that one table, and the
      // open fails with it. Later tables are not checked once one fails.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity matches the column count of 4. The Column arguments are, in order:
        // name, SQL type, not-null flag, primary-key position (0 means not part of the key),
        // default value, and origin.
        final HashMap<String, TableInfo.Column> _columnsPrescription = new HashMap<String, TableInfo.Column>(4);
        _columnsPrescription.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescription.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescription.put("prescriptionResult", new TableInfo.Column("prescriptionResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only column with not-null true and key position 1, which matches PRIMARY
        // KEY(`id`) in the CREATE statement. Changing either side alone makes equals fail.
        _columnsPrescription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrescription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrescription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrescription = new TableInfo("Prescription", _columnsPrescription, _foreignKeysPrescription, _indicesPrescription);
        // Reads the live table shape from the connection. If the table is missing, the result has
        // no columns, so the comparison below fails and no exception is thrown here.
        final TableInfo _existingPrescription = TableInfo.read(_db, "Prescription");
        // Equality compares the column, foreign-key and index sets. Both of those sets are empty
        // here, so any index added directly in SQL would also make validation fail.
        if (! _infoPrescription.equals(_existingPrescription)) {
          // The text names the table and its model class, then dumps both shapes, so a failed open
          // shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "Prescription(com.lannotor.pillpopper.model.Prescription).\n"
                  + " Expected:\n" + _infoPrescription + "\n"
                  + " Found:\n" + _existingPrescription);
        }
        // Capacity 41 equals the number of columns listed, one for each column in the
        // PrescriptionDetails CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPrescriptionDetails = new HashMap<String, TableInfo.Column>(41);
        _columnsPrescriptionDetails.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks orderId as the sole primary-key column, which matches PRIMARY
        // KEY(`orderId`).
        _columnsPrescriptionDetails.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("senderType", new TableInfo.Column("senderType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("userid", new TableInfo.Column("userid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("userProfile", new TableInfo.Column("userProfile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("statusNote", new TableInfo.Column("statusNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("updatedBy", new TableInfo.Column("updatedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("createdOn", new TableInfo.Column("createdOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("updatedOn", new TableInfo.Column("updatedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("orderSource", new TableInfo.Column("orderSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("doseQuantity", new TableInfo.Column("doseQuantity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("doseUnits", new TableInfo.Column("doseUnits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("rateQuantity", new TableInfo.Column("rateQuantity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("rateUnits", new TableInfo.Column("rateUnits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("productCode", new TableInfo.Column("productCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("productCodeSystem", new TableInfo.Column("productCodeSystem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("productCodeSystemName", new TableInfo.Column("productCodeSystemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("frequencyPeriod", new TableInfo.Column("frequencyPeriod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("frequencyUnit", new TableInfo.Column("frequencyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // true here mirrors NOT NULL in the CREATE statement; rxNumber and pharmacyCode below
        // follow the same rule.
        _columnsPrescriptionDetails.put("numberOfRefillsRemaining", new TableInfo.Column("numberOfRefillsRemaining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyCode", new TableInfo.Column("pharmacyCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyCodeset", new TableInfo.Column("pharmacyCodeset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyDescription", new TableInfo.Column("pharmacyDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyAddress", new TableInfo.Column("pharmacyAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyPhoneNumberOffice", new TableInfo.Column("pharmacyPhoneNumberOffice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("medicationName", new TableInfo.Column("medicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("rxNumber", new TableInfo.Column("rxNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pickupLocation", new TableInfo.Column("pickupLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pickupTime", new TableInfo.Column("pickupTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("orderHistory", new TableInfo.Column("orderHistory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("messageTimeLine", new TableInfo.Column("messageTimeLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("prn", new TableInfo.Column("prn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyId", new TableInfo.Column("pharmacyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("pharmacyAddressId", new TableInfo.Column("pharmacyAddressId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrescriptionDetails.put("statusReason", new TableInfo.Column("statusReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrescriptionDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrescriptionDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrescriptionDetails = new TableInfo("PrescriptionDetails", _columnsPrescriptionDetails, _foreignKeysPrescriptionDetails, _indicesPrescriptionDetails);
        // Read after the expected shape is built; a difference in any one of the 41 columns,
        // including its nullability, is enough to stop the open.
        final TableInfo _existingPrescriptionDetails = TableInfo.read(_db, "PrescriptionDetails");
        if (! _infoPrescriptionDetails.equals(_existingPrescriptionDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "PrescriptionDetails(com.lannotor.pillpopper.model.Result).\n"
                  + " Expected:\n" + _infoPrescriptionDetails + "\n"
                  + " Found:\n" + _existingPrescriptionDetails);
        }
        // Built the same way as the PrescriptionDetails block and also holds 41 entries, but it
        // follows the OrderHistory CREATE statement, with its own column set and types.
        final HashMap<String, TableInfo.Column> _columnsOrderHistory = new HashMap<String, TableInfo.Column>(41);
        _columnsOrderHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("userProfileId", new TableInfo.Column("userProfileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("userid", new TableInfo.Column("userid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("userProfile", new TableInfo.Column("userProfile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("statusNote", new TableInfo.Column("statusNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("updatedBy", new TableInfo.Column("updatedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("createdOn", new TableInfo.Column("createdOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("updatedOn", new TableInfo.Column("updatedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("orderSource", new TableInfo.Column("orderSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("doseQuantity", new TableInfo.Column("doseQuantity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("doseUnits", new TableInfo.Column("doseUnits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("rateQuantity", new TableInfo.Column("rateQuantity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("rateUnits", new TableInfo.Column("rateUnits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("productCode", new TableInfo.Column("productCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("productCodeSystem", new TableInfo.Column("productCodeSystem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("productCodeSystemName", new TableInfo.Column("productCodeSystemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("frequencyPeriod", new TableInfo.Column("frequencyPeriod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("frequencyUnit", new TableInfo.Column("frequencyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("numberOfRefillsRemaining", new TableInfo.Column("numberOfRefillsRemaining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // TEXT and nullable here, unlike the NOT NULL INTEGER pharmacyCode in PrescriptionDetails.
        // Copying a definition between the two blocks without adjusting it would break validation.
        _columnsOrderHistory.put("pharmacyCode", new TableInfo.Column("pharmacyCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyCodeset", new TableInfo.Column("pharmacyCodeset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyDescription", new TableInfo.Column("pharmacyDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyAddress", new TableInfo.Column("pharmacyAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyPhoneNumberOffice", new TableInfo.Column("pharmacyPhoneNumberOffice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("medicationName", new TableInfo.Column("medicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("rxNumber", new TableInfo.Column("rxNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pickupLocation", new TableInfo.Column("pickupLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pickupTime", new TableInfo.Column("pickupTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // orderHistoryList exists only in this table; the sibling table calls its column
        // orderHistory.
        _columnsOrderHistory.put("orderHistoryList", new TableInfo.Column("orderHistoryList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("messageTimeLine", new TableInfo.Column("messageTimeLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("prn", new TableInfo.Column("prn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // archive exists only in OrderHistory, as a nullable integer.
        _columnsOrderHistory.put("archive", new TableInfo.Column("archive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyId", new TableInfo.Column("pharmacyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("pharmacyAddressId", new TableInfo.Column("pharmacyAddressId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHistory.put("statusReason", new TableInfo.Column("statusReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderHistory = new TableInfo("OrderHistory", _columnsOrderHistory, _foreignKeysOrderHistory, _indicesOrderHistory);
        final TableInfo _existingOrderHistory = TableInfo.read(_db, "OrderHistory");
        if (! _infoOrderHistory.equals(_existingOrderHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "OrderHistory(com.lannotor.pillpopper.model.PrescriptionResult).\n"
                  + " Expected:\n" + _infoOrderHistory + "\n"
                  + " Found:\n" + _existingOrderHistory);
        }
        // Seven columns are checked, keyed by the non-null text userId at position 1; all the
        // other columns may be null.
        final HashMap<String, TableInfo.Column> _columnsMedFriend = new HashMap<String, TableInfo.Column>(7);
        _columnsMedFriend.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("medFriends", new TableInfo.Column("medFriends", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("caregivers", new TableInfo.Column("caregivers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("statusCode", new TableInfo.Column("statusCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("pillpopperVersion", new TableInfo.Column("pillpopperVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriend.put("replayId", new TableInfo.Column("replayId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedFriend = new TableInfo("MedFriend", _columnsMedFriend, _foreignKeysMedFriend, _indicesMedFriend);
        final TableInfo _existingMedFriend = TableInfo.read(_db, "MedFriend");
        if (! _infoMedFriend.equals(_existingMedFriend)) {
          return new RoomOpenHelper.ValidationResult(false, "MedFriend(com.lannotor.pillpopper.model.AllMedFriend).\n"
                  + " Expected:\n" + _infoMedFriend + "\n"
                  + " Found:\n" + _existingMedFriend);
        }
        // Four columns are checked: the userId key plus three nullable columns.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(4);
        _columnsMessages.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("result", new TableInfo.Column("result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("Messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "Messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "Messages(com.lannotor.pillpopper.model.MessageResponse).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Built the same way as Messages, except that the last column is support_keys instead of
        // result.
        final HashMap<String, TableInfo.Column> _columnsSupportMessages = new HashMap<String, TableInfo.Column>(4);
        _columnsSupportMessages.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupportMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupportMessages.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupportMessages.put("support_keys", new TableInfo.Column("support_keys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupportMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupportMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupportMessages = new TableInfo("SupportMessages", _columnsSupportMessages, _foreignKeysSupportMessages, _indicesSupportMessages);
        final TableInfo _existingSupportMessages = TableInfo.read(_db, "SupportMessages");
        if (! _infoSupportMessages.equals(_existingSupportMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "SupportMessages(com.lannotor.pillpopper.model.MessageSupportResponse).\n"
                  + " Expected:\n" + _infoSupportMessages + "\n"
                  + " Found:\n" + _existingSupportMessages);
        }
        // userId is listed fifth here but is still the key. Because columns are compared by name,
        // their order in this map does not matter.
        final HashMap<String, TableInfo.Column> _columnsDependentsResponse = new HashMap<String, TableInfo.Column>(6);
        _columnsDependentsResponse.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDependentsResponse.put("replayId", new TableInfo.Column("replayId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDependentsResponse.put("statusCode", new TableInfo.Column("statusCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDependentsResponse.put("pillpopperVersion", new TableInfo.Column("pillpopperVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDependentsResponse.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDependentsResponse.put("dependents", new TableInfo.Column("dependents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDependentsResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDependentsResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDependentsResponse = new TableInfo("DependentsResponse", _columnsDependentsResponse, _foreignKeysDependentsResponse, _indicesDependentsResponse);
        final TableInfo _existingDependentsResponse = TableInfo.read(_db, "DependentsResponse");
        if (! _infoDependentsResponse.equals(_existingDependentsResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "DependentsResponse(com.lannotor.pillpopper.model.DependentsResponse).\n"
                  + " Expected:\n" + _infoDependentsResponse + "\n"
                  + " Found:\n" + _existingDependentsResponse);
        }
        // The two-column table named med_friends. It is separate from MedFriend, and both must
        // stay in every table list.
        final HashMap<String, TableInfo.Column> _columnsMedFriends = new HashMap<String, TableInfo.Column>(2);
        _columnsMedFriends.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedFriends.put("pillpopperResponse", new TableInfo.Column("pillpopperResponse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedFriends = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedFriends = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedFriends = new TableInfo("med_friends", _columnsMedFriends, _foreignKeysMedFriends, _indicesMedFriends);
        final TableInfo _existingMedFriends = TableInfo.read(_db, "med_friends");
        if (! _infoMedFriends.equals(_existingMedFriends)) {
          return new RoomOpenHelper.ValidationResult(false, "med_friends(com.lannotor.pillpopper.model.GetMedFriends).\n"
                  + " Expected:\n" + _infoMedFriends + "\n"
                  + " Found:\n" + _existingMedFriends);
        }
        // Reached only if all eight tables matched, which lets the open go on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c9f9567fa1981708eefe433d3c0d4d6", "1e5dc418cd6b4f70f44b5f6b3efbd334");
    // Passes the context, file name and callback to the helper factory. The name comes straight
    // from the configuration, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete helper, so this class does not depend on one
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the framework which type converters each DAO needs, so a missing one can be reported
  // when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keyed by the DAO interface, with the list supplied by a static method on the DAO
    // implementation.
    _typeConvertersMap.put(PrescriptionDao.class, PillpopperDao.emptyClassList());
    return _typeConvertersMap;
  }

  // No automatic migrations are declared, so version changes rely entirely on migrations supplied
  // in the configuration or on destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // With no arguments, Arrays.asList returns an empty fixed-size list.
    return Arrays.asList();
  }

  // Returns an empty set, because no automatic migration needs a spec object.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
