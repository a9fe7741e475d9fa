/*
 * Binds the single-click screen's two header views, two checkboxes and two row layouts from the
 * inflated layout into the activity's fields, and routes taps on both rows to the activity's
 * onClick. unbind clears the same six fields.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SingleClickActivity$$ViewBinder<T extends SingleClickActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error when the id is absent from the layout, and the quoted
        // description names the field in that error.
        target.headerView = finder.findRequiredView(source, R.id.single_click_header, "field 'headerView'");
        target.connect_status = finder.findRequiredView(source, R.id.single_click_connect_status, "field 'connect_status'");
        target.single_click_onOff = finder.castView(finder.findRequiredView(source, R.id.single_click_onOff, "field 'single_click_onOff'"), R.id.single_click_onOff, "field 'single_click_onOff'");
        target.single_click_scene = finder.castView(finder.findRequiredView(source, R.id.single_click_scene, "field 'single_click_scene'"), R.id.single_click_scene, "field 'single_click_scene'");
        // The row view is kept in a local so it can both be cast into its field and receive the
        // click listener below.
        view = finder.findRequiredView(source, R.id.single_click_onOff_layout, "field 'single_click_onOff_layout' and method 'onClick'");
        target.single_click_onOff_layout = finder.castView(view, R.id.single_click_onOff_layout, "field 'single_click_onOff_layout'");
        // DebouncingOnClickListener drops a further click that arrives before the first has been
        // handled, so one tap reaches onClick only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View v
                ) {
                    target.onClick(v);
                }
            });
        // Same binding as the on/off row; both rows share target.onClick, which tells them apart
        // by view id.
        view = finder.findRequiredView(source, R.id.single_click_scene_layout, "field 'single_click_scene_layout' and method 'onClick'");
        target.single_click_scene_layout = finder.castView(view, R.id.single_click_scene_layout, "field 'single_click_scene_layout'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View v
                ) {
                    target.onClick(v);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind so the activity no longer references the views; the click
        // listeners stay attached to the views themselves.
        target.headerView = null;
        target.connect_status = null;
        target.single_click_onOff = null;
        target.single_click_scene = null;
        target.single_click_onOff_layout = null;
        target.single_click_scene_layout = null;

    }
}
