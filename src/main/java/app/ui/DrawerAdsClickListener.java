/*
 * Click handler that closes the activity's navigation drawer at its start edge, then asks that
 * same activity to open AdsActivity.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import com.dorrolia.Theme_StoreActivity;
import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;

public class DrawerAdsClickListener implements android.view.View.OnClickListener {
    public void onClick(View v) {
        // 8388611 is Gravity.START: close the drawer on the start edge
        this.activity.drawerLayout.closeDrawer(Gravity.START);
        this.activity.openActivity(AdsActivity.class);
    }

    /**
     * Both steps of each click go through this activity: its drawerLayout and its openActivity.
     */
    public final Theme_StoreActivity activity;

    public DrawerAdsClickListener(Theme_StoreActivity activity) {
        this.activity = activity;
    }
}
