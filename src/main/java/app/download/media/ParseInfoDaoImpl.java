package app.download.media;

import android.database.Cursor;

import j.u.c;
import j.u.g;
import j.u.i_2;
import j.u.k_2;
import j.w.a.f.f;

/**
 * Room-style DAO for the parse_info table: column names in SQL differ from the MediaInfo field
 * names, so the bind order and read mapping below must stay in step.
 */
public final class ParseInfoDaoImpl implements MediaInfoListener {
    public final g db;
    public final c<MediaInfo> insertionAdapter;
    public final k_2 deleteStatement;

    public ParseInfoDaoImpl(final g database) {
        this.db = database;
        this.insertionAdapter = new c<MediaInfo>(database) {


            // INSERT OR REPLACE overwrites any existing row that conflicts on the table's key
            // instead of failing.
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `parse_info` (`name`,`duration`,`width`,`height`,`thumbnailUrl`,`fromUrl`,`quality`,`totalSize`,`sourceUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder indexes are 1-based and follow the column list in the insert SQL;
            // nullable strings get bindNull because bindString rejects null.
            @Override
            public void e(f SupportSQLiteStatement, MediaInfo mi) {
                if (mi.title == null) {
                    SupportSQLiteStatement.f.bindNull(1);
                } else {
                    SupportSQLiteStatement.f.bindString(1, mi.title);
                }
                // progress is stored in the duration column, mediaType in width and quality in
                // height; the read in queryBySourceUrl uses the same mapping.
                SupportSQLiteStatement.f.bindDouble(2, (double) mi.progress);
                SupportSQLiteStatement.f.bindLong(3, (long) mi.mediaType);
                SupportSQLiteStatement.f.bindLong(4, (long) mi.quality);
                // extension goes to thumbnailUrl, fileName to fromUrl and thumbnailUrl to quality,
                // matching the reads below.
                if (mi.extension == null) {
                    SupportSQLiteStatement.f.bindNull(5);
                } else {
                    SupportSQLiteStatement.f.bindString(5, mi.extension);
                }
                if (mi.fileName == null) {
                    SupportSQLiteStatement.f.bindNull(6);
                } else {
                    SupportSQLiteStatement.f.bindString(6, mi.fileName);
                }
                if (mi.thumbnailUrl == null) {
                    SupportSQLiteStatement.f.bindNull(7);
                } else {
                    SupportSQLiteStatement.f.bindString(7, mi.thumbnailUrl);
                }
                SupportSQLiteStatement.f.bindLong(8, mi.totalSize);
                if (mi.sourceUrl == null) {
                    SupportSQLiteStatement.f.bindNull(9);
                } else {
                    SupportSQLiteStatement.f.bindString(9, mi.sourceUrl);
                }
            }
        };
        this.deleteStatement = new k_2(database) {


            @Override
            public String c() {
                return "DELETE from parse_info WHERE sourceUrl=?";
            }
        };
    }

    @Override
    public MediaInfo queryBySourceUrl(String str) {
        i_2 query = i_2.c("SELECT * from parse_info WHERE sourceUrl=?", 1);
        // A null argument binds SQL NULL, and sourceUrl = NULL matches no row, so the result is
        // null.
        if (str == null) {
            query.f(1);
        } else {
            query.h(1, str);
        }
        this.db.b();
        g database = this.db;
        MediaInfo mediaInfo = null;
        Cursor cursor = j.u.m.b.b(database, query, false, null);
        try {
            int nameColumn = j.h.b.g.x(cursor, "name");
            int durationColumn = j.h.b.g.x(cursor, "duration");
            int widthColumn = j.h.b.g.x(cursor, "width");
            int heightColumn = j.h.b.g.x(cursor, "height");
            int thumbnailUrlColumn = j.h.b.g.x(cursor, "thumbnailUrl");
            int fromUrlColumn = j.h.b.g.x(cursor, "fromUrl");
            int qualityColumn = j.h.b.g.x(cursor, "quality");
            int totalSizeColumn = j.h.b.g.x(cursor, "totalSize");
            int sourceUrlColumn = j.h.b.g.x(cursor, "sourceUrl");
            // Only the first matching row is read; with no match the method returns null.
            if (cursor.moveToFirst()) {
                String string = cursor.getString(sourceUrlColumn);
                mediaInfo = new MediaInfo(string);
                mediaInfo.setTitle(cursor.getString(nameColumn));
                mediaInfo.progress = cursor.getFloat(durationColumn);
                mediaInfo.mediaType = cursor.getInt(widthColumn);
                mediaInfo.quality = cursor.getInt(heightColumn);
                mediaInfo.extension = cursor.getString(thumbnailUrlColumn);
                mediaInfo.fileName = cursor.getString(fromUrlColumn);
                mediaInfo.thumbnailUrl = cursor.getString(qualityColumn);
                mediaInfo.totalSize = cursor.getLong(totalSizeColumn);
            }
        } finally {
            cursor.close();
            query.j();
        }
        return mediaInfo;
    }

    @Override
    public void insertParseInfo(MediaInfo MediaInfo) {
        // The transaction is committed only when the insert returns; on an exception the finally
        // block ends it without committing, rolling it back.
        this.db.b();
        this.db.c();
        try {
            this.insertionAdapter.f(MediaInfo);
            this.db.k();
        } finally {
            this.db.f();
        }
    }

}
