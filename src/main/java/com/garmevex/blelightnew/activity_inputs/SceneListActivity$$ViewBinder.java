/*
 * Binds SceneListActivity's header, connection-status view and list view to its fields by id,
 * failing with the quoted description if any is missing. unbind sets all three fields back to
 * null.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class SceneListActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_inputs.SceneListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.scene_list_header, "field 'headerView'");
        target.headerView = view;
        view = finder.findRequiredView(source, R.id.scene_list_connect_status, "field 'connect_status'");
        target.connect_status = view;
        view = finder.findRequiredView(source, R.id.scene_list_listview, "field 'scene_list_listview'");
        // castView casts the found view to the field's ListView type.
        target.scene_list_listview = finder.castView(view, R.id.scene_list_listview, "field 'scene_list_listview'");
      }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.scene_list_listview = null;
      }
}
