/*
 * Connects the fields of ChangeEmailActivity to the views in its layout and sends taps on the done
 * button to its onClick. Each id is looked up as a required view, so the layout must contain all
 * five ids. bind has to run before the activity reads any of these fields, and unbind clears the
 * references again.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

// Generated code from Butter Knife. Do not modify!
public class ChangeEmailActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_user.ChangeEmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup reuses the one local view. castView turns it into the EditText type of the target
   * field, while headerView keeps the plain View type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.change_email_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.change_email_text, "field 'change_email_text'");
    target.change_email_text = finder.castView(view, R.id.change_email_text, "field 'change_email_text'");
    view = finder.findRequiredView(source, R.id.change_email_email, "field 'change_email_email'");
    target.change_email_email = finder.castView(view, R.id.change_email_email, "field 'change_email_email'");
    view = finder.findRequiredView(source, R.id.change_email_pass, "field 'change_email_pass'");
    target.change_email_pass = finder.castView(view, R.id.change_email_pass, "field 'change_email_pass'");
    view = finder.findRequiredView(source, R.id.change_email_done, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap on done reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the four field references are cleared. The click listener stays set on the done button
   * view.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.change_email_text = null;
    target.change_email_email = null;
    target.change_email_pass = null;
  }
}
