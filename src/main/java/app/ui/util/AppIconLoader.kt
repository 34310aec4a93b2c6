package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object AppIconLoader {

    /**
     * Loads a drawable resource with rounded corners.
     * @param context
     * @param resId drawable resource id
     * @param radius corner radius in dp
     * @return glide request
     */
    @JvmStatic
    fun loadRoundedIcon(context: Context, resId: Int, radius: Float): RequestBuilder<Drawable> {
        // signature from the app version and the night mode of the configuration: Glide signs a
        // resource id's request with both, so light and dark icons are cached under separate
        // signatures.
        val signed = Glide.with(context).load(resId)

        // This converts dp to px and rounds. For example, 8 dp at density 2.75 gives 22.5, which
        // truncates to 22 px.
        val cornerRadius = (radius * context.resources.displayMetrics.density + 0.5f).toInt()
        return signed.transform(RoundedCorners(cornerRadius))
    }
}
