package app.media.provider.db.dao;

import androidx.room.RoomDatabase;

import app.media.db.MediaDao_Impl;

/**
 * The name MediaInfoDatabase_Impl gives the search_record DAO; the work is MediaDao_Impl's, which
 * SaveSearchRecordTask casts it to.
 */
public final class SearchRecordDaoImpl extends MediaDao_Impl {
    /**
     * Passes the database through; MediaDao_Impl runs every statement against it.
     */
    public SearchRecordDaoImpl(final RoomDatabase database) {
        super(database);
    }
}
