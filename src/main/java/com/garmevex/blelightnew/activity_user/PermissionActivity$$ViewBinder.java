/*
 * Wires PermissionActivity's layout to its fields and click handler for ButterKnife. bind looks up
 * each view by id in the given source and stores the typed views in the activity's package-visible
 * fields. It also sends all ten clickable views to the single target.onClick, which tells them
 * apart by id. unbind clears the same twelve fields.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class PermissionActivity$$ViewBinder<T extends PermissionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind. If an id is missing from the layout, findRequiredView reports its
   * description string, such as "field 'headerView'", so a renamed or removed view id shows up at
   * bind time rather than as a null later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerView is declared as a plain View, so it needs no castView step.
    view = finder.findRequiredView(source, R.id.permission_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.permission_user_name, "field 'permission_user_name'");
    // castView checks the found view against the field's declared type (TextView here) and reports
    // the same description if it does not match.
    target.permission_user_name = finder.castView(view, R.id.permission_user_name, "field 'permission_user_name'");
    view = finder.findRequiredView(source, R.id.permission_user_email, "field 'permission_user_email'");
    target.permission_user_email = finder.castView(view, R.id.permission_user_email, "field 'permission_user_email'");
    view = finder.findRequiredView(source, R.id.permission_installer_img, "field 'permission_installer_img'");
    target.permission_installer_img = finder.castView(view, R.id.permission_installer_img, "field 'permission_installer_img'");
    view = finder.findRequiredView(source, R.id.permission_user_img, "field 'permission_user_img'");
    target.permission_user_img = finder.castView(view, R.id.permission_user_img, "field 'permission_user_img'");
    view = finder.findRequiredView(source, R.id.permission_permission_layout, "field 'permission_permission_layout'");
    target.permission_permission_layout = finder.castView(view, R.id.permission_permission_layout, "field 'permission_permission_layout'");
    view = finder.findRequiredView(source, R.id.permission_add_device_check, "field 'permission_add_device_check'");
    target.permission_add_device_check = finder.castView(view, R.id.permission_add_device_check, "field 'permission_add_device_check'");
    view = finder.findRequiredView(source, R.id.permission_manage_device_check, "field 'permission_manage_device_check'");
    target.permission_manage_device_check = finder.castView(view, R.id.permission_manage_device_check, "field 'permission_manage_device_check'");
    view = finder.findRequiredView(source, R.id.permission_scheduling_check, "field 'permission_scheduling_check'");
    target.permission_scheduling_check = finder.castView(view, R.id.permission_scheduling_check, "field 'permission_scheduling_check'");
    // This checkbox is both a field and a click source, so its description names both. The
    // listener below is set on the view already found, so a tap on the box itself reaches the
    // permission_scene_check case in onClick.
    view = finder.findRequiredView(source, R.id.permission_scene_check, "field 'permission_scene_check' and method 'onClick'");
    target.permission_scene_check = finder.castView(view, R.id.permission_scene_check, "field 'permission_scene_check'");
    // DebouncingOnClickListener passes one click through, then ignores further clicks until the
    // main thread re-enables it. It forwards the clicked view to target.onClick, where v.getId()
    // chooses the case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_configure_check, "field 'permission_configure_check'");
    target.permission_configure_check = finder.castView(view, R.id.permission_configure_check, "field 'permission_configure_check'");
    view = finder.findRequiredView(source, R.id.permission_load_check, "field 'permission_load_check'");
    target.permission_load_check = finder.castView(view, R.id.permission_load_check, "field 'permission_load_check'");
    // The views from here on are click-only. They have no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.permission_installer_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_user_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_add_device, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_manage_device, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_scheduling, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_scene, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_configure_inputs, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.permission_load_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The save button uses the same onClick; its case starts the network chain of setUserType
    // followed by setUserPermission.
    view = finder.findRequiredView(source, R.id.permission_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the twelve fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.permission_user_name = null;
    target.permission_user_email = null;
    target.permission_installer_img = null;
    target.permission_user_img = null;
    target.permission_permission_layout = null;
    target.permission_add_device_check = null;
    target.permission_manage_device_check = null;
    target.permission_scheduling_check = null;
    target.permission_scene_check = null;
    target.permission_configure_check = null;
    target.permission_load_check = null;
  }
}
