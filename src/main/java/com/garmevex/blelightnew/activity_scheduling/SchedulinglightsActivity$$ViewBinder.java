/*
 * Attaches SchedulinglightsActivity's header, connection-status view and device list by id, sends
 * clicks on the save button to the activity's onClick, and lets unbind clear the three fields.
 * Every lookup is required, so binding fails with the quoted description if the layout lacks one
 * of these ids or the list id is not a ListView.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SchedulinglightsActivity$$ViewBinder<T extends SchedulinglightsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scheduling_lights_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.scheduling_lights_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.scheduling_lights_listview, "field 'scheduling_lights_listview'");
    target.scheduling_lights_listview = (ListView) finder.castView(view, R.id.scheduling_lights_listview, "field 'scheduling_lights_listview'");
    view = finder.findRequiredView(source, R.id.scheduling_lights_save, "method 'onClick'");
    // Clicks that follow too closely on the previous one are dropped, so a burst of taps does not
    // save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.scheduling_lights_listview = null;
  }
}
