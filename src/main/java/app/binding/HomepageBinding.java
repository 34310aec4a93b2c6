/*
 * Keeps the home screen's views in step with a HomeViewModel: ten LiveData slots, numbered 0-9,
 * each own one bit of dirtyFlags, next to one bit for a new item and one for a full invalidate.
 * setItem, an observer callback routed through onFieldChange, or invalidateAll sets bits under the
 * object lock and requests a rebind. executeBindings then takes and clears the bits, re-reads and
 * re-registers only the slots whose blocks are due, and updates the matching views through
 * BindingAdapters or plain setters. The included parsing layout is a contained binding, and it is
 * invalidated, executed, checked for pending work and given the lifecycle owner along with this
 * one.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import free.video.downloader.converter.music.bindings.BindingAdapters;
import app.ads.viewmodel.HomeViewModel;

import com.synerix.uikit.progress.AnimProgressBar;

import free.video.downloader.converter.music.view.view.DragFloatActionButton;
import free.video.downloader.converter.music.view.view.HomepageView;
import free.video.downloader.converter.music.view.view.ParseResultView;
import free.video.downloader.converter.music.view.view.RtlCompatImageView;
import free.video.downloader.converter.music.view.view.WebViewGroup;

public class HomepageBinding extends MainFragmentBinding {
    /**
     * Describes the single included layout: layout_parsing is placed in slot 12 of the 33-entry
     * bindings array, under the view held in slot 0.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry no binding expression are listed here by layout id so mapBindings can put
     * them in fixed slots 13-32; slots 0-12 hold the root, the expression-bound views and the
     * included binding.
     */
    public static final SparseIntArray sViewsWithIds;
    // Bits 0x1-0x200 track the view model's LiveData fields, 0x400 the view model itself
    public long dirtyFlags;

    static {
        // Only index 0 of each array is filled because the include sits under the root view in
        // slot 0, and 33 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(33);
        String[] includedLayouts = new String[]{"layout_parsing"};
        int[] includeIds = new int[]{12};
        int[] layoutIds = new int[]{R.layout.layout_parsing};
        sIncludes.layouts[0] = includedLayouts;
        sIncludes.indexes[0] = includeIds;
        sIncludes.layoutIds[0] = layoutIds;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlActionBar, 13);
        sViewsWithIds.put(R.id.llMore, 14);
        sViewsWithIds.put(R.id.ivSetting, 15);
        sViewsWithIds.put(R.id.clDownloading, 16);
        sViewsWithIds.put(R.id.ivDownloading, 17);
        sViewsWithIds.put(R.id.tvSearch, 18);
        sViewsWithIds.put(R.id.webViewGroup, 19);
        sViewsWithIds.put(R.id.progressBar, 20);
        sViewsWithIds.put(R.id.fabBubble, 21);
        sViewsWithIds.put(R.id.fab, 22);
        sViewsWithIds.put(R.id.ivRemoveAd, 23);
        sViewsWithIds.put(R.id.tvRemoveAd, 24);
        sViewsWithIds.put(R.id.ivAction, 25);
        sViewsWithIds.put(R.id.bottomDivider, 26);
        sViewsWithIds.put(R.id.llWebNavBar, 27);
        sViewsWithIds.put(R.id.ivMore, 28);
        sViewsWithIds.put(R.id.ivGoHome, 29);
        sViewsWithIds.put(R.id.rlOpenLeftDrawer, 30);
        sViewsWithIds.put(R.id.ivTabs2, 31);
        sViewsWithIds.put(R.id.parseResultView, 32);
    }

    public final ConstraintLayout root;
    public final LoadingStateBinding parsingLayout;
    public final View dividerView;

    public HomepageBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated tree once and returns 33 entries indexed by the slots set
        // up in the static block, with the included layout returned in slot 12 as its own binding.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 33, sIncludes, sViewsWithIds));
    }

    private HomepageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 10 tells the base class how many observable local fields this binding tracks
        // (LiveData slots 0-9), and the casts pick views out of the slot array in the order the
        // MainFragmentBinding constructor takes them.
        super(bindingComponent, view, 10, (View) bindings[26], (ConstraintLayout) bindings[16],
                (ConstraintLayout) bindings[8], (DragFloatActionButton) bindings[22], (TextView) bindings[21],
                (FrameLayout) bindings[6], (HomepageView) bindings[7], (RtlCompatImageView) bindings[25],
                (AppCompatImageView) bindings[17], (RtlCompatImageView) bindings[9], (ImageView) bindings[29],
                (ImageView) bindings[28], (ImageView) bindings[10], (AppCompatImageView) bindings[23],
                (AppCompatImageView) bindings[15], (RtlCompatImageView) bindings[31], (ImageView) bindings[5],
                (LinearLayout) bindings[14], (LinearLayout) bindings[4], (LinearLayout) bindings[27],
                (ParseResultView) bindings[32], (AnimProgressBar) bindings[20], (RelativeLayout) bindings[13],
                (ConstraintLayout) bindings[30], (TextView) bindings[1], (TextView) bindings[24],
                (TextView) bindings[18], (TextView) bindings[11], (TextView) bindings[3],
                (WebViewGroup) bindings[19]);
        // -1 briefly sets every bit, and the invalidateAll call at the end of the constructor
        // replaces it with just 0x800.
        this.dirtyFlags = -1L;
        // The tags that mapBindings used to find these views are cleared, leaving each of these
        // views with a null tag.
        this.contentLayout.setTag(null);
        this.containerFrame.setTag(null);
        this.homeView.setTag(null);
        this.backButton.setTag(null);
        this.playButton.setTag(null);
        this.moreButton.setTag(null);
        this.bottomBar.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Registering slot 12 as a contained binding makes this binding its parent, so its rebind
        // requests are routed through this binding.
        this.parsingLayout = (LoadingStateBinding) bindings[12];
        if (this.parsingLayout != null) {
            setContainedBinding(this.parsingLayout);
        }
        this.dividerView = (View) bindings[2];
        this.dividerView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.durationText.setTag(null);
        // Stores this binding on its root view so it can be looked up from that view later.
        view.setTag(R.id.dataBinding, this);
        // Queues the first full bind; no view receives a value until executeBindings runs.
        invalidateAll();
    }


    /**
     * Variable id 2 is the view model; any other id returns false, telling the caller this layout
     * has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setItem((HomeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(HomeViewModel Item) {
        this.item = Item;
        // The 0x400 bit is ORed in under the lock so it cannot be lost between executeBindings
        // reading and clearing the flags, and because 0x400 is in every block's mask, a new item
        // refreshes all ten slots and re-registers their observers against the new item's
        // LiveData.
        synchronized (this) {
            this.dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(2);
        // Schedules executeBindings instead of running it now, so several changes can be folded
        // into one pass.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long flags;
        // Flags are copied and cleared in one locked step, so a bit set by a callback during this
        // pass survives into the next pass instead of being wiped.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Each local keeps its default of false or 0 unless its block below runs, and each view
        // update at the end is guarded by the same mask as the block that computes its value.
        boolean isHome = false;
        boolean isAdFree = false;
        boolean isLoading = false;
        boolean backOrTabEnabled = false;
        boolean durationHidden = false;
        boolean toolbarShowsBack = false;
        boolean downloadBtnEnabled = false;
        boolean bottomDividerVisible = false;
        boolean showAd = false;
        boolean containerHidden = false;
        int bottomBarVisibility = 0;
        int durationVisibility = 0;
        int unread = 0;
        int autoRefreshCount = 0;
        LiveData<Integer> unreadLiveData = null;
        Integer unreadCount = null;
        HomeViewModel Item = this.item;
        // 0xfff covers the ten slot bits plus 0x400 and 0x800, and each block's mask is its own
        // slot bit ORed with 0xc00, so a new item or a full invalidate recomputes every block
        // while a single LiveData change recomputes only its own.
        if ((flags & 0xfffL) != 0L) {
            if ((flags & 0xc01L) != 0L) {
                // A null item gives null LiveData, and registering null in slot 0 drops any
                // earlier observer; safeUnbox then turns the missing value into false.
                LiveData<Boolean> isUrlValidData = Item != null ? Item.isUrlValid : null;
                this.updateLiveDataRegistration(0, isUrlValidData);
                Boolean isUrlValid = isUrlValidData != null ? isUrlValidData.getValue() : null;
                isLoading = ViewDataBinding.safeUnbox(isUrlValid);
            }

            if ((flags & 0xc02L) != 0L) {
                unreadLiveData = Item != null ? Item.unreadCount : null;
                this.updateLiveDataRegistration(1, unreadLiveData);
                unreadCount = unreadLiveData != null ? unreadLiveData.getValue() : null;
                unread = ViewDataBinding.safeUnbox(unreadCount);
                // isAdFree is true for any unread count above zero, e.g. 5 gives true, while 0 or
                // a null value gives false.
                isAdFree = unread > 0;
            }

            if ((flags & 0xc04L) != 0L) {
                LiveData<Boolean> adFreeData = Item != null ? Item.adFree : null;
                this.updateLiveDataRegistration(2, adFreeData);
                Boolean adFreeFlag = adFreeData != null ? adFreeData.getValue() : null;
                backOrTabEnabled = ViewDataBinding.safeUnbox(adFreeFlag);
            }

            if ((flags & 0xc08L) != 0L) {
                LiveData<Boolean> canGoBackData = Item != null ? Item.canGoBack : null;
                this.updateLiveDataRegistration(3, canGoBackData);
                Boolean canGoBack = canGoBackData != null ? canGoBackData.getValue() : null;
                // durationHidden is simply the unboxed canGoBack value and ends up as backButton's
                // enabled state.
                durationHidden = ViewDataBinding.safeUnbox(canGoBack);
            }

            if ((flags & 0xc10L) != 0L) {
                LiveData<Boolean> webEnabledData = Item != null ? Item.webEnabled : null;
                this.updateLiveDataRegistration(4, webEnabledData);
                Boolean webEnabledFlag = webEnabledData != null ? webEnabledData.getValue() : null;
                boolean webVisible = ViewDataBinding.safeUnbox(webEnabledFlag);
                if ((flags & 0xc10L) != 0L) {
                    if (webVisible) {
                        flags |= 0x8000L;
                        flags |= 0x20000L;
                    } else {
                        flags |= 0x4000L;
                        flags |= 0x10000L;
                    }
                }
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so bottomBar and durationText
                // always take opposite visibilities: webEnabled true shows bottomBar and hides
                // durationText.
                bottomBarVisibility = webVisible ? 0 : 4;
                durationVisibility = webVisible ? 4 : 0;
            }

            if ((flags & 0xc20L) != 0L) {
                LiveData<Boolean> isHomeLiveData = Item != null ? Item.isHome : null;
                this.updateLiveDataRegistration(5, isHomeLiveData);
                Boolean isHomeFlag = isHomeLiveData != null ? isHomeLiveData.getValue() : null;
                isHome = ViewDataBinding.safeUnbox(isHomeFlag);
                // playButton is enabled only when the page is not home.
                toolbarShowsBack = ViewDataBinding.safeUnbox(!isHome);
            }

            if ((flags & 0xc40L) != 0L) {
                LiveData<Boolean> shouldShowAdData = Item != null ? Item.shouldShowAd : null;
                this.updateLiveDataRegistration(6, shouldShowAdData);
                Boolean shouldShowAd = shouldShowAdData != null ? shouldShowAdData.getValue() : null;
                showAd = ViewDataBinding.safeUnbox(shouldShowAd);
            }

            // The mask includes bit 0x2 as well as 0x80 because the dividerView result also
            // depends on unreadCount, so a change to either LiveData reruns this block; a positive
            // downloadingCount sets local bit 0x2000, which opens the extra unreadCount read
            // below.
            if ((flags & 0xc82L) != 0L) {
                LiveData<Integer> bookmarkCountData = Item != null ? Item.downloadingCount : null;
                this.updateLiveDataRegistration(7, bookmarkCountData);
                Integer bookmarkCount = bookmarkCountData != null ? bookmarkCountData.getValue() : null;
                int safeCount = ViewDataBinding.safeUnbox(bookmarkCount);
                downloadBtnEnabled = safeCount > 0;
                if ((flags & 0xc82L) != 0L) {
                    long mask = downloadBtnEnabled ? 0x2000L : 0x1000L;
                    flags |= mask;
                }
            }

            // Slot 8 observes the same isHome LiveData as slot 5 through a second observer, so one
            // change sets both 0x20 and 0x100 and updates homeView and containerFrame in separate
            // blocks.
            if ((flags & 0xd00L) != 0L) {
                LiveData<Boolean> isHomeDataForHomeView = Item != null ? Item.isHome : null;
                this.updateLiveDataRegistration(8, isHomeDataForHomeView);
                Boolean isHomeState = isHomeDataForHomeView != null ? isHomeDataForHomeView.getValue() : null;
                // containerHidden is the negation of isHome, and a null value counts as not home,
                // which makes it true.
                containerHidden = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(isHomeState));
            }

            if ((flags & 0xe00L) != 0L) {
                LiveData<Integer> autoRefreshData = Item != null ? Item.tabCount : null;
                this.updateLiveDataRegistration(9, autoRefreshData);
                Integer autoRefreshValue = autoRefreshData != null ? autoRefreshData.getValue() : null;
                autoRefreshCount = ViewDataBinding.safeUnbox(autoRefreshValue);
            }
        }

        // Only evaluated when the bookmark count is positive
        if ((flags & 0x2000L) != 0L) {
            // unreadLiveData is fetched again because this branch can run when the 0xc02 block did
            // not, e.g. when only downloadingCount changed.
            if (Item != null) {
                unreadLiveData = Item.unreadCount;
            }
            this.updateLiveDataRegistration(1, unreadLiveData);
            // With a null item, unreadLiveData stays as the 0xc02 block left it and the fallback
            // is the unreadCount read there, or null, which unboxes to 0.
            unread = ViewDataBinding.safeUnbox(unreadLiveData != null ? unreadLiveData.getValue() : unreadCount);
            bottomDividerVisible = unread < 1;
        }

        // Worked example: downloadingCount 3 and unreadCount 0 make both downloadBtnEnabled and
        // bottomDividerVisible true, so showBookmarkBadge is true; unreadCount 2, or
        // downloadingCount 0, makes it false.
        boolean showBookmarkBadge = (flags & 0xc82L) != 0L && downloadBtnEnabled && bottomDividerVisible;
        if ((flags & 0xc40L) != 0L) {
            BindingAdapters.setVisible(this.contentLayout, showAd);
        }
        if ((flags & 0xd00L) != 0L) {
            BindingAdapters.setInvisible(this.containerFrame, containerHidden);
        }
        if ((flags & 0xc20L) != 0L) {
            BindingAdapters.setInvisible(this.homeView, isHome);
            this.playButton.setEnabled(toolbarShowsBack);
        }
        if ((flags & 0xc08L) != 0L) {
            this.backButton.setEnabled(durationHidden);
        }
        if ((flags & 0xc04L) != 0L) {
            BindingAdapters.setVisible(this.moreButton, backOrTabEnabled);
        }
        if ((flags & 0xc10L) != 0L) {
            this.bottomBar.setVisibility(bottomBarVisibility);
            this.durationText.setVisibility(durationVisibility);
        }
        if ((flags & 0xc01L) != 0L) {
            // The included layout's root visibility is driven from here by isUrlValid, not by the
            // included binding itself.
            BindingAdapters.setVisible(this.parsingLayout.getRoot(), isLoading);
        }
        if ((flags & 0xc82L) != 0L) {
            BindingAdapters.setInvisible(this.dividerView, showBookmarkBadge);
        }
        if ((flags & 0xc02L) != 0L) {
            BindingAdapters.setInvisible(this.titleText, isAdFree);
            // titleText's count gets 99 as the third setCount argument, while subtitleText below
            // gets the tab count with 0.
            BindingAdapters.setCount(this.titleText, unread, 99);
        }
        if ((flags & 0xe00L) != 0L) {
            BindingAdapters.setCount(this.subtitleText, autoRefreshCount, 0);
        }
        // Runs the included binding's own pending work after this binding's views have been set.
        executeBindingsOn(this.parsingLayout);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included parsing layout also counts, so callers that wait for no
        // pending bindings also wait on it.
        if (this.parsingLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Plain assignment is enough because 0x800 is in every block's mask; the included binding
        // is invalidated too, since executeBindingsOn only runs work it already has pending.
        synchronized (this) {
            this.dirtyFlags = 0x800;
        }
        this.parsingLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Runs when an observer registered through updateLiveDataRegistration fires; localFieldId is
     * the slot given at registration, each handler sets bit 1 << slot, a true return makes the
     * base class request a rebind, and unknown slots return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeParsingLayoutLoading((MutableLiveData) object, fieldId);
            case 1:
                return onChangeParsingLayoutUnreadCount((LiveData) object, fieldId);
            case 2:
                return onChangeParsingLayoutIsVip((LiveData) object, fieldId);
            case 3:
                return onChangeParsingLayoutCanGoBack((MediatorLiveData) object, fieldId);
            case 4:
                return onChangeParsingLayoutWebNavVisible((LiveData) object, fieldId);
            case 5:
                return onChangeParsingLayoutIsHome((MutableLiveData) object, fieldId);
            case 6:
                return onChangeParsingLayoutShouldAd((MediatorLiveData) object, fieldId);
            case 7:
                return onChangeParsingLayoutShowDownload((MutableLiveData) object, fieldId);
            case 8:
                return onChangeParsingLayoutIsHomeHome((MutableLiveData) object, fieldId);
            case 9:
                return onChangeParsingLayoutSelectResultTab((MutableLiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 is isUrlValid and bit 0x1 drives the parsing layout's visibility; fieldId 0 is the
     * whole-value change a LiveData reports, and any other id is ignored, as in every handler
     * below.
     */
    private boolean onChangeParsingLayoutLoading(MutableLiveData ParsingLayoutLoadingData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 reruns both the 0xc02 block for titleText and the 0xc82 block for dividerView.
     */
    private boolean onChangeParsingLayoutUnreadCount(LiveData ParsingLayoutUnreadCountData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 drives moreButton.
     */
    private boolean onChangeParsingLayoutIsVip(LiveData ParsingLayoutIsVipData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 drives backButton's enabled state.
     */
    private boolean onChangeParsingLayoutCanGoBack(MediatorLiveData ParsingLayoutCanGoBackData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 drives bottomBar and durationText together.
     */
    private boolean onChangeParsingLayoutWebNavVisible(LiveData ParsingLayoutWebNavVisibleData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 drives homeView and playButton.
     */
    private boolean onChangeParsingLayoutIsHome(MutableLiveData ParsingLayoutIsHomeData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 drives contentLayout.
     */
    private boolean onChangeParsingLayoutShouldAd(MediatorLiveData ParsingLayoutShouldAdData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 reruns the 0xc82 block for dividerView.
     */
    private boolean onChangeParsingLayoutShowDownload(MutableLiveData ParsingLayoutShowDownloadData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100 drives containerFrame through the second isHome observer.
     */
    private boolean onChangeParsingLayoutIsHomeHome(MutableLiveData ParsingLayoutIsHomeHomeData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 drives subtitleText's count.
     */
    private boolean onChangeParsingLayoutSelectResultTab(MutableLiveData ParsingLayoutSelectResultTabData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is forwarded so the included binding observes its LiveData against the same
        // lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.parsingLayout.setLifecycleOwner(lifecycleOwner);
    }

}
