/*
 * Binds the settings screen to a PremiumViewModel: three switches follow its toolbarState, adState
 * and downloadsState values, and the premium panel's visibility follows premiumState. Observers on
 * those four LiveData fields and setSettingsViewModel set bits in mDirtyFlags and request a
 * rebind. executeBindings reads and clears the bits and refreshes the matching views. A click on
 * the wifi-only switch comes back through onItemClick, which flips the downloader's wifi-only
 * setting and saves it to shared preferences.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.download.NovaDownloader;
import app.download.settings.WifiSettings;
import app.ui.listener.PositionClickListener;
import app.util.AnalyticsLogger;
import app.viewmodel.premium.PremiumViewModel;

public class SettingsBinding extends SettingsBaseBinding implements PositionClickListener.Callback {
  /**
   * Tagged views fill slots 0–4 of the 11-slot array, and these ids put the six untagged views at
   * 5–10.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tvRemoveAd, 5);
    sViewsWithIds.put(R.id.tvSpecialOffer, 6);
    sViewsWithIds.put(R.id.rlDownloadGuide, 7);
    sViewsWithIds.put(R.id.rlPrivacyPolicy, 8);
    sViewsWithIds.put(R.id.btnDebug, 9);
    sViewsWithIds.put(R.id.tvVersion, 10);
  }
  public final LinearLayout mboundView0;
  public final View.OnClickListener onClickWifiOnly;
  /**
   * Bits are 1 adState, 2 toolbarState, 4 downloadsState, 8 premiumState, 16 view model and 32
   * full invalidation. The constructor's invalidateAll replaces the initial -1 with 32.
   */
  public long mDirtyFlags = -1L;

  public SettingsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 4 matches registration ids 0–3 used in executeBindings and
    // onFieldChange.
    super(bindingComponent, root, 4
        , (Button) bindings[9]
        , (RelativeLayout) bindings[7]
        , (RelativeLayout) bindings[8]
        , (SwitchCompat) bindings[3]
        , (SwitchCompat) bindings[4]
        , (SwitchCompat) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[10]
        , (ConstraintLayout) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.switchOne.setTag(null);
    this.switchTwo.setTag(null);
    this.switchWifiOnly.setTag(null);
    this.clPremium.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // onItemClick ignores index 1, since it has only the wifi-only action.
    onClickWifiOnly = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 32 is in every mask, so this pass binds all views and attaches the switch listener.
      mDirtyFlags = 32;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only variable id 2 maps to the view model, and any other id returns false.
    if (variableId == 2) {
      setSettingsViewModel((PremiumViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setSettingsViewModel(PremiumViewModel SettingsViewModel) {
    this.mSettingsViewModel = SettingsViewModel;
    synchronized(this) {
      mDirtyFlags |= 16;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Cases follow the registration ids: 0 adState, 1 toolbarState, 2 downloadsState, 3
    // premiumState. Each handler records only its bit and ignores fieldIds other than 0.
    switch (localFieldId) {
      case 0 :
        return onChangeSettingsViewModelAdState((MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeSettingsViewModelToolbarState((MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeSettingsViewModelDownloadsState((MutableLiveData<Boolean>) object, fieldId);
      case 3 :
        return onChangeSettingsViewModelPremiumState((MediatorLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSettingsViewModelAdState(MutableLiveData<Boolean> SettingsViewModelAdState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else {
      return false;
    }
  }
  private boolean onChangeSettingsViewModelToolbarState(MutableLiveData<Boolean> SettingsViewModelToolbarState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else {
      return false;
    }
  }
  private boolean onChangeSettingsViewModelDownloadsState(MutableLiveData<Boolean> SettingsViewModelDownloadsState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else {
      return false;
    }
  }
  private boolean onChangeSettingsViewModelPremiumState(MediatorLiveData<Boolean> SettingsViewModelPremiumState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are snapshotted and cleared under the lock, so changes made during binding mark
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean androidxDatabindingViewDataBindingBoolean0 = false;
    LiveData<Boolean> settingsViewModelAdState = null;
    Boolean sAdStateGet = null;
    LiveData<Boolean> settingsViewModelPremiumState = null;
    Boolean sPremiumStateGet = null;
    PremiumViewModel settingsViewModel = mSettingsViewModel;
    boolean androidxDatabindingViewDataBindingSSettingsViewModelToolbarStateGet = false;
    Boolean sToolbarStateGet = null;
    boolean androidxDatabindingViewDataBindingSSettingsViewModelAdStateGet = false;
    boolean androidxDatabindingViewDataBindingSSettingsViewModelDownloadsStateGet = false;
    LiveData<Boolean> settingsViewModelToolbarState = null;
    Boolean sDownloadsStateGet = null;
    LiveData<Boolean> settingsViewModelDownloadsState = null;

    if ((dirtyFlags & 0x3fL) != 0) {

            // Each block tests its own bit plus 16 and 32: 0x31 adState, 0x32 toolbarState, 0x34
            // downloadsState, 0x38 premiumState. Example: after setSettingsViewModel the bits hold
            // 16, so all four fields are re-read and re-registered on the new model.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (settingsViewModel != null) {
                      settingsViewModelAdState = settingsViewModel.adState;
                    }
                    // Re-registering moves the observer onto the current model's LiveData. A
                    // missing model or a null value unboxes to false, leaving the switch
                    // unchecked.
                    updateLiveDataRegistration(0, settingsViewModelAdState);

                    if (settingsViewModelAdState != null) {
                      sAdStateGet = settingsViewModelAdState.getValue();
                    }

                    androidxDatabindingViewDataBindingSSettingsViewModelAdStateGet = ViewDataBinding.safeUnbox(sAdStateGet);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (settingsViewModel != null) {
                      settingsViewModelToolbarState = settingsViewModel.toolbarState;
                    }
                    updateLiveDataRegistration(1, settingsViewModelToolbarState);

                    if (settingsViewModelToolbarState != null) {
                      sToolbarStateGet = settingsViewModelToolbarState.getValue();
                    }

                    androidxDatabindingViewDataBindingSSettingsViewModelToolbarStateGet = ViewDataBinding.safeUnbox(sToolbarStateGet);
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (settingsViewModel != null) {
                      settingsViewModelDownloadsState = settingsViewModel.downloadsState;
                    }
                    updateLiveDataRegistration(2, settingsViewModelDownloadsState);

                    if (settingsViewModelDownloadsState != null) {
                      sDownloadsStateGet = settingsViewModelDownloadsState.getValue();
                    }

                    androidxDatabindingViewDataBindingSSettingsViewModelDownloadsStateGet = ViewDataBinding.safeUnbox(sDownloadsStateGet);
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (settingsViewModel != null) {
                      settingsViewModelPremiumState = settingsViewModel.premiumState;
                    }
                    updateLiveDataRegistration(3, settingsViewModelPremiumState);

                    if (settingsViewModelPremiumState != null) {
                      sPremiumStateGet = settingsViewModelPremiumState.getValue();
                    }

                    // A missing model or a null premiumState value hides the premium panel.
                    androidxDatabindingViewDataBindingBoolean0 = ViewDataBinding.safeUnbox(sPremiumStateGet);
            }
    }
    if ((dirtyFlags & 0x32L) != 0) {
      // switchOne follows toolbarState and switchTwo follows adState, each only when its own bit,
      // 16 or 32 is set.
      CompoundButtonBindingAdapter.setChecked(this.switchOne, androidxDatabindingViewDataBindingSSettingsViewModelToolbarStateGet);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.switchTwo, androidxDatabindingViewDataBindingSSettingsViewModelAdStateGet);
    }
    if ((dirtyFlags & 0x20L) != 0) {
      // The listener is set only on full invalidation. setChecked below then applies
      // downloadsState to the same switch.
      this.switchWifiOnly.setOnClickListener(onClickWifiOnly);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.switchWifiOnly, androidxDatabindingViewDataBindingSSettingsViewModelDownloadsStateGet);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      BindingAdapters.setVisible(this.clPremium, androidxDatabindingViewDataBindingBoolean0);
    }
  }

  @Override
  public final void onItemClick(int index, View viewObj) {
    // The view model is checked for null but not otherwise used. Without one, a click neither logs
    // nor changes the setting.
    PremiumViewModel settingsViewModel = mSettingsViewModel;
    boolean settingsViewModelJavaLangObjectNull = false;

    settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
    if (settingsViewModelJavaLangObjectNull) {
      // The click event is logged with no extra parameters before the setting changes.
      AnalyticsLogger.logEvent(viewObj.getContext(), "wifiOnly_click", null);
      // Flip the wifi-only setting and persist the new value.
      WifiSettings wifiSettings = NovaDownloader.instance.getWifiOnlyConfig();
      Boolean current = wifiSettings.wifiOnly.getValue();
      // Example: a null current value counts as false, so the setting becomes true, and true
      // becomes false.
      boolean wifiOnly = !(current == null ? Boolean.FALSE : current);
      // The switch's bound checked state comes from downloadsState in executeBindings, which this
      // method does not set.
      wifiSettings.wifiOnly.setValue(wifiOnly);
      Context context = wifiSettings.context;
      // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously, while the LiveData above
      // already holds the new value.
      SharedPreferences sharedPreferences = context.getSharedPreferences("downloader_preferences", 0);
      sharedPreferences.edit().putBoolean("wifi_only", wifiOnly).apply();
    }
  }
}
