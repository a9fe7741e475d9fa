/*
 * Binds the device-list screen's header, connection-status view and ListView to
 * ManageDevicesActivity fields, and nulls all three in unbind.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class ManageDevicesActivity$$ViewBinder<T extends ManageDevicesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.manager_device_header, "field 'headerView'");
    // headerView and connect_status are declared as plain View, so no cast is needed. Only the
    // list is cast to ListView.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.manager_device_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.manager_device_listview, "field 'manager_device_listview'");
    target.manager_device_listview = finder.castView(view, R.id.manager_device_listview, "field 'manager_device_listview'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.manager_device_listview = null;
  }
}
