/*
 * Watches the bottom sheet on the animation preview screen and makes sure the playback controls
 * are visible whenever the sheet is fully opened.
 */
package app.rater.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;

public class AnimationSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        public final VideoAnimationPreviewActivity activity;

        public AnimationSheetCallback(VideoAnimationPreviewActivity activity){
            this.activity = activity;
        }

        @Override
        public void onSlide(View view, float v) {
        }

        @Override
        public void onStateChanged(View view, int state) {
            // 3 = STATE_EXPANDED
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                // The controlsVisible check skips showControls when the controls are already
                // showing. Sliding and all other sheet states change nothing.
                if (!this.activity.controller.controlsVisible) {
                    this.activity.controller.showControls();
                }
            }
        }

    }
