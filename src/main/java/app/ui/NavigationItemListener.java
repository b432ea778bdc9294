/*
 * Handles taps on the navigation drawer's menu: it closes the drawer at its start edge, then picks
 * an action by item id. The privacy policy item opens ActivityPrivacyPolicy through the activity.
 * The more-apps item opens a market search for a publisher, and the rate item opens this app's
 * market page. The share item sends a plain-text message with a Play Store link built from the
 * package name. Any other id does nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorrolia.Theme_StoreActivity;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.animation.videomaker.song.music.movie.effect.ActivityPrivacyPolicy;
import com.bramerel.animation.videomaker.song.music.movie.effect.R;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    public NavigationItemListener(Theme_StoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Every path returns true, which tells NavigationView to show the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // 8388611 is Gravity.START: close the drawer on the start edge
        activity.drawerLayout.closeDrawer(Gravity.START);
        int i = menuItem.getItemId();

        if (i != R.id.navigation_view_item_privacypolice) {
            if (i != R.id.navigation_view_item_moreapp) {

                if (i != R.id.navigation_view_item_rateapp) {
                    if (i != R.id.navigation_view_item_shareapp) {
                        // Ids that match none of the four items end here.
                        return true;
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // NEW_TASK lets the chooser start in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("text/plain");
                        // With app_name "Foo" and package "com.x", the text is "Foo:-", then a
                        // line asking to download, then the Play Store link ending in id=com.x.
                        String extraText = activity.getResources().getString(R.string.app_name) + ":-\n" + "Please download via below link. \nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, extraText);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        // A failed share shows a short toast, unlike the two market items below,
                        // which fail silently.
                        Toast.makeText(activity.getApplicationContext(), "Error , Please try Again", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    try {
                        Activity activity3 = activity;
                        // If no installed app handles market: links, startActivity throws and the
                        // empty catch turns the tap into a no-op.
                        activity3.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity3.getPackageName())));
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    Activity activity2 = activity;
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Developer"));
                    activity2.startActivity(intent2);
                } catch (Exception e2) {

                }
            }
        } else {
            activity.openActivity(ActivityPrivacyPolicy.class);
        }
        return true;
    }

    public final Theme_StoreActivity activity;
}
