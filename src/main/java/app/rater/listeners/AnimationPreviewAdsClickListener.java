/*
 * Click handler for the animation preview screen. It closes the start-side drawer and then has
 * VideoAnimationPreviewActivity open AdsActivity through its startActivityDelayed helper instead
 * of calling startActivity directly.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

public class AnimationPreviewAdsClickListener implements View.OnClickListener {

    public final VideoAnimationPreviewActivity activity;

    public AnimationPreviewAdsClickListener(VideoAnimationPreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivityDelayed(AdsActivity.class);
    }

}
