/*
 * Connects the name screen's header view and EditText to the fields of
 * CreateSchedulingNameActivity. Taps on the OK view go to its onClick through a debouncing
 * listener, and unbind clears both fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateSchedulingNameActivity$$ViewBinder<T extends CreateSchedulingNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_scehu_name_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.create_scehu_name_name, "field 'create_scehu_name_name'");
    // castView converts the found view to the EditText type of the field. The header stays a plain
    // View.
    target.create_scehu_name_name = finder.castView(view, R.id.create_scehu_name_name, "field 'create_scehu_name_name'");
    view = finder.findRequiredView(source, R.id.create_scehu_name_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.create_scehu_name_name = null;
  }
}
