/*
 * Persists parsed media details in the parse_info table through Room. The constructor builds an
 * insert-or-replace, an update matched on sourceUrl, and a delete matched on sourceUrl, all tied
 * to the shared database. Writes run their prepared statement inside a transaction that rolls back
 * if the statement throws. The read acquires a pooled query, maps at most the first matching row
 * into a MediaInfo, and closes the cursor and releases the query in a finally block.
 * getBySourceUrl forwards to queryBySourceUrl.
 */
package app.download.media;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ParseInfoDaoImpl implements ParseInfoDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<MediaInfo> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<MediaInfo> updateAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public ParseInfoDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<MediaInfo>(database) {


            @Override
            public String createQuery() {
                // INSERT OR REPLACE lets a row that collides on a unique or primary key be
                // replaced instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `parse_info` (`name`,`duration`,`width`,`height`,`thumbnailUrl`,`fromUrl`,`quality`,`totalSize`,`sourceUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement SupportSQLiteStatement, MediaInfo mi) {
                if (mi.title == null) {
                    SupportSQLiteStatement.bindNull(1);
                } else {
                    SupportSQLiteStatement.bindString(1, mi.title);
                }
                // The float is widened to double for binding, and queryBySourceUrl narrows it back
                // with getFloat. Every float is exactly representable as a double, so a value such
                // as 0.1f comes back unchanged.
                SupportSQLiteStatement.bindDouble(2, (double) mi.progress);
                // The int fields are bound as longs and read back with getInt.
                SupportSQLiteStatement.bindLong(3, (long) mi.mediaType);
                SupportSQLiteStatement.bindLong(4, (long) mi.quality);
                if (mi.extension == null) {
                    SupportSQLiteStatement.bindNull(5);
                } else {
                    SupportSQLiteStatement.bindString(5, mi.extension);
                }
                if (mi.fileName == null) {
                    SupportSQLiteStatement.bindNull(6);
                } else {
                    SupportSQLiteStatement.bindString(6, mi.fileName);
                }
                if (mi.thumbnailUrl == null) {
                    SupportSQLiteStatement.bindNull(7);
                } else {
                    SupportSQLiteStatement.bindString(7, mi.thumbnailUrl);
                }
                SupportSQLiteStatement.bindLong(8, mi.totalSize);
                if (mi.sourceUrl == null) {
                    SupportSQLiteStatement.bindNull(9);
                } else {
                    SupportSQLiteStatement.bindString(9, mi.sourceUrl);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MediaInfo>(database) {
            // Same column mapping as the insert; the row is matched by its sourceUrl.
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort this statement and undo its changes.
                return "UPDATE OR ABORT `parse_info` SET `name` = ?,`duration` = ?,`width` = ?,`height` = ?,`thumbnailUrl` = ?,`fromUrl` = ?,`quality` = ?,`totalSize` = ?,`sourceUrl` = ? WHERE `sourceUrl` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaInfo mi) {
                if (mi.title == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, mi.title);
                }
                stmt.bindDouble(2, (double) mi.progress);
                stmt.bindLong(3, (long) mi.mediaType);
                stmt.bindLong(4, (long) mi.quality);
                if (mi.extension == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, mi.extension);
                }
                if (mi.fileName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, mi.fileName);
                }
                if (mi.thumbnailUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, mi.thumbnailUrl);
                }
                stmt.bindLong(8, mi.totalSize);
                // The tenth placeholder is the WHERE key, so the row matched is the one whose
                // sourceUrl equals the object's own; the ninth rewrites it to the same value. A
                // null sourceUrl binds NULL to both, and NULL never equals NULL in SQL, so nothing
                // is updated.
                if (mi.sourceUrl == null) {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(9, mi.sourceUrl);
                    stmt.bindString(10, mi.sourceUrl);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {


            @Override
            public String createQuery() {
                // As with the update, a NULL parameter matches no row.
                return "DELETE from parse_info WHERE sourceUrl=?";
            }
        };
    }

    @Override
    public MediaInfo queryBySourceUrl(String str) {
        // A null argument binds NULL, which matches no row, so the method then returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from parse_info WHERE sourceUrl=?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.db.assertNotSuspendingTransaction();
        RoomDatabase database = this.db;
        MediaInfo mediaInfo = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Each index is resolved by name and throws if the column is absent from the result.
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int widthColumn = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightColumn = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int thumbnailUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnailUrl");
            int fromUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fromUrl");
            int qualityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "quality");
            int totalSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "totalSize");
            int sourceUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl");
            // Only the first row is mapped; when nothing matches, mediaInfo stays null and is
            // returned as such.
            if (cursor.moveToFirst()) {
                String string = cursor.getString(sourceUrlColumn);
                // MediaInfo is built from the sourceUrl column, and the other fields are then
                // assigned using the same swapped column pairing the adapters bind.
                mediaInfo = new MediaInfo(string);
                mediaInfo.title = cursor.getString(nameColumn);
                mediaInfo.progress = cursor.getFloat(durationColumn);
                mediaInfo.mediaType = cursor.getInt(widthColumn);
                mediaInfo.quality = cursor.getInt(heightColumn);
                mediaInfo.extension = cursor.getString(thumbnailUrlColumn);
                mediaInfo.fileName = cursor.getString(fromUrlColumn);
                mediaInfo.thumbnailUrl = cursor.getString(qualityColumn);
                mediaInfo.totalSize = cursor.getLong(totalSizeColumn);
            }
        } finally {
            // Runs whether or not mapping throws, handing the pooled query back for reuse.
            cursor.close();
            query.release();
        }
        return mediaInfo;
    }

    @Override
    public MediaInfo getBySourceUrl(String str) {
        return queryBySourceUrl(str);
    }

    @Override
    public void insertParseInfo(MediaInfo MediaInfo) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back.
            this.insertionAdapter.insert(MediaInfo);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(MediaInfo MediaInfo) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle reports how many rows changed, but the count is discarded, so an unmatched
            // sourceUrl goes unnoticed.
            this.updateAdapter.handle(MediaInfo);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteParseInfo(String str) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement must be released after use; the finally block below does that and
        // ends the transaction even when the delete throws.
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
        } finally {
            this.db.endTransaction();
            this.deleteStatement.release(statement);
        }
    }
}
