/*
 * Connects the common-clock light picker's layout to its activity fields. bind looks up the
 * header, connection-status, list and swipe-refresh views by id, casting the list and the refresh
 * layout. It also gives the save button a debounced listener that calls the activity's onClick.
 * unbind nulls the four view fields; the save listener stays attached to the button view.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class CommonClockLightsActivity$$ViewBinder<T extends CommonClockLightsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.awake_lights_header, "field 'headerView'");
        target.headerView = view;
        view = finder.findRequiredView(source, R.id.awake_lights_connect_status, "field 'connect_status'");
        target.connect_status = view;
        view = finder.findRequiredView(source, R.id.awake_lights_listview, "field 'awake_lights_listview'");
        target.awake_lights_listview = finder.castView(view, R.id.awake_lights_listview, "field 'awake_lights_listview'");
        // The swipe-refresh layout is cast to the field's SwipeRefreshLayout type; the activity
        // later registers itself on it as the refresh listener.
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
        target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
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
        // Only fields are cleared here; the activity must not touch these views after unbind.
        target.headerView = null;
        target.connect_status = null;
        target.awake_lights_listview = null;
        target.swipeRefresh = null;
    }
}
