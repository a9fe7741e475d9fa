/*
 * Connects SceneBindSyncActivity's header view, device list and sync button to its fields by their
 * layout ids, and forwards sync button clicks to the activity's onClick. unbind sets the same
 * three fields back to null.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SceneBindSyncActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scenes.SceneBindSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field description when the id is missing from the
    // inflated layout, so all three ids must exist.
    view = finder.findRequiredView(source, R.id.bind_sync_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.bind_sync_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.bind_sync_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.bind_sync_btn, "field 'bind_sync_btn' and method 'onClick'");
    target.bind_sync_btn = finder.castView(view, R.id.bind_sync_btn, "field 'bind_sync_btn'");
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before passing the click on
    // to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.listview = null;
    target.bind_sync_btn = null;
  }
}
