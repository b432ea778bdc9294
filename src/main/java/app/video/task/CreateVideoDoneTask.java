/*
 * Reads the media callback from the service's application when run, sets its progress to 100, then
 * gives it the finished video's path; with no callback set, the run does nothing.
 */
package app.video.task;

import app.rater.MediaCallback;

import com.video.maker.with.photo.and.music.app.service.CreateVideoService;

/**
 * Reports a finished several-photo video to the media callback.
 */
public class CreateVideoDoneTask implements Runnable {
    public final CreateVideoService service;
    public final String outputPath;

    public CreateVideoDoneTask(CreateVideoService service, String outputPath) {
        this.service = service;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        MediaCallback callback = this.service.app.getMediaSource();
        if (callback != null) {
            // Progress is reported as complete before the path arrives.
            callback.onStepChanged(100);
            callback.onPathSelected(this.outputPath);
        }
    }
}
