/*
 * Runnable that reports a finished single-photo video: it sends step 100 to the app's media
 * callback, then the output path, in that order.
 */
package app.video.task;

import app.rater.MediaCallback;

import com.video.maker.with.photo.and.music.app.service.SinglePhotoCreateVideoService;

public class SinglePhotoDoneTask implements Runnable {
    public final SinglePhotoCreateVideoService service;
    public final String outputPath;

    public SinglePhotoDoneTask(SinglePhotoCreateVideoService service, String outputPath) {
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
