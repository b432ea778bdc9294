/*
 * Applies a speed picked in PreviewActivity's speed option sheet: it records the value on the
 * activity and the app object, hides the sheet and resumes playback.
 */
package app.rater.listeners;

import android.view.View;

import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;

public class PreviewValueClickListener implements View.OnClickListener {
    public final PreviewActivity.PreviewSpeedOption owner;
    public final float value;

    public PreviewValueClickListener(PreviewActivity.PreviewSpeedOption parent, float value) {
        this.owner = parent;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The value is fixed when the listener is built, so each option carries its own speed.
        owner.activity.playbackSpeed = value;
        owner.activity.app.setSpeed(owner.activity.playbackSpeed);
        owner.speedSheet.hide();
        owner.activity.playbackController.resume();
    }
}
