package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the DNAVITA sample video full screen: the YouTube embed page of the "videoCode" extra,
 * in a WebView filling the window.
 */
public class FullscreenYoutubeActivity extends Activity {

    static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        String videoCode = getIntent().getStringExtra("videoCode");
        if (videoCode != null && !videoCode.isEmpty()) {
            webView.loadUrl(YOUTUBE_EMBED_URL + videoCode + "?autoplay=1");
        } else {
            finish();
        }
    }
}
