/*
 * Pauses PreviewActivity's playback when its bottom sheet becomes fully expanded. Sliding is
 * ignored, and no other state change resumes playback.
 */
package app.rater.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;

public class PreviewSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final PreviewActivity activity;

    public PreviewSheetCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View view, int state) {
        // 3 == BottomSheetBehavior.STATE_EXPANDED
        if (state == BottomSheetBehavior.STATE_EXPANDED && !activity.playbackController.paused) {
            // The paused check means pause() is only called while playback is running.
            activity.playbackController.pause();
        }
    }

    @Override
    public void onSlide(View view, float v) {
    }
}
