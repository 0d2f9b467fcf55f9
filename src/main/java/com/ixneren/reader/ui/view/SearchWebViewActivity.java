/*
 * Screen that shows a web page chosen by intent extras: a book detail page when bookId is present,
 * otherwise the raw url. When the network is down it hides the web view and shows a reload button,
 * and reload retries the load and swaps the views back. The back button and hardware back key step
 * back in web history when there is any, else close the screen. The close text always closes it.
 */
package com.ixneren.reader.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.WebViewHelper;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.Logger;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class SearchWebViewActivity extends AnalyticsSupportedActivity implements View.OnClickListener {

	private Dialog loadingDialog;
	private String bookId = null, extraTitle = null, url = null;

	private WebViewController webView;
	TextView titleView;
	private TextView closeView;
	ImageView backButton;
	private ImageView reloadButton;
	private WebViewHelper webController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_webview);
		if(getIntent() != null){
			bookId = getIntent().getStringExtra("bookId");
			url = getIntent().getStringExtra("url");
		}
		initViews();
		// Runs after initViews, so the load has already been requested even when this check then
		// hides the web view.
		if(NetworkUtil.isNetworkAvailable()){
			reloadButton.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}else{
			reloadButton.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		
	}

	private void initViews() {
		webView = (WebViewController) findViewById(R.id.web_view);
		// Uses the handler field, which instance initialization sets before onCreate runs, so it
		// is not null here.
		webController = new WebViewHelper(this, webView, handler, -1);

		// bookId takes priority; with both extras empty, nothing is loaded.
		if (!TextUtils.isEmpty(bookId)) {
			Logger.d("ZX-Bookid", bookId);
			webController.loadUrl(UrlManager.getDetailUrl(bookId));
		} else if (!TextUtils.isEmpty(url)) {
			webController.loadUrl(url);
		}

		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = (ImageView) findViewById(R.id.back_btn);
		closeView = (TextView) findViewById(R.id.txt_close);
		reloadButton = (ImageView) findViewById(R.id.replay_load);
		reloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}
	
	public void reload(){
		if(NetworkUtil.isNetworkAvailable()){
			if (!TextUtils.isEmpty(bookId)) {
				Logger.d("ZX-Bookid", bookId);
				webController.loadUrl(UrlManager.getDetailUrl(bookId));
			} else if (!TextUtils.isEmpty(url)) {
				webController.loadUrl(url);
			}
			reloadButton.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}else{
			reloadButton.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.replay_load:
			reload();
			break;
		case R.id.back_btn:
			if (canGoBack()) {
				if (webController != null)
					webController.goBack();
			} else {
				finish();
			}
			break;
		case R.id.txt_close:
			finish();
			break;
		default:
			break;
		}
	}

	public boolean canGoBack() {
		// False until initViews has created the helper.
		return webController != null ? webController.canGoBack() : false;
	}
	
	Handler handler = new SearchWebHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canGoBack()) {
				if (webController != null)
					webController.goBack();
			} else {
				finish();
			}
		}
		// Returns false for every key, including back after it has been handled above.
		return false;
	}
}
