/*
 * Wires the views of the rooms screen layout into RoomsActivity's fields. bind looks up each
 * required view by id in the source and assigns it, passing the list and the button through
 * castView so they arrive as RecyclerView and Button. unbind sets the same four fields back to
 * null.
 */
package com.garmevex.blelightnew.activity_network;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class RoomsActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_network.RoomsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = finder.findRequiredView(source, R.id.rooms_header, "field 'headerView'");
    target.connect_status = finder.findRequiredView(source, R.id.rooms_connect_status, "field 'connect_status'");
    target.rooms_room_list = finder.castView(finder.findRequiredView(source, R.id.rooms_room_list, "field 'rooms_room_list'"), R.id.rooms_room_list, "field 'rooms_room_list'");
    target.bt_create_room = finder.castView(finder.findRequiredView(source, R.id.bt_create_room, "field 'bt_create_room'"), R.id.bt_create_room, "field 'bt_create_room'");
  }

  /**
   * Clears only the field references: bind attaches no listeners, so there is nothing else to
   * release.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.rooms_room_list = null;
    target.bt_create_room = null;
  }
}
