/*
 * Binds the edit-room sheet's views to EditRoomActivity. It stores the bottom panel and the
 * room-name text view in fields. Clicks on the name, edit, remove, cancel and close views all go
 * to the single onClick method through ButterKnife's debouncing listener.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * The class name follows ButterKnife's Activity$$ViewBinder pattern. ButterKnife.bind(this) in
 * EditRoomActivity locates this binder and runs bind.
 */
public class EditRoomActivity$$ViewBinder<T extends EditRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_room_bottom, "field 'edit_room_bottom'");
    target.edit_room_bottom = finder.castView(view, R.id.edit_room_bottom, "field 'edit_room_bottom'");
    // edit_room_name is both a stored field and a click source, so one lookup serves both and its
    // description names both uses.
    view = finder.findRequiredView(source, R.id.edit_room_name, "field 'edit_room_name' and method 'onClick'");
    target.edit_room_name = finder.castView(view, R.id.edit_room_name, "field 'edit_room_name'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The edit, remove, cancel and close views are looked up only to attach listeners.
    view = finder.findRequiredView(source, R.id.edit_room_edit, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_room_remove, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_room_cancel, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_room_black, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the two stored fields. The listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.edit_room_bottom = null;
    target.edit_room_name = null;
  }
}
