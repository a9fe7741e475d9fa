/*
 * Connects the header and connection-status views to fields, and sends clicks on the scene and
 * device rows to the activity's onClick. Those two rows are not kept as fields, so unbind clears
 * only the two view fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SelectLightsActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.SelectLightsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = finder.findRequiredView(source, R.id.select_light_header, "field 'headerView'");
    target.connect_status = finder.findRequiredView(source, R.id.select_light_connect_status, "field 'connect_status'");
    View view;
    // The same local variable is reused for each row because neither row needs to be stored after
    // its listener is attached.
    view = finder.findRequiredView(source, R.id.select_light_scene, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.select_light_device, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The listeners on the scene and device rows remain attached after unbind.
    target.headerView = null;
    target.connect_status = null;
  }
}
