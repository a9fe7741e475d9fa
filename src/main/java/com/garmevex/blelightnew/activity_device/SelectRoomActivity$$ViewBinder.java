/*
 * Wires SelectRoomActivity's fields and click handling to the views in the given source. bind
 * looks up each id and casts it where the field has a concrete type. Clicks on the next and create
 * buttons both go to the activity's one onClick method, and unbind clears the four fields it set.
 */
package com.garmevex.blelightnew.activity_device;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SelectRoomActivity$$ViewBinder<T extends SelectRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so the
    // layout must contain all five ids used here.
    view = finder.findRequiredView(source, R.id.select_room_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.select_room_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.select_room_listview, "field 'select_room_listview'");
    target.select_room_listview = finder.castView(view, R.id.select_room_listview, "field 'select_room_listview'");
    view = finder.findRequiredView(source, R.id.select_room_next, "field 'select_room_next' and method 'onClick'");
    target.select_room_next = finder.castView(view, R.id.select_room_next, "field 'select_room_next'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_room_create, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.select_room_listview = null;
    target.select_room_next = null;
  }
}
