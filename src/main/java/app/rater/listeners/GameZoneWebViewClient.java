/*
 * Keeps browsing inside the game zone WebView and handles its loading feedback. The GameZoneAds
 * progress dialog closes when a page finishes, and a load error shows a toast with its
 * description.
 */
package app.rater.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.video.maker.with.photo.and.music.app.activity.GameZoneAds;

public class GameZoneWebViewClient extends WebViewClient {

        public final GameZoneAds ads;

        public GameZoneWebViewClient(GameZoneAds ads){
            this.ads = ads;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (this.ads.progressDialog.isShowing()) {
                this.ads.progressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(this.ads, "Error:" + description, 0).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation inside this WebView
            // instead of handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

    }
