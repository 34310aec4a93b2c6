/*
 * createOpenHelper puts a RoomOpenHelper at schema version 3 into the helper factory from the
 * configuration. On a new file it creates the three tables and the master table that holds the
 * identity hash. On later opens and after migrations, the stored hash and the live tables are
 * checked against what this class expects. The invalidation tracker watches the same three tables,
 * clearAllTables empties them in one transaction, and getHistoryDao lazily creates one FavoriteDao
 * that every caller shares.
 */
package free.video.downloader.converter.music.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.favorite.FavoriteDao;
import app.data.favorite.SiteMarker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation at version 3: fav_web_site (bookmarks, keyed by id) and the two
 * m3u8 tables that Migration1To2 adds.
 */
public final class NovaDatabase_Impl extends NovaDatabase {
  /**
   * Volatile, so the unlocked first check in getHistoryDao sees a fully built DAO.
   */
  private volatile SiteMarker _siteMarker;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash and the legacy hash. RoomOpenHelper
    // compares them with the hash stored in room_master_table when it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In fav_web_site, id is the integer primary key, and title and url may not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fav_web_site` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // m3u8_ts is keyed by url, so a second row with the same url conflicts on the key.
        // parentUrl may not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_ts` (`url` TEXT NOT NULL, `parentUrl` TEXT NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `m3u8_mp4` (`path` TEXT NOT NULL, PRIMARY KEY(`path`))");
        // The master table keeps a single row with this schema's hash. On later opens,
        // RoomOpenHelper reads it to notice a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70779a677ccaecae6a517e0e929acfde')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the three tables, then tells each registered callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `fav_web_site`");
        _db.execSQL("DROP TABLE IF EXISTS `m3u8_ts`");
        _db.execSQL("DROP TABLE IF EXISTS `m3u8_mp4`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs when the file is first created, after createAllTables, and passes the event on to
        // each registered callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection for the base class and sets up change tracking on it. Only
        // then are the registered callbacks told about the open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content-sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is described as expected: column type, not-null flag and primary-key position
        // (1 for the key column, 0 otherwise). It is then compared with what TableInfo.read finds
        // in the file. The first mismatch fails validation with a message that shows both
        // versions.
        final HashMap<String, TableInfo.Column> _columnsFavWebSite = new HashMap<String, TableInfo.Column>(3);
        _columnsFavWebSite.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavWebSite.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavWebSite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavWebSite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavWebSite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavWebSite = new TableInfo("fav_web_site", _columnsFavWebSite, _foreignKeysFavWebSite, _indicesFavWebSite);
        final TableInfo _existingFavWebSite = TableInfo.read(_db, "fav_web_site");
        if (! _infoFavWebSite.equals(_existingFavWebSite)) {
          return new RoomOpenHelper.ValidationResult(false, "fav_web_site(free.video.downloader.converter.music.data.FavoriteBean).\n"
                  + " Expected:\n" + _infoFavWebSite + "\n"
                  + " Found:\n" + _existingFavWebSite);
        }
        final HashMap<String, TableInfo.Column> _columnsM3u8Ts = new HashMap<String, TableInfo.Column>(2);
        _columnsM3u8Ts.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsM3u8Ts.put("parentUrl", new TableInfo.Column("parentUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysM3u8Ts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesM3u8Ts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoM3u8Ts = new TableInfo("m3u8_ts", _columnsM3u8Ts, _foreignKeysM3u8Ts, _indicesM3u8Ts);
        final TableInfo _existingM3u8Ts = TableInfo.read(_db, "m3u8_ts");
        if (! _infoM3u8Ts.equals(_existingM3u8Ts)) {
          return new RoomOpenHelper.ValidationResult(false, "m3u8_ts.\n"
                  + " Expected:\n" + _infoM3u8Ts + "\n"
                  + " Found:\n" + _existingM3u8Ts);
        }
        final HashMap<String, TableInfo.Column> _columnsM3u8Mp4 = new HashMap<String, TableInfo.Column>(1);
        _columnsM3u8Mp4.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysM3u8Mp4 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesM3u8Mp4 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoM3u8Mp4 = new TableInfo("m3u8_mp4", _columnsM3u8Mp4, _foreignKeysM3u8Mp4, _indicesM3u8Mp4);
        final TableInfo _existingM3u8Mp4 = TableInfo.read(_db, "m3u8_mp4");
        if (! _infoM3u8Mp4.equals(_existingM3u8Mp4)) {
          return new RoomOpenHelper.ValidationResult(false, "m3u8_mp4.\n"
                  + " Expected:\n" + _infoM3u8Mp4 + "\n"
                  + " Found:\n" + _existingM3u8Mp4);
        }
        // All three tables match, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "70779a677ccaecae6a517e0e929acfde", "7507c28b2186c7d1786bbfd26e4f6815");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory picks the actual SQLite helper; this method supplies only the file
    // name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers registered with the tracker hear of writes to any of these three tables. No shadow
    // tables or views are involved.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fav_web_site","m3u8_ts","m3u8_mp4");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fav_web_site`");
      _db.execSQL("DELETE FROM `m3u8_ts`");
      _db.execSQL("DELETE FROM `m3u8_mp4`");
      super.setTransactionSuccessful();
    } finally {
      // Once the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM then shrinks the file. VACUUM cannot run inside a transaction, so it is skipped
      // while one is still open on this connection.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SiteMarker getHistoryDao() {
    // The common path reads the volatile field without a lock. Only the first callers synchronise
    // on the database, so exactly one FavoriteDao is created.
    if (_siteMarker != null) {
      return _siteMarker;
    } else {
      synchronized(this) {
        if(_siteMarker == null) {
          _siteMarker = new FavoriteDao(this);
        }
        return _siteMarker;
      }
    }
  }
}
