/*
 * Reports the result of a video creation run back to the animation preview screen. On failure it
 * shows a notice and ends the screen, and progress is only logged. On success it passes the file
 * at activity.outputPath to the exporter and to VideoPlayActivity, then ends the screen.
 */
package app.rater.listeners;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.video.maker.with.photo.and.music.app.activity.VideoAnimationPreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

import java.io.File;

import ffmpeg.VideoCreationCallback;

public class AnimationPreviewCallback implements  VideoCreationCallback{

        public final VideoAnimationPreviewActivity activity;

        public AnimationPreviewCallback(VideoAnimationPreviewActivity activity){
            this.activity = activity;
        }

        @Override
        public void onFailure() {
            // A failed command ends the screen with the same notice as the app's other renders,
            // rather than leaving the progress view up.
            Toast.makeText(this.activity, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
            this.activity.finish();
        }

        @Override
        public void onProgress(float progress) {
            // Progress arrives as a fraction. For example, 0.427 becomes 42.7, and the int cast
            // drops the remainder, so "42" is logged.
            Log.e("progress ", "" + ((int) (100.0f * progress)));
        }

        @Override
        public void onSuccess() {
            this.activity.new VideoExporter(this.activity.getApplicationContext(), new File(this.activity.outputPath));
            Intent intent = new Intent(this.activity, VideoPlayActivity.class);
            intent.setFlags(268435456);
            intent.addFlags(67108864);
            // The player screen gets the output path under the standard EXTRA_TEXT key.
            intent.putExtra("android.intent.extra.TEXT", this.activity.outputPath);
            this.activity.startActivity(intent);
            // Finishing removes the preview from the back stack, so pressing back in the player
            // does not return to it.
            this.activity.finish();
        }

    }
