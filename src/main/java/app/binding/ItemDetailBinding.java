/*
 * Fills a download-detail row from one DownloadTask: thumbnail, selection check, date, duration,
 * file name and formatted size. setItem or invalidateAll sets a dirty bit and requests a rebind,
 * and executeBindings then copies the task's fields and pushes them to the views in one pass.
 * Nothing is observed, so a change inside the task shows only after setItem is called again.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.download.dao.DownloadTask;
import app.util.SizeFormatter;
import kotlin.jvm.internal.Intrinsics;

public class ItemDetailBinding extends ItemBaseBinding {

    public final static SparseIntArray sViewsWithIds;

    static {
        // ivMore has no binding expression, so mapBindings finds it by id and puts it in slot 8;
        // the 9 passed to mapBindings covers slots 0-8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivMore, 8);
    }

    public final ConstraintLayout root;
    /**
     * Bit 0x1 marks a new item and 0x2 a full invalidate; the constructor's invalidateAll replaces
     * the initial -1.
     */
    public long dirtyFlags = -1L;

    public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class this binding tracks no observable fields, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0, (CheckBox) bindings[6], (ImageView) bindings[1], (ImageView) bindings[8],
                (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[4],
                (View) bindings[7]);
        this.checkBox.setTag(null);
        this.imageView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.titleText.setTag(null);
        this.sizeText.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.divider.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((DownloadTask) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(DownloadTask Item) {
        // Any item, null included, sets bit 0x1, and the views change only on the later rebind,
        // not in this call.
        this.item = Item;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        float trimWhitespace = 0.0F;
        long timestamp = 0L;
        boolean isDeleted = false;
        boolean isSelected = false;
        boolean isCompleted = false;
        long downloadedSize = 0L;
        String targetString = null;
        DownloadTask downloadTaskItem = this.item;
        // Either bit leads to the same full refresh because every view reads from the one task.
        if ((dirtyFlags & 0x3L) != 0L) {
            // With a null task every value keeps its default: zero timestamp, duration and size,
            // no name, unchecked.
            if (downloadTaskItem != null) {
                downloadedSize = downloadTaskItem.size;
                targetString = downloadTaskItem.fileName;
                timestamp = downloadTaskItem.timestamp;
                isDeleted = downloadTaskItem.isDeleted;
                isSelected = downloadTaskItem.selected;
                trimWhitespace = downloadTaskItem.duration;
            }
            // From here isDeleted holds the inverse, true for a task that is not deleted, and it
            // is what decides the divider.
            isDeleted = !isDeleted;
            // Example: a duration of 42.0 makes isCompleted true and 0.0 makes it false; sizeText
            // gets both this visibility and the duration value.
            isCompleted = trimWhitespace > 0.0F;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, isSelected);
            BindingAdapters.loadThumbnail(this.imageView, downloadTaskItem);
            BindingAdapters.setDate(this.titleText, timestamp);
            BindingAdapters.setVisible(this.sizeText, isCompleted);
            BindingAdapters.setDuration(this.sizeText, trimWhitespace);
            TextViewBindingAdapter.setText(this.nameText, targetString);
            // Throws if timeText is null, before the formatted size is written into it.
            Intrinsics.checkNotNullExpressionValue(this.timeText, "textView");
            this.timeText.setText(SizeFormatter.formatSize(Long.valueOf(downloadedSize)));
            BindingAdapters.setVisible(this.divider, isDeleted);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
