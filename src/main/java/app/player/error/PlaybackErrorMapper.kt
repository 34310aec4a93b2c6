/*
 * Turns an ExoPlayer playback error into a message read from string resources. Only renderer
 * errors whose cause is a decoder initialization failure get a specific text; every other error
 * keeps the generic message. The returned pair always carries 0 as its first element, with the
 * message second.
 */
package app.player.error

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.util.Pair
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.ErrorMessageProvider

open class PlaybackErrorMapper(private val context: Context) :
    ErrorMessageProvider<ExoPlaybackException> {

    override fun getErrorMessage(e: ExoPlaybackException): Pair<Int, String> {
        var errorString = context.getString(R.string.error_generic)
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                val decoderInitializationException = cause
                val codecInfo = decoderInitializationException.codecInfo
                // No codec info means no decoder was picked: a failed decoder query takes
                // precedence over the secure-decoder case, and both remaining texts include the
                // MIME type.
                errorString = if (codecInfo == null) {
                    if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                        context.getString(R.string.error_querying_decoders)
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        context.getString(
                            R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType
                        )
                    } else {
                        context.getString(
                            R.string.error_no_decoder,
                            decoderInitializationException.mimeType
                        )
                    }
                } else {
                    // A decoder was found but could not be instantiated, so its name goes into the
                    // message.
                    context.getString(R.string.error_instantiating_decoder, codecInfo.name)
                }
            }
        }
        return Pair.create(0, errorString)
    }
}
