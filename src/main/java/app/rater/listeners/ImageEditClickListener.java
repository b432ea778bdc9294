/*
 * Click handler for the image edit screen. It closes the start-side drawer, then has
 * ImageEditActivity open AdsActivity through its launchActivityDelayed helper.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.ImageEditActivity;

public class ImageEditClickListener implements View.OnClickListener {

    public final ImageEditActivity activity;

    public ImageEditClickListener(ImageEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.launchActivityDelayed(AdsActivity.class);
    }

}
