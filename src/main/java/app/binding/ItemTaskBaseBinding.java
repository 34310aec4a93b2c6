/*
 * Holds the views of a download-task row, a progress bar and five text views among them, for
 * subclasses that bind a DownloadTask. The constructor only stores each view it is given, in
 * parameter order, and item is assigned by setItem.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import app.download.dao.DownloadTask;

public abstract class ItemTaskBaseBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final ImageView firstImage;
    public final ImageView secondImage; // icon
    public final ImageView thirdImage;
    public final ContentLoadingProgressBar progressBar;
    public final TextView firstText; // date
    public final TextView secondText; // duration
    public final TextView thirdText;   // file name
    public final TextView fourthText;
    public final TextView fifthText;
    public final ImageView actionImage;
    public final View divider;
    public DownloadTask item;

    /**
     * firstText through fifthText follow the text parameters in order, so a subclass must pass the
     * size view fourth for getTvSize to return it.
     */
    public ItemTaskBaseBinding(Object object, View view, int i, CheckBox checkBox, ImageView imageView, ImageView imageView2, ImageView imageView3, ContentLoadingProgressBar progressBar, TextView firstText, TextView secondText, TextView textView3, TextView textView4, TextView textView5, ImageView imageView4, View divider) {
        super(object, view, i);
        this.checkBox = checkBox;
        this.firstImage = imageView;
        this.secondImage = imageView2;
        this.thirdImage = imageView3;
        this.progressBar = progressBar;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.fifthText = textView5;
        this.actionImage = imageView4;
        this.divider = divider;
    }

    /**
     * The size text, the view with id tvSize.
     */
    public TextView getTvSize() {
        return fourthText;
    }

    /**
     * The speed text, shown while the task runs.
     */
    public TextView getTvSpeed() {
        return fifthText;
    }

    public abstract void setItem(DownloadTask downloadTask);
}
