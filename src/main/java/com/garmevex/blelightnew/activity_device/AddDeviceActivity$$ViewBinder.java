/*
 * Binds an AddDeviceActivity's views for ButterKnife. bind looks up each view by id in the given
 * source as a required view, casts it to the type of the matching field, and stores it in the
 * target. The back and reset views also get debouncing click listeners that both forward to
 * target.onClick, which tells them apart by view id. unbind sets the same eight fields back to
 * null, so the activity stops holding the view hierarchy after unbinding.
 */
package com.garmevex.blelightnew.activity_device;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.views.CircleProgressView;

public class AddDeviceActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_device.AddDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // connect_status is kept as a plain View, so it needs no cast, unlike the other bound fields.
    view = finder.findRequiredView(source, R.id.add_dev_connect_status, "field 'connect_status'");
    target.connect_status = view;
    // The description string names both the field and the click method, so a lookup failure
    // reports both uses of this id.
    view = finder.findRequiredView(source, R.id.add_device_back, "field 'add_device_back' and method 'onClick'");
    target.add_device_back = (ImageView) finder.castView(view, R.id.add_device_back, "field 'add_device_back'");
    // The listener is set on the looked-up view itself, so it stays attached even after unbind
    // nulls the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.add_device_reset, "field 'add_device_reset' and method 'onClick'");
    target.add_device_reset = (ImageView) finder.castView(view, R.id.add_device_reset, "field 'add_device_reset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_view, "field 'scan_view'");
    target.scan_view = (FrameLayout) finder.castView(view, R.id.scan_view, "field 'scan_view'");
    view = finder.findRequiredView(source, R.id.add_dev_swip, "field 'swip'");
    target.swip = (SwipeRefreshLayout) finder.castView(view, R.id.add_dev_swip, "field 'swip'");
    view = finder.findRequiredView(source, R.id.add_dev_list, "field 'add_dev_list'");
    target.add_dev_list = (ListView) finder.castView(view, R.id.add_dev_list, "field 'add_dev_list'");
    view = finder.findRequiredView(source, R.id.add_dev_dialog, "field 'dialog'");
    target.dialog = (FrameLayout) finder.castView(view, R.id.add_dev_dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.add_dev_progress, "field 'progress'");
    target.progress = (CircleProgressView) finder.castView(view, R.id.add_dev_progress, "field 'progress'");
  }

  /**
   * Only drops the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.connect_status = null;
    target.add_device_back = null;
    target.add_device_reset = null;
    target.scan_view = null;
    target.swip = null;
    target.add_dev_list = null;
    target.dialog = null;
    target.progress = null;
  }
}
