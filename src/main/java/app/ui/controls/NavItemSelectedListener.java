/*
 * Handles taps in the cut-video screen's navigation drawer by closing the drawer first and then
 * choosing an action from the menu item id. The actions are a store search, the privacy policy
 * screen, this app's store page, or a share sheet carrying a download link. Store and share
 * intents are started inside try blocks, so a device with no app to receive them does not crash.
 * Only the share case tells the user about the failure, and an unmatched id does nothing beyond
 * closing the drawer.
 */
package app.ui.controls;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.ActivityPrivacyPolicy;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.cutter.ActivitySqureCutVideo;

public class NavItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final ActivitySqureCutVideo activity;

    public NavItemSelectedListener(ActivitySqureCutVideo activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Runs before the switch, so the drawer closes for every item, including ids that match no
        // case.
        this.activity.drawerLayout.closeDrawer(Gravity.START);
        switch (menuItem.getItemId()) {
            case R.id.navigation_view_item_moreapp:
                try {
                    this.activity.startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://search?q=pub:Example+Studio")
                    ));
                } catch (Exception unused) {
                }
                break;
            case R.id.navigation_view_item_privacypolice:
                this.activity.launchDelayed(ActivityPrivacyPolicy.class);
                break;
            case R.id.navigation_view_item_rateapp:
                try {
                    // Built from the running package name, so the link follows whatever
                    // application id the build has.
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
                } catch (Exception unused2) {
                }
                break;
            case R.id.navigation_view_item_shareapp:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");
                    // The message is the app name, a separator, a line of text and a web store
                    // link built from the package name.
                    intent.putExtra("android.intent.extra.TEXT", (this.activity.getResources().getString(R.string.app_name) + ":-") + "\nPlease download via below link. \n" + "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(intent);
                } catch (Exception unused3) {
                    Toast.makeText(this.activity.getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returning true marks the item as handled, so NavigationView shows it as selected even
        // when no case matched.
        return true;
    }
}
