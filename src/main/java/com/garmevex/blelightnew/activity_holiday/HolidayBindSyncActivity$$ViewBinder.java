/*
 * Connects the activity's header, list and sync button to the views with the matching ids in the
 * given source, sends button clicks through a debouncing listener to the activity's onClick, and
 * clears the same three fields on unbind.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class HolidayBindSyncActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_holiday.HolidayBindSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is missing, so a layout
    // lacking any of these ids cannot be bound.
    view = (View) finder.findRequiredView(source, R.id.security_bind_sync_header, "field 'headerView'");
    target.headerView = view;
    view = (View) finder.findRequiredView(source, R.id.security_bind_sync_listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.security_bind_sync_listview, "field 'listview'");
    view = (View) finder.findRequiredView(source, R.id.security_bind_sync_btn, "field 'bind_sync_btn' and method 'onClick'");
    target.bind_sync_btn = (Button) finder.castView(view, R.id.security_bind_sync_btn, "field 'bind_sync_btn'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the references to the views once the activity is unbound.
    target.headerView = null;
    target.listview = null;
    target.bind_sync_btn = null;
  }
}
