/*
 * Binds a screen with a title, a back view and a WebView to a UrlViewModel, showing the view
 * model's url LiveData as the title text. setViewModel sets bit 2, a LiveData change sets bit 1
 * through onFieldChange, and invalidateAll sets bit 4; each one requests a rebind. executeBindings
 * takes and clears the bits under the lock, re-registers the LiveData and writes the text. The
 * WebView is mapped but never touched here.
 */
package app.databinding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.privacy.url.UrlViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

public class WebViewBinding extends WebViewBindingBase {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1;
    public final ConstraintLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        // Slot 0 is the root and slot 1 the title, and neither is listed here; the back view and
        // the WebView take slots 2 and 3.
        viewIdMap.put(R.id.vNavBack, 2);
        viewIdMap.put(R.id.webView, 3);
    }

    public WebViewBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, null, viewIdMap));
    }

    // Receives the views mapped by the public constructor.
    private WebViewBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the count of observed fields, the url LiveData; slots 1, 2 and 3 go to the base
        // constructor as title, back and web view.
        super(bindingComponent, view, 1, (TextView) bindings[1], (View) bindings[2], (WebView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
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
        // Only field 0, the url LiveData, with field id 0 sets bit 1; anything else reports no
        // change.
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
        if (2 == variableId) {
            setViewModel((UrlViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(UrlViewModel viewModel) {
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
        // url stays null when there is no viewModel or no LiveData, and it is passed on to setText
        // unchanged.
        String url = null;
        UrlViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 7) != 0) {
            LiveData liveData = null;
            if (viewModel != null) {
                liveData = viewModel.url;
            }
            updateLiveDataRegistration(0, liveData);
            if (liveData != null) {
                // The value is cast to String, so the LiveData must hold a String or null.
                url = (String) liveData.getValue();
            }
        }
        // Example: with a view model whose url holds a page address, any of bits 1, 2 or 4 sets
        // that string as the title; with no view model, the title is set from null.
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.titleView, url);
        }
    }
}
