/*
 * Holds the views of a download-item row for subclasses that bind a DownloadTask to them; the
 * constructor only stores the views it is given, and item is set through setItem.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.download.dao.DownloadTask;

public abstract class ItemBaseBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ImageView imageView;
    public final ImageView moreImage;
    public final TextView titleText;
    public final TextView sizeText;
    public final TextView nameText;
    public final TextView timeText;
    public final View divider;
    /**
     * Assigned by the subclass's setItem and read when bindings run.
     */
    public DownloadTask item;

    /**
     * The int goes straight to ViewDataBinding as the count of observable local fields.
     */
    public ItemBaseBinding(Object object, View view, int i, CheckBox checkBox, ImageView imageView, ImageView imageView2, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view2) {
        super(object, view, i);
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.moreImage = imageView2;
        this.titleText = textView;
        this.sizeText = textView2;
        this.nameText = textView3;
        this.timeText = textView4;
        this.divider = view2;
    }
    public abstract void setItem(DownloadTask downloadTask);
}
