/*
 * Click handler for the animation progress screen. It closes the start-side drawer, then has
 * VideoAnimationProgressActivity open AdsActivity through its startActivityDelayed helper instead
 * of calling startActivity directly.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationProgressActivity;

public class ProgressAdsClickListener implements View.OnClickListener {

    public final VideoAnimationProgressActivity activity;

    public ProgressAdsClickListener(VideoAnimationProgressActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivityDelayed(AdsActivity.class);
    }

}
