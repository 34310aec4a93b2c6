/*
 * Abstract base for the search bar binding: of the views its constructor receives, it keeps only
 * ivClear. It also holds the AutoCompleteViewModel that SearchBinding's setSearchViewModel stores
 * and that executeBindings reads when setting ivClear's visibility.
 */
package app.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import app.ads.viewmodel.AutoCompleteViewModel;

public abstract class SearchBaseBinding extends ViewDataBinding {

  public final ImageView ivClear;

  public AutoCompleteViewModel mSearchViewModel;

  public SearchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoCompleteTextView etInput, ImageView ivDeleteAll, ImageView ivGoHome, ImageView ivClear,
      LinearLayout llAction, RelativeLayout llSearch, RelativeLayout rlActionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClear = ivClear;
  }

  public abstract void setSearchViewModel(AutoCompleteViewModel searchViewModel);
}
