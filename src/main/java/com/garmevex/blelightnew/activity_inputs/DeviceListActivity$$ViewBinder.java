/*
 * Binds DeviceListActivity's header view and its list view, casting the latter to ListView, and
 * clears both in unbind. No click listener is attached here; the activity registers itself for
 * item clicks.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class DeviceListActivity$$ViewBinder<T extends DeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_device_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.input_device_listview, "field 'input_device_listview'");
    target.input_device_listview = finder.castView(view, R.id.input_device_listview, "field 'input_device_listview'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.input_device_listview = null;
  }
}
