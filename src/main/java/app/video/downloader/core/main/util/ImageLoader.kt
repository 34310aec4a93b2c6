package app.video.downloader.core.main.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey

/**
 * Shows the local file when there is one (a frame of a finished video), else the image at rawUrl.
 * The cache key, the media's own url, keeps one cached image per media.
 */
fun loadImage(imageView: ImageView, rawUrl: String?, localUri: String?, cacheKey: String?) {
    Glide.with(imageView)
        .load(localUri ?: rawUrl)
        .signature(ObjectKey(cacheKey ?: ""))
        .into(imageView)
}

@JvmName("loadImageInto")
fun ImageView.loadImage(rawUrl: String?, localUri: String?, cacheKey: String?) =
    loadImage(this, rawUrl, localUri, cacheKey)
