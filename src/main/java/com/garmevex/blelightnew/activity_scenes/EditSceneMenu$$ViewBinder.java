/*
 * Connects the scene menu's views to EditSceneMenu. Two views are stored in fields. Five views
 * forward taps through debouncing listeners to the one target.onClick, which tells them apart by
 * view id. unbind clears only the two stored fields.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class EditSceneMenu$$ViewBinder<T extends com.garmevex.blelightnew.activity_scenes.EditSceneMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_scene_bottom, "field 'create_scene_bottom'");
    target.create_scene_bottom = finder.castView(view, R.id.create_scene_bottom, "field 'create_scene_bottom'");
    // show_from_list is both kept in a field, so its label can change later, and given a click
    // listener. Its description names both uses.
    view = finder.findRequiredView(source, R.id.show_from_list, "field 'show_from_list' and method 'onClick'");
    target.show_from_list = finder.castView(view, R.id.show_from_list, "field 'show_from_list'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The edit, remove, close and background views are looked up only to attach listeners, so no
    // field holds them and unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.edit_scene, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.remove, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_scene_menu_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_scene_black, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.create_scene_bottom = null;
    target.show_from_list = null;
  }
}
