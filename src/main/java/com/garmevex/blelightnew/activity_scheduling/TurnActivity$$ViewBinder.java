/*
 * Connects TurnActivity's annotated fields to the views of its layout and routes clicks on the
 * done button to the activity's onClick. bind looks up each view by id in the given source and
 * casts it to the field's type. unbind nulls the same fields again, so bind must run before the
 * activity reads any of them.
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

public class TurnActivity$$ViewBinder<T extends TurnActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so a layout without one of
    // these views breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.turn_on_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.turns_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.turns_check, "field 'turns_check'");
    target.turns_check = finder.<CheckBox>castView(view, R.id.turns_check, "field 'turns_check'");
    view = finder.findRequiredView(source, R.id.pick_layout, "field 'pick_layout'");
    target.pick_layout = finder.<LinearLayout>castView(view, R.id.pick_layout, "field 'pick_layout'");
    view = finder.findRequiredView(source, R.id.turns_tishi, "field 'turns_tishi'");
    target.turns_tishi = finder.<TextView>castView(view, R.id.turns_tishi, "field 'turns_tishi'");
    view = finder.findRequiredView(source, R.id.turns_text, "field 'turns_text'");
    target.turns_text = finder.<TextView>castView(view, R.id.turns_text, "field 'turns_text'");
    view = finder.findRequiredView(source, R.id.wheelview, "field 'wheelview'");
    target.wheelview = finder.<WheelView>castView(view, R.id.wheelview, "field 'wheelview'");
    view = finder.findRequiredView(source, R.id.wheelview2, "field 'wheelview2'");
    target.wheelview2 = finder.<WheelView>castView(view, R.id.wheelview2, "field 'wheelview2'");
    view = finder.findRequiredView(source, R.id.turns_done, "method 'onClick'");
    // The debouncing listener drops further clicks until the main thread has processed the
    // previous one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears only the eight fields; the listener set on the done button stays on that view.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.turns_check = null;
    target.pick_layout = null;
    target.turns_tishi = null;
    target.turns_text = null;
    target.wheelview = null;
    target.wheelview2 = null;
  }
}
