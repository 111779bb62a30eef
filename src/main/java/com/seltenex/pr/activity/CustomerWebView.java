/*
 * Full-screen web page viewer. initViews reads the address from the "website" intent extra and
 * configures the WebView. initData then calls showProgress, installs MyWebViewClient and loads the
 * page. The client keeps followed links inside this WebView and blocks network images while a page
 * loads. When the page finishes, it unblocks images and strips the page's backBtn element.
 * isDestroy stops the page callbacks from showing or dismissing progressDialog once onDestroy has
 * run.
 */
package com.seltenex.pr.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltenex.R;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

public class CustomerWebView extends BaseActivity{

	private WebView webView;
	private WebSettings webSettings;
	private String tag = "CustomerWebView";
	private String url = "";
	private boolean isDestroy = false;
	
	private void readWebsiteExtra() {
		this.url = getIntent().getStringExtra("website");
	}

	private void loadWebsite() {
		this.webView.loadUrl(this.url);
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter intentFilter) {

	}

	public void configureWebSettings() {
		webSettings = this.webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
	}

	public void setupWebViewClient() {
		// The client is installed before loadUrl so that the first page load already reports
		// onPageStarted and onPageFinished to it.
		this.webView.setWebViewClient(new MyWebViewClient());
		loadWebsite();
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		dismissProgress();
		super.onDestroy();
	}

	@Override
	protected void onBroadcastReceived(String action, int requestCode,
			Bundle data) {

	}

	@Override
	protected void initViews() {
		this.webView = ( WebView ) this.findViewById(R.id.web_view);
		readWebsiteExtra();
		configureWebSettings();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customerwebview_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgress(this);
		setupWebViewClient();
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		// The title is the raw address held in url, so it only shows the page address once
		// readWebsiteExtra has filled that field.
		navBar.setTitle(url);
		navBar.setHomeAsUp(this);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 設定在webView點選開啟的新連結在當前的webView會繼續跳轉頁面,否則新開一個Activity頁面
			CustomerWebView.this.webView.loadUrl(url);
			// Returning true tells the WebView that the link was handled here, so it is not handed
			// to another app.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			handler.cancel();// Android默認的處理方式
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			CustomerWebView.this.webSettings.setBlockNetworkImage(true);
			if ( !isDestroy ) {
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs a script in the loaded page that deletes the element with id backBtn from that
			// page.
			view.loadUrl("javascript:document.getElementById('backBtn').remove();");
			super.onPageFinished(view, url);
			CustomerWebView.this.webSettings.setBlockNetworkImage(false);
			if ( !isDestroy ) {
				progressDialog.dismiss();
			}
		}
	}
}
