/*
 * Binds three required views from the splash layout into a SplashActivity's fields by id and casts
 * each to its widget type. Taps on both buttons reach the activity's onClick through debouncing
 * listeners. bind must run before the activity reads those fields, and unbind clears them again.
 */
package com.garmevex.blelightnew.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.splash_btns, "field 'splash_btns'");
    target.splash_btns = (LinearLayout) finder.castView(view, R.id.splash_btns, "field 'splash_btns'");
    view = finder.findRequiredView(source, R.id.splash_create_account, "field 'splash_create_account' and method 'onClick'");
    target.splash_create_account = (Button) finder.castView(view, R.id.splash_create_account, "field 'splash_create_account'");
    // The debouncing listener swallows rapid repeat taps, so one burst of taps gives a single
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.splash_login, "field 'splash_login' and method 'onClick'");
    target.splash_login = (Button) finder.castView(view, R.id.splash_login, "field 'splash_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.splash_btns = null;
    target.splash_create_account = null;
    target.splash_login = null;
  }
}
