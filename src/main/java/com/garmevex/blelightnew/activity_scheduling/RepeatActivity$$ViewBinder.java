/*
 * Attaches RepeatActivity's views and click handling once its layout is set. bind looks up the
 * header, the connection-status view and seven day checkboxes by id and stores them in the
 * activity's fields. It then routes clicks on the seven day rows and on the done button to the
 * activity's single onClick method, and unbind clears the stored fields again. bind must run after
 * setContentView: every lookup is required, so a missing id or a wrong view type stops binding
 * with an error naming the field or method.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class RepeatActivity$$ViewBinder<T extends RepeatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views; for an activity bound with ButterKnife.bind(this) it
   * is the activity itself. Each lookup reuses the single local view variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.repeat_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.repeat_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.check_sunday, "field 'check_sunday'");
    // The checkbox lookups add a cast check, so a layout that puts some other widget under this id
    // fails here rather than at first use.
    target.check_sunday = (CheckBox) finder.castView(view, R.id.check_sunday, "field 'check_sunday'");
    view = finder.findRequiredView(source, R.id.check_monday, "field 'check_monday'");
    target.check_monday = (CheckBox) finder.castView(view, R.id.check_monday, "field 'check_monday'");
    view = finder.findRequiredView(source, R.id.check_tuesday, "field 'check_tuesday'");
    target.check_tuesday = (CheckBox) finder.castView(view, R.id.check_tuesday, "field 'check_tuesday'");
    view = finder.findRequiredView(source, R.id.check_wednesday, "field 'check_wednesday'");
    target.check_wednesday = (CheckBox) finder.castView(view, R.id.check_wednesday, "field 'check_wednesday'");
    view = finder.findRequiredView(source, R.id.check_thursday, "field 'check_thursday'");
    target.check_thursday = (CheckBox) finder.castView(view, R.id.check_thursday, "field 'check_thursday'");
    view = finder.findRequiredView(source, R.id.check_friday, "field 'check_friday'");
    target.check_friday = (CheckBox) finder.castView(view, R.id.check_friday, "field 'check_friday'");
    view = finder.findRequiredView(source, R.id.check_saturday, "field 'check_saturday'");
    target.check_saturday = (CheckBox) finder.castView(view, R.id.check_saturday, "field 'check_saturday'");
    // Clicks are taken on the row layouts, not on the checkboxes themselves; the activity's
    // onClick tells the rows apart by view id and toggles the matching checkbox.
    view = finder.findRequiredView(source, R.id.check_sunday_layout, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that follow too closely on the previous one, so a
    // burst of taps does not fire the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_monday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_tuesday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_wednesday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_thursday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_friday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_saturday_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The done button shares the same onClick entry point; it is the branch that sends the result
    // and closes the screen.
    view = finder.findRequiredView(source, R.id.repeat_done, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the nine field references; the click listeners set in bind are left on their
   * views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.check_sunday = null;
    target.check_monday = null;
    target.check_tuesday = null;
    target.check_wednesday = null;
    target.check_thursday = null;
    target.check_friday = null;
    target.check_saturday = null;
  }
}
