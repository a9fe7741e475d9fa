/*
 * Connects AccountActivity's two text fields to their layout views and routes clicks on six rows
 * to the activity's single onClick. bind must run before the fields are used. unbind nulls the two
 * fields but leaves the six click listeners in place.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AccountActivity$$ViewBinder<T extends AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails if the id is missing from the layout rather than yielding null.
    view = finder.findRequiredView(source, R.id.account_username_text, "field 'account_username_text'");
    target.account_username_text = finder.<TextView>castView(view, R.id.account_username_text, "field 'account_username_text'");
    view = finder.findRequiredView(source, R.id.account_email_text, "field 'account_email_text'");
    target.account_email_text = finder.<TextView>castView(view, R.id.account_email_text, "field 'account_email_text'");
    // All six listeners call the same target.onClick with the clicked view, so the activity tells
    // the rows apart by view id. The debouncing listener drops repeated clicks that come before
    // the main thread has handled the previous one.
    view = finder.findRequiredView(source, R.id.account_email, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.account_username, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.account_change_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.account_user_type, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.account_language, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // The log-out row is wired the same way as the other rows, so it shares the same debounce.
    view = finder.findRequiredView(source, R.id.account_log_out, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.account_username_text = null;
    target.account_email_text = null;
  }
}
