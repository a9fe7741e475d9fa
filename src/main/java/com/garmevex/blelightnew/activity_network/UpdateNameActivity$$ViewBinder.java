/*
 * Binds UpdateNameActivity's header view and name EditText by id, and attaches a click listener to
 * the done button that forwards to target.onClick. unbind nulls the two fields.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class UpdateNameActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_network.UpdateNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerView = finder.findRequiredView(source, R.id.update_name_header, "field 'headerView'");
    target.update_name_name = finder.castView(finder.findRequiredView(source, R.id.update_name_name, "field 'update_name_name'"), R.id.update_name_name, "field 'update_name_name'");
    ((View) finder.findRequiredView(source, R.id.update_name_done, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap on done sends a single request.
        @Override public void doClick(
          android.view.View view
        ) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the field references are cleared; the done button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.update_name_name = null;
  }
}
