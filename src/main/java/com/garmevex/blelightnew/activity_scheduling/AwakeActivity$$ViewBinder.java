/*
 * Wires the awake-alarm screen's views into the activity and routes its clicks back to it. bind
 * looks up 23 views in the given source by resource id and stores them straight into
 * package-visible fields of the activity. It gives seven of them a debouncing click listener, and
 * all seven call the one onClick method, which tells them apart by view id. unbind clears the same
 * 23 fields so the activity stops holding the view tree. bind must run before the activity reads
 * any of these fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AwakeActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.AwakeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.awake_header, "field 'headerView'");
    // headerView and connect_status are declared as plain View, so they are assigned without a
    // castView step. Every other field is cast to its declared widget type.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.awake_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.awake_name, "field 'awake_name'");
    // castView converts the found view to the field's type (TextView here). Its own description
    // string is used if that cast fails.
    target.awake_name = finder.castView(view, R.id.awake_name, "field 'awake_name'");
    view = finder.findRequiredView(source, R.id.awake_lights, "field 'awake_lights'");
    target.awake_lights = finder.castView(view, R.id.awake_lights, "field 'awake_lights'");
    view = finder.findRequiredView(source, R.id.awake_turnOn, "field 'awake_turnOn'");
    target.awake_turnOn = finder.castView(view, R.id.awake_turnOn, "field 'awake_turnOn'");
    view = finder.findRequiredView(source, R.id.awake_repeat, "field 'awake_repeat'");
    target.awake_repeat = finder.castView(view, R.id.awake_repeat, "field 'awake_repeat'");
    view = finder.findRequiredView(source, R.id.awake_fade, "field 'awake_fade'");
    target.awake_fade = finder.castView(view, R.id.awake_fade, "field 'awake_fade'");
    view = finder.findRequiredView(source, R.id.sw_active, "field 'swActive'");
    target.swActive = finder.castView(view, R.id.sw_active, "field 'swActive'");
    view = finder.findRequiredView(source, R.id.header_left_image, "field 'headerLeftImage'");
    target.headerLeftImage = finder.castView(view, R.id.header_left_image, "field 'headerLeftImage'");
    view = finder.findRequiredView(source, R.id.header_left_back, "field 'headerLeftBack'");
    target.headerLeftBack = finder.castView(view, R.id.header_left_back, "field 'headerLeftBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_right_image, "field 'headerRightImage'");
    target.headerRightImage = finder.castView(view, R.id.header_right_image, "field 'headerRightImage'");
    view = finder.findRequiredView(source, R.id.tv_active, "field 'tvActive'");
    target.tvActive = finder.castView(view, R.id.tv_active, "field 'tvActive'");
    // For the clickable rows the description also names 'onClick', because the same lookup serves
    // both the field and the listener.
    view = finder.findRequiredView(source, R.id.awake_setName, "field 'awakeSetName' and method 'onClick'");
    target.awakeSetName = finder.castView(view, R.id.awake_setName, "field 'awakeSetName'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap cannot start two screens. Its doClick forwards the view, which
    // lets onClick switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_set_active, "field 'awakeSetActive' and method 'onClick'");
    target.awakeSetActive = finder.castView(view, R.id.awake_set_active, "field 'awakeSetActive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_setLights, "field 'awakeSetLights' and method 'onClick'");
    target.awakeSetLights = finder.castView(view, R.id.awake_setLights, "field 'awakeSetLights'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_setTurnOn, "field 'awakeSetTurnOn' and method 'onClick'");
    target.awakeSetTurnOn = finder.castView(view, R.id.awake_setTurnOn, "field 'awakeSetTurnOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_setRepeat, "field 'awakeSetRepeat' and method 'onClick'");
    target.awakeSetRepeat = finder.castView(view, R.id.awake_setRepeat, "field 'awakeSetRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_setFade, "field 'awakeSetFade' and method 'onClick'");
    target.awakeSetFade = finder.castView(view, R.id.awake_setFade, "field 'awakeSetFade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.awake_save, "field 'awakeSave' and method 'onClick'");
    target.awakeSave = finder.castView(view, R.id.awake_save, "field 'awakeSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three connection-status widgets are bound after the listeners. Order does not matter
    // here, since every lookup is independent.
    view = finder.findRequiredView(source, R.id.conn_progress, "field 'connProgress'");
    target.connProgress = finder.castView(view, R.id.conn_progress, "field 'connProgress'");
    view = finder.findRequiredView(source, R.id.conn_warnning_text, "field 'connWarnningText'");
    target.connWarnningText = finder.castView(view, R.id.conn_warnning_text, "field 'connWarnningText'");
    view = finder.findRequiredView(source, R.id.conn_reconn, "field 'connReconn'");
    target.connReconn = finder.castView(view, R.id.conn_reconn, "field 'connReconn'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, in the same set of 23, so a later change to bind needs a
    // matching line here.
    target.headerView = null;
    target.connect_status = null;
    target.awake_name = null;
    target.awake_lights = null;
    target.awake_turnOn = null;
    target.awake_repeat = null;
    target.awake_fade = null;
    target.swActive = null;
    target.headerLeftImage = null;
    target.headerLeftBack = null;
    target.headerTitle = null;
    target.headerRightImage = null;
    target.tvActive = null;
    target.awakeSetName = null;
    target.awakeSetActive = null;
    target.awakeSetLights = null;
    target.awakeSetTurnOn = null;
    target.awakeSetRepeat = null;
    target.awakeSetFade = null;
    target.awakeSave = null;
    target.connProgress = null;
    target.connWarnningText = null;
    target.connReconn = null;
  }
}
