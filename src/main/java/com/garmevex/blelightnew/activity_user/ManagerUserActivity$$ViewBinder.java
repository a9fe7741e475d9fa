/*
 * Connects the views of the user-management layout to the fields of ManagerUserActivity and sends
 * clicks on the add-user and add-installer buttons to its onClick. bind must run on the inflated
 * layout (the activity calls ButterKnife.bind after setContentView), and unbind clears the same
 * fields.
 */
package com.garmevex.blelightnew.activity_user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class ManagerUserActivity$$ViewBinder<T extends ManagerUserActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is looked up by id in source; the quoted description names the field and method so
     * that a missing required view can be reported.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.headerView = (View) finder.findRequiredView(source, R.id.manager_user_header, "field 'headerView'");
        View view;
        // The view found here is both cast into the field and given the listener, so the field and
        // the click handler refer to the same widget.
        view = (View) finder.findRequiredView(source, R.id.manager_user_add_user, "field 'manager_user_add_user' and method 'onClick'");
        target.manager_user_add_user = (Button) finder.castView(view, R.id.manager_user_add_user, "field 'manager_user_add_user'");
        // The debouncing listener forwards to target.onClick, which tells the two buttons apart by
        // the view id in its switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.manager_user_add_installer, "field 'manager_user_add_installer' and method 'onClick'");
        target.manager_user_add_installer = (Button) finder.castView(view, R.id.manager_user_add_installer, "field 'manager_user_add_installer'");
        // Same forwarding as the add-user button; both buttons share one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.manager_user_power = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.manager_user_power, "field 'manager_user_power'"), R.id.manager_user_power, "field 'manager_user_power'");
        target.swip = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.manager_user_swip, "field 'swip'"), R.id.manager_user_swip, "field 'swip'");
        target.manager_user_list = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.manager_user_list, "field 'manager_user_list'"), R.id.manager_user_list, "field 'manager_user_list'");
    }

    /**
     * Nulls each field assigned in bind; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.headerView = null;
        target.manager_user_add_user = null;
        target.manager_user_add_installer = null;
        target.manager_user_power = null;
        target.swip = null;
        target.manager_user_list = null;
    }
}
