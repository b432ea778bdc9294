/*
 * Click handler for the one-photo preview screen. It closes the start-side drawer and opens
 * AdsActivity through startActivityDelayed. Any exception from either step is caught and dropped,
 * so a failed tap simply does nothing.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;

public class OnePhotoAdsClickListener implements View.OnClickListener {

    public final OnePhotoAnimationPreviewActivity activity;

    public OnePhotoAdsClickListener(OnePhotoAnimationPreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.drawerLayout.closeDrawer(Gravity.START);
            activity.startActivityDelayed(AdsActivity.class);
        } catch (Exception e) {}
    }

}
