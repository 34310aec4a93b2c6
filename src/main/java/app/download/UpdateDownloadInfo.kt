/*
 * Builds the download list shown to the user, one task for each stored source URL. A pass reads
 * the stored segments and parse info, checks each task's file on disk and the matching system
 * download entries, and sums their progress. When every part of a multi-part download has ended,
 * it joins the finished parts into one file, registers it with the download manager and swaps the
 * stored segments for one segment. A single finished file is moved out and its duration filled in.
 * The sorted list is posted only if it differs, and every pass that completes schedules the next
 * one after 2000 ms.
 */
package app.download

import android.app.DownloadManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.URLUtil
import app.download.dao.DownloadSegment
import app.download.dao.DownloadTask
import app.download.dao.DownloadTaskDaoImpl
import app.download.media.ParseInfoDaoImpl
import app.download.task.DownloadItemRemoveTask
import app.uri.UriInfoReader
import app.util.AnalyticsLogger
import app.util.UrlUtils
import com.synerix.android.downloader.db.DownloadInfoDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.SequenceInputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each call builds a fresh UpdateDownloadInfo, so no state carries over from one pass to the next
 * except what sits in the database, the download manager and NovaDownloader.listeners.
 */
internal suspend fun updateDownloadInfo() = UpdateDownloadInfo().invokeSuspend()

/**
 * Rebuilds the list of download tasks from the database and the system download manager,
 * merges finished multi-part downloads and posts the new list if it changed.
 */
