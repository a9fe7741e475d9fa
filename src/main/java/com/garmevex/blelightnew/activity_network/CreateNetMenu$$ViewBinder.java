/*
 * Connects a CreateNetMenu to its inflated layout. bind looks up the bottom panel and stores it in
 * the target's field, then gives four views a debouncing click listener that forwards to the
 * target's single onClick, which tells them apart by view id. unbind clears only the stored field;
 * the click listeners stay on the views.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateNetMenu$$ViewBinder<T extends CreateNetMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted description if the id is absent
    // from the layout, so each of these ids must exist in it.
    view = finder.findRequiredView(source, R.id.create_net_bottom, "field 'create_net_bottom'");
    target.create_net_bottom = finder.castView(view, R.id.create_net_bottom, "field 'create_net_bottom'");
    view = finder.findRequiredView(source, R.id.addNetByKey, "method 'onClick'");
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // being handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.createNet, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_net_black, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.create_net_bottom = null;
  }
}
