/*
 * Fills a download-task row from one DownloadTask, switching between an in-progress look and a
 * finished look. executeBindings reads the task's timestamp, duration, finished, deleted, selected
 * and edit-mode state, derives a few booleans from them and hands them to the row's views through
 * BindingAdapters. Nothing is observed, so the row changes only when setItem or invalidateAll
 * requests a rebind.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.download.dao.DownloadTask;

public class ItemTaskBinding extends ItemTaskBaseBinding {

    public final static SparseIntArray sViewsWithIds;

    static {
        // tvSize has no binding expression, so mapBindings finds it by id and puts it in slot 12;
        // it is the one view whose tag the constructor leaves alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSize, 12);
    }

    public final ConstraintLayout root;
    /**
     * Bits 0x1 (new item) and 0x2 (invalidate) are set from outside; bits 0x4-0x80 are only set on
     * the local copy inside executeBindings.
     */
    public long dirtyFlags = -1L;

    public ItemTaskBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ItemTaskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox) bindings[4], (ImageView) bindings[3], (ImageView) bindings[1],
                (ImageView) bindings[9], (ContentLoadingProgressBar) bindings[5], (TextView) bindings[8],
                (TextView) bindings[7], (TextView) bindings[2], (TextView) bindings[12], (TextView) bindings[6],
                (ImageView) bindings[10], (View) bindings[11]);
        this.checkBox.setTag(null);
        this.firstImage.setTag(null);
        this.secondImage.setTag(null);
        this.thirdImage.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.progressBar.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        this.fifthText.setTag(null);
        this.actionImage.setTag(null);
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
    public void setItem(DownloadTask item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        long downloadedDate = 0L;
        float downloadedSize = 0.0F;
        boolean isCompleted = false;
        String fileName = null;
        boolean isEditMode = false;
        boolean isTaskSelected = false;
        boolean isNotCompleted = false;
        boolean isNotDeleted = false;
        DownloadTask taskItem = this.item;
        if ((dirtyFlags & 0x3L) != 0L) {
            // With a null task the defaults stand: not finished, not deleted, not selected, not
            // editing.
            boolean isTaskDeleted = false;
            if (taskItem != null) {
                downloadedDate = taskItem.timestamp;
                downloadedSize = taskItem.duration;
                isCompleted = taskItem.isFinished();
                isTaskDeleted = taskItem.isDeleted;
                fileName = taskItem.fileName;
                isTaskSelected = taskItem.selected;
                isEditMode = taskItem.editMode;
            }
            // The local bits record which branch of each test was taken: 0x80 finished or 0x40
            // not, 0x20 not finished or 0x10 finished, 0x8 not deleted or 0x4 deleted.
            if ((dirtyFlags & 0x3L) != 0L) {
                if (isCompleted) {
                    dirtyFlags |= 0x80;
                } else {
                    dirtyFlags |= 0x40;
                }
            }
            isNotCompleted = !isCompleted;
            isNotDeleted = !isTaskDeleted;
            if ((dirtyFlags & 0x3L) != 0L) {
                if (isNotCompleted) {
                    dirtyFlags |= 0x20;
                } else {
                    dirtyFlags |= 0x10;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (isNotDeleted) {
                    dirtyFlags |= 0x8;
                } else {
                    dirtyFlags |= 0x4;
                }
            }
        }
        // notEditing only counts for an unfinished task, since 0x20 is set only then; a finished
        // task gives false whatever the edit mode.
        boolean notEditing = (dirtyFlags & 0x20L) != 0L ? !isEditMode : false;
        long bindFlags = 0x3L & dirtyFlags;
        // The divider value is true only for a finished task that is not deleted.
        boolean dividerVisible = bindFlags != 0L && isNotDeleted ? isCompleted : false;
        boolean hasDuration = true;
        // hasDuration needs both a finished task (0x80) and a positive duration, e.g. finished
        // with 12.5 gives true, while finished with 0.0 or unfinished with 12.5 gives false.
        if ((dirtyFlags & 0x80L) == 0L || !(downloadedSize > 0.0F)) {
            hasDuration = false;
        }
        boolean durationVisible;
        boolean firstImageVisible;
        // firstImageVisible is true only for an unfinished task outside edit mode, and
        // durationVisible equals hasDuration here because hasDuration already requires a finished
        // task.
        if (bindFlags != 0L) {
            durationVisible = isCompleted ? hasDuration : false;
            firstImageVisible = !isNotCompleted ? false : notEditing;
        } else {
            firstImageVisible = false;
            durationVisible = false;
        }
        // Every view except fourthText is set on each pass with either bit, so the row is rebuilt
        // from the task as a whole.
        if (bindFlags != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, isTaskSelected);
            BindingAdapters.setVisible(this.checkBox, isEditMode);
            BindingAdapters.setVisible(this.firstImage, firstImageVisible);
            BindingAdapters.loadThumbnail(this.secondImage, taskItem);
            BindingAdapters.setVisible(this.thirdImage, isCompleted);
            // progressBar and fifthText go to setInvisible and actionImage to setVisible, each
            // with the same isNotCompleted value.
            BindingAdapters.setInvisible(this.progressBar, isNotCompleted);
            BindingAdapters.setVisible(this.firstText, isCompleted);
            BindingAdapters.setDate(this.firstText, downloadedDate);
            BindingAdapters.setVisible(this.secondText, durationVisible);
            BindingAdapters.setDuration(this.secondText, downloadedSize);
            TextViewBindingAdapter.setText(this.thirdText, fileName);
            BindingAdapters.setInvisible(this.fifthText, isNotCompleted);
            BindingAdapters.setVisible(this.actionImage, isNotCompleted);
            BindingAdapters.setVisible(this.divider, dividerVisible);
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
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
