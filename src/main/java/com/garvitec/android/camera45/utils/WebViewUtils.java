/*
 * Sets up a WebView for the app's pages: JavaScript, storage and zoom settings, caching turned
 * off, the given chrome and view clients, and a Java object exposed to page scripts.
 * AlertChromeClient shows script alerts as native dialogs, and TrustingWebViewClient keeps every
 * link inside the view and stops loading on certificate errors.
 */
package com.garvitec.android.camera45.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

	/**
	 * 配置webview的各个配置，参数分别为：上下文、webview、webchromclient、JS回调接口等设置
	 * @param context
	 * @param wv
	 * @param wcc
	 * @param js
	 */
	@SuppressLint("JavascriptInterface")
	public static WebSettings configureWebView(Context context,WebView wv,WebChromeClient wcc,WebViewClient wvClient,Object js,boolean isReActivity)
	{
		WebSettings settings = wv.getSettings();
		//html内js可以被调用,这个一定要设置
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);//开启 DOM storage API 功能  
		settings.setDatabaseEnabled(true);   //开启 database storage API 功能 
		// 设置与 Overview 模式相适配。如果 HTML 页面没有提供页面可视区域，则使用 Overview 模式。
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true);
		// 设置 WebView 是否使用它们的内置的缩放机制， 通过比较 Windows width 和 Layout width 的大小，来决定页面显示是使用 Overview 模式和 Normal 模式。
		settings.setUseWideViewPort(true);
		//加载图片
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		// 设置 WebView 文字的缩放百分比
		settings.setTextZoom(100);
		//设置 WebView 的布局算法
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//禁用应用程序缓存 API
		settings.setAppCacheEnabled(false);
		// LOAD_NO_CACHE together with clearCache below makes each load fetch from the network
		// rather than from cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSaveFormData(true);//保存表单数据
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setMediaPlaybackRequiresUserGesture(false);

		wv.setWebChromeClient(wcc);
		wv.requestFocus();//触摸焦点起作用
		wv.setWebViewClient(wvClient);
		// Page scripts reach js as window.jsBridge; on API 17 and later only its methods annotated
		// with @JavascriptInterface can be called.
		wv.addJavascriptInterface(js, "jsBridge");
		wv.clearCache(true);
		if(isReActivity)
		{
			Log.i("45camera","==WebViewUtilstrue");
			// setWebContentsDebuggingEnabled is static and applies to every WebView in the
			// process, so the last call wins.
			WebView.setWebContentsDebuggingEnabled(true);//调试
		}else
		{
			WebView.setWebContentsDebuggingEnabled(AppConstants.DEBUG);//调试
		}
		return settings;
	}

	public static WebSettings configureWebViewDefault(Context context,WebView wv,WebChromeClient wcc,WebViewClient wvClient,Object js)
	{
		// Same setup, with debugging left to AppConstants.DEBUG.
		return configureWebView(context,wv,wcc,wvClient,js,false);
	}

	/**
	 * 配置webview的chromeclient,主要是处理JS中的alert面板
	 */
	public static class AlertChromeClient extends WebChromeClient
	{
		Context context;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String msg, final JsResult result) {
			// context must be able to show a dialog, such as an Activity.
			AlertDialog.Builder mWebBuilder = new AlertDialog.Builder(context);
			mWebBuilder.setTitle("提示");
			mWebBuilder.setMessage(msg);
			mWebBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// confirm releases the script that is blocked in alert; the dialog can't be
					// cancelled, so OK is the only way out.
					result.confirm();
				}
			});
			mWebBuilder.setCancelable(false);
			mWebBuilder.create();
			mWebBuilder.show();
			// Returning true tells the WebView the alert was handled, so it shows no dialog of its
			// own.
			return true;
		}

		/**
		 * 构造器
		 * @param context
		 */
		public AlertChromeClient(Context context)
		{
			this.context = context;
		}
	}


	public static class TrustingWebViewClient  extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL loads in this same view, and returning true keeps the system from handling
			// it elsewhere.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			handler.cancel();// 证书错误时取消加载
		}

	}

}
