/*
 * Defines the Room database behind the download data, with two tables: parse_info, keyed by
 * sourceUrl, and download_task_info, keyed by taskId. createOpenHelper wraps a
 * RoomOpenHelper.Delegate that creates, drops, opens and validates those tables, and hands the
 * resulting configuration to the configured SQLite helper factory. onOpen must run before any DAO
 * query, because it stores the live database and starts the invalidation tracker that
 * createInvalidationTracker set up for both tables. The DAOs are built lazily and cached once per
 * database instance, and they reach the tables through this object.
 */
package com.synerix.android.downloader.db;

import app.download.dao.DownloadTaskDao;
import app.download.dao.DownloadTaskDaoImpl;
import app.download.media.ParseInfoDao;
import app.download.media.ParseInfoDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DownloadInfoDatabase_Impl extends DownloadInfoDatabase {
  /**
   * Volatile so the unlocked null check in parseInfoDao sees a DAO only after it has been fully
   * constructed on another thread.
   */
  public volatile ParseInfoDao _parseInfoDao;

  public volatile DownloadTaskDao _downloadTaskDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version, and the first hash string below must equal the identity_hash
    // that createAllTables writes into room_master_table.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must match the column maps in
        // onValidateSchema exactly, or a freshly created database fails validation on its next
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parse_info` (`name` TEXT NOT NULL, `duration` REAL NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbnailUrl` TEXT, `fromUrl` TEXT, `quality` TEXT, `totalSize` INTEGER NOT NULL, `sourceUrl` TEXT NOT NULL, PRIMARY KEY(`sourceUrl`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_task_info` (`localUri` TEXT, `visited` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `mediaUrl` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `downloadStartTime` INTEGER NOT NULL, PRIMARY KEY(`taskId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row, so recreating the tables
        // overwrites the stored hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06611f3c5e890a0420976156aa54b551')");
      }
  
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `parse_info`");
        _db.execSQL("DROP TABLE IF EXISTS `download_task_info`");
        // Registered callbacks are told about a destructive migration only after both tables are
        // gone.
        if (DownloadInfoDatabase_Impl.this.mCallbacks != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
            DownloadInfoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db); 
      }
  
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DownloadInfoDatabase_Impl.this.mCallbacks != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
            DownloadInfoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);  
      }
  
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored and the tracker initialised before user callbacks run, so a
        // callback that queries through a DAO sees a working database.
        DownloadInfoDatabase_Impl.this.mDatabase = _db;
        DownloadInfoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DownloadInfoDatabase_Impl.this.mCallbacks != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++)
            DownloadInfoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);  
      }
  
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {}
  
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration step; onPostMigrate adds nothing afterwards.
        DBUtil.dropFtsSyncTriggers(db);
      }
  
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the type, a not-null flag, the primary key position (0 if
        // not part of the key), a default value and a source marker; for example, sourceUrl has
        // position 1 and is therefore the single-column key.
        HashMap<String, TableInfo.Column> _columnsParseInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsParseInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsParseInfo.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, 1));
        _columnsParseInfo.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("fromUrl", new TableInfo.Column("fromUrl", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("quality", new TableInfo.Column("quality", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 1, null, 1));
        HashSet<TableInfo.ForeignKey> _foreignKeysParseInfo = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesParseInfo = new HashSet<TableInfo.Index>(0);
        TableInfo _infoParseInfo = new TableInfo("parse_info", _columnsParseInfo, _foreignKeysParseInfo, _indicesParseInfo);
        TableInfo _existingParseInfo = TableInfo.read(_db, "parse_info");
        // Any difference in columns, keys or indices returns an invalid result whose message shows
        // the expected and found layouts, and Room then refuses to open the database.
        if (!_infoParseInfo.equals(_existingParseInfo))
          return new RoomOpenHelper.ValidationResult(false, "parse_info(com.synerix.android.downloader.db.parse.ParseInfo).\n Expected:\n" + _infoParseInfo + "\n" + " Found:\n" + _existingParseInfo); 
        HashMap<String, TableInfo.Column> _columnsDownloadTaskInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDownloadTaskInfo.put("localUri", new TableInfo.Column("localUri", "TEXT", false, 0, null, 1));
        _columnsDownloadTaskInfo.put("visited", new TableInfo.Column("visited", "INTEGER", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1, null, 1));
        _columnsDownloadTaskInfo.put("mediaUrl", new TableInfo.Column("mediaUrl", "TEXT", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("downloadStartTime", new TableInfo.Column("downloadStartTime", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTaskInfo = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesDownloadTaskInfo = new HashSet<TableInfo.Index>(0);
        TableInfo _infoDownloadTaskInfo = new TableInfo("download_task_info", _columnsDownloadTaskInfo, _foreignKeysDownloadTaskInfo, _indicesDownloadTaskInfo);
        TableInfo _existingDownloadTaskInfo = TableInfo.read(_db, "download_task_info");
        if (!_infoDownloadTaskInfo.equals(_existingDownloadTaskInfo))
          return new RoomOpenHelper.ValidationResult(false, "download_task_info(com.synerix.android.downloader.db.task.DownloadTaskInfo).\n Expected:\n" + _infoDownloadTaskInfo + "\n" + " Found:\n" + _existingDownloadTaskInfo); 
        // Both tables matched, so the open continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "06611f3c5e890a0420976156aa54b551", "a3493abd219e525b6a9c9cbd59c1d815");
    // A null context fails in build(), before any SQLite helper is built.
    SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper factory from the configuration builds the actual SQLite helper; this class never
    // opens files itself.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM block, so calling this from the main thread is rejected up front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `parse_info`");
      _db.execSQL("DELETE FROM `download_task_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint runs even if a delete failed, and VACUUM is skipped while an outer
      // transaction is still open, because SQLite does not allow VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched; with empty shadow-table and view maps, no writes to other
    // objects trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "parse_info","download_task_info");
  }

  @Override
  public ParseInfoDao parseInfoDao() {
    // Fast path without locking; the synchronized block rechecks, so two racing callers still
    // share one DAO.
    if (this._parseInfoDao != null)
      return this._parseInfoDao; 
    synchronized (this) {
      if (this._parseInfoDao == null)
        this._parseInfoDao = new ParseInfoDaoImpl(this); 
      return this._parseInfoDao;
    } 
  }

  @Override
  public DownloadTaskDao downloadTaskDao() {
    // Same double-checked lazy creation as parseInfoDao, guarded by the same lock on this object.
    if (this._downloadTaskDao != null)
      return this._downloadTaskDao; 
    synchronized (this) {
      if (this._downloadTaskDao == null)
        this._downloadTaskDao = new DownloadTaskDaoImpl(this); 
      return this._downloadTaskDao;
    } 
  }
}
