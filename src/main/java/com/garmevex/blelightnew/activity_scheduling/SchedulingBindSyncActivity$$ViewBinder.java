/*
 * Connects the activity's header view, list view and sync button fields to views found by resource
 * id, and hands button clicks to the activity's onClick. unbind sets the same three fields back to
 * null. bind must run before the activity touches those fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SchedulingBindSyncActivity$$ViewBinder<T extends SchedulingBindSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = (View) finder.findRequiredView(source, R.id.scheduling_bind_sync_header, "field 'headerView'");
    target.listview = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.scheduling_bind_sync_listview, "field 'listview'"), R.id.scheduling_bind_sync_listview, "field 'listview'");
    View view;
    // A single lookup gives both the button field and the view that gets the click listener, so
    // both refer to the same view.
    view = (View) finder.findRequiredView(source, R.id.scheduling_bind_sync_btn, "field 'scheduling_bind_sync_btn' and method 'onClick'");
    target.scheduling_bind_sync_btn = (Button) finder.castView(view, R.id.scheduling_bind_sync_btn, "field 'scheduling_bind_sync_btn'");
    // The debouncing wrapper suppresses rapid repeat taps before it forwards the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * unbind clears only the three fields. The listener set in bind stays on the button view.
   */
  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.listview = null;
    target.scheduling_bind_sync_btn = null;
  }
}
