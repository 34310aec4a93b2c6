/*
 * Gives Room access to web_history. save, delete and clear each run one write inside its own
 * transaction, while queryAll and query read rows through the shared mapper readRow. Rows are
 * matched by url for deletion and lookup, and queryAll returns them newest first by
 * createTimeMillis. The three write helpers are built once in the constructor and reused for every
 * call.
 */
package app.media.provider.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.media.db.WebHistoryBean;
import app.media.db.WebHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of WebHistoryDao on web_history, one row per url.
 */
public final class WebHistoryDaoImpl implements WebHistoryDao {
    public final RoomDatabase db;
    /**
     * Insert or replace, so saving a url that already has a row replaces that row instead of
     * adding a second one.
     */
    public final EntityInsertionAdapter<WebHistoryBean> insertionAdapter;
    /**
     * Deletes by url only; the bean's other fields play no part in the match.
     */
    public final EntityDeletionOrUpdateAdapter<WebHistoryBean> deletionAdapter;
    /**
     * A single statement for clear, acquired and released around each use so it can be reused.
     */
    public final SharedSQLiteStatement clearStatement;

    public WebHistoryDaoImpl(final RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<WebHistoryBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `web_history` (`url`,`title`,`iconLocalPath`,`createTimeMillis`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebHistoryBean value) {
                // Each nullable text column is bound as NULL when the value is absent, since
                // bindString does not take null.
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getIconLocalPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIconLocalPath());
                }
                stmt.bindLong(4, value.getCreateTimeMillis());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WebHistoryBean>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `web_history` WHERE `url` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebHistoryBean value) {
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM web_history";
            }
        };
    }

    @Override
    public void save(final WebHistoryBean history) {
        db.assertNotSuspendingTransaction();
        // The transaction makes the insert atomic: without setTransactionSuccessful,
        // endTransaction rolls back, so an exception leaves the table unchanged.
        db.beginTransaction();
        try {
            insertionAdapter.insert(history);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final WebHistoryBean history) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle binds the url and runs the delete; a url with no row deletes nothing.
            deletionAdapter.handle(history);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so a failed delete still hands
        // the statement back for the next clear.
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public List<WebHistoryBean> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM web_history order by createTimeMillis desc", 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<WebHistoryBean> _result = new ArrayList<WebHistoryBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WebHistoryBean query(final String url) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM web_history WHERE url = ? LIMIT 1", 1);
        // A null url is bound as NULL, and since url = NULL is never true in SQL, that lookup
        // finds no row and returns null.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Returns the single matching row, or null when the cursor is empty.
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up each column index by name on every call. Both queries use this method, so they map
     * rows the same way; a missing column throws instead of yielding a wrong field.
     */
    private static WebHistoryBean readRow(Cursor _cursor) {
        return new WebHistoryBean(
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "iconLocalPath")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis")));
    }
}
