/*
 * Click handler for SinglePhotoProgressActivity that closes the drawer at the start edge, then
 * opens AdsActivity through the activity's delayed starter.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.SinglePhotoProgressActivity;

public class ProgressAdClickListener implements View.OnClickListener {
    public final SinglePhotoProgressActivity activity;

    public ProgressAdClickListener(SinglePhotoProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The drawer is closed before the delayed start is requested.
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivityDelayed(AdsActivity.class);
    }
}
