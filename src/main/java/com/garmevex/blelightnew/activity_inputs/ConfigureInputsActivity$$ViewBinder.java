/*
 * Binds ConfigureInputsActivity's header and connection-status views and makes the choose button
 * call its onClick. The button is not stored in a field, so unbind clears only the two view
 * fields.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class ConfigureInputsActivity$$ViewBinder<T extends ConfigureInputsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.configure_input_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.configure_input_connect_status, "field 'connect_status'");
    target.connect_status = view;
    // Looked up only so the debounced click listener can be attached.
    view = finder.findRequiredView(source, R.id.configure_input_choose, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
  }
}
