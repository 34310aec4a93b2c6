/*
 * Room data-access object for favorite sites stored in the fav_web_site table with title, url and
 * id columns. Three statement adapters built in the constructor handle writes: insert replaces a
 * row with the same key, update rewrites the row matched by id, and delete removes by id. getAll
 * reads every row into FavoriteBean objects. Each write runs in its own transaction, and each call
 * asserts it is not inside a suspending transaction before touching the database.
 */
package app.data.favorite;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import free.video.downloader.converter.music.data.FavoriteBean;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao implements SiteMarker {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<FavoriteBean> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<FavoriteBean> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<FavoriteBean> updateAdapter;

    public FavoriteDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteBean>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means inserting a bean whose key already exists overwrites that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `fav_web_site` (`title`,`url`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavoriteBean favoriteBean) {
                if (favoriteBean.getTitle() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favoriteBean.getTitle());
                }
                if (favoriteBean.getUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, favoriteBean.getUrl());
                }
                // The id is a primitive long, so it is bound on every call, and its value decides
                // which existing row a replace hits.
                supportSQLiteStatement.bindLong(3, favoriteBean.getId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FavoriteBean>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `fav_web_site` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavoriteBean favoriteBean) {
                supportSQLiteStatement.bindLong(1, favoriteBean.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteBean>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort the statement and throw, with no
                // silent replace.
                return "UPDATE OR ABORT `fav_web_site` SET `title` = ?,`url` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavoriteBean favoriteBean) {
                if (favoriteBean.getTitle() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favoriteBean.getTitle());
                }
                if (favoriteBean.getUrl() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, favoriteBean.getUrl());
                }
                // The id is bound twice from the same bean: slot 3 sets the new id and slot 4
                // selects the row, so an update never moves a row to a different id.
                supportSQLiteStatement.bindLong(3, favoriteBean.getId());
                supportSQLiteStatement.bindLong(4, favoriteBean.getId());
            }
        };
    }

    @Override
    public List<FavoriteBean> getAll() {
        // The query takes 0 arguments. It comes from a pool and must be released, which the
        // finally block does after closing the cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from fav_web_site", 0);
        this.database.assertNotSuspendingTransaction();
        // false asks for no copy of the cursor, and null gives no cancellation signal.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are looked up by name once, so table column order doesn't matter; a missing
            // column throws.
            int titleIndex = CursorUtil.getColumnIndexOrThrow(query, "title");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(query, "url");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            // Sized from the row count. An empty table yields an empty list, not null.
            ArrayList<FavoriteBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new FavoriteBean(query.getString(titleIndex), query.getString(urlIndex), query.getLong(idIndex)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insert(FavoriteBean favoriteBean) {
        this.database.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(favoriteBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(FavoriteBean favoriteBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the affected row count, which is discarded here, so updating a bean
            // with no matching id changes nothing and raises no error.
            this.updateAdapter.handle(favoriteBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(FavoriteBean favoriteBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Only the id is used to match the row; title and url of the bean are ignored.
            this.deletionAdapter.handle(favoriteBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
