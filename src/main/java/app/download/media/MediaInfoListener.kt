package app.download.media

/**
 * No members are declared; it is only used as a marker type.
 */
interface MediaInfoListener {
}
