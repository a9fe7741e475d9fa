/*
 * Connects CheckPassActivity to its layout for ButterKnife. bind looks up the header and password
 * views in the source and stores them in the target, and it sends taps on the delete button to the
 * target's onClick through a debouncing listener. unbind clears the two field references.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CheckPassActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_network.CheckPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkpass_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.checkpass_password, "field 'checkpass_password'");
    // castView converts the found view to the field's declared EditText type. The description
    // string names the field in the error that findRequiredView raises when the view is absent.
    target.checkpass_password = finder.castView(view, R.id.checkpass_password, "field 'checkpass_password'");
    view = finder.findRequiredView(source, R.id.checkpass_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listener set in bind stays on the delete view.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.checkpass_password = null;
  }
}
