/*
 * Abstract holder for the views of a list screen: preview, share, cover, check and play images, a
 * RecyclerView and four text views. A subclass maps the layout and passes each view to the
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListFragmentBinding extends ViewDataBinding {

    /**
     * localFieldCount is the number of observable slots the subclass will register; the view
     * arguments arrive already cast from the subclass's binding array.
     */
    public ListFragmentBinding(Object obj, View v, int localFieldCount, ConstraintLayout emptyLayout,
            ImageView previewImage, ImageView shareButton, ImageView coverImage, ImageView privateFolderImage,
            ImageView checkImage, ImageView playButton, RecyclerView listView, RelativeLayout topBar,
            TextView titleText, TextView actionText, TextView subtitleText, TextView sizeText) {
        super(obj, v, localFieldCount);
        this.previewImage = previewImage;
        this.shareButton = shareButton;
        this.coverImage = coverImage;
        this.checkImage = checkImage;
        this.playButton = playButton;
        this.listView = listView;
        this.titleText = titleText;
        this.actionText = actionText;
        this.subtitleText = subtitleText;
        this.sizeText = sizeText;
    }

    /**
     * Each field is set once in the constructor and exposed so callers can reach the views
     * directly.
     */
    public final ImageView previewImage;
    public final ImageView shareButton;
    public final ImageView coverImage;
    public final ImageView checkImage;
    public final ImageView playButton;
    public final RecyclerView listView;
    public final TextView titleText;
    public final TextView actionText;
    public final TextView subtitleText;
    public final TextView sizeText;

}
