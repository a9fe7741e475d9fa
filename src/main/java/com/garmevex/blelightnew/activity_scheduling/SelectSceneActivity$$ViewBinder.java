/*
 * Connects the scene selection screen's header, connection-status view and list to the activity's
 * fields. No click listener is attached here; item taps are handled by the activity itself. unbind
 * clears all three fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class SelectSceneActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.SelectSceneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = finder.findRequiredView(source, R.id.select_scene_header, "field 'headerView'");
    target.connect_status = finder.findRequiredView(source, R.id.select_scene_connect_status, "field 'connect_status'");
    // castView checks that the found view can serve as the ListView field and reports the field
    // name if it cannot.
    target.select_scene_listview = finder.castView(finder.findRequiredView(source, R.id.select_scene_listview, "field 'select_scene_listview'"), R.id.select_scene_listview, "field 'select_scene_listview'");
  }

  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.select_scene_listview = null;
  }
}
