/*
 * Binds a layout with seven view slots and no variables or observed fields. The public constructor
 * maps the views, the private one passes them to ContactBindingBase and keeps the root, and
 * invalidateAll schedules a first bind. executeBindings only clears the dirty flags, so after
 * construction the binding exposes its views and never changes them.
 */
package app.databinding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ContactBinding extends ContactBindingBase {
    /**
     * Maps each layout id to its slot in the array that mapBindings fills; slot 0, the root, has
     * no entry here.
     */
    public static final SparseIntArray viewIdMap;
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces it with 2, and
     * executeBindings resets it to 0.
     */
    public long dirtyFlags = -1;
    public final LinearLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.vNavBack, 1);
        viewIdMap.put(R.id.tvTitle, 2);
        viewIdMap.put(R.id.space, 3);
        viewIdMap.put(R.id.tvDesc, 4);
        viewIdMap.put(R.id.tvDataOfficerName, 5);
        viewIdMap.put(R.id.tvEmail, 6);
    }

    public ContactBinding(DataBindingComponent bindingComponent, View view) {
        // Fills seven slots: 0 for the root and 1 to 6 from viewIdMap.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdMap));
    }

    // Receives the views mapped by the public constructor.
    private ContactBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 5 becomes nameView and slot 6 becomes emailView, which follows from the order of
        // the base constructor's parameters.
        super(bindingComponent, view, 0, (Space) bindings[3], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[2], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
