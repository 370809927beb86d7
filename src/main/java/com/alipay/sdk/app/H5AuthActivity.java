/*
 * Shows a web page for an authorization flow and turns the URLs it navigates to into a result
 * stored in p.a before the activity closes. onCreate reads the url extra, configures a WebView and
 * loads it. AuthWebViewClient then handles each navigation: it launches an outside app for the two
 * platform schemes, parses a quit URL's result and end code, or loads ordinary URLs in place. Each
 * page start shows a loading dialog and posts a 30-second time-out that onPageFinished cancels,
 * and every finish first notifies the AuthTask.a_3 monitor.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {

	/**
	 * Bound to the main looper; it is used only to post and cancel the page-load time-out.
	 */
	private Handler handler;
	/**
	 * Set by onReceivedError and never cleared; onBackPressed reads it to decide whether a back
	 * press ends the flow.
	 */
	private boolean loadFailed;
	/**
	 * onPageStarted posts this with a 30000 ms delay and onPageFinished removes it, so it runs
	 * only when a page takes longer than 30 seconds to finish.
	 */
	private Runnable timeoutRunnable = new d(this);
	private WebView webView;
	boolean sslProceed;
	/**
	 * Created lazily by showLoading and set back to null by dismissLoading.
	 */
	com.alipay.sdk.widget.a loadingDialog;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url;
		// A missing extras bundle, or any exception while reading it, closes the activity before
		// any view is built, so webView stays null.
		try {
			Bundle extras = this.getIntent().getExtras();
			if(extras == null) {
				this.finish();
				return;
			}
			url = extras.getString("url");
		} catch (Exception e) {
			this.finish();
			return;
		}

		// When com.alipay.sdk.util.i.b(url) returns false, the activity finishes without building
		// a view.
		if(!com.alipay.sdk.util.i.b(url)) {
			this.finish();
		} else {
			// requestWindowFeature has to come before setContentView, or the platform throws.
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.handler = new Handler(this.getMainLooper());
			LinearLayout layout = new LinearLayout(this.getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			this.setContentView(layout, params);
			this.webView = new WebView(this.getApplicationContext());
			// The same params object was already given to setContentView; weight 1 makes the
			// WebView fill the vertical layout.
			params.weight = 1.0F;
			this.webView.setVisibility(View.VISIBLE);
			layout.addView(this.webView, params);
			WebSettings settings = this.webView.getSettings();
			String userAgent = settings.getUserAgentString();
			// The value from com.alipay.sdk.util.i.c is appended directly to the stock user agent,
			// and no separator is added here.
			String userAgentSuffix = com.alipay.sdk.util.i.c(this.getApplicationContext());
			settings.setUserAgentString(userAgent + userAgentSuffix);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setSupportMultipleWindows(true);
			settings.setJavaScriptEnabled(true);
			settings.setSavePassword(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			int minimumFontSize = settings.getMinimumFontSize();
			// Raises the minimum font size by 8 over the current setting; for example, a reported
			// 8 becomes 16.
			settings.setMinimumFontSize(minimumFontSize + 8);
			settings.setAllowFileAccess(false);
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			this.webView.setVerticalScrollbarOverlay(true);
			this.webView.setWebViewClient(new AuthWebViewClient());
			this.webView.setDownloadListener(new b(this));
			this.webView.loadUrl(url);
			// This replaces the listener set before loadUrl; c inherits b unchanged, so downloads
			// open with ACTION_VIEW either way.
			this.webView.setDownloadListener(new c(this));
			// setDomStorageEnabled is called through reflection, and any failure is ignored.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				try {
					Method setDomStorage = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", Boolean.TYPE);
					if(setDomStorage != null) {
						setDomStorage.invoke(this.webView.getSettings(), true);
					}
				} catch (Exception e) {
				}
			}

			// If the direct removal throws, a reflective retry runs, and its own failure is
			// swallowed as well.
			try {
				this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
				this.webView.removeJavascriptInterface("accessibility");
				this.webView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable t) {
				// Fallback through reflection when the direct call is unavailable
				try {
					Method removeInterface = this.webView.getClass().getMethod("removeJavascriptInterface");
					if(removeInterface != null) {
						removeInterface.invoke(this.webView, "searchBoxJavaBridge_");
						removeInterface.invoke(this.webView, "accessibility");
						removeInterface.invoke(this.webView, "accessibilityTraversal");
					}
				} catch (Throwable ignored) {
				}
			}

			// From KITKAT on, cached content is used when present and the network only otherwise.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}

		}
	}

	/**
	 * With no history, the result is set from p.a() and the activity closes. With history, it
	 * closes only after a load failure, storing the NETWORK_ERROR code and text with an empty
	 * result; otherwise the press does nothing.
	 */
	public void onBackPressed() {
		if(this.webView.canGoBack()) {
			if(this.loadFailed) {
				q status = q.a(q.NETWORK_ERROR.a());
				p.a = p.a(status.a(), status.b(), "");
				this.finish();
			}
		} else {
			p.a = p.a();
			this.finish();
		}
	}

	/**
	 * notify must run while holding AuthTask.a_3's monitor or it throws
	 * IllegalMonitorStateException; it wakes at most one thread waiting on that object.
	 */
	public void finish() {
		synchronized(AuthTask.a_3) {
			try {
				AuthTask.a_3.notify();
			} catch (Exception e) {
			}
		}

		super.finish();
	}

	/**
	 * Performs the same notify as finish but does not close the activity.
	 */
	private static void notifyAuthTask() {
		synchronized(AuthTask.a_3) {
			try {
				AuthTask.a_3.notify();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * If showing the dialog throws, the reference is dropped so the next call builds a new one.
	 */
	private void showLoading() {
		if(this.loadingDialog == null) {
			this.loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
		}

		try {
			this.loadingDialog.a();
		} catch (Exception e) {
			this.loadingDialog = null;
		}

	}

	/**
	 * The field is always cleared, so the next showLoading creates a fresh dialog.
	 */
	private void dismissLoading() {
		if(this.loadingDialog != null) {
			this.loadingDialog.b();
		}

		this.loadingDialog = null;
	}

	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	/**
	 * The loading dialog is dismissed before the WebView is torn down. Errors from destroy are
	 * ignored, and nulling the field makes the guard skip the teardown on any later call.
	 */
	protected void onDestroy() {
		super.onDestroy();
		this.dismissLoading();
		if(this.webView != null) {
			this.webView.removeAllViews();

			try {
				this.webView.destroy();
			} catch (Throwable t) {
			}

			this.webView = null;
		}

	}

	final class AuthWebViewClient extends WebViewClient {
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			H5AuthActivity.this.loadFailed = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * After recording the certificate error, it falls back to the default WebViewClient
		 * handling, which cancels the load.
		 */
		public final void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
			com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
			H5AuthActivity.this.sslProceed = false;
			super.onReceivedSslError(view, sslHandler, error);
		}

		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!TextUtils.isEmpty(url)) {
				// Lower-casing makes the scheme prefix test case-insensitive; the original url is
				// still the one that gets launched.
				String lowerUrl = url.toLowerCase(Locale.getDefault());
				if(!lowerUrl.startsWith("alipays://platformapi/startApp?".toLowerCase()) && !lowerUrl.startsWith("intent://platformapi/startapp?".toLowerCase())) {
					if(!TextUtils.equals(url, "sdklite://h5quit") && !TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
						if(url.startsWith("sdklite://h5quit?result=")) {
							try {
								String resultPart = url.substring(url.indexOf("sdklite://h5quit?result=") + 24);
								String endCodeText = resultPart.substring(resultPart.lastIndexOf("&end_code=") + 10);
								// A missing marker or non-numeric text makes substring or parseInt
								// throw, and the catch then stores p.b().
								int endCode = Integer.parseInt(endCodeText);
								if(endCode == q.SUCCEEDED.a()) {
									// Only on success is the whole URL decoded and the result
									// taken between the prefix and the last &end_code=, so the
									// stored result is decoded text and '+' becomes a space.
									String decoded = URLDecoder.decode(url);
									int resultStart = decoded.indexOf("sdklite://h5quit?result=") + 24;
									int resultEnd = decoded.lastIndexOf("&end_code=");
									String result = decoded.substring(resultStart, resultEnd);
									q status = q.a(endCode);
									p.a = p.a(status.a(), status.b(), result);
								} else {
									// Any other end code is stored as the FAILED status, not as
									// the code received.
									q status = q.a(q.FAILED.a());
									p.a = p.a(status.a(), status.b(), "");
								}
							} catch (Exception e) {
								p.a = p.b();
							}

							// Finishing is posted after p.a is set on every branch, including the
							// catch.
							H5AuthActivity.this.runOnUiThread(new h(this));
						} else {
							view.loadUrl(url);
						}
					} else {
						p.a = p.a();
						H5AuthActivity.this.finish();
					}
				} else {
					// The client app is launched only when it is installed and its signature hash
					// is null or equals the built-in value. A different hash is only reported, and
					// nothing opens.
					try {
						com.alipay.sdk.util.i.a clientInfo = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
						if(clientInfo != null) {
							String signatureHash = com.alipay.sdk.util.i.a(clientInfo.a);
							if(signatureHash != null && !TextUtils.equals(signatureHash, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
								com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError", signatureHash);
							} else {
								if(url.startsWith("intent://platformapi/startapp")) {
									url = url.replace("intent://platformapi/startapp?", "alipays://platformapi/startApp?");
								}

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								H5AuthActivity.this.startActivity(intent);
							}
						}
					} catch (Throwable t) {
					}
				}
			}

			// Returning true means the WebView never navigates on its own; empty URLs are simply
			// dropped.
			return true;
		}

		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			H5AuthActivity.this.showLoading();
			// removeCallbacks in onPageFinished clears every pending copy, even when several page
			// starts posted one each.
			H5AuthActivity.this.handler.postDelayed(H5AuthActivity.this.timeoutRunnable, 30000L);
			super.onPageStarted(view, url, favicon);
		}

		public final void onPageFinished(WebView view, String url) {
			H5AuthActivity.this.dismissLoading();
			H5AuthActivity.this.handler.removeCallbacks(H5AuthActivity.this.timeoutRunnable);
		}
	}

	/** Hands a download to the viewer outside. */
	static class b implements DownloadListener {
		private final Activity activity;

		b(Activity activity) {
			this.activity = activity;
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				// Any failure to start a viewer is swallowed, so the download is skipped.
				this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Throwable t) {
			}
		}
	}

	static final class c extends b {
		c(Activity activity) {
			super(activity);
		}
	}

	/** The page-load time-out: takes the loading dialog away. */
	static final class d implements Runnable {
		private final H5AuthActivity activity;

		d(H5AuthActivity activity) {
			this.activity = activity;
		}

		/**
		 * Only hides the dialog; the page keeps loading and no result is stored.
		 */
		public void run() {
			this.activity.dismissLoading();
		}
	}

	/** Finishes the activity once the quit URL's result is set. */
	final class h implements Runnable {
		/**
		 * The client argument is not kept; run finishes the enclosing activity.
		 */
		h(AuthWebViewClient client) {
		}

		public void run() {
			H5AuthActivity.this.finish();
		}
	}
}
