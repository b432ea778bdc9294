/*
 * Handles taps in the navigation drawer of OnePhotoAnimationPreviewActivity. Each selection first
 * closes the drawer at the start edge, then the item id picks one action: a market search, the
 * privacy policy screen through the activity's delayed starter, the app's own market details page,
 * or a plain-text share of a download link. Every branch, unknown ids included, returns true, so
 * the tap counts as handled.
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
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;

public class OnePhotoMenuListener implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Activity whose drawer, starters and resources every branch uses.
     */
    public final OnePhotoAnimationPreviewActivity activity;

    public OnePhotoMenuListener(OnePhotoAnimationPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // 8388611 == Gravity.START
        activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                // startActivity throws when no installed app handles the market: URI; the empty
                // catch drops that, so the tap only closes the drawer.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e) {
                }
                return true;
            case R.id.navigation_view_item_privacypolice:
                // In this listener alone the privacy policy start is wrapped, so an exception from
                // startActivityDelayed is dropped here as well.
                try {
                    activity.startActivityDelayed(ActivityPrivacyPolicy.class);
                } catch (Exception e2) {
                }
                return true;
            case R.id.navigation_view_item_rateapp:
                try {
                    // The id comes from getPackageName() at run time, so the details page follows
                    // whatever application id the build has.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e3) {
                }
                return true;
            case R.id.navigation_view_item_shareapp:
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setFlags(268435456);
                    shareIntent.setType("text/plain");
                    // The message joins the app_name string, a fixed note and a store link ending
                    // in the same package name.
                    shareIntent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    activity.startActivity(shareIntent);
                } catch (Exception e4) {
                    // Only the share branch tells the user about a failure; the other branches
                    // fail silently.
                    Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                return true;
            default:
                return true;
        }
    }
}
