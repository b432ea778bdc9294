package com.bramerel.animation.videomaker.song.music.movie.effect;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Privacy policy screen of the drawer item. It shows the page at the privacy_policy_url string in
 * a WebView.
 */
public class ActivityPrivacyPolicy extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        this.webView = (WebView) findViewById(R.id.privacy_policy_webview);
        // A plain client keeps links inside this WebView instead of handing them to a browser.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
