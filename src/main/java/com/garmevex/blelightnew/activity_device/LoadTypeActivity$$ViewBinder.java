/*
 * Connects LoadTypeActivity's annotated fields to the views of its layout, and sends clicks on the
 * three option rows and the next button to the activity's single onClick, which tells them apart
 * by view id. bind must run after the layout is in place, because every lookup requires its view
 * to exist. unbind clears the view fields again.
 */
package com.garmevex.blelightnew.activity_device;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

// Generated code from Butter Knife. Do not modify!
public class LoadTypeActivity$$ViewBinder<T extends LoadTypeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source through the finder. If a required view is absent, the lookup
   * fails with the quoted description naming the field, so a layout missing any of these ids fails
   * at bind time rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerView and connect_status are declared as plain View, so they are assigned without
    // castView. The other fields go through castView, which checks the declared widget type and
    // reports the same description on a mismatch.
    view = finder.findRequiredView(source, R.id.load_type_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.load_type_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.load_type_swip, "field 'swip'");
    target.swip = finder.castView(view, R.id.load_type_swip, "field 'swip'");
    // Each option row both fills a field and gets a click listener. DebouncingOnClickListener
    // drops further clicks that arrive before the current one has finished dispatching, so a quick
    // double tap reaches onClick once.
    view = finder.findRequiredView(source, R.id.load_type_option1, "field 'load_type_option1' and method 'onClick'");
    target.load_type_option1 = finder.castView(view, R.id.load_type_option1, "field 'load_type_option1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.load_type_option2, "field 'load_type_option2' and method 'onClick'");
    target.load_type_option2 = finder.castView(view, R.id.load_type_option2, "field 'load_type_option2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.load_type_option3, "field 'load_type_option3' and method 'onClick'");
    target.load_type_option3 = finder.castView(view, R.id.load_type_option3, "field 'load_type_option3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The type labels, description labels and check-mark images are display-only: they are bound
    // to fields but get no listener.
    view = finder.findRequiredView(source, R.id.load_type_option1_type, "field 'load_type_option1_type'");
    target.load_type_option1_type = finder.castView(view, R.id.load_type_option1_type, "field 'load_type_option1_type'");
    view = finder.findRequiredView(source, R.id.load_type_option1_typeText, "field 'load_type_option1_typeText'");
    target.load_type_option1_typeText = finder.castView(view, R.id.load_type_option1_typeText, "field 'load_type_option1_typeText'");
    view = finder.findRequiredView(source, R.id.load_type_option2_type, "field 'load_type_option2_type'");
    target.load_type_option2_type = finder.castView(view, R.id.load_type_option2_type, "field 'load_type_option2_type'");
    view = finder.findRequiredView(source, R.id.load_type_option2_typeText, "field 'load_type_option2_typeText'");
    target.load_type_option2_typeText = finder.castView(view, R.id.load_type_option2_typeText, "field 'load_type_option2_typeText'");
    view = finder.findRequiredView(source, R.id.load_type_option3_type, "field 'load_type_option3_type'");
    target.load_type_option3_type = finder.castView(view, R.id.load_type_option3_type, "field 'load_type_option3_type'");
    view = finder.findRequiredView(source, R.id.load_type_option3_typeText, "field 'load_type_option3_typeText'");
    target.load_type_option3_typeText = finder.castView(view, R.id.load_type_option3_typeText, "field 'load_type_option3_typeText'");
    view = finder.findRequiredView(source, R.id.load_type_option1_success, "field 'load_type_option1_success'");
    target.load_type_option1_success = finder.castView(view, R.id.load_type_option1_success, "field 'load_type_option1_success'");
    view = finder.findRequiredView(source, R.id.load_type_option2_success, "field 'load_type_option2_success'");
    target.load_type_option2_success = finder.castView(view, R.id.load_type_option2_success, "field 'load_type_option2_success'");
    view = finder.findRequiredView(source, R.id.load_type_option3_success, "field 'load_type_option3_success'");
    target.load_type_option3_success = finder.castView(view, R.id.load_type_option3_success, "field 'load_type_option3_success'");
    // The next button only needs a listener, so no field is assigned and its description names the
    // method alone.
    view = finder.findRequiredView(source, R.id.load_type_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the activity no longer holds the views. The next
   * button was never stored, so there is nothing to clear for it, and the listeners set in bind
   * stay on their views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.swip = null;
    target.load_type_option1 = null;
    target.load_type_option2 = null;
    target.load_type_option3 = null;
    target.load_type_option1_type = null;
    target.load_type_option1_typeText = null;
    target.load_type_option2_type = null;
    target.load_type_option2_typeText = null;
    target.load_type_option3_type = null;
    target.load_type_option3_typeText = null;
    target.load_type_option1_success = null;
    target.load_type_option2_success = null;
    target.load_type_option3_success = null;
  }
}
