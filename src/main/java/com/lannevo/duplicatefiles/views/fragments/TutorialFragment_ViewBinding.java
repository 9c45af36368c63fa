/*
 * Assigns TutorialFragment's three annotated views from its layout, failing if a required one is
 * absent or has the wrong type. unbind nulls them again. A second unbind throws, because target is
 * cleared first.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannevo.duplicatefiles.R;

public class TutorialFragment_ViewBinding implements Unbinder {
  private TutorialFragment target;

  @UiThread
  public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
    this.target = target;

    target.detail = Utils.findRequiredViewAsType(source, R.id.tutorialDetail, "field 'detail'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.tutorialHeader, "field 'header'", TextView.class);
    target.tutorial = Utils.findRequiredViewAsType(source, R.id.tutorial, "field 'tutorial'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detail = null;
    target.header = null;
    target.tutorial = null;
  }
}
