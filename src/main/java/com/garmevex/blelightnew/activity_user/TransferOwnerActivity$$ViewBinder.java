/*
 * Binds TransferOwnerActivity's header, key text view and QR image view to its fields, casting the
 * last two to TextView and ImageView. bind must run after the layout is inflated, because each
 * lookup is required and fails on a missing id. unbind nulls all three fields so the activity
 * drops its view references.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class TransferOwnerActivity$$ViewBinder<T extends TransferOwnerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transfer_owner_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.transfer_owner_key, "field 'transfer_owner_key'");
    target.transfer_owner_key = finder.castView(view, R.id.transfer_owner_key, "field 'transfer_owner_key'");
    view = finder.findRequiredView(source, R.id.transfer_owner_key_qr, "field 'transfer_owner_key_qr'");
    target.transfer_owner_key_qr = finder.castView(view, R.id.transfer_owner_key_qr, "field 'transfer_owner_key_qr'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.transfer_owner_key = null;
    target.transfer_owner_key_qr = null;
  }
}
