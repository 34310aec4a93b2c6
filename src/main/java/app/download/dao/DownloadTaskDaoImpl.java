/*
 * Stores and reads download segment rows in the download_task_info table through Room. The
 * constructor prepares three reusable statements on the shared database: an insert-or-replace, an
 * update matched on taskId, and a delete matched on sourceUrl. Each write method runs its
 * statement inside its own transaction. Each read acquires a pooled query, copies cursor rows into
 * DownloadSegment objects, and closes the cursor and releases the query in a finally block.
 * Several interface methods simply forward to deleteBySourceUrl or queryBySourceUrl.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTaskDaoImpl implements DownloadTaskDao {
    public final RoomDatabase db;
    /**
     * Writes a full row per segment; the field-to-column pairing is fixed by bind below.
     */
    public final EntityInsertionAdapter<DownloadSegment> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<DownloadSegment> updateAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public DownloadTaskDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<DownloadSegment>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite drop any existing row that collides on a unique
                // or primary key and write this one, so inserting the same segment twice does not
                // raise a constraint error.
                return "INSERT OR REPLACE INTO `download_task_info` (`localUri`,`visited`,`taskId`,`mediaUrl`,`sourceUrl`,`downloadStartTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement SupportSQLiteStatement, DownloadSegment segment) {
                if (segment.localPath == null) {
                    SupportSQLiteStatement.bindNull(1);
                } else {
                    SupportSQLiteStatement.bindString(1, segment.localPath);
                }
                SupportSQLiteStatement.bindLong(2, segment.retryCount);
                SupportSQLiteStatement.bindLong(3, segment.id);
                if (segment.mediaUrl == null) {
                    SupportSQLiteStatement.bindNull(4);
                } else {
                    SupportSQLiteStatement.bindString(4, segment.mediaUrl);
                }
                if (segment.sourceUrl == null) {
                    SupportSQLiteStatement.bindNull(5);
                } else {
                    SupportSQLiteStatement.bindString(5, segment.sourceUrl);
                }
                SupportSQLiteStatement.bindLong(6, segment.offset);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadSegment>(database) {
            // Same column mapping as the insert; the row is matched by its taskId.
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort this statement and undo its changes.
                return "UPDATE OR ABORT `download_task_info` SET `localUri` = ?,`visited` = ?,`taskId` = ?,`mediaUrl` = ?,`sourceUrl` = ?,`downloadStartTime` = ? WHERE `taskId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadSegment segment) {
                if (segment.localPath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, segment.localPath);
                }
                stmt.bindLong(2, segment.retryCount);
                stmt.bindLong(3, segment.id);
                if (segment.mediaUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, segment.mediaUrl);
                }
                if (segment.sourceUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, segment.sourceUrl);
                }
                stmt.bindLong(6, segment.offset);
                // The seventh placeholder is the WHERE key. Binding the same id as the SET value
                // keeps taskId unchanged, and a segment whose id has no row updates nothing
                // without error.
                stmt.bindLong(7, segment.id);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A NULL parameter never satisfies sourceUrl=? in SQL, so deleting with a null url
                // removes no rows.
                return "DELETE from download_task_info WHERE sourceUrl=?";
            }
        };
    }

    @Override
    public void deleteBySourceUrl(String str) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.db.assertNotSuspendingTransaction();
        // The shared statement is acquired before binding and must be released on every path,
        // including the failure path below.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } catch (Throwable e) {
            this.db.endTransaction();
            this.deleteStatement.release(statement);
            throw e;
        }
        this.db.endTransaction();
        // hand the shared statement back for reuse
        this.deleteStatement.release(statement);
    }

    @Override
    public void deleteDownloadTasksByUrl(String str) {
        // Alias of deleteBySourceUrl with identical behavior.
        deleteBySourceUrl(str);
    }

    @Override
    public List<DownloadSegment> queryBySourceUrl(String str) {
        // ORDER BY taskId ASC returns segments lowest taskId first. A null url binds NULL, which
        // matches no row, so the result is then an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from download_task_info WHERE sourceUrl=? ORDER BY taskId ASC", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // Indexes are resolved by name once, before the loop, and throw if a column is missing
            // from the result.
            int localUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
            int visitedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "visited");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            int mediaUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaUrl");
            int sourceUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl");
            int downloadStartTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadStartTime");
            // Presized to the row count; an empty result yields an empty list, never null.
            ArrayList<DownloadSegment> segments = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long taskId = cursor.getLong(taskIdColumn);
                String mediaUrl = cursor.getString(mediaUrlColumn);
                String sourceUrl = cursor.getString(sourceUrlColumn);
                long downloadStartTime = cursor.getLong(downloadStartTimeColumn);
                // The constructor takes id, mediaUrl, sourceUrl and start time; localPath and
                // retryCount are then filled from the localUri and visited columns, mirroring the
                // binding used on insert.
                DownloadSegment segment = new DownloadSegment(taskId, mediaUrl, sourceUrl, downloadStartTime);
                segment.localPath = cursor.getString(localUriColumn);
                segment.retryCount = cursor.getInt(visitedColumn);
                segments.add(segment);
            }
            return segments;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<DownloadSegment> getTasksBySourceUrl(String str) {
        // Forwards to queryBySourceUrl, as do the two methods below.
        return queryBySourceUrl(str);
    }

    @Override
    public List<DownloadSegment> getDownloadTasksByUrl(String str) {
        return queryBySourceUrl(str);
    }

    @Override
    public List<DownloadSegment> queryByUrl(String str) {
        return queryBySourceUrl(str);
    }

    @Override
    public DownloadSegment getTaskById(long taskId) {
        // Looks up a single row by its taskId.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from download_task_info WHERE taskId=?", 1);
        query.bindLong(1, taskId);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int localUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
            int visitedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "visited");
            int taskIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            int mediaUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mediaUrl");
            int sourceUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl");
            int downloadStartTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downloadStartTime");
            DownloadSegment segment = null;
            // Only the first row is read; with no match the method returns null rather than
            // throwing.
            if (cursor.moveToFirst()) {
                segment = new DownloadSegment(cursor.getLong(taskIdColumn), cursor.getString(mediaUrlColumn), cursor.getString(sourceUrlColumn), cursor.getLong(downloadStartTimeColumn));
                segment.localPath = cursor.getString(localUriColumn);
                segment.retryCount = cursor.getInt(visitedColumn);
            }
            return segment;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<String> getAllSourceUrls() {
        // Selects one column with no DISTINCT and no ORDER BY, so the list can hold duplicates,
        // including null for rows whose sourceUrl is NULL, in whatever order SQLite returns them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT sourceUrl from download_task_info", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            ArrayList<String> urls = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Index 0 is the only selected column.
                urls.add(cursor.getString(0));
            }
            return urls;
        } finally {
            cursor.close();
            query.release();
        }
    }


    @Override
    public void insertDownloadTask(DownloadSegment segment) {
        this.db.assertNotSuspendingTransaction();
        // Wrapping the single insert in a transaction means endTransaction in the finally block
        // rolls it back if insert throws, since setTransactionSuccessful is then never reached.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(segment);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(DownloadSegment segment) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle returns the number of changed rows, which is dropped here, so an update that
            // matches nothing is silent.
            this.updateAdapter.handle(segment);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
