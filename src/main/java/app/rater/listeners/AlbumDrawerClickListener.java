/*
 * Click handler for the album screen. It closes the start-side drawer and then asks
 * VideoAlbumActivity to open AdsActivity through its launchActivityDelayed helper instead of a
 * direct start.
 */
package app.rater.listeners;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoAlbumActivity;

public class AlbumDrawerClickListener implements View.OnClickListener {

    public final VideoAlbumActivity activity;

    public AlbumDrawerClickListener(VideoAlbumActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.closeDrawer(Gravity.START);
        activity.launchActivityDelayed(AdsActivity.class);
    }

}
