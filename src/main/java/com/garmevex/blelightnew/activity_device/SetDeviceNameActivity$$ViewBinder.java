/*
 * Attaches SetDeviceNameActivity's header and name field to their views in the source and routes
 * clicks on the identify and next buttons to the activity's single onClick. unbind clears only the
 * two fields, because the buttons are not kept in fields.
 */
package com.garmevex.blelightnew.activity_device;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SetDeviceNameActivity$$ViewBinder<T extends SetDeviceNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setDevName_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.setDevName_name, "field 'setDevName_name'");
    target.setDevName_name = finder.castView(view, R.id.setDevName_name, "field 'setDevName_name'");
    // Both buttons are looked up only to attach a debounced listener, which ignores a second click
    // that comes right after the first.
    view = finder.findRequiredView(source, R.id.setDevName_Identify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setDevName_Next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.setDevName_name = null;
  }
}
