/*
 * Binds a layout with eight view slots, the last holding the address view, and with no variables
 * or observed fields. The public constructor maps views by id, the private one passes them to
 * DataOfficerBindingBase and keeps the root, and invalidateAll requests a first bind.
 * executeBindings only resets the dirty flags, so the bound views are never changed here.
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

public class DataOfficerBinding extends DataOfficerBindingBase {
    public static final SparseIntArray viewIdMap;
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
        viewIdMap.put(R.id.tvAddress, 7);
    }

    public DataOfficerBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, null, viewIdMap));
    }

    // Receives the views mapped by the public constructor.
    private DataOfficerBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 0 is the count of observed fields. The remaining arguments are slots 3, 7, 5, 4, 6,
        // 2 and 1, which the base constructor stores as address (7), name (5), description (4),
        // email (6) and back (1), dropping the Space and the title.
        super(bindingComponent, view, 0, (Space) bindings[3], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[2], (View) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding before invalidateAll
        // schedules the first rebind.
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
