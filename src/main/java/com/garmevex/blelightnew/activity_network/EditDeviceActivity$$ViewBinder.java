/*
 * Binds the edit-device sheet's views to EditDeviceActivity. It stores the bottom panel in its
 * field and sends clicks from five buttons to the single onClick method. Each click goes through
 * ButterKnife's debouncing listener. unbind only clears the stored field.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class EditDeviceActivity$$ViewBinder<T extends EditDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when the id is missing from the layout, so
   * each of these ids must exist in activity_edit_device.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_device_bottom, "field 'edit_device_bottom'");
    target.edit_device_bottom = finder.castView(view, R.id.edit_device_bottom, "field 'edit_device_bottom'");
    // The name, room, remove, cancel and close buttons are only wired for clicks and never stored.
    // onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.edit_device_name, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_device_room, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_device_remove, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_device_cancel, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_device_black, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the bound panel field. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.edit_device_bottom = null;
  }
}
