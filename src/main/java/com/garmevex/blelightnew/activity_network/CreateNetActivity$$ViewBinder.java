/*
 * Connects CreateNetActivity to its layout for ButterKnife. bind finds the header, the name field
 * and the add button in the source and stores them in the target, and it sends debounced taps on
 * the add button to the target's onClick. unbind nulls the three fields.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateNetActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_network.CreateNetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_net_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.create_net_name, "field 'create_net_name'");
    target.create_net_name = finder.castView(view, R.id.create_net_name, "field 'create_net_name'");
    // The same view serves as the create_net_add field and as the click source, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.create_net_add, "field 'create_net_add' and method 'onClick'");
    target.create_net_add = finder.castView(view, R.id.create_net_add, "field 'create_net_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listener set in bind stays on the button after the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.create_net_name = null;
    target.create_net_add = null;
  }
}
