/*
 * Declares view handles for a screen with a back button, five image views, a list, a title, a
 * count and a divider, plus a PopupViewModel slot. A subclass finds the views, passes them in
 * constructor order and assigns viewModel through setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.view.view.RtlCompatImageView;

import ui.popup.PopupViewModel;

public abstract class PrivateFolderBinding extends ViewDataBinding {
    /**
     * The arguments are positional, so the subclass must keep this order. The five
     * AppCompatImageView arguments go, in order, to ivFirst through ivFifth.
     */
    public PrivateFolderBinding(Object obj, View view, int localFieldCount, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, RtlCompatImageView rtlCompatImageView, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, AppCompatImageView appCompatImageView4, AppCompatImageView appCompatImageView5, RecyclerView recyclerView, TextView textView, AppCompatTextView appCompatTextView, View view2) {
        super(obj, view, localFieldCount);
        this.ivBack = rtlCompatImageView;
        this.ivFirst = appCompatImageView;
        this.ivSecond = appCompatImageView2;
        this.ivThird = appCompatImageView3;
        this.ivFourth = appCompatImageView4;
        this.ivFifth = appCompatImageView5;
        this.recyclerView = recyclerView;
        this.tvTitle = textView;
        this.tvCount = appCompatTextView;
        this.divider = view2;
    }

    /**
     * Non-final, and null until a subclass's setViewModel stores a model.
     */
    public PopupViewModel viewModel;

    /**
     * Typed as RtlCompatImageView, unlike the AppCompatImageView image fields.
     */
    public final RtlCompatImageView ivBack;

    public final AppCompatImageView ivFifth;

    public final AppCompatImageView ivFirst;

    public final AppCompatImageView ivFourth;

    public final AppCompatImageView ivSecond;

    public final AppCompatImageView ivThird;

    public final RecyclerView recyclerView;

    public final TextView tvTitle;

    public final AppCompatTextView tvCount;

    public final View divider;

    public abstract void setViewModel(PopupViewModel popupViewModel);
}
