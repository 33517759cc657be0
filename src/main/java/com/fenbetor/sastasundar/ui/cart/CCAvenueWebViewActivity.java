/*
 * Reads the order fields from the CCAVE_CREDENTIAL extra, form-encodes every entry and posts them
 * in one request to trans_url, then shows the resulting pages with JavaScript on. Each page start
 * shows the progress bar and each finish hides it. A page whose URL begins with cancel_url, or
 * with its toServer form, is stopped and ends the screen through notPaid. The Back key ends the
 * screen the same way.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.NetworkInteraction;
import com.fenbetor.sastasundar.ui.AppBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The CCAvenue payment page. It posts the order (CCAVE_CREDENTIAL: order_id, amount, merchant,
 * billing details, redirect_url, cancel_url, trans_url) to trans_url and shows the gateway's
 * pages. Reaching cancel_url means the payment was not made: the screen says so and closes, and
 * the user is back on the payment options. Reaching redirect_url leaves the server's own page,
 * which tells the outcome, on screen.
 */
public class CCAvenueWebViewActivity extends AppBaseActivity {

    private HashMap<String, String> mCredential;
    /**
     * Set by the first notPaid call so the toast and finish happen once, even if a cancel page
     * start and a Back press both arrive.
     */
    private boolean mClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCredential = getIntent().hasExtra("CCAVE_CREDENTIAL")
                ? (HashMap<String, String>) getIntent().getSerializableExtra("CCAVE_CREDENTIAL") : null;
        if (mCredential == null || mCredential.get("trans_url") == null) {
            // finish does not stop onCreate, so the return keeps the rest from running without
            // fields or without a target URL.
            finish();
            return;
        }
        setContentView(R.layout.activity_ccavenue_webview);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (isPage(url, mCredential.get("cancel_url"))) {
                    view.stopLoading();
                    notPaid();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.postUrl(NetworkInteraction.toServer(mCredential.get("trans_url")), formBody(mCredential));
    }

    private static boolean isPage(String url, String page) {
        // Both URLs must be non-null and the page non-empty, so an empty cancel_url never matches.
        // A URL made of cancel_url plus a query string still matches, because only the prefix is
        // compared.
        return url != null && page != null && page.length() > 0
                && (url.startsWith(page) || url.startsWith(NetworkInteraction.toServer(page)));
    }

    private static byte[] formBody(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded, and a null value sends an empty field. For
                // example, amount 10.50 and name A B give amount=10.50&name=A+B, joined in the
                // map's iteration order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString().getBytes();
    }

    private void notPaid() {
        if (!mClosed) {
            mClosed = true;
            longToast(getString(R.string.cca_not_paid_txt));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never steps through the gateway's pages; it counts as not paying and closes the
        // screen.
        notPaid();
    }
}
