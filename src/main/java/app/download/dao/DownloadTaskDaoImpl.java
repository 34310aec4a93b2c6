package app.download.dao;

import android.database.Cursor;

import j.u.c;
import j.u.g;
import j.u.i_2;
import j.u.k_2;
import j.w.a.f.f;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTaskDaoImpl implements DownloadTaskListener {
    public final g db;
    public final c<DownloadSegment> insertionAdapter;
    public final k_2 deleteStatement;

    public DownloadTaskDaoImpl(final g database) {
        this.db = database;
        this.insertionAdapter = new c<DownloadSegment>(database) {
            @Override
            public String c() {
                // INSERT OR REPLACE overwrites a conflicting row; retryCount is stored in visited
                // and offset in downloadStartTime.
                return "INSERT OR REPLACE INTO `download_task_info` (`localUri`,`visited`,`taskId`,`mediaUrl`,`sourceUrl`,`downloadStartTime`) VALUES (?,?,?,?,?,?)";
            }

            // Bind positions follow the column order in the insert SQL, starting at 1.
            @Override
            public void e(f SupportSQLiteStatement, DownloadSegment segment) {
                if (segment.localPath == null) {
                    SupportSQLiteStatement.f.bindNull(1);
                } else {
                    SupportSQLiteStatement.f.bindString(1, segment.localPath);
                }
                SupportSQLiteStatement.f.bindLong(2, segment.retryCount);
                SupportSQLiteStatement.f.bindLong(3, segment.id);
                if (segment.mediaUrl == null) {
                    SupportSQLiteStatement.f.bindNull(4);
                } else {
                    SupportSQLiteStatement.f.bindString(4, segment.mediaUrl);
                }
                if (segment.sourceUrl == null) {
                    SupportSQLiteStatement.f.bindNull(5);
                } else {
                    SupportSQLiteStatement.f.bindString(5, segment.sourceUrl);
                }
                SupportSQLiteStatement.f.bindLong(6, segment.offset);
            }
        };
        this.deleteStatement = new k_2(database) {
            @Override
            public String c() {
                return "DELETE from download_task_info WHERE sourceUrl=?";
            }
        };
    }

    @Override
    public void deleteBySourceUrl(String str) {
        this.db.b();
        f statement = this.deleteStatement.a();
        if (str == null) {
            statement.f.bindNull(1);
        } else {
            statement.f.bindString(1, str);
        }
        this.db.c();
        try {
            statement.a();
            this.db.k();
        } catch (Throwable e) {
            this.db.f();
            this.deleteStatement.d(statement);
            throw e;
        }
        this.db.f();
        // hand the shared statement back for reuse
        k_2 shared = this.deleteStatement;
        // Release happens only when this is the cached instance; the flag is cleared so the next
        // caller can reuse it.
        if (statement == shared.c) {
            shared.a.set(false);
        }
    }

    @Override
    public List<DownloadSegment> queryBySourceUrl(String str) {
        // Rows come back ordered by taskId so segments keep their task order.
        i_2 query = i_2.c("SELECT * from download_task_info WHERE sourceUrl=? ORDER BY taskId ASC", 1);
        if (str == null) {
            query.f(1);
        } else {
            query.h(1, str);
        }
        this.db.b();
        Cursor cursor = j.u.m.b.b(this.db, query, false, null);
        try {
            int localUriColumn = j.h.b.g.x(cursor, "localUri");
            int visitedColumn = j.h.b.g.x(cursor, "visited");
            int taskIdColumn = j.h.b.g.x(cursor, "taskId");
            int mediaUrlColumn = j.h.b.g.x(cursor, "mediaUrl");
            int sourceUrlColumn = j.h.b.g.x(cursor, "sourceUrl");
            int downloadStartTimeColumn = j.h.b.g.x(cursor, "downloadStartTime");
            // Capacity is presized from the row count; an empty match returns an empty list, never
            // null.
            ArrayList<DownloadSegment> segments = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long taskId = cursor.getLong(taskIdColumn);
                String mediaUrl = cursor.getString(mediaUrlColumn);
                String sourceUrl = cursor.getString(sourceUrlColumn);
                long downloadStartTime = cursor.getLong(downloadStartTimeColumn);
                DownloadSegment segment = new DownloadSegment(taskId, mediaUrl, sourceUrl, downloadStartTime);
                segment.localPath = cursor.getString(localUriColumn);
                // The visited column fills retryCount, the inverse of the insert mapping.
                segment.retryCount = cursor.getInt(visitedColumn);
                segments.add(segment);
            }
            return segments;
        } finally {
            cursor.close();
            query.j();
        }
    }


    @Override
    public void insertDownloadTask(DownloadSegment segment) {
        this.db.b();
        this.db.c();
        try {
            this.insertionAdapter.f(segment);
            this.db.k();
        } finally {
            this.db.f();
        }
    }
}
