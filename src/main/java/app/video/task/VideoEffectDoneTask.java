/*
 * Runnable that reports a finished video-effect render: it sends step 100 to the app's media
 * callback, then the output path, in that order.
 */
package app.video.task;

import app.rater.MediaCallback;

import com.video.maker.with.photo.and.music.app.service.VideoEffectCreateVideoService;

public class VideoEffectDoneTask implements Runnable {
    public final VideoEffectCreateVideoService service;
    public final String outputPath;

    public VideoEffectDoneTask(VideoEffectCreateVideoService service, String outputPath) {
        this.service = service;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        // Fetched when run; with no callback registered, the result is dropped.
        MediaCallback callback = this.service.app.getMediaSource();
        if (callback != null) {
            callback.onStepChanged(100);
            callback.onPathSelected(this.outputPath);
        }
    }
}
