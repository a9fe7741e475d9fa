/*
 * Binds the header view and the WebView from TermsAndHelpActivity's layout to its fields when
 * ButterKnife.bind runs, and nulls both in unbind. findRequiredView fails when an id is absent,
 * and castView fails when terms_webview is not a WebView.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;

public class TermsAndHelpActivity$$ViewBinder<T extends TermsAndHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terms_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.terms_webview, "field 'terms_webview'");
    target.terms_webview = finder.castView(view, R.id.terms_webview, "field 'terms_webview'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.terms_webview = null;
  }
}
