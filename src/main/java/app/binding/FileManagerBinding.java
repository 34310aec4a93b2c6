/*
 * Binds a file-list screen's views to a PopupViewModel and turns clicks on its toolbar icons into
 * view-model updates, confirmation dialogs or an activity launch. Observers on four view-model
 * fields (hasItems, dismissEvent, items, actionEvent) and setViewModel each set a bit in
 * dirtyFlags and request a rebind. executeBindings later reads and clears those bits and refreshes
 * only the views whose bits are set. The dismissEvent value switches between two bars: the back
 * icon with the second title, or the action icons with the selected count. Four
 * PositionClickListener instances call back into onItemClick, each with its own index.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.download.dao.DownloadTask;
import app.home.dialog.DeleteTasksListener;
import app.home.dialog.ForwardingClickListener;
import app.home.dialog.UnlockTasksListener;
import app.ui.listener.PositionClickListener;
import app.viewmodel.popup.DeletedTasksCallback;
import ui.popup.PopupViewModel;
import free.video.downloader.converter.music.ui.importprivate.ImportPrivateActivity;
import free.video.downloader.converter.music.view.view.RtlCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class FileManagerBinding extends PrivateFolderBinding implements PositionClickListener.Callback {

    /**
     * Passed to mapBindings: views with binding tags fill slots 0–11 of the 16-slot array, and
     * these four ids place their views at 12–15, which the private constructor casts and hands to
     * the parent.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        viewIndexes.put(R.id.clActionBarContainer, 12);
        viewIndexes.put(R.id.clActionBar, 13);
        viewIndexes.put(R.id.clDeleteActionBar, 14);
        viewIndexes.put(R.id.vPopupAnchor, 15);
    }

    public final ConstraintLayout rootView;
    public final ImageView ivMore;
    public final View.OnClickListener onClickCancel;
    public final View.OnClickListener onClickImport;
    public final View.OnClickListener onClickMove;
    public final AppCompatTextView tvTitle2;
    public final View.OnClickListener onClickMore;
    /**
     * Dirty bits are 1 hasItems, 2 dismissEvent, 4 items, 8 actionEvent, 16 view model and 32 full
     * invalidation, and executeBindings adds 64 or 128 locally from the hasItems value. The
     * initial -1 sets every bit, but the constructor's invalidateAll call replaces it with 32.
     */
    public long dirtyFlags = -1;

    public FileManagerBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, null, viewIndexes));
    }

    private FileManagerBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // A local field count of 4 gives the registration ids 0–3 that executeBindings registers
        // and onFieldChange switches on.
        super(bindingComponent, view, 4, (ConstraintLayout) views[13], (ConstraintLayout) views[12],
                (ConstraintLayout) views[14], (RtlCompatImageView) views[1], (AppCompatImageView) views[4],
                (AppCompatImageView) views[8], (AppCompatImageView) views[3], (AppCompatImageView) views[7],
                (AppCompatImageView) views[6], (RecyclerView) views[9], (TextView) views[10],
                (AppCompatTextView) views[5], (View) views[15]);
        // The layout's binding tags were only needed to locate views in mapBindings, so they are
        // cleared, and the root view instead stores this binding under R.id.dataBinding.
        this.ivBack.setTag(null);
        this.ivFirst.setTag(null);
        this.ivSecond.setTag(null);
        this.ivThird.setTag(null);
        this.ivFourth.setTag(null);
        this.ivFifth.setTag(null);
        this.rootView = (ConstraintLayout) views[0];
        this.rootView.setTag(null);
        this.ivMore = (ImageView) views[11];
        this.ivMore.setTag(null);
        this.tvTitle2 = (AppCompatTextView) views[2];
        this.tvTitle2.setTag(null);
        this.recyclerView.setTag(null);
        this.tvTitle.setTag(null);
        this.tvCount.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // PositionClickListener gets this binding as its callback plus the index that onItemClick
        // branches on.
        this.onClickMore = new PositionClickListener(this, 4);
        this.onClickImport = new PositionClickListener(this, 2);
        this.onClickMove = new PositionClickListener(this, 3);
        this.onClickCancel = new PositionClickListener(this, 1);
        // Sets bit 32, so the first pass runs every binding block, including the one that attaches
        // click listeners, even before a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 32 is enough, because every mask tested in executeBindings includes it.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelHasItems((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelDismissEvent((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeViewModelItems((LiveData<List<DownloadTask>>) object, fieldId);
            case 3:
                return onChangeViewModelActionEvent((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * This handler and the three after it only record their bit. A fieldId other than 0 is ignored
     * and returns false, so no rebind is requested.
     */
    private boolean onChangeViewModelItems(LiveData<List<DownloadTask>> viewModelItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDismissEvent(MutableLiveData<Boolean> viewModelDismissEvent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHasItems(LiveData<Boolean> viewModelHasItems, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelActionEvent(ObservableInt viewModelActionEvent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The bits are snapshotted and cleared under the lock, so a change arriving while views
        // are being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PopupViewModel viewModel = this.viewModel;
        boolean hasItemsValue;
        boolean noItems;
        LiveData<Boolean> dismissEvent;
        Boolean dismissValue;
        boolean dismissed;
        boolean notDismissed;
        List<DownloadTask> items;
        int actionCode;
        boolean showNormalBar;
        // Mask 63 covers bits 1–32. Each sub-block below tests its own bit plus 16 and 32, so a
        // new view model or a full invalidation re-reads every field.
        if ((dirtyFlags & 63) != 0) {
            // 51 is 32|16|2|1, because the hasItems value is needed for ivThird whenever either
            // hasItems or dismissEvent changes.
            long hasItemsDirty = dirtyFlags & 51;
            if (hasItemsDirty != 0) {
                LiveData<Boolean> hasItems;
                if (viewModel != null) {
                    hasItems = viewModel.hasItems;
                } else {
                    hasItems = null;
                }
                // Re-registering on each read moves the observer onto the current view model's
                // LiveData after the model is replaced. A null LiveData or a null value unboxes to
                // false.
                updateLiveDataRegistration(0, hasItems);
                hasItemsValue = ViewDataBinding.safeUnbox(hasItems != null ? hasItems.getValue() : null);
                if (hasItemsDirty != 0) {
                    // 128 marks that items are present and triggers the dismiss re-read below.
                    if (hasItemsValue) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
                // 49 is 32|16|1, the bits that decide tvTitle, which is shown only when there are
                // no items.
                if ((dirtyFlags & 49) != 0) {
                    noItems = ViewDataBinding.safeUnbox(!hasItemsValue);
                } else {
                    noItems = false;
                }
            } else {
                hasItemsValue = false;
                noItems = false;
            }
            // 50 is 32|16|2. A true dismissEvent value selects the action icons and count, while
            // false or null selects the back icon and second title.
            if ((dirtyFlags & 50) != 0) {
                if (viewModel != null) {
                    dismissEvent = viewModel.dismissEvent;
                } else {
                    dismissEvent = null;
                }
                updateLiveDataRegistration(1, dismissEvent);
                if (dismissEvent != null) {
                    dismissValue = dismissEvent.getValue();
                } else {
                    dismissValue = null;
                }
                dismissed = ViewDataBinding.safeUnbox(dismissValue);
                notDismissed = !dismissed;
                showNormalBar = ViewDataBinding.safeUnbox(notDismissed);
            } else {
                dismissEvent = null;
                dismissValue = null;
                dismissed = false;
                notDismissed = false;
                showNormalBar = false;
            }
            // 52 is 32|16|4. The list is read without copying and handed to the RecyclerView
            // adapter binding, and it is null when there is no view model.
            if ((dirtyFlags & 52) != 0) {
                LiveData<List<DownloadTask>> itemsData;
                if (viewModel != null) {
                    itemsData = viewModel.items;
                } else {
                    itemsData = null;
                }
                updateLiveDataRegistration(2, itemsData);
                if (itemsData != null) {
                    items = itemsData.getValue();
                } else {
                    items = null;
                }
            } else {
                items = null;
            }
            // 56 is 32|16|8. With no view model the count falls back to 0.
            if ((dirtyFlags & 56) != 0) {
                ObservableInt actionEvent;
                if (viewModel != null) {
                    actionEvent = viewModel.actionEvent;
                } else {
                    actionEvent = null;
                }
                updateRegistration(3, actionEvent);
                if (actionEvent != null) {
                    actionCode = actionEvent.get();
                } else {
                    actionCode = 0;
                }
            } else {
                actionCode = 0;
            }
        } else {
            hasItemsValue = false;
            noItems = false;
            items = null;
            actionCode = 0;
            showNormalBar = false;
            dismissEvent = null;
            dismissValue = null;
            dismissed = false;
            notDismissed = false;
        }
        // The third icon depends on both flags, so the dismiss state is read again when items exist.
        if ((dirtyFlags & 128) != 0) {
            if (viewModel != null) {
                dismissEvent = viewModel.dismissEvent;
            }
            updateLiveDataRegistration(1, dismissEvent);
            dismissed = ViewDataBinding.safeUnbox(dismissEvent != null ? dismissEvent.getValue() : dismissValue);
            notDismissed = !dismissed;
        }
        long hasItemsBits = dirtyFlags & 51;
        // ivThird shows only when items exist and the dismiss value is not true. Example: if only
        // hasItems changes to true, dirtyFlags is 1, so the 50 block is skipped and notDismissed
        // stays false. The 128 block then reads dismissEvent, so ivThird shows when that value is
        // false or null.
        boolean singleItem = hasItemsBits != 0 && hasItemsValue ? notDismissed : false;
        if ((dirtyFlags & 50) != 0) {
            BindingAdapters.setVisible(this.ivBack, showNormalBar);
            BindingAdapters.setVisible(this.ivFirst, dismissed);
            BindingAdapters.setVisible(this.ivSecond, dismissed);
            BindingAdapters.setVisible(this.ivFourth, dismissed);
            BindingAdapters.setVisible(this.ivFifth, dismissed);
            BindingAdapters.setVisible(this.tvTitle2, showNormalBar);
            BindingAdapters.setVisible(this.tvCount, dismissed);
        }
        // Listeners are attached only on a bit-32 pass because they never change: ivFirst cancels
        // (1), ivSecond opens the delete dialog (3), ivFourth opens the move-to-public dialog (2),
        // and ivMore starts ImportPrivateActivity (4).
        if ((dirtyFlags & 32) != 0) {
            this.ivFirst.setOnClickListener(this.onClickCancel);
            this.ivSecond.setOnClickListener(this.onClickMove);
            this.ivFourth.setOnClickListener(this.onClickImport);
            this.ivMore.setOnClickListener(this.onClickMore);
        }
        if (hasItemsBits != 0) {
            BindingAdapters.setVisible(this.ivThird, singleItem);
        }
        if ((dirtyFlags & 52) != 0) {
            // Runs whenever the items LiveData changes or the view model is replaced, even if the
            // list contents are the same.
            BindingAdapters.setItems(this.recyclerView, items);
        }
        if ((dirtyFlags & 49) != 0) {
            BindingAdapters.setVisible(this.tvTitle, noItems);
        }
        if ((dirtyFlags & 56) != 0) {
            // actionEvent's integer is passed to setSelectedCount, which fills tvCount, the count
            // view shown in the action bar.
            BindingAdapters.setSelectedCount(this.tvCount, actionCode);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((PopupViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(PopupViewModel value) {
        this.viewModel = value;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void onItemClick(int index, View v) {
        Boolean falseValue = Boolean.FALSE;
        if (index == 1) {
            PopupViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                // A false dismissEvent value switches back to the back icon and second title on
                // the next rebind.
                viewModel.dismissEvent.setValue(falseValue);
            }
        } else if (index == 2) {
            PopupViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                // A null items value skips the dialog but still resets dismissEvent below.
                List<DownloadTask> tasks = viewModel.items.getValue();
                if (tasks != null) {
                    // Only the tasks the user has marked are acted on.
                    ArrayList<DownloadTask> selected = new ArrayList<>();
                    // Only tasks with selected set are collected. An empty selection still opens
                    // the dialog, with an empty list.
                    for (DownloadTask task : tasks) {
                        if (task.selected) {
                            selected.add(task);
                        }
                    }
                    Context context = v.getContext();
                    // The positive button hands the selected tasks to UnlockTasksListener, and
                    // cancel only closes the dialog.
                    new AlertDialog.Builder(context, R.style.CustomDialog_Alert)
                            .setTitle(context.getString(R.string.tips))
                            .setMessage(context.getString(R.string.files_will_be_moved_to_public))
                            .setPositiveButton(context.getString(R.string.sure),
                                    new UnlockTasksListener(selected, null))
                            .setNegativeButton(context.getString(R.string.cancel), null)
                            .show();
                }
                // show() returns at once, so the bar is reset here, before the user answers the
                // dialog.
                viewModel.dismissEvent.setValue(falseValue);
            }
        } else if (index == 3) {
            PopupViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                // Unlike branch 2, dismissEvent is not reset here, and a null items value does
                // nothing at all.
                List<DownloadTask> tasks = viewModel.items.getValue();
                if (tasks != null) {
                    Context context = v.getContext();
                    ArrayList<DownloadTask> selected = new ArrayList<>();
                    for (DownloadTask task : tasks) {
                        if (task.selected) {
                            selected.add(task);
                        }
                    }
                    // The callback receives the view model and the clicked view, and
                    // DeleteTasksListener gets it together with the selected tasks.
                    DeletedTasksCallback callback = new DeletedTasksCallback(viewModel, v);
                    new AlertDialog.Builder(context, R.style.CustomDialog_Alert)
                            .setTitle(context.getString(R.string.tips))
                            .setMessage(context.getString(R.string.sure_to_delete_file))
                            .setPositiveButton(context.getString(R.string.sure),
                                    new DeleteTasksListener(selected, callback))
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new ForwardingClickListener(null))
                            .show();
                }
            }
        } else if (index == 4) {
            PopupViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                // The view model is only checked for null here, and the activity is started from
                // the clicked view's context.
                v.getContext().startActivity(new Intent(v.getContext(), ImportPrivateActivity.class));
            }
        }
    }
}
