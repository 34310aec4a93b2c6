/*
 * A plain FrameLayout with no added behavior, created from layout XML attributes.
 */
package free.video.downloader.converter.music.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdContainer(
    context: Context,
    attrs: AttributeSet?): FrameLayout(context, attrs) {


}
