/*
 * Binds the sync screen's header view, device list and sync button from the layout into the
 * activity's fields, casting the list and the button to their types. It routes button clicks to
 * the activity's onClick. unbind nulls all three fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AstronomicalClockBindSyncActivity$$ViewBinder<T extends AstronomicalClockBindSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.awake_bind_sync_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.awake_bind_sync_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.awake_bind_sync_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.awake_bind_sync_btn, "field 'bind_sync_btn' and method 'onClick'");
    target.bind_sync_btn = finder.castView(view, R.id.awake_bind_sync_btn, "field 'bind_sync_btn'");
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession before
    // passing the clicked view to the activity's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.listview = null;
    target.bind_sync_btn = null;
  }
}
