package app.video.downloader.core.main.util

import app.download.dao.DownloadTask

/**
 * The task as a one-item list, for the actions that take several tasks.
 */
fun DownloadTask.toTaskList(): List<DownloadTask> = listOf(this)
