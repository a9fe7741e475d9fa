/*
 * Connects the views of an EditSchedulingMenu screen to that activity. bind looks up each view by
 * id in the source and stores five of them in the activity's fields. Taps on five views, two of
 * which are also stored, go to the activity's single onClick, which branches on the view id.
 * unbind clears exactly the stored fields, so bind must run before any of those fields is read.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class EditSchedulingMenu$$ViewBinder<T extends EditSchedulingMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent from the source, and the quoted
    // description is used only in that error message.
    view = finder.findRequiredView(source, R.id.edit_scheculing_bottom, "field 'edit_scheculing_bottom'");
    target.edit_scheculing_bottom = finder.castView(view, R.id.edit_scheculing_bottom, "field 'edit_scheculing_bottom'");
    view = finder.findRequiredView(source, R.id.edit_scheculing_active, "field 'edit_scheculing_active' and method 'onClick'");
    target.edit_scheculing_active = finder.castView(view, R.id.edit_scheculing_active, "field 'edit_scheculing_active'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous click has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_scheculing_edit, "field 'edit_scheculing_edit' and method 'onClick'");
    target.edit_scheculing_edit = finder.castView(view, R.id.edit_scheculing_edit, "field 'edit_scheculing_edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_scheculing_top_menu, "field 'edit_scheculing_top_menu'");
    target.edit_scheculing_top_menu = finder.castView(view, R.id.edit_scheculing_top_menu, "field 'edit_scheculing_top_menu'");
    view = finder.findRequiredView(source, R.id.edit_scheculing_fenge1, "field 'edit_scheculing_fenge1'");
    // The divider is declared as a plain View, so it is stored without a cast.
    target.edit_scheculing_fenge1 = view;
    // Remove, close and back are only click targets and no field holds them, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.edit_scheculing_remove, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_scheculing_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_scheculing_black, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.edit_scheculing_bottom = null;
    target.edit_scheculing_active = null;
    target.edit_scheculing_edit = null;
    target.edit_scheculing_top_menu = null;
    target.edit_scheculing_fenge1 = null;
  }
}
