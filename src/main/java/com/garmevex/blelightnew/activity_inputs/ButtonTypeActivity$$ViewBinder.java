/*
 * Connects ButtonTypeActivity's annotated fields to views in the inflated layout and routes clicks
 * on the three option rows to its onClick. bind looks up each view by resource id in source, casts
 * it where the field has a narrower type than View, and stores it on the target; unbind sets the
 * same eight fields back to null so the activity stops holding those views.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class ButtonTypeActivity$$ViewBinder<T extends ButtonTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and is reported if the layout lacks this id, so a missing
    // view fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.button_type_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.button_type_connect_status, "field 'connect_status'");
    target.connect_status = view;
    // Each option row is both stored and made clickable; the debouncing listener filters rapid
    // repeat clicks before forwarding to onClick, which tells the three rows apart by view id.
    view = finder.findRequiredView(source, R.id.button_type_dim, "field 'button_type_dim' and method 'onClick'");
    target.button_type_dim = finder.castView(view, R.id.button_type_dim, "field 'button_type_dim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_type_cct, "field 'button_type_cct' and method 'onClick'");
    target.button_type_cct = finder.castView(view, R.id.button_type_cct, "field 'button_type_cct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_type_sensor, "field 'button_type_sensor' and method 'onClick'");
    target.button_type_sensor = finder.castView(view, R.id.button_type_sensor, "field 'button_type_sensor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkboxes are only stored and get no click handler here; the activity's own code sets
    // their state.
    view = finder.findRequiredView(source, R.id.button_type_dim_check, "field 'button_type_dim_check'");
    target.button_type_dim_check = finder.castView(view, R.id.button_type_dim_check, "field 'button_type_dim_check'");
    view = finder.findRequiredView(source, R.id.button_type_cct_check, "field 'button_type_cct_check'");
    target.button_type_cct_check = finder.castView(view, R.id.button_type_cct_check, "field 'button_type_cct_check'");
    view = finder.findRequiredView(source, R.id.button_type_sensor_check, "field 'button_type_sensor_check'");
    target.button_type_sensor_check = finder.castView(view, R.id.button_type_sensor_check, "field 'button_type_sensor_check'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity no longer references views of a
   * layout it has left.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.button_type_dim = null;
    target.button_type_cct = null;
    target.button_type_sensor = null;
    target.button_type_dim_check = null;
    target.button_type_cct_check = null;
    target.button_type_sensor_check = null;
  }
}
