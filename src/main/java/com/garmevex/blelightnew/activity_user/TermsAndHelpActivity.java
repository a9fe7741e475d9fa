/*
 * Shows a bundled HTML page in a WebView, choosing terms or help from the jumpType extra. onCreate
 * binds the views and calls init, which sets up the header, loads the asset page and configures
 * the WebView; onDestroy tears the WebView down.
 */
package com.garmevex.blelightnew.activity_user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;

public class TermsAndHelpActivity extends BaseActivity{
	@Bind(R.id.terms_header)View headerView;
	@Bind(R.id.terms_webview)WebView terms_webview;
	int jumpType=0;//0服务条款 1帮助
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		ButterKnife.bind(this);
		resetLanguage();
		init();
	}
	private void init() {
		// A missing extra gives 0, which shows the terms page; any value other than 0 loads help.
		jumpType = getIntent().getIntExtra("jumpType", 0);
		setHeaderViewBack(headerView, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView, R.string.HY_Terms);
		setHeaderViewRight(headerView, false, null);
		if(jumpType==0){
			terms_webview.loadUrl("file:///android_asset/terms.html");
		}else{
			terms_webview.loadUrl("file:///android_asset/help.html");
		}
		terms_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
	    WebSettings webSettings = terms_webview.getSettings();
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setUseWideViewPort(true);
	    resetLanguage();
	}
	
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, and the field is nulled so nothing uses
		// it afterwards.
		terms_webview.destroy();
		terms_webview=null;
		resetLanguage();
		super.onDestroy();
		
	}
}
