/*
 * Mirrors its image horizontally when the default locale reads right to left, by setting a
 * 180-degree Y rotation once at construction.
 */
package free.video.downloader.converter.music.view.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import java.util.Locale

class RtlCompatImageView: AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Mirror the image for right-to-left locales.
        val direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        // The locale is read only here, so a later locale change does not flip an existing view.
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            rotationY = 180F
        }
    }
}
