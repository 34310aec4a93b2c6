/*
 * Maps SearchRecord objects to and from search_record rows through Room. The insertion adapter
 * binds a record's text and time into a prepared insert, and getAllSearchRecords turns each cursor
 * row back into a SearchRecord, newest first.
 */
package app.media.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SearchRecordDao on search_record. Saving a text again replaces its row,
 * so only its newest time is kept.
 */
public class MediaDao_Impl implements SearchRecordDao {
    public final RoomDatabase database;
    /**
     * Compiles its insert statement once and rebinds the same statement for each record.
     */
    public final EntityInsertionAdapter<SearchRecord> insertionAdapter;

    public MediaDao_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchRecord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `search_record` (`text`,`createTimeMillis`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchRecord value) {
                // A null text is bound as SQL NULL, because bindString does not take null.
                if (value.getText() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getText());
                }
                // createTimeMillis is stored as a long, the value that getAllSearchRecords sorts
                // by.
                stmt.bindLong(2, value.getCreateTimeMillis());
            }
        };
    }

    @Override
    public List<SearchRecord> getAllSearchRecords() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_record order by createTimeMillis desc", 0);
        // Room throws here if the call runs inside a coroutine-driven transaction, where a
        // blocking query must not run.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are found once by name before the loop; getColumnIndexOrThrow fails
            // if a column is missing, rather than reading the wrong one.
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            // Sized from the row count, so the list does not grow while it is filled.
            final List<SearchRecord> _result = new ArrayList<SearchRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new SearchRecord(_cursor.getString(_cursorIndexOfText), _cursor.getLong(_cursorIndexOfCreateTimeMillis)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
