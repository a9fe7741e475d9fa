/*
 * Wires the sync screen's layout into its activity: bind finds the header, list and button by id,
 * casts the list and button to their widget types, and sends button clicks through a debouncing
 * listener to the activity's onClick. unbind clears the same three fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AwakeBindSyncActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.AwakeBindSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.awake_bind_sync_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.awake_bind_sync_listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.awake_bind_sync_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.awake_bind_sync_btn, "field 'bind_sync_btn' and method 'onClick'");
    target.bind_sync_btn = (Button) finder.castView(view, R.id.awake_bind_sync_btn, "field 'bind_sync_btn'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap cannot start two
    // submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the button's listener stays attached.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.listview = null;
    target.bind_sync_btn = null;
  }
}
