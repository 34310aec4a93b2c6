/*
 * Room database implementation for seven tables of media, download-task, rename, browsing-history
 * and search-record data. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops,
 * migrates and validates the schema, then wraps it in the SQLite helper from the configured
 * factory. clearAllTables empties every table in one transaction and then compacts the file.
 * createInvalidationTracker lists the same seven tables, so change notifications cover all of
 * them. The two DAO accessors create their implementations lazily, at most once per database
 * instance, and share this instance's lock.
 */
package com.zalsabex.android.mediaprovider.db;

import app.media.db.SearchRecordDao;
import app.media.provider.db.dao.SearchRecordDaoImpl;
import app.media.db.WebHistoryDao;
import app.media.provider.db.dao.WebHistoryDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every table name appears in five places here: the create, drop, delete, validation and tracker
 * lists. Adding or renaming a table means updating all five, or one of those paths will miss it.
 */
public final class MediaInfoDatabase_Impl extends MediaInfoDatabase {
  /**
   * Volatile so the double-checked lazy init in mediaInfoDao() publishes a fully built DAO to
   * other threads. It stays null until that method is first called.
   */
  public volatile WebHistoryDao mediaInfoDao;

  /**
   * Same lazy-init rule as the field above, filled by mediaDao().
   */
  public volatile SearchRecordDao mediaDao;

