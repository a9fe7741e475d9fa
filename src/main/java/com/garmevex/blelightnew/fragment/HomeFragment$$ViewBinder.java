/*
 * Connects HomeFragment's annotated view fields to the views of its inflated layout, and later
 * disconnects them. bind looks up each id through the Finder, which raises an error carrying the
 * given description when a required view is absent. Where a field is narrower than View, bind also
 * casts the view, and it routes clicks on the swipe_refresh view to onViewClicked. unbind nulls
 * the same ten fields that bind sets, so the two lists must change together.
 */
package com.garmevex.blelightnew.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class HomeFragment$$ViewBinder<T extends com.garmevex.blelightnew.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.drawerlayout, "field 'drawerlayout'");
    target.drawerlayout = finder.castView(view, R.id.drawerlayout, "field 'drawerlayout'");
    view = finder.findRequiredView(source, R.id.left_menu, "field 'left_menu'");
    target.left_menu = view;
    view = finder.findRequiredView(source, R.id.right_menu_view, "field 'right_menu_view'");
    target.right_menu_view = finder.castView(view, R.id.right_menu_view, "field 'right_menu_view'");
    view = finder.findRequiredView(source, R.id.main, "field 'mainView'");
    target.mainView = view;
    // The swipe_refresh view backs both a field and a click method, so one lookup serves both. The
    // view is cast for swipeRefresh and also given a DebouncingOnClickListener, which ignores
    // rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh' and method 'onViewClicked'");
    target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sw_left_refresh, "field 'swLeftRefresh'");
    target.swLeftRefresh = finder.castView(view, R.id.sw_left_refresh, "field 'swLeftRefresh'");
    view = finder.findRequiredView(source, R.id.ll_Biological_Clock, "field 'llBiologicalClock'");
    target.llBiologicalClock = finder.castView(view, R.id.ll_Biological_Clock, "field 'llBiologicalClock'");
    view = finder.findRequiredView(source, R.id.right_menu_headerText, "field 'rightMenuHeaderText'");
    target.rightMenuHeaderText = finder.castView(view, R.id.right_menu_headerText, "field 'rightMenuHeaderText'");
    view = finder.findRequiredView(source, R.id.right_menu2, "field 'right_menu2'");
    target.right_menu2 = view;
  }

  /**
   * Clears every field that bind assigned, so the fragment no longer holds the view tree. After
   * this call, any code that reads these fields sees null.
   */
  @Override
  public void unbind(
    T target
  ) {
    target.headerView = null;
    target.drawerlayout = null;
    target.left_menu = null;
    target.right_menu_view = null;
    target.mainView = null;
    target.swipeRefresh = null;
    target.swLeftRefresh = null;
    target.llBiologicalClock = null;
    target.rightMenuHeaderText = null;
    target.right_menu2 = null;
  }
}
