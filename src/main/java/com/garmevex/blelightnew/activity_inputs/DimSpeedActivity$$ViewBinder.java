/*
 * Binds DimSpeedActivity's header, connection status and speed text views, and wires both the
 * minus and plus buttons to the same onClick, which tells them apart by id. The two buttons are
 * not kept in fields, so unbind clears only the three stored views.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class DimSpeedActivity$$ViewBinder<T extends DimSpeedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dim_speed_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.dim_speed_connect_status, "field 'connect_status'");
    target.connect_status = view;
    // Cast to the field's TextView type so the activity can set the displayed number.
    view = finder.findRequiredView(source, R.id.dim_speed_num, "field 'dim_speed_num'");
    target.dim_speed_num = finder.castView(view, R.id.dim_speed_num, "field 'dim_speed_num'");
    // Debounced so quick repeated taps are filtered before they reach onClick and change the
    // speed.
    view = finder.findRequiredView(source, R.id.dim_speed_sub, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dim_speed_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.dim_speed_num = null;
  }
}
