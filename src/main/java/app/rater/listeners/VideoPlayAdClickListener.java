/*
 * Click handler for VideoPlayActivity that closes the drawer at the start edge, then opens
 * AdsActivity through the activity's delayed starter.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

public class VideoPlayAdClickListener implements View.OnClickListener {

    public final VideoPlayActivity activity;
    public VideoPlayAdClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closing happens first, before the delayed start is requested.
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.startActivityDelayed(AdsActivity.class);
    }
}
