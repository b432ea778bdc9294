/*
 * Handles the navigation drawer menu of SinglePhotoProgressActivity. Every selection first closes
 * the drawer at the start edge, then the item id picks one action: a market publisher search, the
 * privacy policy screen started with a delay, the app's own market details page, or a plain-text
 * share offering a download link. All branches, the default too, return true.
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
import com.video.maker.with.photo.and.music.app.activity.SinglePhotoProgressActivity;

public class ProgressMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final SinglePhotoProgressActivity activity;

    public ProgressMenuListener(SinglePhotoProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                try {
                    // If nothing on the device handles the market: URI, startActivity throws and
                    // the empty catch drops it, so only the drawer closes.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e) {
                }
                return true;
            case R.id.navigation_view_item_privacypolice:
                // Unwrapped: any exception from startActivityDelayed reaches this listener's
                // caller.
                activity.startActivityDelayed(ActivityPrivacyPolicy.class);
                return true;
            case R.id.navigation_view_item_rateapp:
                try {
                    // The package name is read at run time, so the details page matches the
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
                    // The message is the app_name string, a fixed note and a store link built from
                    // the same package name.
                    intent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e3) {
                    // Only this branch reports a failure, with a short toast.
                    Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                return true;
            default:
                return true;
        }
    }
}
