/*
 * Handles VideoPlayActivity's navigation drawer menu. The drawer always closes at the start edge
 * first. The item id then picks one action: a market search, the privacy policy screen via
 * startActivityDelayed, the app's market details page, or a plain-text share carrying a download
 * link. All branches, the default included, return true.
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
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

public class VideoPlayMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final VideoPlayActivity activity;

    public VideoPlayMenuListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                // startActivity throws when no app handles the market: URI; the empty catch
                // swallows that, so the item only closes the drawer.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Sample+Apps+Studio")));
                } catch (Exception e) {
                }
                return true;
            case R.id.navigation_view_item_privacypolice:
                // Not wrapped in try, so an exception from startActivityDelayed propagates to this
                // listener's caller.
                activity.startActivityDelayed(ActivityPrivacyPolicy.class);
                return true;
            case R.id.navigation_view_item_rateapp:
                try {
                    // getPackageName() ties the link to the running build's application id.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (Exception e2) {
                }
                return true;
            case R.id.navigation_view_item_shareapp:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(268435456);
                    intent.setType("text/plain");
                    // The text is the app_name string, a fixed note and a store link ending in the
                    // package name.
                    intent.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.app_name) + ":-\nPlease download via below link. \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e3) {
                    // Only a failed share shows a short toast; the other actions fail silently.
                    Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", 0).show();
                }
                return true;
            default:
                return true;
        }
    }
}
