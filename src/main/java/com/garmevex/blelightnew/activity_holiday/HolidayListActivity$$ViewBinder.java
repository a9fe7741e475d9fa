/*
 * Connects the holiday list screen's fields to the views in its layout and routes taps on the
 * add-new-timer view to the screen's onClick. bind must run after the layout is set, and unbind
 * clears the fields again.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class HolidayListActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_holiday.HolidayListActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with the quoted field description when the id is absent, so every
		// id used here must exist in the inflated layout.
		target.headerView = finder.findRequiredView(source,
				R.id.schedulings_header, "field 'headerView'");
		target.connect_status = finder.findRequiredView(source,
				R.id.schedulings_connect_status, "field 'connect_status'");
		target.swipeRefresh = finder.castView(finder.findRequiredView(source,
				R.id.swipe_refresh, "field 'swipeRefresh'"), R.id.swipe_refresh,
				"field 'swipeRefresh'");
		target.schedulings_listview = finder.castView(
				finder.findRequiredView(source, R.id.schedulings_listview,
						"field 'schedulings_listview'"),
				R.id.schedulings_listview, "field 'schedulings_listview'");
		target.llAddTimer = finder.castView(
				finder.findRequiredView(source, R.id.ll_add_timer,
						"field 'llAddTimer'"), R.id.ll_add_timer,
				"field 'llAddTimer'");
		((View) finder.findRequiredView(source, R.id.add_new_timer, "method 'onClick'"))
				.setOnClickListener(new DebouncingOnClickListener() {

					// The debouncing listener drops repeated taps in quick succession, so a fast
					// double tap reaches onClick once.
					@Override
					public void doClick(View view) {
						target.onClick(view);
					}
				});
	}

	@Override
	public void unbind(T target) {
		// Only the view fields are cleared; the click listener set in bind stays on its view.
		target.headerView = null;
		target.connect_status = null;
		target.swipeRefresh = null;
		target.schedulings_listview = null;
		target.llAddTimer = null;
	}
}
