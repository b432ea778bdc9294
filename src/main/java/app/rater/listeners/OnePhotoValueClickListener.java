/*
 * Applies one playback speed from a DurationAdapter row of OnePhotoAnimationPreviewActivity: it
 * stores the value on the activity, pushes it to the app object, hides the bottom sheet and hides
 * the playback controls.
 */
package app.rater.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.video.maker.with.photo.and.music.app.activity.OnePhotoAnimationPreviewActivity;

public class OnePhotoValueClickListener implements View.OnClickListener {
    public final OnePhotoAnimationPreviewActivity.DurationAdapter owner;
    /**
     * Fixed when the listener is built, so each row carries its own speed.
     */
    public final float value;

    public OnePhotoValueClickListener(OnePhotoAnimationPreviewActivity.DurationAdapter owner, float value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        // The activity field is set first and then read back for setSpeed, so both hold the same
        // value.
        owner.activity.playbackSpeed = value;
        owner.activity.app.setSpeed(owner.activity.playbackSpeed);
        owner.activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        owner.activity.playbackController.hideControls();
    }
}
