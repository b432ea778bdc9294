/*
 * Click handler for the launcher screen. It closes the start-side drawer and then opens
 * AdsActivity through the activity's startActivityDelayed helper instead of a direct start.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.LauncherActivity;

public class LauncherAdsClickListener implements View.OnClickListener {

    public final LauncherActivity activity;

    public LauncherAdsClickListener(LauncherActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivityDelayed(AdsActivity.class);
    }

}
