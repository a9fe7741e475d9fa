/*
 * Wires the holiday screen's views into HolidayActivity once its layout has been inflated. bind
 * looks up each id in the source and stores the view in the matching field of the activity. Fields
 * with a specific widget type are cast to that type, and eight of the views also get click
 * listeners. unbind clears the same sixteen fields. bind must run after the content view is set,
 * and the activity's handlers can only reach the views between bind and unbind.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * The bound T extends HolidayActivity lets this binder serve the activity or a subclass of it. The
 * fields it assigns directly must not be private.
 */
public class HolidayActivity$$ViewBinder<T extends HolidayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each block reassigns it before use, so a listener
    // is always attached to the view that was just found.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout. A missing view therefore stops binding here instead of leaving a null field.
    // headerView and connect_status are plain View fields, so they skip castView.
    view = finder.findRequiredView(source, R.id.security_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.security_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.security_active_onOff, "field 'security_active_onOff'");
    // castView converts the view to the field's declared type, Switch here. If the layout holds a
    // different widget type, it reports the same description.
    target.security_active_onOff = finder.castView(view, R.id.security_active_onOff, "field 'security_active_onOff'");
    view = finder.findRequiredView(source, R.id.security_lights, "field 'security_lights'");
    target.security_lights = finder.castView(view, R.id.security_lights, "field 'security_lights'");
    view = finder.findRequiredView(source, R.id.security_turnOn, "field 'security_turnOn'");
    target.security_turnOn = finder.castView(view, R.id.security_turnOn, "field 'security_turnOn'");
    view = finder.findRequiredView(source, R.id.security_turnOff, "field 'security_turnOff'");
    target.security_turnOff = finder.castView(view, R.id.security_turnOff, "field 'security_turnOff'");
    view = finder.findRequiredView(source, R.id.security_pause_start, "field 'security_pause_start'");
    target.security_pause_start = finder.castView(view, R.id.security_pause_start, "field 'security_pause_start'");
    view = finder.findRequiredView(source, R.id.security_pause_end, "field 'security_pause_end'");
    target.security_pause_end = finder.castView(view, R.id.security_pause_end, "field 'security_pause_end'");
    // The description names both the field and the method, so a failure lists every binding that
    // depends on this id.
    view = finder.findRequiredView(source, R.id.security_save, "field 'security_save' and method 'onClick'");
    target.security_save = finder.castView(view, R.id.security_save, "field 'security_save'");
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // handled. A quick double tap therefore reaches onClick only once. doClick then forwards the
    // view, and onClick switches on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // security_active and holiday_name are routed to onViewClicked instead of onClick, so both of
    // them open the name editor.
    view = finder.findRequiredView(source, R.id.security_active, "field 'security_active' and method 'onViewClicked'");
    target.security_active = finder.castView(view, R.id.security_active, "field 'security_active'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.security_setLights, "field 'security_setLights' and method 'onClick'");
    target.security_setLights = finder.castView(view, R.id.security_setLights, "field 'security_setLights'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.security_setTurnOn, "field 'security_setTurnOn' and method 'onClick'");
    target.security_setTurnOn = finder.castView(view, R.id.security_setTurnOn, "field 'security_setTurnOn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.security_setTurnOff, "field 'security_setTurnOff' and method 'onClick'");
    target.security_setTurnOff = finder.castView(view, R.id.security_setTurnOff, "field 'security_setTurnOff'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.security_setPauseStart, "field 'security_setPauseStart' and method 'onClick'");
    target.security_setPauseStart = finder.castView(view, R.id.security_setPauseStart, "field 'security_setPauseStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.security_setPauseEnd, "field 'security_setPauseEnd' and method 'onClick'");
    target.security_setPauseEnd = finder.castView(view, R.id.security_setPauseEnd, "field 'security_setPauseEnd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.holiday_name, "field 'holidayName' and method 'onViewClicked'");
    target.holidayName = finder.castView(view, R.id.holiday_name, "field 'holidayName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared, and the listeners stay on the views. Any handler that
   * runs after this sees null fields.
   */
  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.security_active_onOff = null;
    target.security_lights = null;
    target.security_turnOn = null;
    target.security_turnOff = null;
    target.security_pause_start = null;
    target.security_pause_end = null;
    target.security_save = null;
    target.security_active = null;
    target.security_setLights = null;
    target.security_setTurnOn = null;
    target.security_setTurnOff = null;
    target.security_setPauseStart = null;
    target.security_setPauseEnd = null;
    target.holidayName = null;
  }
}
