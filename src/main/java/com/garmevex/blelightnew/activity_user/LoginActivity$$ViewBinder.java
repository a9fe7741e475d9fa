/*
 * Wires LoginActivity's layout to its fields and its click handler. bind looks up each view by id
 * in the given source, casts it into the matching target field, and attaches a debounced listener
 * that forwards clicks to target.onClick. The back image is both a field and a click source, while
 * the login, forgot-password and create-account views only get listeners. unbind clears the four
 * fields afterward.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id bound here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.login_email, "field 'login_email'");
    target.login_email = finder.castView(view, R.id.login_email, "field 'login_email'");
    view = finder.findRequiredView(source, R.id.login_pass, "field 'login_pass'");
    target.login_pass = finder.castView(view, R.id.login_pass, "field 'login_pass'");
    view = finder.findRequiredView(source, R.id.login_back, "field 'loginBack' and method 'onClick'");
    target.loginBack = finder.castView(view, R.id.login_back, "field 'loginBack'");
    // The debouncing listener ignores a click that arrives while another click is still being
    // handled, so a quick double tap cannot start two logins or two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    // Login, forgot-password and create-account are bound for clicks only, and onClick tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.login_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forgot_pass, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.login_create_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are released; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.login_email = null;
    target.login_pass = null;
    target.loginBack = null;
    target.tvVersion = null;
  }
}
