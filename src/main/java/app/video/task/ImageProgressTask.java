/*
 * Runnable that passes a fixed progress value to the app's current media callback through
 * onItemSelected, and does nothing when no callback is set.
 */
package app.video.task;

import app.rater.MediaCallback;

import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

public class ImageProgressTask implements Runnable {
    public final int progress;
    public final ImageCreatorService service;

    public ImageProgressTask(ImageCreatorService service, int progress) {
        this.service = service;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The callback is fetched when run, not at construction.
        MediaCallback callback = this.service.app.getMediaSource();
        if (callback != null) {
            callback.onItemSelected(this.progress);
        }
    }
}
