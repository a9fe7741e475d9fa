/*
 * Connects the wake-up light picker's layout to its activity fields. bind looks up the header,
 * connection-status and list views by id and casts the list view. It then gives the save button a
 * debounced listener that forwards to the activity's onClick. unbind clears only the three view
 * fields and leaves the listener on the button.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AwakelightsActivity$$ViewBinder<T extends AwakelightsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.awake_lights_header, "field 'headerView'");
        target.headerView = view;
        view = finder.findRequiredView(source, R.id.awake_lights_connect_status, "field 'connect_status'");
        target.connect_status = view;
        view = finder.findRequiredView(source, R.id.awake_lights_listview, "field 'awake_lights_listview'");
        target.awake_lights_listview = finder.castView(view, R.id.awake_lights_listview, "field 'awake_lights_listview'");
        // The save button is not stored in a field; it only needs a listener, which hands the
        // clicked view to target.onClick.
        view = finder.findRequiredView(source, R.id.awake_lights_save, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.headerView = null;
        target.connect_status = null;
        target.awake_lights_listview = null;
    }
}
