/*
 * Connects a CreateNetMenuNew to its layout. Three views are stored in fields: the bottom panel
 * and the two row layouts. The two rows also forward clicks to onViewClicked, while the
 * addNetByKey, createNet, close and background views forward to onClick. Each listener is
 * debounced, so repeated taps in quick succession produce one call. unbind nulls the three stored
 * fields and leaves the listeners in place.
 */
package com.garmevex.blelightnew.activity_network;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CreateNetMenuNew$$ViewBinder<T extends CreateNetMenuNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_net_bottom, "field 'create_net_bottom'");
    target.create_net_bottom = finder.castView(view, R.id.create_net_bottom, "field 'create_net_bottom'");
    // The view found once is both cast into llCreateNet and given the listener, so the field and
    // the click target are the same object.
    view = finder.findRequiredView(source, R.id.ll_createNet, "field 'llCreateNet' and method 'onViewClicked'");
    target.llCreateNet = finder.castView(view, R.id.ll_createNet, "field 'llCreateNet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the create row: one lookup serves both the llAddNetByKey field and its click
    // forwarding.
    view = finder.findRequiredView(source, R.id.ll_addNetByKey, "field 'llAddNetByKey' and method 'onViewClicked'");
    target.llAddNetByKey = finder.castView(view, R.id.ll_addNetByKey, "field 'llAddNetByKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // These four ids have listeners only, with no field, so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.addNetByKey, "method 'onClick'");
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
    target.llCreateNet = null;
    target.llAddNetByKey = null;
  }
}
