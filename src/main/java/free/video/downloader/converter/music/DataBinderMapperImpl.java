/*
 * Data-binding mapper that turns a layout resource id and its inflated root view into the matching
 * binding class. A SparseIntArray maps each of the 13 known layouts to a case number.
 * getDataBinder then checks the root view's tag against the layout's expected tag before building
 * the binding. The base-adapter mapper and one other module's mapper are returned as dependencies
 * for layouts not listed here. The multi-view lookup, the tag-to-layout lookup and the id-to-name
 * lookup return null or 0 for every input.
 */
package free.video.downloader.converter.music;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.DownloadListBindingImpl;
import app.binding.FileManagerBinding;
import app.binding.HomepageBinding;
import app.binding.ItemContainerBinding;
import app.binding.ItemDetailBinding;
import app.binding.ItemTaskBinding;
import app.binding.LayoutParsingBinding;
import app.binding.ListFragmentBindingImpl;
import app.binding.PagerBindingImpl;
import app.binding.SearchBinding;
import app.binding.SelectionBarBindingImpl;
import app.binding.SettingsBinding;
import app.binding.WebFragmentBinding;

import java.util.ArrayList;
import java.util.List;

import app.util.text.TextHelper;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so
     * getDataBinder reads 0 as an unknown layout.
     */
    public static final SparseIntArray layoutIdToIndex = new SparseIntArray(13);

    static {
        // Numbers follow the alphabetical order of the layout names and must match the case labels
        // in getDataBinder.
        layoutIdToIndex.put(R.layout.activity_downloading, 1);
        layoutIdToIndex.put(R.layout.activity_import_private, 2);
        layoutIdToIndex.put(R.layout.activity_main, 3);
        layoutIdToIndex.put(R.layout.activity_private_downloads, 4);
        layoutIdToIndex.put(R.layout.activity_search, 5);
        layoutIdToIndex.put(R.layout.activity_settings, 6);
        layoutIdToIndex.put(R.layout.activity_splash, 7);
        layoutIdToIndex.put(R.layout.fragment_download_finished, 8);
        layoutIdToIndex.put(R.layout.fragment_web_content, 9);
        layoutIdToIndex.put(R.layout.item_complete, 10);
        layoutIdToIndex.put(R.layout.item_downloading, 11);
        layoutIdToIndex.put(R.layout.layout_parsing, 12);
        layoutIdToIndex.put(R.layout.web_fragment, 13);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // These mappers let the library resolve layouts defined by the base-adapter library and
        // the other module.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.synerix.android.downloader.privacy.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, @NonNull View view, int layoutId) {
        // For example, R.layout.layout_parsing gives 12, which builds LayoutParsingBinding. An
        // unknown id gives 0, skips the switch and returns null.
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A root with no tag can't be checked against its layout, so this throws instead of
            // returning null.
            if (tag == null) throw new RuntimeException("view must have a tag");
            // Each case pairs one layout with one binding class and one expected tag. The class
            // name need not match the layout name: activity_splash yields ItemContainerBinding and
            // web_fragment yields WebFragmentBinding.
            switch (localizedLayoutId) {
                case 1: {
                    // Only this exact tag string is accepted. Any other tag throws
                    // IllegalArgumentException naming the layout and the tag received.
                    if ("layout/activity_downloading_0".equals(tag)) {
                        return new DownloadListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_downloading is invalid. Received: ", tag));
                }
                case 2: {
                    if ("layout/activity_import_private_0".equals(tag)) {
                        return new SelectionBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_import_private is invalid. Received: ", tag));
                }
                case 3: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new PagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_main is invalid. Received: ", tag));
                }
                case 4: {
                    if ("layout/activity_private_downloads_0".equals(tag)) {
                        return new FileManagerBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_private_downloads is invalid. Received: ", tag));
                }
                case 5: {
                    if ("layout/activity_search_0".equals(tag)) {
                        return new SearchBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_search is invalid. Received: ", tag));
                }
                case 6: {
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_settings is invalid. Received: ", tag));
                }
                case 7: {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new ItemContainerBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_splash is invalid. Received: ", tag));
                }
                case 8: {
                    if ("layout/fragment_download_finished_0".equals(tag)) {
                        return new ListFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for fragment_download_finished is invalid. Received: ", tag));
                }
                case 9: {
                    if ("layout/fragment_web_content_0".equals(tag)) {
                        return new HomepageBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for fragment_web_content is invalid. Received: ", tag));
                }
                case 10: {
                    if ("layout/item_complete_0".equals(tag)) {
                        return new ItemDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for item_complete is invalid. Received: ", tag));
                }
                case 11: {
                    if ("layout/item_downloading_0".equals(tag)) {
                        return new ItemTaskBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for item_downloading is invalid. Received: ", tag));
                }
                case 12: {
                    if ("layout/layout_parsing_0".equals(tag)) {
                        return new LayoutParsingBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for layout_parsing is invalid. Received: ", tag));
                }
                case 13: {
                    if ("layout/web_fragment_0".equals(tag)) {
                        return new WebFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for web_fragment is invalid. Received: ", tag));
                }
            }
        }
        // null tells the caller this mapper has no binding for the given layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // With no views there is nothing to bind, so null is returned before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        // A known layout still requires a tag on the first view. With a tag present the method
        // falls through and returns null, since no multi-root binding is built here.
        if (layoutIdToIndex.get(layoutId) > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) throw new RuntimeException("view must have a tag");

        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no layout id is resolved from a tag through this mapper.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id, so no variable name is supplied by this mapper.
        return null;
    }
}
