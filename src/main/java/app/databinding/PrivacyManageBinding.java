/*
 * Binds a privacy management screen to a ConsentDialogViewModel. Its consent LiveData and
 * permissionNeeded ObservableBoolean decide which views are shown, and the storage permission row
 * opens the app's system settings. Changes arrive as bits in dirtyFlags: 1 for consent, 2 for
 * permissionNeeded, 4 for a new view model and 8 for invalidateAll. executeBindings takes and
 * clears those bits under the lock, recomputes only the parts whose bits are set, and writes
 * visibilities and the click listener; _internalCallbackOnClick handles the click.
 */
package app.databinding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.privacy.AppSettingsLauncher;
import app.privacy.generated.callback.OnClickListener;
import app.privacy.consent.ConsentDialogViewModel;

public class PrivacyManageBinding extends PrivacyManageBindingBase implements OnClickListener.Listener {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1;
    /**
     * Created once in the constructor with this binding as its listener and source id 1;
     * executeBindings attaches it only on a full invalidation.
     */
    public final View.OnClickListener storagePermissionListener;
    public final ConstraintLayout storagePermissionLayout;
    public final ScrollView scrollView;
    public final TextView permissionsTitleView;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.vNavBack, 4);
        viewIdMap.put(R.id.tvTitle, 5);
        viewIdMap.put(R.id.space, 6);
        viewIdMap.put(R.id.tvStoragePermission, 7);
        viewIdMap.put(R.id.tvSavePicturesDesc, 8);
        viewIdMap.put(R.id.tvTermsOfUse, 9);
        viewIdMap.put(R.id.tvPrivacyPolicy, 10);
        viewIdMap.put(R.id.tvCookiePolicy, 11);
        viewIdMap.put(R.id.tvDataOfficer, 12);
        viewIdMap.put(R.id.tvDataPortability, 13);
        viewIdMap.put(R.id.tvClearCache, 14);
    }

    public PrivacyManageBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, null, viewIdMap));
    }

    // Receives the views mapped by the public constructor.
    private PrivacyManageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 is the count of observed fields, the consent LiveData and permissionNeeded. Of the
        // twelve views passed, the base constructor keeps only slots 11 (cookie policy), 3
        // (descView) and 4 (back).
        super(bindingComponent, view, 2, (Space) bindings[6], (TextView) bindings[14], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[3], (TextView) bindings[10], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[9], (TextView) bindings[5], (View) bindings[4]);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.permissionsTitleView = (TextView) bindings[1];
        this.permissionsTitleView.setTag(null);
        this.storagePermissionLayout = (ConstraintLayout) bindings[2];
        this.storagePermissionLayout.setTag(null);
        this.descView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Built after the views are assigned and before invalidateAll, so the listener exists when
        // the first bind attaches it.
        this.storagePermissionListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the consent LiveData and field 1 is the permissionNeeded ObservableBoolean.
        // Each of them, with field id 0, sets its own dirty bit (1 or 2) and returns true.
        switch (localFieldId) {
            case 0:
                MutableLiveData liveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 1;
                    }
                    return true;
                }
                break;
            case 1:
                ObservableBoolean observable = (ObservableBoolean) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 2;
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the view model; any other id is ignored and reported as not set.
        if (variableId == 2) {
            setViewModel((ConsentDialogViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ConsentDialogViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        int consentViewGone = 0;
        int permissionCardVisibility = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ConsentDialogViewModel viewModel = this.viewModel;
        // Mask 13 is bits 1, 4 and 8 (consent, view model, invalidateAll), and mask 14 is bits 2,
        // 4 and 8 (permissionNeeded, view model, invalidateAll). Each half is therefore recomputed
        // only when its own input or the whole binding changed.
        if ((dirtyFlags & 15) != 0) {
            boolean permissionNeeded = false;
            boolean consentAccepted = false;
            int initialConsentModeCardVisibility = 0;
            if ((dirtyFlags & 13) != 0) {
                LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.consent;
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(0, liveData);
                consentAccepted = ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((dirtyFlags & 13) != 0) {
                    long j;
                    if (consentAccepted) {
                        j = dirtyFlags | 128;
                    } else {
                        j = dirtyFlags | 64;
                    }
                    dirtyFlags = j;
                }
                if (consentAccepted) {
                    initialConsentModeCardVisibility = 0;
                } else {
                    // 8 is GONE: descView shows only once consent is true, and a missing view
                    // model or value counts as false through safeUnbox.
                    initialConsentModeCardVisibility = 8;
                }
            }
            if ((dirtyFlags & 14) != 0) {
                ObservableBoolean observable = null;
                if (viewModel != null) {
                    observable = viewModel.permissionNeeded;
                }
                // Re-registering as field 1 follows the current view model's ObservableBoolean, so
                // its later changes set bit 2 and trigger another rebind.
                updateRegistration(1, observable);
                if (observable != null) {
                    // The value decides whether permissionsTitleView and storagePermissionLayout
                    // show (0) or are gone (8).
                    permissionNeeded = observable.get();
                } else {
                    permissionNeeded = false;
                }
                if ((dirtyFlags & 14) != 0) {
                    long j;
                    if (permissionNeeded) {
                        j = dirtyFlags | 32;
                    } else {
                        j = dirtyFlags | 16;
                    }
                    dirtyFlags = j;
                }
                if (permissionNeeded) {
                    permissionCardVisibility = 0;
                } else {
                    permissionCardVisibility = 8;
                }
            }
            // The two results swap local names here: consentViewGone goes to permissionsTitleView
            // and storagePermissionLayout, and permissionCardVisibility goes to descView.
            consentViewGone = permissionCardVisibility;
            permissionCardVisibility = initialConsentModeCardVisibility;
        }
        // Example: permissionNeeded turns false with nothing else changed, so only bit 2 is set.
        // The consent half is skipped, both permission views go to 8 (GONE), and descView keeps
        // its visibility because 2 & 13 is 0.
        if ((dirtyFlags & 14) != 0) {
            this.permissionsTitleView.setVisibility(consentViewGone);
            this.storagePermissionLayout.setVisibility(consentViewGone);
        }
        // Bit 8 is set only by invalidateAll, so the listener is attached on the first bind and
        // after each full invalidation, not on every change.
        if ((dirtyFlags & 8) != 0) {
            this.storagePermissionLayout.setOnClickListener(this.storagePermissionListener);
        }
        if ((dirtyFlags & 13) != 0) {
            this.descView.setVisibility(permissionCardVisibility);
        }
    }

    // The storage permission row opens this app's system settings, where the permission is managed.
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Neither sourceId nor the clicked view is consulted; the root view's context is used to
        // start the settings screen.
        AppSettingsLauncher.navigateToAppSettings(getRoot().getContext());
    }
}
