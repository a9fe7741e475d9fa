/*
 * Looks up the binding-sync screen's header, connection-status view and device list by id and
 * stores them in the target's fields; unbind sets the same three fields back to null.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class BindingSyncActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_inputs.BindingSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = finder.findRequiredView(source, R.id.binding_sync_header, "field 'headerView'");
    target.connect_status = finder.findRequiredView(source, R.id.binding_sync_connect_status, "field 'connect_status'");
    // castView converts the found view to the field's ListView type, reporting the field name if
    // the view is of another type.
    target.binding_sync_listview = finder.castView(finder.findRequiredView(source, R.id.binding_sync_listview, "field 'binding_sync_listview'"), R.id.binding_sync_listview, "field 'binding_sync_listview'");
  }

  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.binding_sync_listview = null;
  }
}
