package app.download.dao

/**
 * No members are declared; it is only used as a marker type.
 */
public interface DownloadTaskListener {
}
