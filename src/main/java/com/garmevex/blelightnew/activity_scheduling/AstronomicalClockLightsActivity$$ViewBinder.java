/*
 * Binds the light-selection screen's header, connection-status view and device ListView into the
 * AstronomicalClockLightsActivity fields. It also sends taps on the save button to the activity's
 * onClick. unbind nulls the three bound fields but leaves the click listener on the save view.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AstronomicalClockLightsActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.AstronomicalClockLightsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.awake_lights_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.awake_lights_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.awake_lights_listview, "field 'awake_lights_listview'");
    // castView fails with an exception naming the field if the view under that id is not a
    // ListView.
    target.awake_lights_listview = (ListView) finder.castView(view, R.id.awake_lights_listview, "field 'awake_lights_listview'");
    // The save button is wired through a debouncing listener, so rapid repeat taps do not send the
    // result broadcast twice.
    view = finder.findRequiredView(source, R.id.awake_lights_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.awake_lights_listview = null;
  }
}
