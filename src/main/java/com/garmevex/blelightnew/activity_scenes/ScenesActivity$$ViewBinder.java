/*
 * Binds the scenes screen's header, connection-status view and scene grid into the ScenesActivity
 * fields, and routes taps on the create-scene button to the activity's onClick. bind runs once per
 * inflated layout, and unbind clears the three fields again.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class ScenesActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scenes.ScenesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent from the
    // layout, so a renamed id surfaces at bind time.
    view = finder.findRequiredView(source, R.id.scenes_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.scenes_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.scenes_listview, "field 'scenes_listview'");
    target.scenes_listview = (RecyclerView) finder.castView(view, R.id.scenes_listview, "field 'scenes_listview'");
    view = finder.findRequiredView(source, R.id.create_scene, "method 'onClick'");
    // The debouncing listener drops a second tap that arrives before the first one is handled, so
    // a double tap starts only one CreateSceneActivity.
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
    target.scenes_listview = null;
  }
}
