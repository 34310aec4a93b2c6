/*
 * Concrete binding for the list screen. Five observable slots (data URIs, loading, folder URIs,
 * files, edit state) set bits 1, 2, 4, 8 and 16 in dirtyFlags when they change, and invalidateAll
 * sets 64. executeBindings reads and clears the bits and updates only the views whose mask
 * matches. Every slot is registered with null here, so each Boolean reads as false through
 * safeUnbox, and the visibility results follow from that. Click listeners are built once in the
 * constructor and attached on the full-refresh pass.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.ui.listener.PositionClickListener;

public class ListFragmentBindingImpl extends ListFragmentBinding implements PositionClickListener.Callback {

    /**
     * Maps the three views without binding expressions to their slots: rlTopBar 12,
     * ivPrivateFolder 13, clEmpty 14.
     */
    public static final SparseIntArray viewIndexes;
    public long dirtyFlags;

    public ListFragmentBindingImpl(DataBindingComponent bindingComponent, View v) {
        // Fifteen slots, 0 to 14; slot 0 is the root and slot 5 the divider, and the base class
        // stores neither.
        this(bindingComponent, v, ViewDataBinding.mapBindings(bindingComponent, v, 15, null, viewIndexes));
    }

    private ListFragmentBindingImpl(DataBindingComponent bindingComponent, View v, Object[] bindings) {
        // The count 5 reserves observable slots 0 to 4, which match the cases in onFieldChange.
        super(bindingComponent,
                v,
                5,
                (ConstraintLayout) bindings[14],
                (ImageView) bindings[1],
                (ImageView) bindings[7],
                (ImageView) bindings[4],
                (ImageView) bindings[13],
                (ImageView) bindings[6],
                (ImageView) bindings[8],
                (RecyclerView) bindings[9],
                (RelativeLayout) bindings[12],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        this.dirtyFlags = -1;
        this.previewImage.setTag((Object) null);
        this.shareButton.setTag((Object) null);
        this.coverImage.setTag((Object) null);
        this.checkImage.setTag((Object) null);
        this.playButton.setTag((Object) null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag((Object) null);
        this.divider = (View) bindings[5];
        this.divider.setTag((Object) null);
        this.listView.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.sizeText.setTag((Object) null);
        v.setTag(R.id.dataBinding, this);
        // Each listener gets this binding as its callback plus its own number from 1 to 4. They
        // are created before invalidateAll so the first pass can attach them.
        moreClickListener = new PositionClickListener(this, 3);
        shareClickListener = new PositionClickListener(this, 4);
        deleteClickListener = new PositionClickListener(this, 2);
        playClickListener = new PositionClickListener(this, 1);
        // Overwrites the -1 with bit 64 and schedules the first bind.
        invalidateAll();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexes = sparseIntArray;
        sparseIntArray.put(R.id.rlTopBar, 12);
        viewIndexes.put(R.id.ivPrivateFolder, 13);
        viewIndexes.put(R.id.clEmpty, 14);
    }

    public final ConstraintLayout root;
    public final View divider;
    public final View.OnClickListener moreClickListener;
    public final View.OnClickListener shareClickListener;
    public final View.OnClickListener deleteClickListener;
    public final View.OnClickListener playClickListener;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so bit 32 is never set after construction, even though every
        // mask below includes it.
        return false;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Clicks are not handled by this binding.
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving mid-pass sets a fresh bit
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int coverImageVisibility;
        boolean titleVisible;
        int dividerVisibility;
        boolean filesUnbox;
        boolean sizeTextVisible;
        // 127 covers bits 1 through 64. Each branch mask is its source bit plus 32 and 64: 97 data
        // URIs, 98 loading, 100 folder URIs, 104 files, 112 edit state; 106 adds the loading bit
        // to the files mask.
        if ((dirtyFlags & 127) != 0) {
            if ((dirtyFlags & 97) != 0) {
                updateLiveDataRegistration(0, null);
                // safeUnbox of null is false, so coverImageVisibility becomes 0 (View.VISIBLE)
                // here.
                boolean dataUrisUnbox = ViewDataBinding.safeUnbox((Boolean) null);
                if ((dirtyFlags & 97) != 0) {
                    if (dataUrisUnbox) {
                        dirtyFlags |= 4096;
                    } else {
                        dirtyFlags |= 2048;
                    }
                }
                coverImageVisibility = dataUrisUnbox ? 8 : 0;
            } else {
                coverImageVisibility = 0;
            }
            if ((dirtyFlags & 98) != 0) {
                updateLiveDataRegistration(1, null);
                // Whenever the loading mask matches, the title and action text are made visible.
                titleVisible = true;
            } else {
                titleVisible = false;
            }
            if ((dirtyFlags & 100) != 0) {
                updateLiveDataRegistration(2, null);
                boolean folderUrisUnbox = ViewDataBinding.safeUnbox((Boolean) null);
                if ((dirtyFlags & 100) != 0) {
                    if (folderUrisUnbox) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                // With the null value unboxed to false, the divider gets 4 (View.INVISIBLE)
                // whenever this branch runs.
                dividerVisibility = folderUrisUnbox ? 0 : 4;
            } else {
                dividerVisibility = 0;
            }
            if ((dirtyFlags & 106) != 0) {
                updateLiveDataRegistration(3, null);
                filesUnbox = ViewDataBinding.safeUnbox((Boolean) null);
                // filesUnbox is false, so noFiles is true; that sets bit 256 in the local copy
                // and, under mask 104, makes sizeTextVisible true.
                boolean noFiles = !filesUnbox;
                if ((dirtyFlags & 106) != 0) {
                    if (noFiles) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                if ((dirtyFlags & 104) != 0) {
                    sizeTextVisible = ViewDataBinding.safeUnbox(noFiles);
                } else {
                    sizeTextVisible = false;
                }
            } else {
                filesUnbox = false;
                sizeTextVisible = false;
            }
            if ((dirtyFlags & 112) != 0) {
                updateRegistration(4, (ObservableInt) null);
            }
        } else {
            // Defaults for a pass with none of bits 1 to 64 set; every view update below is then
            // skipped because its mask also fails.
            coverImageVisibility = 0;
            titleVisible = false;
            filesUnbox = false;
            sizeTextVisible = false;
            dividerVisibility = 0;
        }
        // Bit 256 is set only by the files branch earlier in this same pass, so slot 1 is
        // registered again whenever that branch sees no files.
        if ((dirtyFlags & 256) != 0) {
            updateLiveDataRegistration(1, null);
        }
        // Uses the same mask as the files branch; when nonzero, the play button is hidden.
        long filesDirtyFlags = dirtyFlags & 106;
        // The listeners never change, so they are attached only on the full-refresh pass marked by
        // bit 64.
        if ((dirtyFlags & 64) != 0) {
            this.previewImage.setOnClickListener(this.playClickListener);
            this.shareButton.setOnClickListener(this.deleteClickListener);
            this.playButton.setOnClickListener(this.moreClickListener);
            this.actionText.setOnClickListener(this.shareClickListener);
        }
        if ((dirtyFlags & 104) != 0) {
            // The preview, share, check and subtitle views receive filesUnbox and sizeText
            // receives its negation, so the two groups always get opposite values.
            BindingAdapters.setVisible(this.previewImage, filesUnbox);
            BindingAdapters.setVisible(this.shareButton, filesUnbox);
            BindingAdapters.setVisible(this.checkImage, filesUnbox);
            BindingAdapters.setVisible(this.subtitleText, filesUnbox);
            BindingAdapters.setVisible(this.sizeText, sizeTextVisible);
        }
        if ((dirtyFlags & 97) != 0) {
            this.coverImage.setVisibility(coverImageVisibility);
        }
        if (filesDirtyFlags != 0) {
            BindingAdapters.setVisible(this.playButton, false);
        }
        if ((dirtyFlags & 100) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 98) != 0) {
            // Passes null items to the list helper whenever the loading mask matches.
            BindingAdapters.setItems(this.listView, null);
            BindingAdapters.setVisible(this.titleText, titleVisible);
            BindingAdapters.setVisible(this.actionText, titleVisible);
        }
        if ((dirtyFlags & 112) != 0) {
            // Passes a selected count of 0 whenever the edit-state mask matches.
            BindingAdapters.setSelectedCount(this.subtitleText, 0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns bit 64 alone, which every mask in executeBindings includes, so the next pass
            // refreshes every view and reattaches the listeners.
            dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot from updateLiveDataRegistration or updateRegistration; slots 0
        // to 4 map to bits 1, 2, 4, 8 and 16.
        switch (localFieldId) {
            case 0 :
                return onChangeVideoManagerDataUris((LiveData) object, fieldId);
            case 1 :
                return onChangeVideoManagerLoading((LiveData) object, fieldId);
            case 2 :
                return onChangeVideoManagerFolderUris((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeVideoManagerFiles((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeVideoManagerCanEdit((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVideoManagerDataUris(LiveData VideoManagerDataUris, int fieldId) {
        // fieldId 0 is the whole-object change; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoManagerLoading(LiveData VideoManagerLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoManagerFolderUris(MutableLiveData VideoManagerFolderUris, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoManagerFiles(MutableLiveData VideoManagerFiles, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVideoManagerCanEdit(ObservableInt VideoManagerCanEdit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

}
