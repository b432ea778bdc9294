/*
 * Click handler for the image selection screen. It closes the start-side drawer, then asks
 * ImageSelectionActivity to open AdsActivity through its launchActivityDelayed helper.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.ImageSelectionActivity;

public class ImageSelectionClickListener implements View.OnClickListener {

    public final ImageSelectionActivity activity;

    public ImageSelectionClickListener(ImageSelectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.launchActivityDelayed(AdsActivity.class);
    }

}
