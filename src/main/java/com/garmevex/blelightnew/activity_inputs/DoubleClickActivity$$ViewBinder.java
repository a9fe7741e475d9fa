/*
 * Binds DoubleClickActivity's annotated fields to the views in its inflated layout and routes taps
 * on two of those views to its onClick. bind looks up six views by id and stores each in its
 * field, casting the four typed ones to their field types; unbind clears those same six fields.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class DoubleClickActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_inputs.DoubleClickActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so every bound view must exist in activity_double_click.
        view = finder.findRequiredView(source, R.id.double_click_header, "field 'headerView'");
        target.headerView = view;
        view = finder.findRequiredView(source, R.id.double_click_connect_status, "field 'connect_status'");
        target.connect_status = view;
        view = finder.findRequiredView(source, R.id.double_click_none, "field 'double_click_none' and method 'onClick'");
        target.double_click_none = finder.castView(view, R.id.double_click_none, "field 'double_click_none'");
        // The debouncing listener ignores rapid repeat taps, so a quick double tap is not
        // delivered twice to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
        // double_click_scene and double_click_none_layout are bound as fields only; taps on them
        // are not routed to onClick.
        view = finder.findRequiredView(source, R.id.double_click_scene, "field 'double_click_scene'");
        target.double_click_scene = finder.castView(view, R.id.double_click_scene, "field 'double_click_scene'");
        view = finder.findRequiredView(source, R.id.double_click_none_layout, "field 'double_click_none_layout'");
        target.double_click_none_layout = finder.castView(view, R.id.double_click_none_layout, "field 'double_click_none_layout'");
        view = finder.findRequiredView(source, R.id.double_click_scene_layout, "field 'double_click_scene_layout' and method 'onClick'");
        target.double_click_scene_layout = finder.castView(view, R.id.double_click_scene_layout, "field 'double_click_scene_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClick(p0);
          }
        });
      }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.double_click_none = null;
    target.double_click_scene = null;
    target.double_click_none_layout = null;
    target.double_click_scene_layout = null;
      }
}
