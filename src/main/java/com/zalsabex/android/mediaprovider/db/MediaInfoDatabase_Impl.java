package com.zalsabex.android.mediaprovider.db;

import android.content.Context;

import app.media.db.SearchRecordDao;
import app.media.provider.db.dao.SearchRecordDaoImpl;
import app.media.db.WebHistoryDao;
import app.media.provider.db.dao.WebHistoryDaoImpl;

import j.u.g;
import j.u.h_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Room database for seven tables; the schema is defined by the CREATE statements in the open
 * callback and checked again column by column when an existing file is opened.
 */
public final class MediaInfoDatabase_Impl extends MediaInfoDatabase {
  public volatile WebHistoryDao mediaInfoDao;

  public volatile SearchRecordDao mediaDao;

  @Override
  public j.w.a.c e(j.u.a config) {
    // The 5 passed here is the schema version; changing any table needs a higher version and a
    // matching migration, or the identity hash check fails on upgrade.
    final h_2 _openCallback = new h_2(config, new h_2.a(5) {
      @Override
      public void a(j.w.a.b _db) {
        final j.w.a.f.a database = (j.w.a.f.a) _db;
        // Tables are created with IF NOT EXISTS, so this step can be re-run on a database that
        // already holds some of them without failing.
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `media_info` (`size` INTEGER NOT NULL, `src` TEXT NOT NULL, `fromUrl` TEXT, `thumbnail` TEXT, `duration` REAL NOT NULL, `quality` TEXT, `title` TEXT, PRIMARY KEY(`src`))");
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `child_media_info` (`parentLink` TEXT NOT NULL, `type` INTEGER NOT NULL, `link` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`parentLink`, `link`))");
        // task_info is keyed by type and taskId, not by link, so the same link may appear under
        // several tasks.
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `task_info` (`parentLink` TEXT NOT NULL, `type` INTEGER NOT NULL, `link` TEXT NOT NULL, `taskId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `localPath` TEXT, `bytesSoFar` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, PRIMARY KEY(`type`, `taskId`))");
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `media_meta_info` (`fromUrl` TEXT NOT NULL, `mediaSrcUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `videoWidth` INTEGER NOT NULL, `modifyTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`fromUrl`, `mediaSrcUrl`))");
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `rename_info` (`parentLink` TEXT NOT NULL, `targetDir` TEXT NOT NULL, `targetName` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`parentLink`, `targetDir`, `targetName`))");
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `web_history` (`url` TEXT NOT NULL, `title` TEXT NOT NULL, `iconLocalPath` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        database.f.execSQL("CREATE TABLE IF NOT EXISTS `search_record` (`text` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, PRIMARY KEY(`text`))");
        // room_master_table stores the schema identity hash that is compared on each open to
        // detect a schema change without a version bump.
        database.f.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash given to the open callback below; if the two differ,
        // an open of this file is treated as a schema mismatch.
        database.f.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5df54f395b44b11cbdbde379768cd46')");
      }

      @Override
      public void b(j.w.a.b _db) {
        // Drops every entity table; this runs on a destructive reset, so all stored media, task,
        // history and search data is lost.
        final j.w.a.f.a database = (j.w.a.f.a) _db;
        database.f.execSQL("DROP TABLE IF EXISTS `media_info`");
        database.f.execSQL("DROP TABLE IF EXISTS `child_media_info`");
        database.f.execSQL("DROP TABLE IF EXISTS `task_info`");
        database.f.execSQL("DROP TABLE IF EXISTS `media_meta_info`");
        database.f.execSQL("DROP TABLE IF EXISTS `rename_info`");
        database.f.execSQL("DROP TABLE IF EXISTS `web_history`");
        database.f.execSQL("DROP TABLE IF EXISTS `search_record`");
        // Registered callbacks are only null-checked here; none of them is invoked on this drop.
        final List<g.b> callbacks = MediaInfoDatabase_Impl.this.g_3;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MediaInfoDatabase_Impl.this.g_3.get(_i));
          }
        }
      }

      @Override
      public void c(j.w.a.b _db) {
        // Passes the database to each registered callback's creation hook after the tables exist.
        final List<g.b> callbacks = MediaInfoDatabase_Impl.this.g_3;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            MediaInfoDatabase_Impl.this.g_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(j.w.a.b _db) {
        // The opened database is stored before the callbacks run, so a callback may already use it
        // through this instance.
        MediaInfoDatabase_Impl.this.a_4 = _db;
        MediaInfoDatabase_Impl.this.h(_db);
        final List<g.b> callbacks = MediaInfoDatabase_Impl.this.g_3;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            MediaInfoDatabase_Impl.this.g_3.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e(j.w.a.b _db) {
      }

      @Override
      public void f(j.w.a.b _db) {
        // Runs before migration and is kept separate from the open step so that it happens while
        // the old schema is still in place.
        j.u.m.b.a(_db);
      }

      // The last column argument 1 marks a column declared by an entity.
      @Override
      public h_2.b g(j.w.a.b _db) {
        final HashMap<String, j.u.m.c.a> _columnsMediaInfo = new HashMap<String, j.u.m.c.a>(7);
        _columnsMediaInfo.put("size", new j.u.m.c.a("size", "INTEGER", true, 0, null, 1));
        // The fourth argument is the column's position in the primary key, counted from 1; 0 means
        // it is not part of the key.
        _columnsMediaInfo.put("src", new j.u.m.c.a("src", "TEXT", true, 1, null, 1));
        _columnsMediaInfo.put("fromUrl", new j.u.m.c.a("fromUrl", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("thumbnail", new j.u.m.c.a("thumbnail", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("duration", new j.u.m.c.a("duration", "REAL", true, 0, null, 1));
        _columnsMediaInfo.put("quality", new j.u.m.c.a("quality", "TEXT", false, 0, null, 1));
        _columnsMediaInfo.put("title", new j.u.m.c.a("title", "TEXT", false, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysMediaInfo = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesMediaInfo = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoMediaInfo = new j.u.m.c("media_info", _columnsMediaInfo, _foreignKeysMediaInfo, _indicesMediaInfo);
        final j.u.m.c _existingMediaInfo = j.u.m.c.a(_db, "media_info");
        if (!_infoMediaInfo.equals(_existingMediaInfo)) {
          return new h_2.b(false, "media_info(com.zalsabex.android.mediaprovider.db.MediaInfo).\n"
                  + " Expected:\n" + _infoMediaInfo + "\n"
                  + " Found:\n" + _existingMediaInfo);
        }
        final HashMap<String, j.u.m.c.a> _columnsChildMediaInfo = new HashMap<String, j.u.m.c.a>(4);
        // child_media_info has a composite key: parentLink is position 1 and link is position 2,
        // matching PRIMARY KEY(`parentLink`, `link`).
        _columnsChildMediaInfo.put("parentLink", new j.u.m.c.a("parentLink", "TEXT", true, 1, null, 1));
        _columnsChildMediaInfo.put("type", new j.u.m.c.a("type", "INTEGER", true, 0, null, 1));
        _columnsChildMediaInfo.put("link", new j.u.m.c.a("link", "TEXT", true, 2, null, 1));
        _columnsChildMediaInfo.put("index", new j.u.m.c.a("index", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysChildMediaInfo = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesChildMediaInfo = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoChildMediaInfo = new j.u.m.c("child_media_info", _columnsChildMediaInfo, _foreignKeysChildMediaInfo, _indicesChildMediaInfo);
        final j.u.m.c _existingChildMediaInfo = j.u.m.c.a(_db, "child_media_info");
        if (!_infoChildMediaInfo.equals(_existingChildMediaInfo)) {
          return new h_2.b(false, "child_media_info(com.zalsabex.android.mediaprovider.db.ChildMediaInfo).\n"
                  + " Expected:\n" + _infoChildMediaInfo + "\n"
                  + " Found:\n" + _existingChildMediaInfo);
        }
        final HashMap<String, j.u.m.c.a> _columnsTaskInfo = new HashMap<String, j.u.m.c.a>(9);
        _columnsTaskInfo.put("parentLink", new j.u.m.c.a("parentLink", "TEXT", true, 0, null, 1));
        // task_info's key order is type then taskId, so type is 1 and taskId is 2 even though
        // parentLink comes first among the columns.
        _columnsTaskInfo.put("type", new j.u.m.c.a("type", "INTEGER", true, 1, null, 1));
        _columnsTaskInfo.put("link", new j.u.m.c.a("link", "TEXT", true, 0, null, 1));
        _columnsTaskInfo.put("taskId", new j.u.m.c.a("taskId", "INTEGER", true, 2, null, 1));
        _columnsTaskInfo.put("status", new j.u.m.c.a("status", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("localPath", new j.u.m.c.a("localPath", "TEXT", false, 0, null, 1));
        _columnsTaskInfo.put("bytesSoFar", new j.u.m.c.a("bytesSoFar", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("totalSize", new j.u.m.c.a("totalSize", "INTEGER", true, 0, null, 1));
        _columnsTaskInfo.put("lastModifyTime", new j.u.m.c.a("lastModifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysTaskInfo = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesTaskInfo = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoTaskInfo = new j.u.m.c("task_info", _columnsTaskInfo, _foreignKeysTaskInfo, _indicesTaskInfo);
        final j.u.m.c _existingTaskInfo = j.u.m.c.a(_db, "task_info");
        if (!_infoTaskInfo.equals(_existingTaskInfo)) {
          return new h_2.b(false, "task_info(com.zalsabex.android.mediaprovider.db.TaskInfo).\n"
                  + " Expected:\n" + _infoTaskInfo + "\n"
                  + " Found:\n" + _existingTaskInfo);
        }
        final HashMap<String, j.u.m.c.a> _columnsMediaMetaInfo = new HashMap<String, j.u.m.c.a>(7);
        _columnsMediaMetaInfo.put("fromUrl", new j.u.m.c.a("fromUrl", "TEXT", true, 1, null, 1));
        _columnsMediaMetaInfo.put("mediaSrcUrl", new j.u.m.c.a("mediaSrcUrl", "TEXT", true, 2, null, 1));
        _columnsMediaMetaInfo.put("duration", new j.u.m.c.a("duration", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("type", new j.u.m.c.a("type", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("mimeType", new j.u.m.c.a("mimeType", "TEXT", true, 0, null, 1));
        _columnsMediaMetaInfo.put("videoWidth", new j.u.m.c.a("videoWidth", "INTEGER", true, 0, null, 1));
        _columnsMediaMetaInfo.put("modifyTimeMillis", new j.u.m.c.a("modifyTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysMediaMetaInfo = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesMediaMetaInfo = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoMediaMetaInfo = new j.u.m.c("media_meta_info", _columnsMediaMetaInfo, _foreignKeysMediaMetaInfo, _indicesMediaMetaInfo);
        final j.u.m.c _existingMediaMetaInfo = j.u.m.c.a(_db, "media_meta_info");
        if (!_infoMediaMetaInfo.equals(_existingMediaMetaInfo)) {
          return new h_2.b(false, "media_meta_info(com.zalsabex.android.mediaprovider.db.MediaMetaInfo).\n"
                  + " Expected:\n" + _infoMediaMetaInfo + "\n"
                  + " Found:\n" + _existingMediaMetaInfo);
        }
        final HashMap<String, j.u.m.c.a> _columnsRenameInfo = new HashMap<String, j.u.m.c.a>(4);
        // All three text columns form the key, so a rename entry is unique per parent, target
        // directory and target name together.
        _columnsRenameInfo.put("parentLink", new j.u.m.c.a("parentLink", "TEXT", true, 1, null, 1));
        _columnsRenameInfo.put("targetDir", new j.u.m.c.a("targetDir", "TEXT", true, 2, null, 1));
        _columnsRenameInfo.put("targetName", new j.u.m.c.a("targetName", "TEXT", true, 3, null, 1));
        _columnsRenameInfo.put("createTime", new j.u.m.c.a("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysRenameInfo = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesRenameInfo = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoRenameInfo = new j.u.m.c("rename_info", _columnsRenameInfo, _foreignKeysRenameInfo, _indicesRenameInfo);
        final j.u.m.c _existingRenameInfo = j.u.m.c.a(_db, "rename_info");
        if (!_infoRenameInfo.equals(_existingRenameInfo)) {
          return new h_2.b(false, "rename_info(com.zalsabex.android.mediaprovider.db.RenameInfo).\n"
                  + " Expected:\n" + _infoRenameInfo + "\n"
                  + " Found:\n" + _existingRenameInfo);
        }
        final HashMap<String, j.u.m.c.a> _columnsWebHistory = new HashMap<String, j.u.m.c.a>(4);
        _columnsWebHistory.put("url", new j.u.m.c.a("url", "TEXT", true, 1, null, 1));
        _columnsWebHistory.put("title", new j.u.m.c.a("title", "TEXT", true, 0, null, 1));
        _columnsWebHistory.put("iconLocalPath", new j.u.m.c.a("iconLocalPath", "TEXT", true, 0, null, 1));
        _columnsWebHistory.put("createTimeMillis", new j.u.m.c.a("createTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysWebHistory = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesWebHistory = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoWebHistory = new j.u.m.c("web_history", _columnsWebHistory, _foreignKeysWebHistory, _indicesWebHistory);
        final j.u.m.c _existingWebHistory = j.u.m.c.a(_db, "web_history");
        if (!_infoWebHistory.equals(_existingWebHistory)) {
          return new h_2.b(false, "web_history(com.zalsabex.android.mediaprovider.db.WebHistoryBean).\n"
                  + " Expected:\n" + _infoWebHistory + "\n"
                  + " Found:\n" + _existingWebHistory);
        }
        final HashMap<String, j.u.m.c.a> _columnsSearchRecord = new HashMap<String, j.u.m.c.a>(2);
        _columnsSearchRecord.put("text", new j.u.m.c.a("text", "TEXT", true, 1, null, 1));
        _columnsSearchRecord.put("createTimeMillis", new j.u.m.c.a("createTimeMillis", "INTEGER", true, 0, null, 1));
        final HashSet<j.u.m.c.b> _foreignKeysSearchRecord = new HashSet<j.u.m.c.b>(0);
        final HashSet<j.u.m.c.d_2> _indicesSearchRecord = new HashSet<j.u.m.c.d_2>(0);
        final j.u.m.c _infoSearchRecord = new j.u.m.c("search_record", _columnsSearchRecord, _foreignKeysSearchRecord, _indicesSearchRecord);
        final j.u.m.c _existingSearchRecord = j.u.m.c.a(_db, "search_record");
        if (!_infoSearchRecord.equals(_existingSearchRecord)) {
          return new h_2.b(false, "search_record(com.zalsabex.android.mediaprovider.db.SearchRecord).\n"
                  + " Expected:\n" + _infoSearchRecord + "\n"
                  + " Found:\n" + _existingSearchRecord);
        }
        // Reached only when all seven tables match; no foreign keys or indices are declared, so
        // the empty sets have to match exactly empty sets in the file.
        return new h_2.b(true, null);
      }
    }, "f5df54f395b44b11cbdbde379768cd46", "9df99ca4eed22339bc3df98e2a34c2c1");
    final Context context = config.b;
    final String name = config.c;
    // The check comes after the callback is built but before the helper is requested; a null
    // context fails here instead of inside the SQLite open.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final j.w.a.c.b _sqliteConfig = new j.w.a.c.b(context, name, _openCallback);
    // The factory from the configuration decides how the helper is built; this class only supplies
    // the name, context and callback.
    final j.w.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public j.u.f d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names list the tables whose changes are tracked; a table added to the schema but not
    // listed here will not notify observers.
    return new j.u.f(this, _shadowTablesMap, _viewTables, "media_info","child_media_info","task_info","media_meta_info","rename_info","web_history","search_record");
  }

  @Override
  public WebHistoryDao mediaInfoDao() {
    // Double-checked lazy creation: the volatile field lets the unlocked read see a fully built
    // DAO, and the second check under the lock keeps it to one instance.
    if (mediaInfoDao != null) {
      return mediaInfoDao;
    } else {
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
