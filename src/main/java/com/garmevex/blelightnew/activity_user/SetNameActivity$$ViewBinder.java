/*
 * Binds SetNameActivity's header and name field by id and sends the done button's clicks to
 * target.onClick through a debouncing listener; unbind clears both fields.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SetNameActivity$$ViewBinder<T extends SetNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_name_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.set_name_name, "field 'set_name_name'");
    target.set_name_name = finder.castView(view, R.id.set_name_name, "field 'set_name_name'");
    // The done button is click-only, so it has no field and nothing for unbind to clear.
    view = finder.findRequiredView(source, R.id.set_name_done, "method 'onClick'");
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
    target.set_name_name = null;
  }
}
