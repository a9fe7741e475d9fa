/*
 * Connects the scheduling screen's views to the activity's fields by resource id, and sends clicks
 * on the add-timer and edit-awake rows to the activity's single onClick method. bind looks up each
 * view by id and casts it to the field's type. unbind clears the same seven fields.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class SchedulingsActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_scheduling.SchedulingsActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.headerView = finder.findRequiredView(source,
				R.id.schedulings_header, "field 'headerView'");
		target.connect_status = finder.findRequiredView(source,
				R.id.schedulings_connect_status, "field 'connect_status'");
		target.schedulings_listview = finder.castView(
				finder.findRequiredView(source, R.id.schedulings_listview,
						"field 'schedulings_listview'"),
				R.id.schedulings_listview, "field 'schedulings_listview'");
		target.edit_awake_text = finder.castView(
				finder.findRequiredView(source, R.id.edit_awake_text,
						"field 'edit_awake_text'"), R.id.edit_awake_text,
				"field 'edit_awake_text'");
		View view;
		// One View reference serves both the field and the listener, so the click handler sits on
		// the same view that is stored in add_new_timer.
		view = finder.findRequiredView(source, R.id.add_new_timer,
				"field 'add_new_timer' and method 'onClick'");
		target.add_new_timer = finder.castView(view, R.id.add_new_timer,
				"field 'add_new_timer'");
		// DebouncingOnClickListener drops a repeat click that arrives before the previous one has
		// been handled, so a double tap opens only one screen.
		view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
            	target.onClick(p0);
            }
		});
		view = finder.findRequiredView(source, R.id.edit_awake,
				"field 'edit_awake' and method 'onClick'");
		target.edit_awake = finder.castView(view, R.id.edit_awake,
				"field 'edit_awake'");
		view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
            	target.onClick(p0);
            }
		});
		target.swipeRefresh = finder.castView(
				finder.findRequiredView(source, R.id.swipe_refresh,
						"field 'swipeRefresh'"), R.id.swipe_refresh,
				"field 'swipeRefresh'");
	}

	@Override
	public void unbind(T target) {
		// Only the field references are cleared. The click listeners stay attached to the views
		// themselves.
		target.headerView = null;
		target.connect_status = null;
		target.schedulings_listview = null;
		target.edit_awake_text = null;
		target.add_new_timer = null;
		target.edit_awake = null;
		target.swipeRefresh = null;
	}
}
