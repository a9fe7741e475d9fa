/*
 * Connects the load-setting screen's views to fields of the activity and sends row clicks to its
 * single handler. bind looks up each required view by resource id in the source, casts it to the
 * field's declared type and stores it on the target. Seven row layouts also get a debounced click
 * listener that forwards to the target's onClick, which tells the rows apart by view id. unbind
 * later nulls the same 23 fields. bind must run after the layout has been inflated, because every
 * lookup is required and fails when its id is absent.
 */
package com.garmevex.blelightnew.activity_loadsetting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * The type bound limits binding to the load-setting activity or a subclass, so the field writes
 * and onClick calls are checked against that class's members.
 */
public class LoadSettingActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_loadsetting.LoadSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * When the activity binds itself, the activity is both target and source, and finder resolves
   * every id against the source's view hierarchy.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fields declared as plain View skip castView; findRequiredView throws and quotes the
    // description when the id is missing from the layout.
    target.headerView = (View) finder.findRequiredView(source, R.id.load_setting_header, "field 'headerView'");
    target.connect_status = (View) finder.findRequiredView(source, R.id.load_setting_connect_status, "field 'connect_status'");
    // Typed fields pass the found view through castView, which names the field in its error if the
    // view is not of the declared class, here TextView.
    target.load_setting_dev_roomName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_dev_roomName, "field 'load_setting_dev_roomName'"), R.id.load_setting_dev_roomName, "field 'load_setting_dev_roomName'");
    target.load_setting_dev_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_dev_name, "field 'load_setting_dev_name'"), R.id.load_setting_dev_name, "field 'load_setting_dev_name'");
    // The switch and both seek bars get no listener here; the activity attaches its own
    // checked-change and seek-bar listeners in its init step.
    target.load_setting_on_off = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_on_off, "field 'load_setting_on_off'"), R.id.load_setting_on_off, "field 'load_setting_on_off'");
    target.load_setting_dim_light = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_dim_light, "field 'load_setting_dim_light'"), R.id.load_setting_dim_light, "field 'load_setting_dim_light'");
    target.load_setting_cct_light = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_cct_light, "field 'load_setting_cct_light'"), R.id.load_setting_cct_light, "field 'load_setting_cct_light'");
    target.load_setting_load_type_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_load_type_text, "field 'load_setting_load_type_text'"), R.id.load_setting_load_type_text, "field 'load_setting_load_type_text'");
    target.load_setting_max_dim_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_max_dim_text, "field 'load_setting_max_dim_text'"), R.id.load_setting_max_dim_text, "field 'load_setting_max_dim_text'");
    target.load_setting_min_dim_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_min_dim_text, "field 'load_setting_min_dim_text'"), R.id.load_setting_min_dim_text, "field 'load_setting_min_dim_text'");
    target.load_setting_max_cct_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_max_cct_text, "field 'load_setting_max_cct_text'"), R.id.load_setting_max_cct_text, "field 'load_setting_max_cct_text'");
    target.load_setting_min_cct_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_min_cct_text, "field 'load_setting_min_cct_text'"), R.id.load_setting_min_cct_text, "field 'load_setting_min_cct_text'");
    target.load_setting_soft_start_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_soft_start_text, "field 'load_setting_soft_start_text'"), R.id.load_setting_soft_start_text, "field 'load_setting_soft_start_text'");
    target.load_setting_fade_off_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_fade_off_text, "field 'load_setting_fade_off_text'"), R.id.load_setting_fade_off_text, "field 'load_setting_fade_off_text'");
    // One local is reused for each clickable row, so the same view object gets both the field
    // assignment and the click listener.
    View view;
    // The description names both the field and the method, so a missing id reports both bindings
    // that depend on it.
    view = (View) finder.findRequiredView(source, R.id.load_setting_load_type, "field 'load_setting_load_type' and method 'onClick'");
    target.load_setting_load_type = (LinearLayout) finder.castView(view, R.id.load_setting_load_type, "field 'load_setting_load_type'");
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // post has run on the main thread, so a fast double tap on a row opens one screen rather than
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row forwards to the same onClick with the clicked view, and the activity switches
        // on p0's id to pick the screen to open.
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_setting_max_dim, "field 'load_setting_max_dim' and method 'onClick'");
    target.load_setting_max_dim = (LinearLayout) finder.castView(view, R.id.load_setting_max_dim, "field 'load_setting_max_dim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_setting_min_dim, "field 'load_setting_min_dim' and method 'onClick'");
    target.load_setting_min_dim = (LinearLayout) finder.castView(view, R.id.load_setting_min_dim, "field 'load_setting_min_dim'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_setting_soft_start, "field 'load_setting_soft_start' and method 'onClick'");
    target.load_setting_soft_start = (LinearLayout) finder.castView(view, R.id.load_setting_soft_start, "field 'load_setting_soft_start'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_setting_fade_off, "field 'load_setting_fade_off' and method 'onClick'");
    target.load_setting_fade_off = (LinearLayout) finder.castView(view, R.id.load_setting_fade_off, "field 'load_setting_fade_off'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The colour-temperature container gets no listener; the activity only changes its visibility,
    // depending on the device's load type.
    target.load_setting_cct_layout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_cct_layout, "field 'load_setting_cct_layout'"), R.id.load_setting_cct_layout, "field 'load_setting_cct_layout'");
    view = (View) finder.findRequiredView(source, R.id.load_setting_max_cct, "field 'load_setting_max_cct' and method 'onClick'");
    target.load_setting_max_cct = (LinearLayout) finder.castView(view, R.id.load_setting_max_cct, "field 'load_setting_max_cct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.load_setting_min_cct, "field 'load_setting_min_cct' and method 'onClick'");
    target.load_setting_min_cct = (LinearLayout) finder.castView(view, R.id.load_setting_min_cct, "field 'load_setting_min_cct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The refresh layout is bound last; each lookup is independent, so the order of these
    // assignments does not matter.
    target.swip = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.load_setting_swip, "field 'swip'"), R.id.load_setting_swip, "field 'swip'");
  }

  /**
   * Nulls every field that bind assigned, in the same order; after this the activity must not read
   * any of these fields.
   */
  @Override
  public void unbind(T target) {
    target.headerView = null;
    target.connect_status = null;
    target.load_setting_dev_roomName = null;
    target.load_setting_dev_name = null;
    target.load_setting_on_off = null;
    target.load_setting_dim_light = null;
    target.load_setting_cct_light = null;
    target.load_setting_load_type_text = null;
    target.load_setting_max_dim_text = null;
    target.load_setting_min_dim_text = null;
    target.load_setting_max_cct_text = null;
    target.load_setting_min_cct_text = null;
    target.load_setting_soft_start_text = null;
    target.load_setting_fade_off_text = null;
    target.load_setting_load_type = null;
    target.load_setting_max_dim = null;
    target.load_setting_min_dim = null;
    target.load_setting_soft_start = null;
    target.load_setting_fade_off = null;
    target.load_setting_cct_layout = null;
    target.load_setting_max_cct = null;
    target.load_setting_min_cct = null;
    target.swip = null;
  }
}
