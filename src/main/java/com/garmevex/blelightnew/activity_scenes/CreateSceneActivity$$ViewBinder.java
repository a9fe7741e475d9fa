/*
 * Binds the create-scene screen's views into the activity's fields and sends taps on the save
 * button to the activity's click handler. bind looks up each required view by id and stores or
 * casts it into the target. unbind clears the same four fields so the activity no longer holds
 * them. Taps on save pass through a debouncing listener before they reach target.onClick.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateSceneActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scenes.CreateSceneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_scene_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.add_scene_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.add_scene_name, "field 'add_scene_name'");
    target.add_scene_name = finder.castView(view, R.id.add_scene_name, "field 'add_scene_name'");
    view = finder.findRequiredView(source, R.id.add_scene_listview, "field 'add_scene_listview'");
    target.add_scene_listview = finder.castView(view, R.id.add_scene_listview, "field 'add_scene_listview'");
    // The save button is looked up only to attach a listener. No field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.add_scene_save, "method 'onClick'");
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
    target.add_scene_name = null;
    target.add_scene_listview = null;
  }
}
