/*
 * Binds an ItemsViewModel: its filteredItems list fills the RecyclerView and toggles an
 * empty-state text, and its refreshEvent count enables tvFirst and sets the title count. Each
 * source owns one observer slot and one dirty bit (slot 0 bit 1, slot 1 bit 2). setViewModel adds
 * bit 4 and invalidateAll sets bit 8. executeBindings takes and clears the bits under the lock,
 * then recomputes only the parts whose masks match.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.download.dao.DownloadTask;
import ui.items.ItemsViewModel;

import java.util.List;

public class SelectionBarBindingImpl extends SelectionBarBinding {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;

    static {
        // Places the three views found by layout id at indices 5–7 of the 8-slot bindings array
        // that the constructor reads.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.clActionBar, 5);
        sparseIntArray.put(R.id.ivClose, 6);
        sparseIntArray.put(R.id.ivSelectAll, 7);
    }

    public SelectionBarBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewIdMap));
    }

    private SelectionBarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slot numbers match viewIdMap: 6 (ivClose) and 7 (ivSelectAll) are stored as ivFirst
        // and ivSecond. 2 is the observable slot count.
        super(bindingComponent, view, 2,
                (ConstraintLayout) bindings[5],
                (AppCompatImageView) bindings[6],
                (AppCompatImageView) bindings[7],
                (RecyclerView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (AppCompatTextView) bindings[1]);
        // -1 marks everything dirty during setup; invalidateAll then sets it to 8.
        this.dirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.tvFirst.setTag(null);
        this.tvSecond.setTag(null);
        this.tvTitle.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    /**
     * Slot 0 holds filteredItems. Only fieldId 0 sets bit 1; any other field id is ignored.
     */
    private boolean onChangeFilteredItems(LiveData<List<DownloadTask>> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 holds refreshEvent; a change sets bit 2.
     */
    private boolean onChangeRefreshEvent(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long flags;
        List<DownloadTask> downloadTaskList = null;
        int selectedCount = 0;
        boolean hasSelection = false;
        boolean visibleEmptyState = false;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ItemsViewModel itemsViewModel = this.viewModel;
        // 13 = 8 | 4 | 1, so the list rebinds on full invalidation, on a new model or on a list
        // change. A null model or list gives 0 items, which makes tvSecond visible.
        long itemsMask = flags & 13;
        if (itemsMask != 0) {
            LiveData<List<DownloadTask>> filteredItems = itemsViewModel != null ? itemsViewModel.filteredItems : null;
            updateLiveDataRegistration(0, filteredItems);
            downloadTaskList = filteredItems != null ? filteredItems.getValue() : null;
            visibleEmptyState = (downloadTaskList != null ? downloadTaskList.size() : 0) == 0;
        }
        // 14 = 8 | 4 | 2. The refreshEvent value is used as the selected count. For example, 3
        // enables tvFirst and passes 3 to the title, while 0 or a null observable disables it.
        if ((flags & 14) != 0) {
            ObservableInt refreshEvent = itemsViewModel != null ? itemsViewModel.refreshEvent : null;
            updateRegistration(1, refreshEvent);
            if (refreshEvent != null) {
                selectedCount = refreshEvent.get();
            }
            hasSelection = selectedCount > 0;
        }
        if (itemsMask != 0) {
            // setItems can receive null when there is no model or no list value.
            BindingAdapters.setItems(this.recyclerView, downloadTaskList);
            BindingAdapters.setVisible(this.tvSecond, visibleEmptyState);
        }
        if ((flags & 14) != 0) {
            this.tvFirst.setEnabled(hasSelection);
            BindingAdapters.setSelectedCount(this.tvTitle, selectedCount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Replaces the pending bits with 8, which both masks include, and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Slot 0 goes to filteredItems and slot 1 to refreshEvent. Any other slot is not observed and
     * returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        if (localFieldId == 0) {
            return onChangeFilteredItems((LiveData) obj, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeRefreshEvent((ObservableInt) obj, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((ItemsViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Bit 4 is in both masks, so the next pass re-reads and re-registers both sources from the new
     * model. notifyPropertyChanged(2) reports that variable 2 changed.
     */
    @Override
    public void setViewModel(ItemsViewModel itemsViewModel) {
        this.viewModel = itemsViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }
}
