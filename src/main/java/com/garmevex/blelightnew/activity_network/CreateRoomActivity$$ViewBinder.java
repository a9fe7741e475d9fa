/*
 * Connects a CreateRoomActivity to its layout. It stores the header and connection-status views as
 * plain View and casts the name field and list to the field types, then sends save-button clicks
 * through a debounced listener to onClick. unbind nulls the four stored fields.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateRoomActivity$$ViewBinder<T extends CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_room_header, "field 'headerView'");
    // No castView is needed, since headerView and connect_status are declared as plain View.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.create_room_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.create_room_roomName, "field 'create_room_roomName'");
    // castView returns the view typed to the field, EditText here and RecyclerView below, and
    // fails with the description if the types do not match.
    target.create_room_roomName = finder.castView(view, R.id.create_room_roomName, "field 'create_room_roomName'");
    view = finder.findRequiredView(source, R.id.create_room_listview, "field 'create_room_listview'");
    target.create_room_listview = finder.castView(view, R.id.create_room_listview, "field 'create_room_listview'");
    // The save button gets only a listener and no field, so it is absent from unbind.
    view = finder.findRequiredView(source, R.id.create_room_save, "method 'onClick'");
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
    target.create_room_roomName = null;
    target.create_room_listview = null;
  }
}
