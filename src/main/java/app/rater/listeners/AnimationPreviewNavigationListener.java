/*
 * Handles drawer menu choices on the animation preview screen. It closes the drawer first, then
 * uses the item id to pick one action. The actions are a store search, the privacy policy screen
 * through the activity's startActivityDelayed helper, this app's store page, or a share sheet with
 * a download link. Any id not listed only closes the drawer.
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
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

public class AnimationPreviewNavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    public final VideoAnimationPreviewActivity activity;

    public AnimationPreviewNavigationListener(VideoAnimationPreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        this.activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                // A failure to open the store, such as no app handling market: links, is caught
                // and nothing is shown.
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e2) {
                }
                break;
            case R.id.navigation_view_item_privacypolice:
                this.activity.startActivityDelayed(ActivityPrivacyPolicy.class);
                break;
            case R.id.navigation_view_item_rateapp:
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
                } catch (Exception e2) {
                }
                break;
            case R.id.navigation_view_item_shareapp:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.setType("text/plain");
                    // The shared text is the app_name string, a fixed line, and a store link
                    // ending in this package's name.
                    intent.putExtra("android.intent.extra.TEXT", this.activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                   // Only the share case tells the user that something failed.
                   Toast.makeText(this.activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                break;
        }
        // Returns true for every item, including unknown ids, which reports the selection as
        // handled.
        return true;
    }

}
