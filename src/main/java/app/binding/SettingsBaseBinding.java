/*
 * Abstract base for the settings screen binding: it keeps five of the views passed to its
 * constructor and the PremiumViewModel. setSettingsViewModel is left to SettingsBinding, which
 * registers observers and updates the switches and premium panel.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.premium.PremiumViewModel;

public abstract class SettingsBaseBinding extends ViewDataBinding {

  public final ConstraintLayout clPremium;
  public final RelativeLayout rlPrivacyPolicy;
  public final SwitchCompat switchOne;
  public final SwitchCompat switchTwo;
  public final SwitchCompat switchWifiOnly;

  /**
   * Read by SettingsBinding in executeBindings and in its click handler, where a null value turns
   * both into no-ops for the model-driven parts.
   */
  public PremiumViewModel mSettingsViewModel;

  /**
   * The parameter order matches the slots SettingsBinding reads from its bindings array. btnDebug,
   * rlDownloadGuide and the three text views are accepted but not stored.
   */
  public SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDebug, RelativeLayout rlDownloadGuide, RelativeLayout rlPrivacyPolicy,
      SwitchCompat switchOne, SwitchCompat switchTwo, SwitchCompat switchWifiOnly,
      TextView tvRemoveAd, TextView tvSpecialOffer, TextView tvVersion,
      ConstraintLayout clPremium) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlPrivacyPolicy = rlPrivacyPolicy;
    this.switchOne = switchOne;
    this.switchTwo = switchTwo;
    this.switchWifiOnly = switchWifiOnly;
    this.clPremium = clPremium;
  }

  public PremiumViewModel getSettingsViewModel() {
    return mSettingsViewModel;
  }

  public abstract void setSettingsViewModel(PremiumViewModel settingsViewModel);
}
