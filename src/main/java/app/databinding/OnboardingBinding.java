/*
 * Binds an onboarding layout to a ConsentViewModel so that its consent LiveData drives the
 * visibility of two views. setViewModel, or a change in the LiveData, sets a bit in dirtyFlags and
 * requests a rebind. executeBindings then takes and clears the flags under the lock, re-registers
 * the LiveData as observed field 0, and applies the resulting visibility. Bit 1 marks a consent
 * change, bit 2 a new view model and bit 4 a full invalidation, and any of them triggers the same
 * work.
 */
package app.databinding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.privacy.policy.ConsentViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

public class OnboardingBinding extends OnboardingBindingBase {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1;
    public final ConstraintLayout rootLayout;
    public final ImageView topPicView;

    static {
        viewIdMap = new SparseIntArray();
        // Ids cover slots 4 to 9; slots 0 to 3 are the root, topPicView, contentLayout and
        // continueButton, which carry no id.
        viewIdMap.put(R.id.ivTopPic, 4);
        viewIdMap.put(R.id.tvWelcome, 5);
        viewIdMap.put(R.id.tvPrivacyPolicy, 6);
        viewIdMap.put(R.id.tvContinue, 7);
        viewIdMap.put(R.id.tvLater, 8);
        viewIdMap.put(R.id.guideLine, 9);
    }

    public OnboardingBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, null, viewIdMap));
    }

    // Receives the views mapped by the public constructor.
    private OnboardingBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 3 is contentLayout and slot 2 is topPicView; both get their visibility from consent.
        // Slot 1 is continueButton, which shows whatever consent says.
        super(bindingComponent, view, 1, (Guideline) bindings[9], (ImageView) bindings[4], (LinearLayout) bindings[3], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[1], (TextView) bindings[6], (TextView) bindings[5]);
        // The base constructor gets 1 as its count of observed fields, matching the single
        // LiveData registered in executeBindings. contentLayout is slot 3, so its tag is cleared
        // here along with those of the root, topPicView and continueButton.
        this.contentLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topPicView = (ImageView) bindings[2];
        this.topPicView.setTag(null);
        this.continueButton.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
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
        // A change is marked only for observed field 0 with field id 0, which sets the consent
        // bit. Any other combination reports no change, so no rebind follows.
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the view model. The value is cast, so anything other than a
        // ConsentViewModel or null throws ClassCastException.
        if (2 == variableId) {
            setViewModel((ConsentViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ConsentViewModel viewModel) {
        // A null view model is accepted; executeBindings then unregisters the LiveData and treats
        // consent as false.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ConsentViewModel viewModel = this.viewModel;
        int consentViewGone = 0;
        if ((dirtyFlags & 7) != 0) {
            LiveData liveData;
            if (viewModel != null) {
                liveData = viewModel.consent;
            } else {
                liveData = null;
            }
            // Registering again on each pass keeps observed field 0 pointing at the current view
            // model's LiveData. Updates from it reach onFieldChange only while a lifecycle owner
            // is set on the binding.
            updateLiveDataRegistration(0, liveData);
            // A null viewModel, a null LiveData or a null value all count as false, which keeps
            // the permission views visible.
            boolean consentAccepted = ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
            if ((dirtyFlags & 7) != 0) {
                long j;
                if (consentAccepted) {
                    j = dirtyFlags | 16;
                } else {
                    j = dirtyFlags | 8;
                }
                dirtyFlags = j;
            }
            if (consentAccepted) {
                // Once consent is true, the permission views become INVISIBLE (4), not GONE, so
                // they still take up layout space.
                consentViewGone = 4;
            }
        }
        // Example: a view model whose consent holds true leaves consentViewGone at 4, so both
        // views become INVISIBLE; a false or missing value leaves 0, which is VISIBLE.
        if ((dirtyFlags & 7) != 0) {
            this.contentLayout.setVisibility(consentViewGone);
            this.topPicView.setVisibility(consentViewGone);
        }
    }
}
