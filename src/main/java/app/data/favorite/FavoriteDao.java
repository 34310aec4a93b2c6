package app.data.favorite;

import android.database.Cursor;

import free.video.downloader.converter.music.data.FavoriteBean;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDao implements SiteMarker {

    public final j.u.g database;
    public final j.u.c<FavoriteBean> insertionAdapter;
    public final j.u.b<FavoriteBean> deletionAdapter;
    public final j.u.b<FavoriteBean> updateAdapter;

    public FavoriteDao(j.u.g gVar) {
        this.database = gVar;
        this.insertionAdapter = new j.u.c<FavoriteBean>(gVar) {
            @Override
            public String c() {
                // With REPLACE, inserting a bean whose id already exists overwrites that row
                // instead of failing.
                return "INSERT OR REPLACE INTO `fav_web_site` (`title`,`url`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void e(j.w.a.f.f supportSQLiteStatement, FavoriteBean favoriteBean) {
                // A null title or url is stored as SQL NULL. Bind indexes are 1-based and follow
                // the column list: title, url, id.
                if (favoriteBean.getTitle() == null) {
                    supportSQLiteStatement.f.bindNull(1);
                } else {
                    supportSQLiteStatement.f.bindString(1, favoriteBean.getTitle());
                }
                if (favoriteBean.getUrl() == null) {
                    supportSQLiteStatement.f.bindNull(2);
                } else {
                    supportSQLiteStatement.f.bindString(2, favoriteBean.getUrl());
                }
                supportSQLiteStatement.f.bindLong(3, favoriteBean.getId());
            }
        };
        this.deletionAdapter = new j.u.b<FavoriteBean>(gVar) {
            @Override
            public String c() {
                // Rows are matched by id only. The bean's title and url play no part.
                return "DELETE FROM `fav_web_site` WHERE `id` = ?";
            }

            @Override
            public void e(j.w.a.f.f supportSQLiteStatement, FavoriteBean favoriteBean) {
                supportSQLiteStatement.f.bindLong(1, favoriteBean.getId());
            }
        };
        this.updateAdapter = new j.u.b<FavoriteBean>(gVar) {
            @Override
            public String c() {
                // The same id is bound as the new value and as the match key, so an update never
                // moves a row to another id. OR ABORT makes a constraint conflict fail the
                // statement.
                return "UPDATE OR ABORT `fav_web_site` SET `title` = ?,`url` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void e(j.w.a.f.f supportSQLiteStatement, FavoriteBean favoriteBean) {
                if (favoriteBean.getTitle() == null) {
                    supportSQLiteStatement.f.bindNull(1);
                } else {
                    supportSQLiteStatement.f.bindString(1, favoriteBean.getTitle());
                }
                if (favoriteBean.getUrl() == null) {
                    supportSQLiteStatement.f.bindNull(2);
                } else {
                    supportSQLiteStatement.f.bindString(2, favoriteBean.getUrl());
                }
                supportSQLiteStatement.f.bindLong(3, favoriteBean.getId());
                supportSQLiteStatement.f.bindLong(4, favoriteBean.getId());
            }
        };
    }

    @Override
    public List<FavoriteBean> getAll() {
        j.u.i_2 acquire = j.u.i_2.c("SELECT * from fav_web_site", 0);
        this.database.b();
        Cursor query = j.u.m.b.b(this.database, acquire, false, null);
        try {
            // Columns are looked up by name, so the order from SELECT * does not matter. A missing
            // column throws.
            int columnIndexOrThrow = j.h.b.g.x(query, "title");
            int columnIndexOrThrow2 = j.h.b.g.x(query, "url");
            int columnIndexOrThrow3 = j.h.b.g.x(query, "id");
            // The list is presized to the row count. An empty table yields an empty list, never
            // null.
            ArrayList<FavoriteBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new FavoriteBean(query.getString(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3)));
            }
            return arrayList;
        } finally {
            // The cursor and the query are released even if reading a row throws.
            query.close();
            acquire.j();
        }
    }
}
