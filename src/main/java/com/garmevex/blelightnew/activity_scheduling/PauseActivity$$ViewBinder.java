/*
 * Connects the pause screen's layout to a PauseActivity. bind finds each view by id in source,
 * casts it to its field's type (check box, layout, two text views, two WheelView pickers) and
 * stores it on the target. It then sends taps on the done view to target.onClick. unbind nulls the
 * same eight fields so the activity no longer holds the views after teardown.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.contrarywind.view.WheelView;
import com.garmevex.blelightnew.R;

public class PauseActivity$$ViewBinder<T extends PauseActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws when an id is not in source and uses the quoted description to name
   * the field or method, so a layout lacking any of these ids fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pause_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.pause_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.pause_check, "field 'pause_check'");
    target.pause_check = (CheckBox) finder.castView(view, R.id.pause_check, "field 'pause_check'");
    view = finder.findRequiredView(source, R.id.pause_pick_layout, "field 'pause_pick_layout'");
    target.pause_pick_layout = (LinearLayout) finder.castView(view, R.id.pause_pick_layout, "field 'pause_pick_layout'");
    view = finder.findRequiredView(source, R.id.paush_tishi, "field 'paush_tishi'");
    target.paush_tishi = (TextView) finder.castView(view, R.id.paush_tishi, "field 'paush_tishi'");
    view = finder.findRequiredView(source, R.id.pause_text, "field 'pause_text'");
    target.pause_text = (TextView) finder.castView(view, R.id.pause_text, "field 'pause_text'");
    view = finder.findRequiredView(source, R.id.pause_wheelview, "field 'pause_wheelview'");
    target.pause_wheelview = (WheelView) finder.castView(view, R.id.pause_wheelview, "field 'pause_wheelview'");
    view = finder.findRequiredView(source, R.id.pause_wheelview2, "field 'pause_wheelview2'");
    target.pause_wheelview2 = (WheelView) finder.castView(view, R.id.pause_wheelview2, "field 'pause_wheelview2'");
    // The done view is not kept in a field. Its debouncing listener drops repeat taps until it
    // re-enables itself, so a quick double tap reaches onClick once.
    view = finder.findRequiredView(source, R.id.pause_done, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.pause_check = null;
    target.pause_pick_layout = null;
    target.paush_tishi = null;
    target.pause_text = null;
    target.pause_wheelview = null;
    target.pause_wheelview2 = null;
  }
}
