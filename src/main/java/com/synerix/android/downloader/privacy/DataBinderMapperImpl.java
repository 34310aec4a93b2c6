/*
 * Turns an inflated layout's resource id and root-view tag into its data-binding object for five
 * screens, and sends every other layout to the dependency mappers. The static table changes a
 * resource id into a small index, and getDataBinder checks the view's tag against the expected
 * layout tag before building the binding. Tag mismatches throw instead of returning a wrong
 * binding.
 */
package com.synerix.android.downloader.privacy;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ContactBinding;
import app.databinding.DataOfficerBinding;
import app.databinding.OnboardingBinding;
import app.databinding.PrivacyManageBinding;
import app.databinding.WebViewBinding;

import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps five layouts to generated binding classes. The index values 1..5 must match the switch
 * cases in getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not handled here and
   * every real index must be positive.
   */
  public static final SparseIntArray layoutIdToIndex = new SparseIntArray(5);

  static {
    layoutIdToIndex.put(R.layout.activity_data_officer, 1);
    layoutIdToIndex.put(R.layout.activity_data_portability, 2);
    layoutIdToIndex.put(R.layout.activity_privacy_manage, 3);
    layoutIdToIndex.put(R.layout.activity_storage_permission, 4);
    layoutIdToIndex.put(R.layout.activity_web_view, 5);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts not in the table are resolved through this base-adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    // An index of 0 falls through to the null return, telling the caller this mapper does not own
    // the layout.
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // The tag comes from the inflated layout, so a null tag means the view was not inflated from
      // a binding layout.
      if (tag == null)
        throw new RuntimeException("view must have a tag");
      switch (localizedLayoutId) {
        case 1:
          // The tag must match exactly, including the _0 suffix; for example, a view tagged
          // "layout/activity_data_officer_0" with resource id activity_data_officer gets a
          // DataOfficerBinding, and any other tag throws with the received value.
          if ("layout/activity_data_officer_0".equals(tag))
            return new DataOfficerBinding(bindingComponent, view); 
          throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_data_officer is invalid. Received: ", tag));
        case 2:
          // This index builds ContactBinding, and index 4 builds OnboardingBinding, so the binding
          // class name does not follow the layout name here.
          if ("layout/activity_data_portability_0".equals(tag))
            return new ContactBinding(bindingComponent, view); 
          throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_data_portability is invalid. Received: ", tag));
        case 3:
          if ("layout/activity_privacy_manage_0".equals(tag))
            return new PrivacyManageBinding(bindingComponent, view); 
          throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_privacy_manage is invalid. Received: ", tag));
        case 4:
          if ("layout/activity_storage_permission_0".equals(tag))
            return new OnboardingBinding(bindingComponent, view); 
          throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_storage_permission is invalid. Received: ", tag));
        case 5:
          if ("layout/activity_web_view_0".equals(tag))
            return new WebViewBinding(bindingComponent, view); 
          throw new IllegalArgumentException(TextHelper.concatWithObject("The tag for activity_web_view is invalid. Received: ", tag));
      }  
    } 
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array has no root view whose tag could be checked.
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a known layout with no tag throws just as in the
      // single-view overload.
      Object tag = views[0].getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
    } 
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
