/*
 * Handles the navigation drawer menu of VideoAnimationProgressActivity. Every tap first closes the
 * drawer at the start edge, then the item id selects one action: a market search, the privacy
 * policy screen started with a delay, the app's market details page, or a plain-text share with a
 * download link. Every branch, the default too, returns true.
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
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationProgressActivity;

public class VideoProgressMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final VideoAnimationProgressActivity activity;

    public VideoProgressMenuListener(VideoAnimationProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                try {
                    // If no app on the device handles the market: URI, startActivity throws and
                    // the empty catch drops it, so only the drawer closes.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e) {
                }
                return true;
            case R.id.navigation_view_item_privacypolice:
                // Unwrapped, unlike the market branches: an exception from startActivityDelayed
                // reaches this listener's caller.
                activity.startActivityDelayed(ActivityPrivacyPolicy.class);
                return true;
            case R.id.navigation_view_item_rateapp:
                try {
                    // The package name is read at run time, so the details link matches the
                    // installed build.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e2) {
                }
                return true;
            case R.id.navigation_view_item_shareapp:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.setType("text/plain");
                    // The message joins the app_name string, a fixed note and a store link made
                    // from the same package name.
                    intent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e3) {
                    // The share branch alone reports a failure, with a short toast.
                    Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                return true;
            default:
                return true;
        }
    }
}
