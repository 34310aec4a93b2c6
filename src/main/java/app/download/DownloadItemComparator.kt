/*
 * Orders items by DownloadItem id ascending; any element that isn't a DownloadItem throws
 * ClassCastException.
 */
package app.download

class DownloadItemComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as NovaDownloader.DownloadItem).id,
            (o2 as NovaDownloader.DownloadItem).id
        )
    }
}
