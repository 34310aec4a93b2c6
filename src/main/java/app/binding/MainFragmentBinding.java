/*
 * Abstract binding for the browser-style main screen. It declares setItem for attaching a
 * HomeViewModel and keeps references to ten of the views passed in: the content layout, container
 * frame, home view, back, play and more buttons, the bottom bar and three text views. A subclass
 * maps the layout and passes every view to the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.uikit.progress.AnimProgressBar;

import app.ads.viewmodel.HomeViewModel;
import free.video.downloader.converter.music.view.view.DragFloatActionButton;
import free.video.downloader.converter.music.view.view.HomepageView;
import free.video.downloader.converter.music.view.view.ParseResultView;
import free.video.downloader.converter.music.view.view.RtlCompatImageView;
import free.video.downloader.converter.music.view.view.WebViewGroup;

public abstract class MainFragmentBinding extends ViewDataBinding {

    /**
     * Subclasses decide how the model is stored and bound; this class only declares the method.
     */
    public abstract void setItem(HomeViewModel item);

    /**
     * localFieldCount is the number of observable slots the subclass registers; of the many view
     * arguments, only ten are kept in fields.
     */
    public MainFragmentBinding(Object obj, View v, int localFieldCount, View topDivider, ConstraintLayout rootLayout,
            ConstraintLayout contentLayout, DragFloatActionButton floatButton, TextView floatBadge,
            FrameLayout containerFrame, HomepageView homeView, RtlCompatImageView forwardButton,
            AppCompatImageView homeButton, RtlCompatImageView backButton, ImageView bookmarkButton,
            ImageView clearButton, ImageView playButton, AppCompatImageView tabButton,
            AppCompatImageView menuButton, RtlCompatImageView refreshButton, ImageView moreButton,
            LinearLayout addressBar, LinearLayout bottomBar, LinearLayout toolBar,
            ParseResultView parseResultView, AnimProgressBar progressBar, RelativeLayout topBar,
            ConstraintLayout searchLayout, TextView titleText, TextView tabCountText, TextView addressText,
            TextView subtitleText, TextView durationText, WebViewGroup webViewGroup) {
        super(obj, v, localFieldCount);
        this.contentLayout = contentLayout;
        this.containerFrame = containerFrame;
        this.homeView = homeView;
        this.backButton = backButton;
        this.playButton = playButton;
        this.moreButton = moreButton;
        this.bottomBar = bottomBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
    }

    /**
     * Public and not final, so it starts null and can be reassigned; nothing in this class writes
     * it.
     */
    public HomeViewModel item;

    /**
     * Each is set once in the constructor from the views the subclass mapped.
     */
    public final ConstraintLayout contentLayout;
    public final FrameLayout containerFrame;
    public final HomepageView homeView;
    public final RtlCompatImageView backButton;
    public final ImageView playButton;
    public final ImageView moreButton;
    public final LinearLayout bottomBar;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
}
