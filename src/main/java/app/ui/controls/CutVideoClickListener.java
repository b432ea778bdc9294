/*
 * Click handler for the cut-video screen that closes the drawer on the start side and then passes
 * AdsActivity to the activity's launchDelayed.
 */
package app.ui.controls;

import android.view.Gravity;
import android.view.View;

import com.bramerel.animation.videomaker.song.music.movie.effect.AdsActivity;
import com.video.cutter.ActivitySqureCutVideo;

public class CutVideoClickListener implements View.OnClickListener {
    public final ActivitySqureCutVideo activity;

    public CutVideoClickListener(ActivitySqureCutVideo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.drawerLayout.closeDrawer(Gravity.START);
        this.activity.launchDelayed(AdsActivity.class);
    }
}
