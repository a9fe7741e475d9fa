/*
 * Wires the views of SetUserNameActivity's layout into its fields and routes the done button to
 * its onClick. bind looks up each id in source once the layout is set. unbind clears the two
 * fields afterwards but leaves the click listener attached.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SetUserNameActivity$$ViewBinder<T extends SetUserNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_user_name_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.set_user_name_name, "field 'set_user_name_name'");
    target.set_user_name_name = finder.castView(view, R.id.set_user_name_name, "field 'set_user_name_name'");
    view = finder.findRequiredView(source, R.id.set_user_name_done, "method 'onClick'");
    // DebouncingOnClickListener drops rapid repeat taps, which helps keep a quick double tap from
    // sending two update requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.set_user_name_name = null;
  }
}
