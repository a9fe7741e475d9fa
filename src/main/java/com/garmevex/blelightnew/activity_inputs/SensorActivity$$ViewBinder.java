/*
 * Connects the sensor settings screen's layout to SensorActivity: bind() looks up eight views and
 * stores them in the activity's fields, then attaches a click listener to each of twelve buttons
 * that forwards the click to the activity's single onClick(View). Each view is fetched with
 * findRequiredView, so a layout lacking any listed id fails during binding rather than later with
 * a null field. unbind() clears the eight stored fields once the activity is done with its views.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

/**
 * Binder for SensorActivity or any subclass of it; ButterKnife.bind(this) in the activity's
 * onCreate reaches this class to do the wiring.
 */
public class SensorActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_inputs.SensorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind with source as the object the finder searches for each R.id, and target as
   * the activity receiving fields and callbacks.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and is used only in the error raised when the id is missing;
    // headerView and connect_status are kept as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.sensor_heaader, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.sensor_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.sensor_soft_num, "field 'sensor_soft_num'");
    // castView turns the found View into the field's declared type (EditText here), and fails with
    // the same description if the layout holds a different widget under this id.
    target.sensor_soft_num = finder.castView(view, R.id.sensor_soft_num, "field 'sensor_soft_num'");
    view = finder.findRequiredView(source, R.id.sensor_sensor_dim_num, "field 'sensor_sensor_dim_num'");
    target.sensor_sensor_dim_num = finder.castView(view, R.id.sensor_sensor_dim_num, "field 'sensor_sensor_dim_num'");
    view = finder.findRequiredView(source, R.id.sensor_fade_off_num, "field 'sensor_fade_off_num'");
    target.sensor_fade_off_num = finder.castView(view, R.id.sensor_fade_off_num, "field 'sensor_fade_off_num'");
    view = finder.findRequiredView(source, R.id.sensor_standby_dim_num, "field 'sensor_standby_dim_num'");
    target.sensor_standby_dim_num = finder.castView(view, R.id.sensor_standby_dim_num, "field 'sensor_standby_dim_num'");
    view = finder.findRequiredView(source, R.id.sensor_standby_tim_num, "field 'sensor_standby_tim_num'");
    target.sensor_standby_tim_num = finder.castView(view, R.id.sensor_standby_tim_num, "field 'sensor_standby_tim_num'");
    view = finder.findRequiredView(source, R.id.sensor_swip, "field 'swip'");
    target.swip = finder.castView(view, R.id.sensor_swip, "field 'swip'");
    // From here on, only listeners are set and no field is stored; each button keeps a reference
    // to target through the anonymous listener.
    view = finder.findRequiredView(source, R.id.sensor_soft_sub, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so fast double taps on the +/- buttons change a value once per handled click.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All twelve buttons call the same target.onClick, which tells them apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_soft_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_sensor_dim_sub, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_sensor_dim_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_fade_off_sub, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_fade_off_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_dim_sub, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_dim_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_tim_zero, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_tim_sub, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_tim_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sensor_standby_tim_wuqiongda, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the eight stored fields are nulled here; the click listeners set in bind() stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.sensor_soft_num = null;
    target.sensor_sensor_dim_num = null;
    target.sensor_fade_off_num = null;
    target.sensor_standby_dim_num = null;
    target.sensor_standby_tim_num = null;
    target.swip = null;
  }
}
