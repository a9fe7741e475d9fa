/*
 * Connects AddUserActivity's header, key text, hint text, key image view and transfer-owner button
 * to the layout, and routes clicks on that button to the activity's onClick. unbind nulls all five
 * fields.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

public class AddUserActivity$$ViewBinder<T extends AddUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_user_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.add_user_key, "field 'add_user_key'");
    target.add_user_key = finder.<TextView>castView(view, R.id.add_user_key, "field 'add_user_key'");
    view = finder.findRequiredView(source, R.id.add_user_tishi, "field 'add_user_tishi'");
    target.add_user_tishi = finder.<TextView>castView(view, R.id.add_user_tishi, "field 'add_user_tishi'");
    view = finder.findRequiredView(source, R.id.add_user_key_qr, "field 'add_user_key_qr'");
    target.add_user_key_qr = finder.<ImageView>castView(view, R.id.add_user_key_qr, "field 'add_user_key_qr'");
    // The transfer-owner button is the one view bound both as a field and as a click source, with
    // one lookup serving both. Its listener drops repeated clicks that come before the main thread
    // has handled the previous one.
    view = finder.findRequiredView(source, R.id.add_user_transfer_owner, "field 'add_user_transfer_owner' and method 'onClick'");
    target.add_user_transfer_owner = finder.<Button>castView(view, R.id.add_user_transfer_owner, "field 'add_user_transfer_owner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * The click listener stays set on the button after its field is cleared.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.add_user_key = null;
    target.add_user_tishi = null;
    target.add_user_key_qr = null;
    target.add_user_transfer_owner = null;
  }
}
