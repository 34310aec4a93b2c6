/*
 * Declares the views of a bar with two image buttons, a list, two text views and a title, plus an
 * ItemsViewModel slot that a subclass assigns.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ui.items.ItemsViewModel;

public abstract class SelectionBarBinding extends ViewDataBinding {
    /**
     * The arguments are positional: the first AppCompatImageView becomes ivFirst, the second
     * ivSecond, and the AppCompatTextView becomes tvTitle.
     */
    public SelectionBarBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, RecyclerView recyclerView, TextView textView, TextView textView2, AppCompatTextView appCompatTextView) {
        super(bindingComponent, view, localFieldCount);
        this.ivFirst = appCompatImageView;
        this.ivSecond = appCompatImageView2;
        this.recyclerView = recyclerView;
        this.tvFirst = textView;
        this.tvSecond = textView2;
        this.tvTitle = appCompatTextView;
    }

    public final AppCompatImageView ivFirst;
    public final AppCompatImageView ivSecond;
    public final RecyclerView recyclerView;
    public final TextView tvFirst;
    public final TextView tvSecond;
    public final AppCompatTextView tvTitle;
    /**
     * Null until a subclass's setViewModel assigns it.
     */
    public ItemsViewModel viewModel;

    public abstract void setViewModel(ItemsViewModel itemsViewModel);
}
