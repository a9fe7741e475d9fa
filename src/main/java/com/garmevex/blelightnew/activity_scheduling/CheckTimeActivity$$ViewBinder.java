/*
 * Connects a CheckTimeActivity to its inflated layout. bind looks up each required view by id from
 * the source, casts it to the field's type, stores it on the activity, and attaches debounced
 * click listeners that forward to the activity's handlers. unbind clears the stored view fields so
 * the activity stops holding them.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * The type bound makes target's package-private fields and handler methods reachable from here, so
 * the activity's bound fields and handlers must stay non-private for these assignments and calls
 * to compile.
 */
public class CheckTimeActivity$$ViewBinder<T extends CheckTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source
    // layout. Renaming an id in the layout without updating it here breaks binding at runtime
    // rather than at compile time.
    view = finder.findRequiredView(source, R.id.check_time_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.check_time_connect_sta, "field 'connect_status'");
    target.connect_status = view;
    view = finder.findRequiredView(source, R.id.check_time_connect_status, "field 'check_time_connect_status'");
    // castView converts the found view to the field's declared type, here an ImageView, and
    // reports the description if the view is of another type.
    target.check_time_connect_status = finder.castView(view, R.id.check_time_connect_status, "field 'check_time_connect_status'");
    view = finder.findRequiredView(source, R.id.check_time_device_title, "field 'check_time_device_title'");
    target.check_time_device_title = finder.castView(view, R.id.check_time_device_title, "field 'check_time_device_title'");
    view = finder.findRequiredView(source, R.id.check_time_device_time, "field 'check_time_device_time'");
    target.check_time_device_time = finder.castView(view, R.id.check_time_device_time, "field 'check_time_device_time'");
    view = finder.findRequiredView(source, R.id.check_time_phone_time, "field 'check_time_phone_time'");
    target.check_time_phone_time = finder.castView(view, R.id.check_time_phone_time, "field 'check_time_phone_time'");
    view = finder.findRequiredView(source, R.id.check_time_wheelview, "field 'check_time_wheelview'");
    target.check_time_wheelview = finder.castView(view, R.id.check_time_wheelview, "field 'check_time_wheelview'");
    view = finder.findRequiredView(source, R.id.check_time_wheelview2, "field 'check_time_wheelview2'");
    target.check_time_wheelview2 = finder.castView(view, R.id.check_time_wheelview2, "field 'check_time_wheelview2'");
    view = finder.findRequiredView(source, R.id.check_time_wheelview3, "field 'check_time_wheelview3'");
    target.check_time_wheelview3 = finder.castView(view, R.id.check_time_wheelview3, "field 'check_time_wheelview3'");
    view = finder.findRequiredView(source, R.id.tv_sunrise, "field 'tvSunrise' and method 'onViewClicked'");
    target.tvSunrise = finder.castView(view, R.id.tv_sunrise, "field 'tvSunrise'");
    // The sunrise and sunset labels share onViewClicked(View), which switches on the clicked
    // view's id. The debouncing listener drops a quick second tap on the same view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sunset, "field 'tvSunset' and method 'onViewClicked'");
    target.tvSunset = finder.castView(view, R.id.tv_sunset, "field 'tvSunset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_sync_sunrise_of_sunset, "field 'btSyncSunriseOfSunset' and method 'onViewClicked'");
    target.btSyncSunriseOfSunset = finder.castView(view, R.id.bt_sync_sunrise_of_sunset, "field 'btSyncSunriseOfSunset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // This button calls the no-argument onViewClicked overload, which opens the sunrise/sunset
        // sync screen with the two label texts.
        target.onViewClicked();
      }
    });
    // The resync control has no field, so only its listener is set, and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.check_time_resync_clock, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.check_time_connect_status = null;
    target.check_time_device_title = null;
    target.check_time_device_time = null;
    target.check_time_phone_time = null;
    target.check_time_wheelview = null;
    target.check_time_wheelview2 = null;
    target.check_time_wheelview3 = null;
    target.tvSunrise = null;
    target.tvSunset = null;
    target.btSyncSunriseOfSunset = null;
  }
}
