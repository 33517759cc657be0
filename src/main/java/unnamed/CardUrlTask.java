/*
 * Runs the card payment's first server step off the main thread, then opens its web page. In the
 * background it builds a query from the card and order fields held on the shared PaymentActivity.
 * It fetches and parses the XML reply and copies four named params (ttype, tempTxnId, token,
 * txnStage) back onto the activity. On the main thread it swaps in the web view layout, wires
 * PaymentWebViewClient and JavascriptBridge under the name HTMLOUT, and loads a second URL built
 * from those four params. The progress dialog shown beforehand is dismissed after either outcome.
 */
package unnamed;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CardUrlTask extends AsyncTask<Object, Object, Object> {

	private PaymentActivity activity;

	public CardUrlTask(PaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final void onPreExecute() {

		System.out.println("GetCardUrlRequest onPreExecute");
		PaymentHelper.showProgress(activity.context);

		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchCardUrl();

	}

	@Override
	protected final void onPostExecute(Object result) {

		System.out.println("GetCardUrlRequest onPostExecute");
		PaymentHelper.progressDialog.dismiss();

		// Only the value 1 from fetchCardUrl means success; on 0 the dialog closes and the user
		// stays on the current screen with nothing else done.
		if (!Integer.valueOf(1).equals(result)) {
			return;
		}

		activity.context.setContentView(activity.context.getResources().getIdentifier("nb_webview_screen", "layout", activity.context.getPackageName()));

		activity.webView = (WebView) activity.context.findViewById(activity.context.getResources().getIdentifier("wv_nb_screen", "id", activity.context.getPackageName()));

		activity.webView.setWebViewClient(new PaymentWebViewClient(activity));
		activity.webView.getSettings().setLoadsImagesAutomatically(true);
		activity.webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be enabled for the bridge, because the page-finished hook calls
		// window.HTMLOUT.processHTML to pass the result page back.
		activity.webView.addJavascriptInterface(new JavascriptBridge(activity, activity.context), "HTMLOUT");
		activity.webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

		// Each name and value pair comes from the XML params. A param missing from the reply
		// leaves that pair's fields as they were before the call.
		activity.webView.loadUrl(PaymentHelper.baseUrl + "paynetz/epi/fts?" + activity.ttypeName + "=" + activity.ttypeValue + "&" + activity.txnStageName + "=" + activity.txnStageValue + "&" + activity.tempTxnIdName + "="
				+ activity.tempTxnIdValue + "&" + activity.tokenName + "=" + activity.tokenValue);

	}

	private Integer fetchCardUrl() {
		System.out.println("GetCardUrlRequest doInBackground");

		// Create URL String
		try {
			// The mdd field joins the prefix and card fields with "|" separators and is
			// URL-encoded as a whole, since it is appended raw to the query below.
			activity.mddData = activity.requestPrefix + "|carddata=" + activity.encryptedCardData + "|cardhname=" + activity.cardHolderName + "|cardtype=" + activity.cardTypeParam + "|card=" + activity.cardParam;
			activity.mddData = URLEncoder.encode(activity.mddData, "UTF-8");

			// Login, pass, amount and similar fields go in as they are; only ru, mdd and the udf
			// fields pass through encoding.
			String url = PaymentHelper.baseUrl + "paynetz/epi/fts?" + "login=" + activity.login + "&pass=" + activity.pass + "&ttype=CCFundTransfer" + "&prodid=" + activity.prodId + "&amt=" + activity.amount + "&txncurr=" + activity.txnCurr + "&txnscamt="
					+ activity.txnScAmount + "&clientcode=" + activity.clientCode + "&txnid=" + activity.txnId + "&date=" + activity.date + "&custacc=" + activity.custAcc + "&ru=" + PaymentHelper.enc(activity.ru) + "&mdd=" + activity.mddData;

			// Each optional udf field is added only when it is non-null and non-empty.
			if (activity.udf1 != null && !activity.udf1.equalsIgnoreCase(""))
				url += "&udf1=" + PaymentHelper.enc(activity.udf1);

			if (activity.udf2 != null && !activity.udf2.equalsIgnoreCase(""))
				url += "&udf2=" + PaymentHelper.enc(activity.udf2);

			if (activity.udf3 != null && !activity.udf3.equalsIgnoreCase(""))
				url += "&udf3=" + PaymentHelper.enc(activity.udf3);

			if (activity.udf4 != null && !activity.udf4.equalsIgnoreCase(""))
				url += "&udf4=" + PaymentHelper.enc(activity.udf4);

			if (activity.udf9 != null && !activity.udf9.equalsIgnoreCase(""))
				url += "&udf9=" + PaymentHelper.enc(activity.udf9);

			new XmlFetcher();
			Document urlDocument = XmlFetcher.parseXml(XmlFetcher.fetchXml(url));

			// If the reply has no url element, item(0) is null and this throws, so the method
			// returns 0, though the text itself is not kept.
			urlDocument.getElementsByTagName("url").item(0).getTextContent();

			NodeList paramNodeList = urlDocument.getElementsByTagName("param");

			for (int j = 0; j < paramNodeList.getLength(); j++) {
				Element param = (Element) paramNodeList.item(j); // get node at particular index
				String attrName = param.getAttribute("name").trim();
				// Names match case-insensitively, but the stored name keeps the reply's own case,
				// and that case is what goes into the second URL.
				if (attrName.equalsIgnoreCase("ttype")) {
					activity.ttypeName = attrName;
					activity.ttypeValue = param.getTextContent().trim();
				} else if (attrName.equalsIgnoreCase("tempTxnId")) {
					activity.tempTxnIdName = attrName;
					activity.tempTxnIdValue = param.getTextContent().trim();
				} else if (attrName.equalsIgnoreCase("token")) {
					activity.tokenName = attrName;
					activity.tokenValue = param.getTextContent().trim();
				} else if (attrName.equalsIgnoreCase("txnStage")) {
					activity.txnStageName = attrName;
					activity.txnStageValue = param.getTextContent().trim();
				}
			}

		} catch (Exception e) {
			// Any failure in building, fetching or parsing ends in 0, with only the stack trace
			// printed.
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

}
