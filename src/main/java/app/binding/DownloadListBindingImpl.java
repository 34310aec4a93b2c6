/*
 * Binds a DownloadingViewModel to a list of download tasks: it toggles view visibility, shows the
 * selected count and wires three header clicks. Each observed source (tasks, isPremium, isLoading,
 * dialogVisible, selectedCount, showAds) owns registration slot 0–5 and dirty bit 1, 2, 4, 8, 16
 * or 32. A change sets its bit; executeBindings then takes and clears the bits under the lock,
 * recomputes only the values whose masks match, and pushes them out through BindingAdapters.
 * setViewModel adds bit 64 and invalidateAll sets 128, and each value mask includes both. Clicks
 * return through onItemClick, which updates the view model or opens a delete prompt.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import free.video.downloader.converter.music.downloading.DismissDialogListener;
import free.video.downloader.converter.music.downloading.DownloadingViewModel;

import app.home.dialog.DeleteTasksListener;
import app.home.dialog.ForwardingClickListener;
import app.download.dao.DownloadTask;
import app.ui.listener.PositionClickListener;

import free.video.downloader.converter.music.ad.AdContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public class DownloadListBindingImpl extends DownloadListBinding implements PositionClickListener.Callback {
    public static final SparseIntArray viewIdMap;
    public final View.OnClickListener backClickListener;
    public final View.OnClickListener deleteClickListener;
    public final View.OnClickListener selectAllClickListener;
    public final View loadingView;
    /**
     * Pending changes: 1 tasks, 2 isPremium, 4 isLoading, 8 dialogVisible, 16 selectedCount, 32
     * showAds, 64 new view model, 128 full invalidation. Bits 256 and 512 are only ever set on the
     * local copy inside executeBindings. Every access is inside synchronized(this).
     */
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        // Gives four views, found by layout id, indices 12–15 of the 16-slot bindings array; the
        // constructor reads those slots by the same numbers.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.clActionBar, 12);
        sparseIntArray.put(R.id.rlPrivateFolder, 13);
        sparseIntArray.put(R.id.ivPrivateFolder, 14);
        sparseIntArray.put(R.id.recyclerView, 15);
    }

    public DownloadListBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 16 is the size of the bindings array: indices 0–11 are views found from their tags, and
        // 12–15 come from viewIdMap.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, null, viewIdMap));
    }

    private DownloadListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot is cast to the type the parent constructor expects, so the slot numbers must
        // match the layout. 6 is the count of observable slots that onFieldChange switches over.
        super(bindingComponent, view, 6,
                (AdContainer) bindings[10],
                (ConstraintLayout) bindings[12],
                (ImageView) bindings[1],
                (AppCompatImageView) bindings[3],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (ImageView) bindings[14],
                (ImageView) bindings[5],
                (ImageView) bindings[7],
                (RecyclerView) bindings[15],
                (RelativeLayout) bindings[13],
                (TextView) bindings[11],
                (AppCompatTextView) bindings[4],
                (TextView) bindings[2]);
        // -1 marks everything dirty during setup; invalidateAll at the end replaces it with 128.
        this.dirtyFlags = -1L;
        // Clears the tag on each bound view after mapBindings has located it.
        this.adContainer.setTag(null);
        this.ivPlay.setTag(null);
        this.ivBack.setTag(null);
        this.ivMore.setTag(null);
        this.ivShare.setTag(null);
        this.ivSelect.setTag(null);
        this.ivEmpty.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        View view2 = (View) bindings[6];
        this.loadingView = view2;
        view2.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvCount.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding, so the binding can be
        // looked up from the view.
        view.setTag(R.id.dataBinding, this);
        // Each listener is built with this binding as callback and a number; onItemClick switches
        // on these same 1, 2 and 3.
        this.deleteClickListener = new PositionClickListener(this, 2);
        this.selectAllClickListener = new PositionClickListener(this, 3);
        this.backClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Slot 0 holds the tasks LiveData. Only fieldId 0 marks it dirty, with bit 1; any other
     * fieldId returns false and leaves the flags alone.
     */
    private boolean onChangeEmpty(LiveData<List<DownloadTask>> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 holds isPremium; a change sets bit 2.
     */
    private boolean onChangeIsPremium(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 2 is the view model's isLoading LiveData, as registered in executeBindings, so a change
     * sets bit 4 for the loading view.
     */
    private boolean onChangeIsProcessing(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3 is dialogVisible. Bit 8 feeds the two opposite visibility groups and the share icon.
     */
    private boolean onChangeIsSelected(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 4 is the selectedCount ObservableInt; bit 16 refreshes the subtitle count.
     */
    private boolean onChangeSelectedItemsCount(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5 is showAds; bit 32 drives the visibility of ivSelect.
     */
    private boolean onChangeShowAds(MediatorLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Copies and clears the dirty bits under the lock before any view work, so a change that
     * arrives mid-pass sets a fresh bit for the next pass instead of being lost. Locals default to
     * false or 0, and views get those defaults when the view model or a LiveData value is null.
     */
    @Override
    public void executeBindings() {
        long flags;
        boolean hasTasks;
        LiveData<List<DownloadTask>> tasksLiveData = null;
        List<DownloadTask> downloadTaskList = null;
        int taskCount = 0;
        boolean visibleEditBar = false;
        boolean dialogVisible = false;
        boolean visibleIsPremium = false;
        boolean visibleIsLoading = false;
        int selectedItemsCount = 0;
        boolean tasksEmpty = false;
        boolean visibleShowAds = false;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DownloadingViewModel downloadingViewModel = this.viewModel;
        // 193 = 128 | 64 | 1, so the list is recomputed on full invalidation, on a new view model
        // or on a tasks change. A null model or list counts as 0 tasks, which makes tasksEmpty
        // true.
        long tasksMask = flags & 193;
        if (tasksMask != 0) {
            tasksLiveData = downloadingViewModel != null ? downloadingViewModel.tasks : null;
            // Re-registering on each pass keeps slot 0 pointed at the tasks LiveData of the
            // current view model.
            updateLiveDataRegistration(0, tasksLiveData);
            downloadTaskList = tasksLiveData != null ? tasksLiveData.getValue() : null;
            taskCount = downloadTaskList != null ? downloadTaskList.size() : 0;
            tasksEmpty = taskCount == 0;
        }
        long premiumMask = flags & 194;
        if (premiumMask != 0) {
            LiveData<Boolean> liveData2 = downloadingViewModel != null ? downloadingViewModel.isPremium : null;
            updateLiveDataRegistration(1, liveData2);
            // isPremium is inverted: true hides adContainer, while false or null (safeUnbox gives
            // false) shows it.
            visibleIsPremium = safeUnbox(!safeUnbox(liveData2 != null ? liveData2.getValue() : null));
        }
        if ((flags & 196) != 0) {
            LiveData<Boolean> liveData3 = downloadingViewModel != null ? downloadingViewModel.isLoading : null;
            updateLiveDataRegistration(2, liveData3);
            visibleIsLoading = safeUnbox(liveData3 != null ? liveData3.getValue() : null);
        }
        // 201 = 128 | 64 | 8 | 1. The tasks bit is included because hasTasks below also depends on
        // the list.
        long dialogMask = flags & 201;
        if (dialogMask != 0) {
            LiveData<Boolean> liveData4 = downloadingViewModel != null ? downloadingViewModel.dialogVisible : null;
            updateLiveDataRegistration(3, liveData4);
            dialogVisible = safeUnbox(liveData4 != null ? liveData4.getValue() : null);
            // visibleEditBar is the inverse of dialogVisible. A null value unboxes to false, so
            // visibleEditBar comes out true.
            visibleEditBar = !dialogVisible;
            if (dialogMask != 0) {
                // 512: the task count is needed below, 256: it is not
                flags = visibleEditBar ? flags | 512 : flags | 256;
            }
        }
        // 208 = 128 | 64 | 16. A null ObservableInt leaves the count at 0.
        long countMask = flags & 208;
        if (countMask != 0) {
            ObservableInt selectedItems = downloadingViewModel != null ? downloadingViewModel.selectedCount : null;
            updateRegistration(4, selectedItems);
            if (selectedItems != null) {
                selectedItemsCount = selectedItems.get();
            }
        }
        // 224 = 128 | 64 | 32.
        long adsMask = flags & 224;
        if (adsMask != 0) {
            LiveData<Boolean> liveData5 = downloadingViewModel != null ? downloadingViewModel.showAds : null;
            updateLiveDataRegistration(5, liveData5);
            visibleShowAds = safeUnbox(liveData5 != null ? liveData5.getValue() : null);
        }
        // The list is read again only when bit 512 was set, that is, when dialogVisible is false.
        // For example, 3 tasks gives hasTasks true, and an empty list gives false. A null list
        // falls back to taskCount.
        if ((512 & flags) != 0) {
            if (downloadingViewModel != null) {
                tasksLiveData = downloadingViewModel.tasks;
            }
            updateLiveDataRegistration(0, tasksLiveData);
            if (tasksLiveData != null) {
                downloadTaskList = tasksLiveData.getValue();
            }
            hasTasks = (downloadTaskList != null ? downloadTaskList.size() : taskCount) > 0;
        } else {
            hasTasks = false;
        }
        // Keeps hasTasks true only while dialogVisible is false, so ivShare shows only when
        // dialogVisible is false and there is at least one task.
        if ((flags & 201) != 0) {
            hasTasks = visibleEditBar ? hasTasks : false;
        } else {
            hasTasks = false;
        }
        if (premiumMask != 0) {
            BindingAdapters.setVisible(this.adContainer, visibleIsPremium);
        }
        // 200 = 128 | 64 | 8. The two groups flip oppositely: ivPlay and tvCount show when
        // dialogVisible is false, and ivBack, ivMore, ivEmpty and tvSubtitle show when it is true.
        if ((flags & 200) != 0) {
            BindingAdapters.setVisible(this.ivPlay, visibleEditBar);
            BindingAdapters.setVisible(this.ivBack, dialogVisible);
            BindingAdapters.setVisible(this.ivMore, dialogVisible);
            BindingAdapters.setVisible(this.ivEmpty, dialogVisible);
            BindingAdapters.setVisible(this.tvSubtitle, dialogVisible);
            BindingAdapters.setVisible(this.tvCount, visibleEditBar);
        }
        // The listeners are final fields, so they are attached only on a full invalidation (bit
        // 128) and not again on each view-model change.
        if ((flags & 128) != 0) {
            this.ivBack.setOnClickListener(this.backClickListener);
            this.ivMore.setOnClickListener(this.deleteClickListener);
            this.ivShare.setOnClickListener(this.selectAllClickListener);
        }
        if (dialogMask != 0) {
            BindingAdapters.setVisible(this.ivShare, hasTasks);
        }
        if (adsMask != 0) {
            BindingAdapters.setVisible(this.ivSelect, visibleShowAds);
        }
        if (countMask != 0) {
            // tvSubtitle receives the selected count through BindingAdapters.setSelectedCount.
            BindingAdapters.setSelectedCount(this.tvSubtitle, selectedItemsCount);
        }
        if ((flags & 196) != 0) {
            BindingAdapters.setVisible(this.loadingView, visibleIsLoading);
        }
        if (tasksMask != 0) {
            // tvTitle is visible only when the task list is empty or absent.
            BindingAdapters.setVisible(this.tvTitle, tasksEmpty);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Replaces the pending bits with 128 rather than adding to them; 128 is in every visibility
     * and listener mask. requestRebind then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * Routes a change from observable slot localFieldId (0–5, as registered in executeBindings) to
     * the handler that sets its bit. Any other slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                changed = onChangeEmpty((LiveData) obj, fieldId);
                break;
            case 1:
                changed = onChangeIsPremium((LiveData) obj, fieldId);
                break;
            case 2:
                changed = onChangeIsProcessing((MutableLiveData) obj, fieldId);
                break;
            case 3:
                changed = onChangeIsSelected((MutableLiveData) obj, fieldId);
                break;
            case 4:
                changed = onChangeSelectedItemsCount((ObservableInt) obj, fieldId);
                break;
            case 5:
                changed = onChangeShowAds((MediatorLiveData) obj, fieldId);
                break;
        }
        return changed;
    }

    /**
     * Position 1 (the ivBack listener) sets dialogVisible false, position 3 (ivShare) sets it
     * true, and position 2 (ivMore) opens a delete confirmation. Each case does nothing while no
     * view model is set.
     */
    @Override
    public final void onItemClick(int position, View view) {
        if (position == 1) {
            DownloadingViewModel downloadingViewModel = this.viewModel;
            if (downloadingViewModel != null) {
                Objects.requireNonNull(downloadingViewModel);
                Intrinsics.checkNotNullParameter(view, "v");
                downloadingViewModel.dialogVisible.setValue(Boolean.FALSE);
            }
        } else if (position == 2) {
            DownloadingViewModel downloadingViewModel2 = this.viewModel;
            if (downloadingViewModel2 != null) {
                Objects.requireNonNull(downloadingViewModel2);
                Intrinsics.checkNotNullParameter(view, "v");
                // If tasks holds no list, no dialog appears.
                List<DownloadTask> list = downloadingViewModel2.tasks.getValue();
                if (list != null) {
                    Context context2 = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "v.context");
                    Intrinsics.checkNotNullExpressionValue(list, "list");
                    // Only selected tasks are passed to the delete confirmation; an empty selection
                    // still shows the dialog.
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : list) {
                        if (((DownloadTask) obj).selected) {
                            arrayList.add(obj);
                        }
                    }
                    // The positive button gets a DeleteTasksListener holding the selected tasks
                    // and this dismiss listener, which is built from the view model and the
                    // clicked view. The negative button's ForwardingClickListener receives null.
                    DismissDialogListener dismissDialogListener = new DismissDialogListener(downloadingViewModel2, view);
                    Intrinsics.checkNotNullParameter(context2, "context");
                    Intrinsics.checkNotNullParameter(arrayList, "taskList");
                    new AlertDialog.Builder(context2, R.style.CustomDialog_Alert).setTitle(context2.getString(R.string.tips)).setMessage(context2.getString(R.string.sure_to_delete_file)).setPositiveButton(context2.getString(R.string.sure), new DeleteTasksListener(arrayList, dismissDialogListener)).setNegativeButton(context2.getString(R.string.cancel), new ForwardingClickListener(null)).show();
                }
            }
        } else if (position == 3) {
            DownloadingViewModel downloadingViewModel3 = this.viewModel;
            if (downloadingViewModel3 != null) {
                Objects.requireNonNull(downloadingViewModel3);
                Intrinsics.checkNotNullParameter(view, "v");
                downloadingViewModel3.dialogVisible.setValue(Boolean.TRUE);
            }
        }
    }

    /**
     * Accepts only variable id 2, the view model; any other id returns false so the caller knows
     * it was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((DownloadingViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Bit 64 is in each value mask, so the next pass re-reads and re-registers all six sources
     * from the new model. notifyPropertyChanged(2) reports that variable 2 changed.
     */
    @Override
    public void setViewModel(DownloadingViewModel downloadingViewModel) {
        this.viewModel = downloadingViewModel;
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
