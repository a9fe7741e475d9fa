/*
 * Connects the fade screen's layout to a FadeActivity. bind finds each view by id inside source,
 * casts it to its field's type and stores it on the target. It then routes taps on the minus, plus
 * and done views to target.onClick. unbind clears the same five fields so the activity no longer
 * holds the views.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class FadeActivity$$ViewBinder<T extends FadeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws if an id is not found in source, and its quoted description names the
   * field or method in that error, so a layout lacking any of these ids fails here rather than
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fade_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.fade_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.fade_check, "field 'fade_check'");
    target.fade_check = (CheckBox) finder.castView(view, R.id.fade_check, "field 'fade_check'");
    view = finder.findRequiredView(source, R.id.fade_addsub_layout, "field 'fade_addsub_layout'");
    target.fade_addsub_layout = (LinearLayout) finder.castView(view, R.id.fade_addsub_layout, "field 'fade_addsub_layout'");
    view = finder.findRequiredView(source, R.id.fade_num, "field 'fade_num'");
    target.fade_num = (TextView) finder.castView(view, R.id.fade_num, "field 'fade_num'");
    // The three clickable views are not kept in fields. Each gets its own debouncing listener,
    // which drops repeat taps until it re-enables itself.
    view = finder.findRequiredView(source, R.id.fade_sub, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fade_add, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fade_done, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.fade_check = null;
    target.fade_addsub_layout = null;
    target.fade_num = null;
  }
}
