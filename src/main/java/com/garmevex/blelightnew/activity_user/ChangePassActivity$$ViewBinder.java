/*
 * Binds the header, the three password EditText fields and the done button of ChangePassActivity
 * to views looked up by required id. The done button's click is routed to the activity's onClick
 * through a debouncing listener. unbind later drops the four field references but leaves the
 * listener in place.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

// Generated code from Butter Knife. Do not modify!
public class ChangePassActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_user.ChangePassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails when its id is missing from the layout. castView gives the password
   * fields their EditText type, while headerView stays a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.change_pass_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.change_pass_old_pass, "field 'change_pass_old_pass'");
    target.change_pass_old_pass = finder.castView(view, R.id.change_pass_old_pass, "field 'change_pass_old_pass'");
    view = finder.findRequiredView(source, R.id.change_pass_new_pass, "field 'change_pass_new_pass'");
    target.change_pass_new_pass = finder.castView(view, R.id.change_pass_new_pass, "field 'change_pass_new_pass'");
    view = finder.findRequiredView(source, R.id.change_pass_new_pass_agin, "field 'change_pass_new_pass_agin'");
    target.change_pass_new_pass_agin = finder.castView(view, R.id.change_pass_new_pass_agin, "field 'change_pass_new_pass_agin'");
    view = finder.findRequiredView(source, R.id.change_pass_done, "method 'onClick'");
    // Debouncing keeps a quick double tap from running onClick, and so from sending two password
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * After this, the activity's view fields are null, so they must not be read until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.change_pass_old_pass = null;
    target.change_pass_new_pass = null;
    target.change_pass_new_pass_agin = null;
  }
}
