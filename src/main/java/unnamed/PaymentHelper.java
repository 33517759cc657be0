/*
 * Holds state shared across the payment screens: the server base URL, one progress dialog and a
 * flag set once a result header is parsed. showProgress builds and shows a new dialog from the
 * "processing" layout on each call, replacing the earlier reference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import java.net.URLEncoder;

public final class PaymentHelper {
	public static String baseUrl = "https://payment.example/";

	static {
		new SdkInitializer();
	}

	public static Dialog progressDialog;

	public static boolean responseFound = false;

	public static void showProgress(Context context) {
		progressDialog = new Dialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(context.getResources().getIdentifier(
				"processing", "layout", context.getPackageName()));

		ImageView image = (ImageView) progressDialog
				.findViewById(context.getResources().getIdentifier(
						"progress_img", "id", context.getPackageName()));
		image.setBackgroundResource(context.getResources().getIdentifier(
				"process", "drawable", context.getPackageName()));
		progressDialog.show();
	}

	static String enc(String value) throws Exception {
		// Null passes through as null; other values are UTF-8 URL-encoded, e.g. a space becomes
		// "+".
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

}
