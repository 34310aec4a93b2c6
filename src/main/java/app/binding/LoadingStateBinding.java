/*
 * Abstract binding for the loading layout; its constructor forwards only the first three arguments
 * and keeps neither view.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingStateBinding extends ViewDataBinding {
    public LoadingStateBinding(Object object, View view, int i, ContentLoadingProgressBar pbLoading, AppCompatTextView tvTip) {
        super(object, view, i);

    }
}
