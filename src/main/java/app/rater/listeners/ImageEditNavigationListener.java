/*
 * Handles drawer menu choices on the image edit screen. The drawer always closes first, then the
 * item id picks one action. The actions are a store search, the privacy policy screen through
 * launchActivityDelayed, this app's store page, or a plain-text share of a download link. Any id
 * that matches no case only closes the drawer.
 */
package app.rater.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.ActivityPrivacyPolicy;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.activity.ImageEditActivity;

public class ImageEditNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    public final ImageEditActivity activity;

    public ImageEditNavigationListener(ImageEditActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        this.activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                // Any exception from opening the store, for example when no app handles market:
                // links, is dropped silently.
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e2) {
                }
                break;
            case R.id.navigation_view_item_privacypolice:
                this.activity.launchActivityDelayed(ActivityPrivacyPolicy.class);
                break;
            case R.id.navigation_view_item_rateapp:
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
                } catch (Exception e2) {
                }
                break;
            case R.id.navigation_view_item_shareapp:
                try {
                    // The share text combines the app_name string, a fixed line, and a store link
                    // built from this package's name.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", this.activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                  // A failed share is the only case that shows the user an error.
                  Toast.makeText(this.activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                break;
        }
        // True is returned for every id, so the selection always counts as handled.
        return true;
    }

}
