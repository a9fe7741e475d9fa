/*
 * Connects UserTypeActivity to its layout through ButterKnife. bind looks up seven views by
 * resource id and stores them in the activity's fields. It then attaches a click listener to each
 * of six further views, all forwarding to the activity's single onClick, which tells them apart by
 * id. unbind clears the stored field references; the listeners stay attached to their views.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

/**
 * T is bounded by UserTypeActivity so the binder can write that activity's package-visible fields
 * directly, which means those fields must not be private.
 */
public class UserTypeActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_user.UserTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error instead of returning null when the id is absent from
    // source, and the quoted description names the member in that error. headerView is typed View,
    // so no cast follows.
    view = finder.findRequiredView(source, R.id.user_type_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.user_type_user_check, "field 'user_type_user_check'");
    // castView converts the found view to the field's declared type, here CheckBox, and fails with
    // the same description if the layout holds another widget type.
    target.user_type_user_check = finder.castView(view, R.id.user_type_user_check, "field 'user_type_user_check'");
    view = finder.findRequiredView(source, R.id.user_type_installer_check, "field 'user_type_installer_check'");
    target.user_type_installer_check = finder.castView(view, R.id.user_type_installer_check, "field 'user_type_installer_check'");
    view = finder.findRequiredView(source, R.id.user_type_company_text, "field 'user_type_company_text'");
    target.user_type_company_text = finder.castView(view, R.id.user_type_company_text, "field 'user_type_company_text'");
    view = finder.findRequiredView(source, R.id.user_type_phone_text, "field 'user_type_phone_text'");
    target.user_type_phone_text = finder.castView(view, R.id.user_type_phone_text, "field 'user_type_phone_text'");
    view = finder.findRequiredView(source, R.id.user_type_country_text, "field 'user_type_country_text'");
    target.user_type_country_text = finder.castView(view, R.id.user_type_country_text, "field 'user_type_country_text'");
    view = finder.findRequiredView(source, R.id.user_type_installer_params, "field 'user_type_installer_params'");
    target.user_type_installer_params = finder.castView(view, R.id.user_type_installer_params, "field 'user_type_installer_params'");
    // The six clickable rows are looked up only to attach listeners and are not kept. Each
    // listener hands the clicked view to target.onClick, which switches on its id.
    view = finder.findRequiredView(source, R.id.user_type_user, "method 'onClick'");
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // moved past the current one, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_type_installer, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_type_company, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_type_phone, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_type_country, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_type_save, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven stored fields are nulled; the listeners set in bind keep their reference to
   * target for as long as the views exist.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.user_type_user_check = null;
    target.user_type_installer_check = null;
    target.user_type_company_text = null;
    target.user_type_phone_text = null;
    target.user_type_country_text = null;
    target.user_type_installer_params = null;
  }
}
