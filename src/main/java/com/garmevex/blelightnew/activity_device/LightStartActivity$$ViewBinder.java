/*
 * Binds the views of LightStartActivity's layout to its fields and routes five button clicks to
 * its onClick. bind looks up each id in source through the Finder. It assigns headerView and
 * connect_status as plain Views and casts the other three to EditText or LinearLayout, and unbind
 * later clears those same five fields. bind must run before any of these fields are used.
 */
package com.garmevex.blelightnew.activity_device;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class LightStartActivity$$ViewBinder<T extends LightStartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id bound here must exist in that layout.
    view = finder.findRequiredView(source, R.id.light_start_header, "field 'headerView'");
    target.headerView = (View) view;
    view = finder.findRequiredView(source, R.id.light_start_connect_status, "field 'connect_status'");
    target.connect_status = (View) view;
    view = finder.findRequiredView(source, R.id.light_start_dim_num, "field 'light_start_dim_num'");
    target.light_start_dim_num = (EditText) finder.castView(view, R.id.light_start_dim_num, "field 'light_start_dim_num'");
    view = finder.findRequiredView(source, R.id.light_start_cct_num, "field 'light_start_cct_num'");
    target.light_start_cct_num = (EditText) finder.castView(view, R.id.light_start_cct_num, "field 'light_start_cct_num'");
    view = finder.findRequiredView(source, R.id.light_start_cct, "field 'light_start_cct'");
    target.light_start_cct = (LinearLayout) finder.castView(view, R.id.light_start_cct, "field 'light_start_cct'");
    // Each of the five clickable ids gets its own DebouncingOnClickListener, which drops repeat
    // clicks arriving in quick succession. All five forward to the single target.onClick, which
    // tells them apart by view id.
    view = finder.findRequiredView(source, R.id.light_start_dim_sub, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.light_start_dim_add, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.light_start_cct_sub, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.light_start_cct_add, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.light_start_done, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the five fields are cleared; the click listeners stay set on the views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.light_start_dim_num = null;
    target.light_start_cct_num = null;
    target.light_start_cct = null;
  }
}
