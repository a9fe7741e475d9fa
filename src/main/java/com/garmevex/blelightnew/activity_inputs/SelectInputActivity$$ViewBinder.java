/*
 * Binds SelectInputActivity's header, connection-status view and device-name text to its fields.
 * It also routes taps on the two input buttons to onClick through debouncing listeners, which
 * ignore rapid repeat taps.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SelectInputActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_inputs.SelectInputActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.select_input_header, "field 'headerView'");
        target.headerView = view;
        view = finder.findRequiredView(source, R.id.select_input_connect_status, "field 'connect_status'");
        target.connect_status = view;
        view = finder.findRequiredView(source, R.id.select_input_deviceName, "field 'select_input_deviceName'");
        // findRequiredView fails with the quoted description if the id is missing from the layout;
        // castView then casts the view to TextView.
        target.select_input_deviceName = finder.castView(view, R.id.select_input_deviceName, "field 'select_input_deviceName'");
        // The input buttons get listeners only and no fields, so unbind has nothing of theirs to
        // clear.
        view = finder.findRequiredView(source, R.id.select_input1, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.select_input2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
      }

  /**
   * Nulls the three fields; the listeners on the input buttons stay attached.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.select_input_deviceName = null;
      }
}
