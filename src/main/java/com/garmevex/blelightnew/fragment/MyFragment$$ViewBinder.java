/*
 * Binds MyFragment's views from the inflated layout. It fills five view fields and attaches click
 * listeners that forward taps to the fragment's handlers. findRequiredView throws when an id is
 * missing from the layout, and its description text names the field or method in that error. Each
 * listener is a DebouncingOnClickListener, so a second tap arriving before the first has been
 * handled is dropped.
 */
package com.garmevex.blelightnew.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class MyFragment$$ViewBinder<T extends com.garmevex.blelightnew.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated fragment view; each view is found, cast to the field's type and stored
   * on target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_username_text, "field 'account_username_text'");
    target.account_username_text = finder.castView(view, R.id.account_username_text, "field 'account_username_text'");
    view = finder.findRequiredView(source, R.id.account_email_text, "field 'account_email_text'");
    target.account_email_text = finder.castView(view, R.id.account_email_text, "field 'account_email_text'");
    // Two handlers are registered for this row, so one tap runs onClick and then onViewClicked.
    // onClick's switch has no case for this id and falls to default, so the navigation comes from
    // onViewClicked.
    view = finder.findRequiredView(source, R.id.manager_users, "field 'managerUsers', method 'onClick', and method 'onViewClicked'");
    target.managerUsers = finder.castView(view, R.id.manager_users, "field 'managerUsers'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    // Both field and listener; a tap reaches onClick, which opens the reset screen.
    view = finder.findRequiredView(source, R.id.device_reset_device, "field 'deviceResetDevice' and method 'onClick'");
    target.deviceResetDevice = finder.castView(view, R.id.device_reset_device, "field 'deviceResetDevice'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // Rows with only a listener: no field is kept, and each tap goes to onClick, which picks the
    // destination by view id.
    view = finder.findRequiredView(source, R.id.account_email, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.account_username, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.account_change_password, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.account_user_type, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.account_language, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.account_log_out, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.account_username_text = null;
    target.account_email_text = null;
    target.managerUsers = null;
    target.tv_name = null;
    target.deviceResetDevice = null;
  }
}
