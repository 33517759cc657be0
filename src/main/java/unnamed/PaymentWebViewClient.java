/*
 * Keeps every navigation inside the payment web view, shows the shared progress dialog while pages
 * load, and ends the activity on load errors. When a finished page's URL contains "/param", it
 * runs script that hands the page's HTML to JavascriptBridge.processHTML through the HTMLOUT
 * interface.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PaymentWebViewClient extends WebViewClient {
	private PaymentActivity activity;

	PaymentWebViewClient(PaymentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Loading the URL in the same view and returning true keeps links from opening in an
		// outside browser.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		System.out.println("NB MyBrowser : onPageStarted");

		// The shared dialog is reused if one exists; a new one is made only when none has been
		// created yet.
		if (PaymentHelper.progressDialog == null)
			PaymentHelper.showProgress(activity.context);
		else if (!PaymentHelper.progressDialog.isShowing())
			PaymentHelper.progressDialog.show();

	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		if (PaymentHelper.progressDialog != null && PaymentHelper.progressDialog.isShowing()) {
			PaymentHelper.progressDialog.dismiss();

		}

		super.onPageFinished(activity.webView, url);

		if (url.indexOf("/param") != -1) {
			// The HTML is wrapped in '<head>' text before it is passed; processHTML still checks
			// the page origin before acting on it.
			activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		if (PaymentHelper.progressDialog != null && PaymentHelper.progressDialog.isShowing()) {
			PaymentHelper.progressDialog.dismiss();
		}

		Intent intent = new Intent();

		// The error description becomes the status, and no response arrays are sent.
		intent.putExtra("status", description);

		activity.context.setResult(Activity.RESULT_FIRST_USER, intent);

		activity.context.finish(); // back to previous screen with result

		activity.context.finishActivity(0);
	}

}
