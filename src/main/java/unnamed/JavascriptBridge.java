/*
 * Receives the result page's HTML from the web view's JavaScript and turns it into the payment
 * outcome. processHTML moves to the main thread and acts only if the web view's current page
 * shares scheme, host and port with baseUrl or the activity's ru. handleHTML parses a
 * pipe-separated header into key and value arrays, sets the status from a success marker and
 * schedules FinishRunnable. finishActivity returns the same result at once when page script calls
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

final class JavascriptBridge {
	
	final PaymentActivity activity;

	JavascriptBridge(PaymentActivity activity, Context c) {
		this.activity = activity;

	}

	@JavascriptInterface
	public final void processHTML(final String html) {

		System.out.println("processHTML");

		// Interface methods are called off the main thread; posting to the main looper lets the
		// web view be read here.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.webView != null && isPaymentPage(activity.webView.getUrl())) {
					handleHTML(html);
				}
			}
		});
	}

	private boolean isPaymentPage(String url) {
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		return sameOrigin(page, PaymentHelper.baseUrl) || sameOrigin(page, activity.ru);
	}

	private static boolean sameOrigin(Uri page, String reference) {
		if (reference == null || reference.length() == 0) {
			return false;
		}
		Uri ref = Uri.parse(reference);
		return ref.getScheme() != null && ref.getHost() != null
				&& ref.getScheme().equalsIgnoreCase(page.getScheme())
				&& ref.getHost().equalsIgnoreCase(page.getHost())
				&& ref.getPort() == page.getPort();
	}

	private void handleHTML(final String html) {

		String cleanedStr = html.replace("\n", "");

		int pipe = cleanedStr.indexOf("|");
		// The header is the text between the first "|" and the next "</h5>" after it; e.g.
		// "x|a=1|b=|c</h5>" gives keys a, b, c and values "1", "", "".
		int headerEnd = pipe == -1 ? -1 : cleanedStr.indexOf("</h5>", pipe);

		if (headerEnd != -1) {

			PaymentHelper.responseFound = true;

			String cleanedHeader = cleanedStr.substring(pipe + 1, headerEnd);
			
			String[] eachParamStr = cleanedHeader.split("\\|");
			
			String[] responseKeyArray = new String[eachParamStr.length];
			String[] responseValueArray = new String[eachParamStr.length];

			for (int i = 0; i < eachParamStr.length; i++) {
				// A limit of 2 keeps any further "=" inside the value.
				String[] keyValuePairStr = eachParamStr[i].split("\\=", 2);

				if (keyValuePairStr.length == 1) {
					responseKeyArray[i] = keyValuePairStr[0];
					responseValueArray[i] = "";
				} else if (keyValuePairStr.length == 2) {

					responseKeyArray[i] = keyValuePairStr[0];
					responseValueArray[i] = keyValuePairStr[1];
				}

			}

			activity.responseKeys = responseKeyArray;
			activity.responseValues = responseValueArray;
			
		}
		
		// The status is set whether or not a header was found; only the text "success_00" anywhere
		// in the page counts as success.
		if (cleanedStr.indexOf("success_00") != -1) {
			activity.status = "Transaction Successful!";
		} else {
			activity.status = "Transaction Failed!";
		}

		// new Handler() binds to the current thread's looper, which is the main one because
		// handleHTML runs from the posted runnable.
		new Handler().postDelayed(new FinishRunnable(this), 5000L);
	}

	@JavascriptInterface
	public final void finishActivity() {

		Intent intent = new Intent();

		intent.putExtra("status", activity.status);
		if (activity.responseKeys != null && activity.responseValues != null) {
			intent.putExtra("responseKeyArray", activity.responseKeys);
			intent.putExtra("responseValueArray", activity.responseValues);
		}

		activity.context.setResult(Activity.RESULT_FIRST_USER, intent);

		activity.context.finish(); // back to previous screen with result

		activity.context.finishActivity(0);

	}

}
