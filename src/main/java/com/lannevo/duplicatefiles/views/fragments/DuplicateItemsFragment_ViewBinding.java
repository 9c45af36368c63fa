/*
 * Binds the fragment's layout views to its fields by id and wires a click on the delete bar to
 * onDeleteNowClicked; unbind undoes both and may run only once.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannevo.duplicatefiles.R;

public class DuplicateItemsFragment_ViewBinding implements Unbinder {
  private DuplicateItemsFragment target;

  private View deleteNowView;

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has the
   * wrong type, so every listed view must exist in the layout.
   */
  @UiThread
  public DuplicateItemsFragment_ViewBinding(final DuplicateItemsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.deleteNow, "field 'deleteNow' and method 'onDeleteNowClicked'");
    target.deleteNow = Utils.castView(view, R.id.deleteNow, "field 'deleteNow'", LinearLayout.class);
    deleteNowView = view;
    // The debouncing listener ignores repeat clicks in quick succession, so rapid taps do not open
    // several delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteNowClicked();
      }
    });
    target.deleteNowLayout = Utils.findRequiredViewAsType(source, R.id.deleteNowLayout, "field 'deleteNowLayout'", LinearLayout.class);
    target.deleteNowText = Utils.findRequiredViewAsType(source, R.id.deleteNowText, "field 'deleteNowText'", TextView.class);
    target.fileCountAndSize = Utils.findRequiredViewAsType(source, R.id.fileCountAndSize, "field 'fileCountAndSize'", TextView.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'nativeAdContainer'", LinearLayout.class);
    target.noDuplicates = Utils.findRequiredViewAsType(source, R.id.noDuplicates, "field 'noDuplicates'", TextView.class);
    target.noDuplicatesLayout = Utils.findRequiredViewAsType(source, R.id.noDuplicatesLayout, "field 'noDuplicatesLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuplicateItemsFragment target = this.target;
    // A second call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteNow = null;
    target.deleteNowLayout = null;
    target.deleteNowText = null;
    target.fileCountAndSize = null;
    target.nativeAdContainer = null;
    target.noDuplicates = null;
    target.noDuplicatesLayout = null;
    target.recyclerView = null;

    // The delete bar view is kept separately so its click listener can still be removed here after
    // the fragment's field has been cleared.
    deleteNowView.setOnClickListener(null);
    deleteNowView = null;
  }
}
