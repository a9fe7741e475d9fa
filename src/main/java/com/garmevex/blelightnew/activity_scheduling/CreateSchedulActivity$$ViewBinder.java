/*
 * Connects the views of the schedule editing screen to the fields of CreateSchedulActivity, and
 * sends taps on its seven tap targets to that activity's single onClick. bind looks up each id in
 * the source with findRequiredView. The description string passed with each lookup names the field
 * or method that needed the view. castView then converts the view to the declared field type.
 * unbind clears the same eight view fields. Every lookup is required, so bind can only run once
 * the layout holding all these ids has been set.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * The type bound lets one binder fill a CreateSchedulActivity or any subclass of it, because it
 * only touches fields and the onClick method declared in that class.
 */
public class CreateSchedulActivity$$ViewBinder<T extends CreateSchedulActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerView and connect_status are declared as plain View, so the found view is assigned
    // directly. The six TextView fields go through castView instead.
    view = finder.findRequiredView(source, R.id.create_schedul_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.create_schedul_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.create_schedul_name, "field 'create_schedul_name'");
    target.create_schedul_name = finder.castView(view, R.id.create_schedul_name, "field 'create_schedul_name'");
    view = finder.findRequiredView(source, R.id.create_schedul_lights, "field 'create_schedul_lights'");
    target.create_schedul_lights = finder.castView(view, R.id.create_schedul_lights, "field 'create_schedul_lights'");
    view = finder.findRequiredView(source, R.id.create_schedul_turnOn, "field 'create_schedul_turnOn'");
    target.create_schedul_turnOn = finder.castView(view, R.id.create_schedul_turnOn, "field 'create_schedul_turnOn'");
    view = finder.findRequiredView(source, R.id.create_schedul_turnOff, "field 'create_schedul_turnOff'");
    target.create_schedul_turnOff = finder.castView(view, R.id.create_schedul_turnOff, "field 'create_schedul_turnOff'");
    view = finder.findRequiredView(source, R.id.create_schedul_repeat, "field 'create_schedul_repeat'");
    target.create_schedul_repeat = finder.castView(view, R.id.create_schedul_repeat, "field 'create_schedul_repeat'");
    view = finder.findRequiredView(source, R.id.create_schedul_fade, "field 'create_schedul_fade'");
    target.create_schedul_fade = finder.castView(view, R.id.create_schedul_fade, "field 'create_schedul_fade'");
    // Each of the seven click views gets its own DebouncingOnClickListener, which suppresses
    // repeated taps in quick succession before calling doClick. All of them forward to the same
    // target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.create_schedul_setName, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_setLights, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_setTurnOn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_setTurnOff, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_setRepeat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_setFade, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.create_schedul_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the view references are cleared. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.create_schedul_name = null;
    target.create_schedul_lights = null;
    target.create_schedul_turnOn = null;
    target.create_schedul_turnOff = null;
    target.create_schedul_repeat = null;
    target.create_schedul_fade = null;
  }
}
