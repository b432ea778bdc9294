package com.video.maker.with.photo.and.music.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.rater.listeners.GameZoneWebViewClient;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;

/**
 * Game zone: the page at the game_zone_url string in a WebView. The progress dialog shows until
 * GameZoneWebViewClient sees the first page finish.
 */
public class GameZoneAds extends AppCompatActivity {

    public ProgressDialog progressDialog;
    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_zone);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        webView = (WebView) findViewById(R.id.game_zone_webview);
        // The games are HTML5 pages, which need JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameZoneWebViewClient(this));
        webView.loadUrl(getString(R.string.game_zone_url));
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the screen closes would leak its window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
