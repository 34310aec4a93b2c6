/*
 * Declares the view handles and view-model slot of a binding for a list of download tasks, and
 * leaves variable handling and binding logic to a subclass. A subclass finds the views, passes
 * them to the constructor in a fixed positional order, and assigns viewModel through setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.downloading.DownloadingViewModel;

import free.video.downloader.converter.music.ad.AdContainer;

public abstract class DownloadListBinding extends ViewDataBinding {
    /**
     * The view arguments are positional, so a subclass must pass them in exactly this order. Each
     * one is copied into the final field named below. localFieldCount is the number of observable
     * slots the subclass registers.
     */
    public DownloadListBinding(Object bindingComponent, View view, int localFieldCount, AdContainer adContainer, ConstraintLayout constraintLayout, ImageView imageView, AppCompatImageView appCompatImageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, RecyclerView recyclerView, RelativeLayout relativeLayout, TextView textView, AppCompatTextView appCompatTextView, TextView textView2) {
        super(bindingComponent, view, localFieldCount);
        this.adContainer = adContainer;
        this.ivPlay = imageView;
        this.ivBack = appCompatImageView;
        this.ivMore = imageView2;
        this.ivShare = imageView3;
        this.ivPrivate = imageView4;
        this.ivSelect = imageView5;
        this.ivEmpty = imageView6;
        this.recyclerView = recyclerView;
        this.tvTitle = textView;
        this.tvSubtitle = appCompatTextView;
        this.tvCount = textView2;
    }

    public final AdContainer adContainer;
    public final AppCompatImageView ivBack;
    public final ImageView ivEmpty;
    public final ImageView ivMore;
    public final ImageView ivPlay;
    public final ImageView ivPrivate;
    public final ImageView ivSelect;
    public final ImageView ivShare;
    public final RecyclerView recyclerView;
    public final AppCompatTextView tvSubtitle;
    public final TextView tvCount;
    public final TextView tvTitle;
    /**
     * The only non-final field here; it stays null until a subclass's setViewModel assigns it.
     */
    public DownloadingViewModel viewModel;

    public abstract void setViewModel(DownloadingViewModel downloadingViewModel);
}
