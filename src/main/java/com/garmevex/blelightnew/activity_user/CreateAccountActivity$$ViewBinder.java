/*
 * Connects the account creation screen's layout to its fields and its click handler. bind looks up
 * each required view in source by resource id, casts it to the declared type of its field and
 * stores it on target. Six views also get a debouncing click listener that forwards the click to
 * target.onClick, where the activity's switch on the view id picks the action. Four of those six
 * have no field and are used only for clicks. unbind clears the fifteen field references; the
 * listeners set in bind stay attached to their views.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * T is bounded to CreateAccountActivity so bind can assign its package-private fields and call its
 * onClick directly.
 */
public class CreateAccountActivity$$ViewBinder<T extends CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, so each cast or listener call must happen before
    // the next lookup overwrites it.
    View view;
    // findRequiredView fails with the given description when the id is not found in source, so a
    // layout missing any of these ids stops binding at that point rather than leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.create_account_username, "field 'create_account_username'");
    target.create_account_username = finder.castView(view, R.id.create_account_username, "field 'create_account_username'");
    view = finder.findRequiredView(source, R.id.create_account_email, "field 'create_account_email'");
    target.create_account_email = finder.castView(view, R.id.create_account_email, "field 'create_account_email'");
    view = finder.findRequiredView(source, R.id.create_account_pass, "field 'create_account_pass'");
    target.create_account_pass = finder.castView(view, R.id.create_account_pass, "field 'create_account_pass'");
    view = finder.findRequiredView(source, R.id.create_account_company, "field 'create_account_company'");
    target.create_account_company = finder.castView(view, R.id.create_account_company, "field 'create_account_company'");
    view = finder.findRequiredView(source, R.id.create_account_phone, "field 'create_account_phone'");
    target.create_account_phone = finder.castView(view, R.id.create_account_phone, "field 'create_account_phone'");
    view = finder.findRequiredView(source, R.id.create_account_country, "field 'create_account_country'");
    target.create_account_country = finder.castView(view, R.id.create_account_country, "field 'create_account_country'");
    view = finder.findRequiredView(source, R.id.create_account_check, "field 'create_account_check'");
    target.create_account_check = finder.castView(view, R.id.create_account_check, "field 'create_account_check'");
    // The description names both the field and onClick because this view is stored and also
    // clickable, and the error text should say so.
    view = finder.findRequiredView(source, R.id.create_account_installer, "field 'create_account_installer' and method 'onClick'");
    target.create_account_installer = finder.castView(view, R.id.create_account_installer, "field 'create_account_installer'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap on a tab does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_user, "field 'create_account_user' and method 'onClick'");
    target.create_account_user = finder.castView(view, R.id.create_account_user, "field 'create_account_user'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_installer_params, "field 'create_account_installer_params'");
    target.create_account_installer_params = finder.castView(view, R.id.create_account_installer_params, "field 'create_account_installer_params'");
    // No cast is needed here because the target field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.create_account_installer_fenge, "field 'create_account_installer_fenge'");
    target.create_account_installer_fenge = view;
    view = finder.findRequiredView(source, R.id.iv_super_user, "field 'ivSuperUser'");
    target.ivSuperUser = finder.castView(view, R.id.iv_super_user, "field 'ivSuperUser'");
    view = finder.findRequiredView(source, R.id.tv_super_user, "field 'tvSuperUser'");
    target.tvSuperUser = finder.castView(view, R.id.tv_super_user, "field 'tvSuperUser'");
    view = finder.findRequiredView(source, R.id.iv_user, "field 'ivUser'");
    target.ivUser = finder.castView(view, R.id.iv_user, "field 'ivUser'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    // The back, help, terms and create views are looked up only to attach listeners; the activity
    // keeps no reference to them.
    view = finder.findRequiredView(source, R.id.create_account_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_terms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_create, "method 'onClick'");
    // The create button's click reaches onClick, which runs the form validation and the register
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this runs, the fields are null again, so any later code on target that reads them will
   * throw NullPointerException.
   */
  @Override public void unbind(T target) {
    target.create_account_username = null;
    target.create_account_email = null;
    target.create_account_pass = null;
    target.create_account_company = null;
    target.create_account_phone = null;
    target.create_account_country = null;
    target.create_account_check = null;
    target.create_account_installer = null;
    target.create_account_user = null;
    target.create_account_installer_params = null;
    target.create_account_installer_fenge = null;
    target.ivSuperUser = null;
    target.tvSuperUser = null;
    target.ivUser = null;
    target.tvUser = null;
  }
}
