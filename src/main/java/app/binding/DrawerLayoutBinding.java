/*
 * Abstract data-binding base for a drawer screen. It keeps the root DrawerLayout and the bookmark
 * drawer panel as final fields and leaves storing the home view model and scheduling a rebind to a
 * subclass.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.viewmodel.HomeViewModel;

public abstract class DrawerLayoutBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawerLayout;
    public HomeViewModel viewModel;

    public DrawerLayoutBinding(Object obj, View view, int i, DrawerLayout drawerLayout2, View header, RelativeLayout rlBookmarkDrawer, RelativeLayout bookmarkDrawer, RecyclerView rvBookmark, RecyclerView rvLabel) {
        super(obj, view, i);
        this.drawerLayout = drawerLayout2;
        this.bookmarkDrawer = bookmarkDrawer;
    }

    @NonNull
    public final RelativeLayout bookmarkDrawer;

    /**
     * WebFragmentBinding implements this by storing the model, setting its dirty bit 1 and
     * requesting a rebind.
     */
    public abstract void setViewModel(@Nullable HomeViewModel homeViewModel);
}
