/*
 * Connects ScanningFragment's annotated fields to views in its inflated layout and wires its stop
 * button. The constructor looks up each required view by id, failing if one is missing or has the
 * wrong type. It also sets a click listener that calls onStopScanningClicked. unbind reverses this
 * once, nulling each field and removing the listener; a second call throws.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannevo.duplicatefiles.R;

public class ScanningFragment_ViewBinding implements Unbinder {
  private ScanningFragment target;

  private View stopScanningView;

  @UiThread
  public ScanningFragment_ViewBinding(final ScanningFragment target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.dotLeftBottom = Utils.findRequiredViewAsType(source, R.id.dotLeftBottom, "field 'dotLeftBottom'", ImageView.class);
    target.dotLeftTop = Utils.findRequiredViewAsType(source, R.id.dotLeftTop, "field 'dotLeftTop'", ImageView.class);
    target.dotRightBottom = Utils.findRequiredViewAsType(source, R.id.dotRightBottom, "field 'dotRightBottom'", ImageView.class);
    target.dotRightTop = Utils.findRequiredViewAsType(source, R.id.dotRightTop, "field 'dotRightTop'", ImageView.class);
    target.all_icon = Utils.findRequiredViewAsType(source, R.id.all_icon, "field 'all_icon'", ImageView.class);
    target.all_star = Utils.findRequiredViewAsType(source, R.id.all_star, "field 'all_star'", ImageView.class);
    target.scanner = Utils.findRequiredViewAsType(source, R.id.scanner, "field 'scanner'", ImageView.class);
    // The view is kept here, not only in the fragment's field, so unbind can still remove its
    // listener after nulling target.stopScanning.
    view = Utils.findRequiredView(source, R.id.stopScanning, "field 'stopScanning' and method 'onStopScanningClicked'");
    target.stopScanning = Utils.castView(view, R.id.stopScanning, "field 'stopScanning'", AppCompatButton.class);
    stopScanningView = view;
    // The debouncing listener drops further clicks until the current one has been dispatched, so a
    // fast double tap reaches onStopScanningClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopScanningClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanningFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind hits the check above and throws.
    this.target = null;

    target.background = null;
    target.dotLeftBottom = null;
    target.dotLeftTop = null;
    target.dotRightBottom = null;
    target.dotRightTop = null;
    target.all_icon = null;
    target.all_star = null;
    target.scanner = null;
    target.stopScanning = null;

    stopScanningView.setOnClickListener(null);
    stopScanningView = null;
  }
}
