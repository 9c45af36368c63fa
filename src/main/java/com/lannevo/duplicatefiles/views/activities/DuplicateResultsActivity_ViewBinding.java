/*
 * Connects the results screen's views to its fields. The constructor looks each id up in the
 * source view and writes the typed view straight into the activity's fields; unbind clears them so
 * the activity no longer holds its views.
 */
package com.lannevo.duplicatefiles.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannevo.duplicatefiles.R;

/**
 * Binds the results screen's toolbar, tabs, pager and background. Each is required, so a layout
 * lacking one of these ids throws when binding.
 */
public class DuplicateResultsActivity_ViewBinding implements Unbinder {
  private DuplicateResultsActivity target;

  @UiThread
  public DuplicateResultsActivity_ViewBinding(DuplicateResultsActivity target, View source) {
    this.target = target;

    // The description string only shapes the error message when an id is missing or has another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuplicateResultsActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding keeps no activity
    // reference afterwards.
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.background = null;
    target.toolbarText = null;
  }
}