internal class UpdateDownloadInfo {
    // Runs one full pass: it builds a DownloadTask for each source URL, posts the sorted list and
    // re-arms the poll. An exception that escapes before the last line skips both the post and the
    // next scheduled pass.
    suspend fun invokeSuspend() {
        val instance = NovaDownloader.instance
        val taskDao =
            DownloadInfoDatabase.getInstance(NovaDownloader.appContext!!)
                .downloadTaskDao() as DownloadTaskDaoImpl
        val parseDao =
            DownloadInfoDatabase.getInstance(NovaDownloader.appContext!!)
                .parseInfoDao() as ParseInfoDaoImpl

        // Snapshot of the system download entries. It is reloaded after a merge so the newly
        // registered file can be found in it.
        val itemList: ArrayList<NovaDownloader.DownloadItem> =
            instance.allDownloadItems
        // The set drops repeated URLs, so each source URL yields at most one task, however many
        // segments it has.
        val urlList: Set<String> = taskDao.getAllSourceUrls().toSet()
        val result: ArrayList<DownloadTask> = ArrayList()
        for (url in urlList) {
            val downloadSegments: ArrayList<DownloadSegment> = ArrayList(taskDao.getTasksBySourceUrl(url))
            // A URL without parse info, with an empty title or with no segments produces no task
            // and is left out of the posted list.
            val mediaInfo = parseDao.getBySourceUrl(url) ?: continue
            if (mediaInfo.title.isEmpty() || downloadSegments.isEmpty()) continue
            val downloadTask = DownloadTask()
            downloadTask.url = url
            downloadTask.thumbnail = mediaInfo.thumbnail
            downloadTask.duration = mediaInfo.duration
            downloadTask.sourceUrl = mediaInfo.sourceUrl ?: ""
            downloadTask.fileName = mediaInfo.title
            // The task takes its id, tag and updateTime from the first segment. A segment list
            // read from the database decides which one that is.
            downloadTask.taskId =
                downloadSegments.get(0).id
            downloadTask.tag = downloadSegments.get(0).mediaUrl
            downloadTask.mediaUrl = mediaInfo.siteUrl
            // A retryCount of 1 on the first segment is read as the edit-mode flag.
            downloadTask.editMode = downloadSegments.get(0).retryCount == 1
            downloadTask.updateTime = downloadSegments.get(0).offset
            // The task as listed before this pass: its selection (selected) is kept, and its
            // progress gives the speed below.
            val oldTaskProgress = NovaDownloader.listeners.value
                ?.firstOrNull { it.taskId == downloadTask.taskId }
            // The selection stays only when a task with the same id was already listed. A new or
            // re-keyed task starts unselected.
            downloadTask.selected = oldTaskProgress?.selected == true
            val localFile = UriInfoReader.getFileInfo(
                NovaDownloader.appContext!!,
                downloadSegments.get(0).localPath
            )
            // If the first segment's localPath points to an existing non-empty file, the task
            // counts as finished with both byte counts set to the file size, and the download
            // manager is not consulted.
            if (localFile != null && (localFile.exists && localFile.size > 0)) {
                if (NovaDownloader.debugEnabled) Log.d(
                    "NovaDownloader::",
                    "File exist: " + localFile.uri + "(" + localFile.size + ")"
                )
                downloadTask.status = DownloadManager.STATUS_SUCCESSFUL
                downloadTask.downloadedBytes = localFile.size
                downloadTask.totalBytes = localFile.size
                downloadTask.localUri = downloadSegments.get(0).localPath
            } else {
                // Keeps only the download entries whose id matches one of this task's segments.
                // The comparator fixes their order, and that order is the order in which parts are
                // joined.
                val taskItems: ArrayList<NovaDownloader.DownloadItem> = ArrayList(
                    itemList
                        .filter { downloadSegments.any { seg -> seg.id == it.id } }
                        .sortedWith(DownloadItemComparator<NovaDownloader.DownloadItem>())
                )
                // Failed entries count as ended, so a task whose parts all ended is merged even if
                // some parts failed. The failed parts are then left out of the joined file.
                val completeCount =
                    taskItems.count { it.status == DownloadManager.STATUS_SUCCESSFUL || it.status == DownloadManager.STATUS_FAILED }
                if (NovaDownloader.debugEnabled) Log.d(
                    "NovaDownloader::",
                    "completeCount: $completeCount/${taskItems.size}"
                )
                // A merge needs at least two ended entries, and all entries must have ended. For
                // example, 3 of 3 merges, but 2 of 3 does not, and a task with a single entry
                // never merges.
                if (completeCount > 1 && completeCount == taskItems.size) {
                    if (NovaDownloader.debugEnabled) Log.d(
                        "NovaDownloader::",
                        "All complete, start merge"
                    )
                    val outDir =
                        NovaDownloader.appContext!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    // The current time in milliseconds names the joined file, so each merge writes
                    // a new file under temp.
                    val targetFile = File(outDir, "temp/${System.currentTimeMillis()}.mp4")
                    val mergeFilePath = targetFile.absolutePath
                    val list: List<String?> =
                        taskItems.filter { it.status == DownloadManager.STATUS_SUCCESSFUL }
                            .map { it.localUri }
                    // Concatenate the finished part files into one output file
                    val filInputStreams: MutableList<FileInputStream> =
                        LinkedList()
                    try {
                        val output = File(mergeFilePath)
                        // The temp folder is made on the first merge.
                        output.parentFile?.mkdirs()
                        if (!output.exists()) {
                            output.createNewFile()
                        }
                        FileOutputStream(mergeFilePath).channel.use { foutChannel ->
                            for (path in list) {
                                if (!path.isNullOrEmpty()) {
                                    val realPath: String = if (URLUtil.isFileUrl(path)) {
                                        Uri.parse(path).path!!
                                    } else {
                                        path
                                    }
                                    val file = File(realPath)
                                    if (!file.exists()) {
                                        if (NovaDownloader.debugEnabled) Log.d(
                                            "NovaDownloader::",
                                            "文件【$path】不存在，忽略"
                                        )
                                        continue
                                    }
                                    filInputStreams.add(FileInputStream(file))
                                }
                            }
                            // SequenceInputStream reads the opened streams one after another in
                            // list order, so the output holds the parts back to back in sorted
                            // order.
                            val sequenceStream = SequenceInputStream(
                                Collections.enumeration(
                                    filInputStreams
                                )
                            )
                            val channel = Channels.newChannel(sequenceStream)
                            // The buffer is filled, flipped for writing, and then compacted, so
                            // bytes the channel did not take stay at the front for the next round.
                            val buffer = ByteBuffer.allocate(8196)
                            while (channel.read(buffer) != -1) {
                                buffer.flip()
                                foutChannel.write(buffer)
                                buffer.compact()
                            }
                            channel.close()
                            // Closing the sequence stream also closes the part streams it still
                            // holds.
                            sequenceStream.close()
                            if (NovaDownloader.debugEnabled) Log.d(
                                "NovaDownloader::",
                                "文件合并成功->$mergeFilePath"
                            )
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // A failed merge closes the parts it opened and drops its partial file, so
                        // the parts stay and the next pass merges again.
                        filInputStreams.forEach { it.close() }
                        targetFile.delete()
                    }
                    // This check decides whether the merge counts as done: only a merge that ran
                    // to its end leaves the file.
                    if (targetFile.exists()) {
                        // The original parts are removed from the download manager once the joined
                        // file exists. The download manager then gets an entry for the joined
                        // file, marked as scannable, with a notification flag of false.
                        DownloadItemRemoveTask(taskItems.map { it.id }.toHashSet()).execute()
                        val taskId = instance.downloadManager.addCompletedDownload(
                            targetFile.name,
                            targetFile.name,
                            true,
                            "video/mp4",
                            targetFile.absolutePath,
                            targetFile.length(),
                            false
                        )
                        // The list is reloaded so the entry just added can be looked up. It
                        // replaces the finished parts as this task's only entry.
                        itemList.clear()
                        itemList.addAll(instance.allDownloadItems)
                        taskItems.clear()
                        itemList.firstOrNull { it.id == taskId }?.let { taskItems.add(it) }
                        // The stored segments for this URL are replaced by one segment built from
                        // the new download id and the URL, keeping the old offset. The
                        // single-segment branch below then handles the joined file in this same
                        // pass.
                        val offset: Long = downloadSegments.get(0).offset
                        taskDao.deleteBySourceUrl(
                            url
                        )
                        downloadSegments.clear()
                        downloadSegments.add(DownloadSegment(taskId, url, url, offset))
                        taskDao.insertDownloadTask(downloadSegments.get(0))
                    }
                }
                // A finished entry adds its full size and an unfinished one adds the bytes it has
                // so far. For example, parts of 100/100 done and 40/100 running give 140 of 200
                // bytes.
                taskItems.forEach {
                    downloadTask.downloadedBytes +=
                        if (it.status == DownloadManager.STATUS_SUCCESSFUL) it.totalSize else it.bytesSoFar
                    downloadTask.totalBytes += it.totalSize
                }
                if (downloadSegments.size == 1) {
                    val downloadItem =
                        taskItems.firstOrNull { it.id == downloadSegments.get(0).id }
                    // If no entry matches the segment's id, the status becomes 0, which is none of
                    // DownloadManager's status constants.
                    downloadTask.status = downloadItem?.status ?: 0
                    if (downloadTask.status == DownloadManager.STATUS_SUCCESSFUL) {
                        val localUri = downloadItem?.localUri
                        val downloadedFile =
                            if (localUri != null) Uri.parse(localUri).path?.let { File(it) } else null
                        if (downloadedFile != null && downloadedFile.exists()) {
                            try {
                                // A negative duration is read as unknown and is taken from the
                                // file's metadata, converted from milliseconds to whole seconds.
                                // For example, 125400 ms becomes 125, stored as 125.0. A read
                                // failure stores 0, which is not negative, so no later pass reads
                                // the file again.
                                if (mediaInfo.duration < 0) {
                                    mediaInfo
                                        .duration = try {
                                        val retriever =
                                            MediaMetadataRetriever()
                                        try {
                                            retriever.setDataSource(downloadedFile.absolutePath)
                                            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                                .toInt() / 1000).toFloat()
                                        } finally {
                                            retriever.release()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        0f
                                    }
                                    if (NovaDownloader.debugEnabled) Log.d(
                                        "NovaDownloader::",
                                        "Update duration: " + mediaInfo.duration
                                    )
                                    val downloadInfoDao =
                                        DownloadInfoDatabase.getInstance(NovaDownloader.appContext!!)
                                            .parseInfoDao()
                                    downloadInfoDao.update(mediaInfo)
                                }
                                val uri = Uri.fromFile(downloadedFile)
                                // The URI returned here is saved as the segment's localPath. Later
                                // passes then find the file through the existing-file check and
                                // take the finished branch without touching the download manager.
                                val copyFileUri = instance.moveDownloadedFile(uri, mediaInfo.title)
                                if (NovaDownloader.debugEnabled) {
                                    Log.d(
                                        "NovaDownloader::",
                                        "NovaDownloader.copyFile: " + downloadedFile.absolutePath + "->" + copyFileUri
                                    )
                                }
                                downloadSegments.get(0).localPath = copyFileUri.toString()
                                taskDao.update(downloadSegments.get(0))
                                // This pass's list, which may be posted after the immediate pass
                                // asked for below, lists the moved file as well.
                                downloadTask.localUri = copyFileUri.toString()
                                // Once the file has been moved, its download manager entry is
                                // removed.
                                DownloadItemRemoveTask(taskItems.map { it.id }.toHashSet()).execute()
                                GlobalScope.launch(Dispatchers.Main) {
                                    showDownloadFinishToast()
                                }
                                AnalyticsLogger.logEvent(
                                    NovaDownloader.appContext!!,
                                    "action_download_complete_04",
                                    "site",
                                    UrlUtils.getHost2(mediaInfo.siteUrl) ?: mediaInfo.siteUrl.orEmpty()
                                )
                                // This asks for an immediate new pass so the list shows the moved
                                // file without waiting for the 2000 ms poll; the poll queries only
                                // when the data is marked changed.
                                NovaDownloader.markChanged()
                                NovaDownloader.pollHandler.sendEmptyMessage(0)
                                // Counted once, when the finished file has been moved out.
                                instance.downloadStore.addTotalDownloadFinishedCount(1)
                            } catch (e: Exception) {
                                // Any failure in the move steps is logged only when debugging is
                                // on. The rest of those steps is skipped, and the task is still
                                // listed with the successful status.
                                if (NovaDownloader.debugEnabled) Log.e(
                                    "NovaDownloader::",
                                    "NovaDownloader.createDownloadTask: ",
                                    e
                                )
                            }
                        }
                    }
                } else {
                    // More than one segment means the parts are not yet joined, so the task shows
                    // as running whatever the single entries report.
                    downloadTask.status = DownloadManager.STATUS_RUNNING
                }
                // Speed and the total-size floor apply only to unfinished tasks. Finished ones
                // keep the byte counts computed above.
                if (downloadTask.status != DownloadManager.STATUS_SUCCESSFUL) {
                    // Speed from the bytes gained since the previously posted progress
                    if (oldTaskProgress != null) {
                        val deltaBytes: Long = downloadTask.downloadedBytes - oldTaskProgress.downloadedBytes
                        val currentTime = System.currentTimeMillis()
                        val deltaTime =
                            currentTime - oldTaskProgress.progressTime
                        // Bytes gained are scaled to bytes per second. For example, 500000 bytes
                        // over 2000 ms gives 250000. A zero or negative time gap gives 0.
                        downloadTask.speed = if (deltaTime > 0) {
                            (deltaBytes * 1000) / deltaTime
                        } else {
                            0
                        }
                        // The progress time is set only when there was earlier progress. A task
                        // seen for the first time keeps the speed and progressTime its constructor
                        // gives.
                        downloadTask.progressTime = currentTime
                    }
                    // The parsed total size acts as a floor. For example, parts reporting 200
                    // bytes against a parsed 1000 show 1000, which keeps the total from shrinking
                    // while parts have not yet reported their sizes.
                    downloadTask.totalBytes =
                        if (downloadTask.totalBytes < mediaInfo.totalSize) mediaInfo.totalSize else downloadTask.totalBytes
                }
            }
            result.add(downloadTask)
        }
        result.sortWith(TaskOrderComparator())
        val newList: CopyOnWriteArrayList<DownloadTask> =
            CopyOnWriteArrayList(result)
        val liveData =
            NovaDownloader.listeners
        // The lists are compared element by element with DownloadTask.equals. An unchanged pass
        // posts nothing, so observers are not triggered.
        if (newList == liveData.value) {
            if (NovaDownloader.debugEnabled) Log.w(
                "NovaDownloader::",
                "NovaDownloader.postNewListIfChanged: not changed, ignore"
            )
        } else {
            // The old list is emptied in place before the new one is posted. postValue hands the
            // value over to the main thread later, not at once.
            liveData.value?.clear()
            liveData.postValue(newList)
        }
        instance.downloadStore.loading.postValue(false)
        // Each completed pass schedules the next message. The cycle therefore repeats every 2000
        // ms, besides the immediate passes requested after a file is moved.
        NovaDownloader.pollHandler.sendEmptyMessageDelayed(0, 2000L)
    }

    class TaskOrderComparator : Comparator<DownloadTask> {
        override fun compare(o1: DownloadTask, o2: DownloadTask): Int {
            // Negating the ids sorts tasks by descending taskId. For example, ids 3 and 7 become
            // -3 and -7, so the task with id 7 comes first.
            return compareValues(-o1.taskId, -o2.taskId)
        }
    }
}
