/*
 * Applies one fixed playback speed when its row in the duration list is tapped, then closes the
 * playback controls.
 */
package app.rater.listeners;

import android.view.View;

import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

public class AnimationSpeedClickListener implements View.OnClickListener {

    public final VideoAnimationPreviewActivity.DurationAdapter holder;
    public final float speed;

    public AnimationSpeedClickListener(VideoAnimationPreviewActivity.DurationAdapter holder, float speed){
        this.holder = holder;
        this.speed = speed;
    }

    @Override
    public void onClick(View view) {
        // The speed is stored on the activity first and then read back from there for
        // app.setSpeed, so the field and the player always agree.
        this.holder.activity.playbackSpeed = this.speed;
        VideoAnimationPreviewActivity videoPreviewActivity = this.holder.activity;
        videoPreviewActivity.app.setSpeed(videoPreviewActivity.playbackSpeed);
        // Redraws every row so the list reflects the new speed.
        this.holder.adapter.notifyDataSetChanged();
        this.holder.activity.controller.hideControls();
    }

}
