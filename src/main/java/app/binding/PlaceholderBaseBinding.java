/*
 * Abstract base for a placeholder layout binding: it keeps the icon and message views and a
 * MainViewModel. setViewModel is left to a subclass, and getViewModel returns whatever a subclass
 * stored in mViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ads.viewmodel.MainViewModel;

public abstract class PlaceholderBaseBinding extends ViewDataBinding {

  public final ImageView ivIcon;
  public final TextView tvMessage;

  public MainViewModel mViewModel;

  public PlaceholderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flPlaceholder, ImageView ivIcon, TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvMessage = tvMessage;
  }

  public MainViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(MainViewModel viewModel);
}
