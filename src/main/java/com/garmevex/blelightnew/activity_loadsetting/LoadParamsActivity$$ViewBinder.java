/*
 * Generated view binding for LoadParamsActivity. bind looks up each annotated view in source and
 * stores it in the activity's fields, then routes clicks on the minus and plus buttons to the
 * activity's onClick. unbind clears the same six fields.
 */
package com.garmevex.blelightnew.activity_loadsetting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class LoadParamsActivity$$ViewBinder<T extends LoadParamsActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent, so a layout missing any of these views fails
    // at bind time rather than with a later NullPointerException.
    target.headerView = (View) finder.findRequiredView(source, R.id.load_params_header, "field 'headerView'");
    target.connect_status = (View) finder.findRequiredView(source, R.id.load_params_connect_status, "field 'connect_status'");
    target.load_params_warning = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_params_warning, "field 'load_params_warning'"), R.id.load_params_warning, "field 'load_params_warning'");
    target.load_params_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_params_title, "field 'load_params_title'"), R.id.load_params_title, "field 'load_params_title'");
    target.load_params_num = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.load_params_num, "field 'load_params_num'"), R.id.load_params_num, "field 'load_params_num'");
    target.load_params_fuhao = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_params_fuhao, "field 'load_params_fuhao'"), R.id.load_params_fuhao, "field 'load_params_fuhao'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.load_params_sub, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // dispatched, so a fast double tap steps the value once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_params_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.load_params_warning = null;
    target.load_params_title = null;
    target.load_params_num = null;
    target.load_params_fuhao = null;
  }
}
