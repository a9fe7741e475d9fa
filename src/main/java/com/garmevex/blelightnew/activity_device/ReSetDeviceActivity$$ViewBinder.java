/*
 * Binds the views of ReSetDeviceActivity's layout to its fields for Butter Knife. bind looks up
 * each view by id in source, casts it to the field's type and assigns it, and unbind sets the same
 * fields back to null. bind has to run before the activity touches any of these fields.
 */
package com.garmevex.blelightnew.activity_device;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class ReSetDeviceActivity$$ViewBinder<T extends ReSetDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout missing one of these ids makes Butter Knife throw,
   * with the quoted field name in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_dev_header, "field 'headerView'");
    // headerView is declared as a plain View, so it is assigned without castView.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.reset_swip, "field 'swip'");
    target.swip = finder.castView(view, R.id.reset_swip, "field 'swip'");
    view = finder.findRequiredView(source, R.id.reset_dev_list, "field 'reset_dev_list'");
    target.reset_dev_list = finder.castView(view, R.id.reset_dev_list, "field 'reset_dev_list'");
    view = finder.findRequiredView(source, R.id.reset_dev_list_weizhi, "field 'reset_dev_list_weizhi'");
    target.reset_dev_list_weizhi = finder.castView(view, R.id.reset_dev_list_weizhi, "field 'reset_dev_list_weizhi'");
    view = finder.findRequiredView(source, R.id.yizhi, "field 'yizhi'");
    target.yizhi = finder.castView(view, R.id.yizhi, "field 'yizhi'");
    view = finder.findRequiredView(source, R.id.weizhi, "field 'weizhi'");
    target.weizhi = finder.castView(view, R.id.weizhi, "field 'weizhi'");
    view = finder.findRequiredView(source, R.id.reset_dev_dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.reset_dev_dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.reset_dev_scan_view, "field 'reset_dev_scan_view'");
    target.reset_dev_scan_view = finder.castView(view, R.id.reset_dev_scan_view, "field 'reset_dev_scan_view'");
    view = finder.findRequiredView(source, R.id.reset_dev_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.reset_dev_progress, "field 'progress'");
  }

  /**
   * Clears each field bound above so the target stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.swip = null;
    target.reset_dev_list = null;
    target.reset_dev_list_weizhi = null;
    target.yizhi = null;
    target.weizhi = null;
    target.dialog = null;
    target.reset_dev_scan_view = null;
    target.progress = null;
  }
}
