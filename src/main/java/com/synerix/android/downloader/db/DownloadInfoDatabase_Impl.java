package com.synerix.android.downloader.db;

import android.content.Context;

import app.download.dao.DownloadTaskDaoImpl;
import app.download.dao.DownloadTaskListener;
import app.download.media.MediaInfoListener;
import app.download.media.ParseInfoDaoImpl;

import j.u.f;
import j.u.h_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Room database implementation holding two tables, parse_info keyed by sourceUrl and
 * download_task_info keyed by taskId. The table list, the CREATE statements and the schema check
 * below must change together.
 */
public final class DownloadInfoDatabase_Impl extends DownloadInfoDatabase {
  public volatile MediaInfoListener _parseInfoDao;

  public volatile DownloadTaskListener _downloadTaskDao;

  @Override
  public j.w.a.c e(j.u.a config) {
    // The two hashes passed after the callback identify the schema. The first must equal the value
    // written into room_master_table on create, or the stored identity will not match on open.
    h_2 _openCallback = new h_2(config, new h_2.a(1) {
      // Runs on a fresh file. room_master_table row 42 records the identity hash, so it must be
      // written after both tables exist.
      @Override
      public void a(j.w.a.b _db) {
        ((j.w.a.f.a)_db).f.execSQL("CREATE TABLE IF NOT EXISTS `parse_info` (`name` TEXT NOT NULL, `duration` REAL NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbnailUrl` TEXT, `fromUrl` TEXT, `quality` TEXT, `totalSize` INTEGER NOT NULL, `sourceUrl` TEXT NOT NULL, PRIMARY KEY(`sourceUrl`))");
        ((j.w.a.f.a)_db).f.execSQL("CREATE TABLE IF NOT EXISTS `download_task_info` (`localUri` TEXT, `visited` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `mediaUrl` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `downloadStartTime` INTEGER NOT NULL, PRIMARY KEY(`taskId`))");
        ((j.w.a.f.a)_db).f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((j.w.a.f.a)_db).f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06611f3c5e890a0420976156aa54b551')");
      }
  
      // Drops both tables during a destructive migration. The create step then rebuilds them
      // empty, so stored tasks and parse results are lost.
      @Override
      public void b(j.w.a.b _db) {
        ((j.w.a.f.a)_db).f.execSQL("DROP TABLE IF EXISTS `parse_info`");
        ((j.w.a.f.a)_db).f.execSQL("DROP TABLE IF EXISTS `download_task_info`");
        // registered callbacks do nothing on a destructive migration, but must not be null
        if (DownloadInfoDatabase_Impl.this.g_3 != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.g_3.size(); _i < _size; _i++)
            Objects.requireNonNull(DownloadInfoDatabase_Impl.this.g_3.get(_i)); 
      }
  
      @Override
      public void c(j.w.a.b _db) {
        // Notifies each registered callback once, after the tables have been created.
        if (DownloadInfoDatabase_Impl.this.g_3 != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.g_3.size(); _i < _size; _i++)
            DownloadInfoDatabase_Impl.this.g_3.get(_i).a(_db);  
      }
  
      @Override
      public void d(j.w.a.b _db) {
        // The handle is stored before h(_db) and before the callbacks run, so anything they
        // trigger sees the open database.
        DownloadInfoDatabase_Impl.this.a_4 = _db;
        DownloadInfoDatabase_Impl.this.h(_db);
        if (DownloadInfoDatabase_Impl.this.g_3 != null)
          for (int _i = 0, _size = DownloadInfoDatabase_Impl.this.g_3.size(); _i < _size; _i++)
            DownloadInfoDatabase_Impl.this.g_3.get(_i).b(_db);  
      }
  
      @Override
      public void e(j.w.a.b _db) {}
  
      // Runs before validation. It only takes a database argument, so it does no schema work
      // visible here.
      @Override
      public void f(j.w.a.b db) {
        j.u.m.b.a(db);
      }
  
      // Compares the expected schema with what is on disk, table by table. Any difference in
      // column type, nullability or primary-key position fails the open and reports both versions.
      // Numbers given here must match the CREATE statements: sourceUrl is primary-key position 1
      // in parse_info, while in download_task_info it is 0 and taskId is 1.
      @Override
      public h_2.b g(j.w.a.b _db) {
        HashMap<String, j.u.m.c.a> _columnsParseInfo = new HashMap<String, j.u.m.c.a>(9);
        _columnsParseInfo.put("name", new j.u.m.c.a("name", "TEXT", true, 0, null, 1));
        _columnsParseInfo.put("duration", new j.u.m.c.a("duration", "REAL", true, 0, null, 1));
        _columnsParseInfo.put("width", new j.u.m.c.a("width", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("height", new j.u.m.c.a("height", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("thumbnailUrl", new j.u.m.c.a("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("fromUrl", new j.u.m.c.a("fromUrl", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("quality", new j.u.m.c.a("quality", "TEXT", false, 0, null, 1));
        _columnsParseInfo.put("totalSize", new j.u.m.c.a("totalSize", "INTEGER", true, 0, null, 1));
        _columnsParseInfo.put("sourceUrl", new j.u.m.c.a("sourceUrl", "TEXT", true, 1, null, 1));
        HashSet<j.u.m.c.b> _foreignKeysParseInfo = new HashSet<j.u.m.c.b>(0);
        HashSet<j.u.m.c.d_2> _indicesParseInfo = new HashSet<j.u.m.c.d_2>(0);
        j.u.m.c _infoParseInfo = new j.u.m.c("parse_info", _columnsParseInfo, _foreignKeysParseInfo, _indicesParseInfo);
        j.u.m.c _existingParseInfo = j.u.m.c.a(_db, "parse_info");
        if (!_infoParseInfo.equals(_existingParseInfo))
          return new h_2.b(false, "parse_info(com.synerix.android.downloader.db.parse.ParseInfo).\n Expected:\n" + _infoParseInfo + "\n" + " Found:\n" + _existingParseInfo); 
        HashMap<String, j.u.m.c.a> _columnsDownloadTaskInfo = new HashMap<String, j.u.m.c.a>(6);
        _columnsDownloadTaskInfo.put("localUri", new j.u.m.c.a("localUri", "TEXT", false, 0, null, 1));
        _columnsDownloadTaskInfo.put("visited", new j.u.m.c.a("visited", "INTEGER", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("taskId", new j.u.m.c.a("taskId", "INTEGER", true, 1, null, 1));
        _columnsDownloadTaskInfo.put("mediaUrl", new j.u.m.c.a("mediaUrl", "TEXT", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("sourceUrl", new j.u.m.c.a("sourceUrl", "TEXT", true, 0, null, 1));
        _columnsDownloadTaskInfo.put("downloadStartTime", new j.u.m.c.a("downloadStartTime", "INTEGER", true, 0, null, 1));
        HashSet<j.u.m.c.b> _foreignKeysDownloadTaskInfo = new HashSet<j.u.m.c.b>(0);
        HashSet<j.u.m.c.d_2> _indicesDownloadTaskInfo = new HashSet<j.u.m.c.d_2>(0);
        j.u.m.c _infoDownloadTaskInfo = new j.u.m.c("download_task_info", _columnsDownloadTaskInfo, _foreignKeysDownloadTaskInfo, _indicesDownloadTaskInfo);
        j.u.m.c _existingDownloadTaskInfo = j.u.m.c.a(_db, "download_task_info");
        if (!_infoDownloadTaskInfo.equals(_existingDownloadTaskInfo))
          return new h_2.b(false, "download_task_info(com.synerix.android.downloader.db.task.DownloadTaskInfo).\n Expected:\n" + _infoDownloadTaskInfo + "\n" + " Found:\n" + _existingDownloadTaskInfo); 
        // Reached only when both tables match exactly.
        return new h_2.b(true, null);
      }
    }, "06611f3c5e890a0420976156aa54b551", "a3493abd219e525b6a9c9cbd59c1d815");
    Context _context = config.b;
    String _name = config.c;
    // A null context fails here, before any SQLite helper is built.
    if (_context == null)
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    j.w.a.c.b _sqliteConfig = new j.w.a.c.b(_context, _name, _openCallback);
    return config.a.a(_sqliteConfig);
  }

  @Override
  public f d() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed for invalidation. A new table must also be listed here,
    // or queries on it will not be refreshed.
    return new f(this, _shadowTablesMap, _viewTables, "parse_info","download_task_info");
  }

  /**
   * Double-checked lazy creation. The volatile field lets the unsynchronized fast path see a fully
   * built DAO, and the locked recheck keeps two threads from creating two instances.
   */
  @Override
  public MediaInfoListener parseInfoDao() {
    if (this._parseInfoDao != null)
      return this._parseInfoDao; 
    synchronized (this) {
      if (this._parseInfoDao == null)
        this._parseInfoDao = new ParseInfoDaoImpl(this); 
      return this._parseInfoDao;
    } 
  }

  @Override
  public DownloadTaskListener downloadTaskDao() {
    if (this._downloadTaskDao != null)
      return this._downloadTaskDao; 
    synchronized (this) {
      if (this._downloadTaskDao == null)
        this._downloadTaskDao = new DownloadTaskDaoImpl(this); 
      return this._downloadTaskDao;
    } 
  }
}
