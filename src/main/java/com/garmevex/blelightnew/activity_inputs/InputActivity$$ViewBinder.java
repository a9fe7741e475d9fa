/*
 * Connects InputActivity's annotated fields and its click handler to the views of the inflated
 * layout. bind looks up each required view by id and casts it to the field's type where needed,
 * then stores it on the target. Six rows also get a click listener that forwards to
 * target.onClicl, and two of those rows (input_devices and input_btn_type) get only the listener,
 * with no field. unbind only clears fields, so the listeners stay attached to the views.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class InputActivity$$ViewBinder<T extends InputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field or method in that error. headerView and connect_status are plain View fields, so they
    // need no cast.
    view = finder.findRequiredView(source, R.id.input_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.input_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.input_devices_number, "field 'input_devices_number'");
    // castView converts the view to the field's declared type (TextView here) and reports a type
    // mismatch using the same description text.
    target.input_devices_number = finder.castView(view, R.id.input_devices_number, "field 'input_devices_number'");
    view = finder.findRequiredView(source, R.id.input_btn_type_text, "field 'input_btn_type_text'");
    target.input_btn_type_text = finder.castView(view, R.id.input_btn_type_text, "field 'input_btn_type_text'");
    view = finder.findRequiredView(source, R.id.input_dim_speed_text, "field 'input_dim_speed_text'");
    target.input_dim_speed_text = finder.castView(view, R.id.input_dim_speed_text, "field 'input_dim_speed_text'");
    view = finder.findRequiredView(source, R.id.input_single_click_text, "field 'input_single_click_text'");
    target.input_single_click_text = finder.castView(view, R.id.input_single_click_text, "field 'input_single_click_text'");
    view = finder.findRequiredView(source, R.id.input_double_click_text, "field 'input_double_click_text'");
    target.input_double_click_text = finder.castView(view, R.id.input_double_click_text, "field 'input_double_click_text'");
    view = finder.findRequiredView(source, R.id.input_sensor_text, "field 'input_sensor_text'");
    target.input_sensor_text = finder.castView(view, R.id.input_sensor_text, "field 'input_sensor_text'");
    view = finder.findRequiredView(source, R.id.input_dim_speed, "field 'input_dim_speed' and method 'onClicl'");
    target.input_dim_speed = finder.castView(view, R.id.input_dim_speed, "field 'input_dim_speed'");
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap opens at most one screen. Every row routes to the same onClicl, which tells
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.input_single_click, "field 'input_single_click' and method 'onClicl'");
    target.input_single_click = finder.castView(view, R.id.input_single_click, "field 'input_single_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.input_double_click, "field 'input_double_click' and method 'onClicl'");
    target.input_double_click = finder.castView(view, R.id.input_double_click, "field 'input_double_click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.input_sensor, "field 'input_sensor' and method 'onClicl'");
    target.input_sensor = finder.castView(view, R.id.input_sensor, "field 'input_sensor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.input_swip, "field 'swip'");
    target.swip = finder.castView(view, R.id.input_swip, "field 'swip'");
    // No field is bound for this row; the local view is used only to attach the listener.
    view = finder.findRequiredView(source, R.id.input_devices, "method 'onClicl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.input_btn_type, "method 'onClicl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicl(clicked);
      }
    });
  }

  /**
   * Nulls each bound field so the activity no longer holds its views. The two listener-only rows
   * have no field to clear, and no listener is removed.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.input_devices_number = null;
    target.input_btn_type_text = null;
    target.input_dim_speed_text = null;
    target.input_single_click_text = null;
    target.input_double_click_text = null;
    target.input_sensor_text = null;
    target.input_dim_speed = null;
    target.input_single_click = null;
    target.input_double_click = null;
    target.input_sensor = null;
    target.swip = null;
  }
}
