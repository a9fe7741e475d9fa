/*
 * Binds the toolbar, name field and Done button of a SelectNameActivity into its fields by id,
 * casting each to its widget type. All three views get debouncing click listeners that forward to
 * onViewClicked, which decides by view id what to do. unbind clears the three field references.
 */
package com.garmevex.blelightnew.activity_comment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SelectNameActivity$$ViewBinder<T extends SelectNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and method in the error raised if the id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        // Toolbar taps reach onViewClicked, but its switch has no case for this id, so they do
        // nothing.
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.set_name_name, "field 'setNameName' and method 'onViewClicked'");
    target.setNameName = (EditText) finder.castView(view, R.id.set_name_name, "field 'setNameName'");
    // Taps on the text field are forwarded as well and, like the toolbar's, match no case in
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.set_name_done, "field 'setNameDone' and method 'onViewClicked'");
    target.setNameDone = (Button) finder.castView(view, R.id.set_name_done, "field 'setNameDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.setNameName = null;
    target.setNameDone = null;
  }
}
