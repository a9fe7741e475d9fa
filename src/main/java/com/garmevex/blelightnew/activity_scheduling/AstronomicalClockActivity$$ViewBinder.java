/*
 * Connects the astronomical-clock screen's layout views to fields on the target activity and sends
 * their clicks to its handlers. bind looks up each view by resource id through the finder, casts
 * it when the field has a specific widget type, and gives clickable views a debouncing listener.
 * That listener calls onViewClicked for the two seek bars and onClick for the setting rows and the
 * save button. unbind sets the thirteen fields that bind filled back to null but leaves the click
 * listeners on the views, so bind must run before the activity touches any bound field.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import com.garmevex.blelightnew.R;

public class AstronomicalClockActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.AstronomicalClockActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is missing from the inflated layout, using the quoted
   * description in its message, so a missing view makes bind fail rather than leave a field null.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_open_time, "field 'tvOpenTime'");
    target.tvOpenTime = finder.castView(view, R.id.tv_open_time, "field 'tvOpenTime'");
    view = finder.findRequiredView(source, R.id.tv_close_time, "field 'tvCloseTime'");
    target.tvCloseTime = finder.castView(view, R.id.tv_close_time, "field 'tvCloseTime'");
    // The header and connection-status views go into plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.awake_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.awake_connect_status, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.awake_name, "field 'awake_name'");
    target.awake_name = finder.castView(view, R.id.awake_name, "field 'awake_name'");
    view = finder.findRequiredView(source, R.id.awake_lights, "field 'awake_lights'");
    target.awake_lights = finder.castView(view, R.id.awake_lights, "field 'awake_lights'");
    view = finder.findRequiredView(source, R.id.awake_turnOn, "field 'awake_turnOn'");
    target.awake_turnOn = finder.castView(view, R.id.awake_turnOn, "field 'awake_turnOn'");
    view = finder.findRequiredView(source, R.id.awake_repeat, "field 'awake_repeat'");
    target.awake_repeat = finder.castView(view, R.id.awake_repeat, "field 'awake_repeat'");
    view = finder.findRequiredView(source, R.id.awake_fade, "field 'awake_fade'");
    target.awake_fade = finder.castView(view, R.id.awake_fade, "field 'awake_fade'");
    // This view fills a field and also gets a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.sb_open_time, "field 'sbOpenTime' and method 'onViewClicked'");
    target.sbOpenTime = finder.castView(view, R.id.sb_open_time, "field 'sbOpenTime'");
    // ButterKnife's debouncing listener drops a tap that arrives while an earlier tap is still
    // being handled, so a quick double tap is not delivered twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sb_close_time, "field 'sbCloseTime' and method 'onViewClicked'");
    target.sbCloseTime = finder.castView(view, R.id.sb_close_time, "field 'sbCloseTime'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.awake_turnOff, "field 'awakeTurnOff'");
    target.awakeTurnOff = finder.castView(view, R.id.awake_turnOff, "field 'awakeTurnOff'");
    // The turn-off row is both kept as a field and made clickable; its clicks go to the same
    // onClick as the other setting rows.
    view = finder.findRequiredView(source, R.id.awake_setTurnOff, "field 'awakeSetTurnOff' and method 'onClick'");
    target.awakeSetTurnOff = finder.castView(view, R.id.awake_setTurnOff, "field 'awakeSetTurnOff'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // This row has only a method binding and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.awake_setName, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.awake_setLights, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.awake_setTurnOn, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.awake_setRepeat, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.awake_setFade, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Save shares onClick with the setting rows; onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.awake_save, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only field references are cleared here; the views keep their listeners, which still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.tvOpenTime = null;
    target.tvCloseTime = null;
    target.headerView = null;
    target.connect_status = null;
    target.awake_name = null;
    target.awake_lights = null;
    target.awake_turnOn = null;
    target.awake_repeat = null;
    target.awake_fade = null;
    target.sbOpenTime = null;
    target.sbCloseTime = null;
    target.awakeTurnOff = null;
    target.awakeSetTurnOff = null;
  }
}
