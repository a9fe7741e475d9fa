/*
 * Looks up the activity's list and bind-all button by id, stores them in its recyclerView and
 * btBindAllDevice fields, and sends clicks on both to its single onViewClicked method.
 * findRequiredView fails the bind when either id is missing from the layout.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SyncSunriseSunsetTimeActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.SyncSunriseSunsetTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onViewClicked'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // Butter Knife's debouncing listener drops a click that comes too soon after another before it
    // reaches the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_bindAllDevice, "field 'btBindAllDevice' and method 'onViewClicked'");
    target.btBindAllDevice = finder.castView(view, R.id.bt_bindAllDevice, "field 'btBindAllDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Only the two field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.btBindAllDevice = null;
  }
}