  /**
   * The delegate is built with schema version 5. The same identity-hash string that
   * createAllTables stores in room_master_table is passed to RoomOpenHelper after the delegate,
   * and on open RoomOpenHelper compares the stored hash with that expected one to decide whether
   * the schema matches.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_info` (`size` INTEGER NOT NULL, `src` TEXT NOT NULL, `fromUrl` TEXT, `thumbnail` TEXT, `duration` REAL NOT NULL, `quality` TEXT, `title` TEXT, PRIMARY KEY(`src`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `child_media_info` (`parentLink` TEXT NOT NULL, `type` INTEGER NOT NULL, `link` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`parentLink`, `link`))");
        // The task_info key is (type, taskId), not link. Two rows with the same link but different
        // task ids can therefore coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_info` (`parentLink` TEXT NOT NULL, `type` INTEGER NOT NULL, `link` TEXT NOT NULL, `taskId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `localPath` TEXT, `bytesSoFar` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, PRIMARY KEY(`type`, `taskId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_meta_info` (`fromUrl` TEXT NOT NULL, `mediaSrcUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `videoWidth` INTEGER NOT NULL, `modifyTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`fromUrl`, `mediaSrcUrl`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rename_info` (`parentLink` TEXT NOT NULL, `targetDir` TEXT NOT NULL, `targetName` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`parentLink`, `targetDir`, `targetName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `web_history` (`url` TEXT NOT NULL, `title` TEXT NOT NULL, `iconLocalPath` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_record` (`text` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`text`))");
        // Room reads this master row on later opens to check the identity hash. It must be written
        // in the same pass as the tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5df54f395b44b11cbdbde379768cd46')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `media_info`");
        _db.execSQL("DROP TABLE IF EXISTS `child_media_info`");
        _db.execSQL("DROP TABLE IF EXISTS `task_info`");
        _db.execSQL("DROP TABLE IF EXISTS `media_meta_info`");
        _db.execSQL("DROP TABLE IF EXISTS `rename_info`");
        _db.execSQL("DROP TABLE IF EXISTS `web_history`");
        _db.execSQL("DROP TABLE IF EXISTS `search_record`");
        // The null check guards builds with no registered callbacks, in which case nothing is
        // notified.
        final List<RoomDatabase.Callback> callbacks = MediaInfoDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            MediaInfoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<RoomDatabase.Callback> callbacks = MediaInfoDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            MediaInfoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialised because the tracker
        // works on that open database, and before callbacks run, so a callback can already use it.
        MediaInfoDatabase_Impl.this.mDatabase = _db;
        MediaInfoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<RoomDatabase.Callback> callbacks = MediaInfoDatabase_Impl.this.mCallbacks;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            MediaInfoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room drops FTS sync triggers before a migration. No FTS tables are declared here, which
        // matches the empty shadow-table map in createInvalidationTracker.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // The last column argument 1 marks a column declared by an entity.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMediaInfo = new HashMap<String, TableInfo.Column>(7);
        // The arguments are name, declared type, not-null flag and primary-key position, where 0
        // means not part of the key. For example, size is NOT NULL and not a key column, matching
        // its CREATE TABLE entry.
        _columnsMediaInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        // src gets position 1 as the sole key column, matching PRIMARY KEY(`src`).
        _columnsMediaInfo.put("src", new TableInfo.Column("src", "TEXT", true, 1, null, 1));
        // The not-null flag is false here because fromUrl is declared without NOT NULL. Marking it
        // true would fail validation against existing files.
        _columnsMediaInfo.put("fromUrl", new TableInfo.Column("fromUrl", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, 1));
        _columnsMediaInfo.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaInfo = new TableInfo("media_info", _columnsMediaInfo, _foreignKeysMediaInfo, _indicesMediaInfo);
        // This reads the live column, foreign-key and index definitions of the table from the open
        // database.
        final TableInfo _existingMediaInfo = TableInfo.read(_db, "media_info");
        // TableInfo equality covers name, columns, foreign keys and indices, so a missing table,
        // an extra column or a changed type all fail here.
        if (!_infoMediaInfo.equals(_existingMediaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "media_info(com.zalsabex.android.mediaprovider.db.MediaInfo).\n"
                  + " Expected:\n" + _infoMediaInfo + "\n"
                  + " Found:\n" + _existingMediaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsChildMediaInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsChildMediaInfo.put("parentLink", new TableInfo.Column("parentLink", "TEXT", true, 1, null, 1));
        _columnsChildMediaInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsChildMediaInfo.put("link", new TableInfo.Column("link", "TEXT", true, 2, null, 1));
        _columnsChildMediaInfo.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildMediaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildMediaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChildMediaInfo = new TableInfo("child_media_info", _columnsChildMediaInfo, _foreignKeysChildMediaInfo, _indicesChildMediaInfo);
        final TableInfo _existingChildMediaInfo = TableInfo.read(_db, "child_media_info");
        if (!_infoChildMediaInfo.equals(_existingChildMediaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "child_media_info(com.zalsabex.android.mediaprovider.db.ChildMediaInfo).\n"
                  + " Expected:\n" + _infoChildMediaInfo + "\n"
                  + " Found:\n" + _existingChildMediaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTaskInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsTaskInfo.put("parentLink", new TableInfo.Column("parentLink", "TEXT", true, 0, null, 1));
        // Key positions follow the PRIMARY KEY order: type is 1 and taskId is 2, while parentLink
        // and link have 0. Swapping the positions would no longer match the created table.
        _columnsTaskInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, 1));
        _columnsTaskInfo.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
        _columnsTaskInfo.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 2, null, 1));
        _columnsTaskInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsTaskInfo.put("bytesSoFar", new TableInfo.Column("bytesSoFar", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskInfo = new TableInfo("task_info", _columnsTaskInfo, _foreignKeysTaskInfo, _indicesTaskInfo);
        final TableInfo _existingTaskInfo = TableInfo.read(_db, "task_info");
        if (!_infoTaskInfo.equals(_existingTaskInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "task_info(com.zalsabex.android.mediaprovider.db.TaskInfo).\n"
                  + " Expected:\n" + _infoTaskInfo + "\n"
                  + " Found:\n" + _existingTaskInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaMetaInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsMediaMetaInfo.put("fromUrl", new TableInfo.Column("fromUrl", "TEXT", true, 1, null, 1));
        _columnsMediaMetaInfo.put("mediaSrcUrl", new TableInfo.Column("mediaSrcUrl", "TEXT", true, 2, null, 1));
        // duration is INTEGER in this table but REAL in media_info. Each table is checked on its
        // own, so the same column name may carry different types.
        _columnsMediaMetaInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, 1));
        _columnsMediaMetaInfo.put("videoWidth", new TableInfo.Column("videoWidth", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("modifyTimeMillis", new TableInfo.Column("modifyTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaMetaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaMetaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaMetaInfo = new TableInfo("media_meta_info", _columnsMediaMetaInfo, _foreignKeysMediaMetaInfo, _indicesMediaMetaInfo);
        final TableInfo _existingMediaMetaInfo = TableInfo.read(_db, "media_meta_info");
        if (!_infoMediaMetaInfo.equals(_existingMediaMetaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "media_meta_info(com.zalsabex.android.mediaprovider.db.MediaMetaInfo).\n"
                  + " Expected:\n" + _infoMediaMetaInfo + "\n"
                  + " Found:\n" + _existingMediaMetaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsRenameInfo = new HashMap<String, TableInfo.Column>(4);
        // rename_info has a three-part key numbered 1 to 3 in the order parentLink, targetDir,
        // targetName, as declared in its CREATE TABLE.
        _columnsRenameInfo.put("parentLink", new TableInfo.Column("parentLink", "TEXT", true, 1, null, 1));
        _columnsRenameInfo.put("targetDir", new TableInfo.Column("targetDir", "TEXT", true, 2, null, 1));
        _columnsRenameInfo.put("targetName", new TableInfo.Column("targetName", "TEXT", true, 3, null, 1));
        _columnsRenameInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRenameInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRenameInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRenameInfo = new TableInfo("rename_info", _columnsRenameInfo, _foreignKeysRenameInfo, _indicesRenameInfo);
        final TableInfo _existingRenameInfo = TableInfo.read(_db, "rename_info");
        if (!_infoRenameInfo.equals(_existingRenameInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "rename_info(com.zalsabex.android.mediaprovider.db.RenameInfo).\n"
                  + " Expected:\n" + _infoRenameInfo + "\n"
                  + " Found:\n" + _existingRenameInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsWebHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsWebHistory.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsWebHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsWebHistory.put("iconLocalPath", new TableInfo.Column("iconLocalPath", "TEXT", true, 0, null, 1));
        _columnsWebHistory.put("createTimeMillis", new TableInfo.Column("createTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebHistory = new TableInfo("web_history", _columnsWebHistory, _foreignKeysWebHistory, _indicesWebHistory);
        final TableInfo _existingWebHistory = TableInfo.read(_db, "web_history");
        if (!_infoWebHistory.equals(_existingWebHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "web_history(com.zalsabex.android.mediaprovider.db.WebHistoryBean).\n"
                  + " Expected:\n" + _infoWebHistory + "\n"
                  + " Found:\n" + _existingWebHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchRecord.put("text", new TableInfo.Column("text", "TEXT", true, 1, null, 1));
        _columnsSearchRecord.put("createTimeMillis", new TableInfo.Column("createTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchRecord = new TableInfo("search_record", _columnsSearchRecord, _foreignKeysSearchRecord, _indicesSearchRecord);
        final TableInfo _existingSearchRecord = TableInfo.read(_db, "search_record");
        if (!_infoSearchRecord.equals(_existingSearchRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "search_record(com.zalsabex.android.mediaprovider.db.SearchRecord).\n"
                  + " Expected:\n" + _infoSearchRecord + "\n"
                  + " Found:\n" + _existingSearchRecord);
        }
        // All seven tables matched, so the open proceeds. The null message is used only in the
        // success case.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f5df54f395b44b11cbdbde379768cd46", "9df99ca4eed22339bc3df98e2a34c2c1");
    // build() comes after the callback is built but before the helper is requested; a null
    // context fails there instead of inside the SQLite open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The helper returned here opens lazily. The delegate's create, migrate and validate callbacks
    // run when a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is never reached and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media_info`");
      _db.execSQL("DELETE FROM `child_media_info`");
      _db.execSQL("DELETE FROM `task_info`");
      _db.execSQL("DELETE FROM `media_meta_info`");
      _db.execSQL("DELETE FROM `rename_info`");
      _db.execSQL("DELETE FROM `web_history`");
      _db.execSQL("DELETE FROM `search_record`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even after a failed delete, so the transaction is always closed and
      // the checkpoint and VACUUM are still attempted.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before compaction. The
      // returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller holds an outer transaction,
      // compaction is skipped and only the rows are deleted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_info","child_media_info","task_info","media_meta_info","rename_info","web_history","search_record");
  }

  @Override
  public WebHistoryDao mediaInfoDao() {
    if (mediaInfoDao != null) {
      return mediaInfoDao;
    } else {
      // Locks on this database instance, the same monitor mediaDao() uses, so the two accessors
      // never initialise at the same time.
      synchronized(this) {
        if(mediaInfoDao == null) {
          mediaInfoDao = new WebHistoryDaoImpl(this);
        }
        return mediaInfoDao;
      }
    }
  }

  @Override
  public SearchRecordDao mediaDao() {
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        if(mediaDao == null) {
          mediaDao = new SearchRecordDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }
}
