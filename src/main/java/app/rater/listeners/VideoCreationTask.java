/*
 * Continues a PreviewActivity render once an earlier step calls onSuccess. It waits for the frame
 * images, writes an ffmpeg concat list of the frames, builds one of three ffmpeg commands and runs
 * it through FfmpegExecutor. The nested callback opens VideoPlayActivity with the output path and
 * finishes the activity. A failure at either stage shows a toast and finishes it too. The activity
 * supplies the audio file, duration, output path and the app object that holds frames, speed, song
 * and theme.
 */
package app.rater.listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import ffmpeg.FfmpegExecutor;
import ffmpeg.VideoCreationCallback;
import app.util.CommonUtils;
import app.util2.ActivityLauncher;
import app.storage.AppStorage;
import com.video.maker.with.photo.and.music.app.activity.PreviewActivity;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;
import com.video.maker.with.photo.and.music.app.service.ImageCreatorService;

import java.io.File;

public class VideoCreationTask implements VideoCreationCallback {

    public final PreviewActivity activity;
    public VideoCreationTask(PreviewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "Device Does not Support. Please Try Again", 1).show();
        activity.finish();
    }

    @Override
    public void onSuccess() {
        // Asks the media scanner to index the audio file before the render starts.
        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(activity.audioFile)));
        // Busy-wait until ImageCreatorService reports that the frames are ready
        while (!ImageCreatorService.isImageComplete) {
        }
        Log.e("createVideo", "video create start");
        File file = new File(AppStorage.tempDir, "video.txt");
        // A list left by an earlier render is removed, so the lines below start a fresh list.
        if (file.exists()) {
            file.delete();
        }
        for (int i = 0; i < activity.app.recentItems.size(); i++) {
            // Writes one concat line per frame, in recentItems order, which sets the order of
            // frames in the video.
            if (!PreviewActivity.appendVideoListLine(String.format("file '%s'", activity.app.recentItems.get(i)))) {
                // An incomplete list is not rendered.
                onFailure();
                return;
            }
        }
        // Same path as the list just written; ffmpeg reads it with -f concat, and -safe 0 lets the
        // list name absolute paths.
        File file2 = new File(AppStorage.tempDir, "video.txt");
        // With no song, the video is built from frames only, with no audio input and no -t limit.
        // The input rate is 30 / getSpeed(): a speed of 2.0 gives 15, so each frame lasts 1/15 s,
        // and -r 30 repeats frames to fill a 30 fps output.
        if (activity.app.getSelectedSong() == null) {
            activity.ffmpegCommand = CommonUtils.startBuilder("-r ").append(30.0f / activity.app.getSpeed()).append(" -f concat -safe 0 -i ").append(file2.getAbsolutePath()).append(" -r 30 -c:v libx264 -preset ultrafast -pix_fmt yuv420p ").append(activity.outputPath).toString();
        } else if (!"none".equals(activity.app.getThemeName())) {
            // Passed as the second -i, so it names a media input, not a filter expression.
            String overlayPath = activity.app.getCurrentFilter();
            String overlayFilter = activity.app.getChromaKeyFilter();
            activity.ffmpegCommand = CommonUtils.startBuilder("-r ").append(30.0f / activity.app.getSpeed()).append(" -f concat -safe 0 -i ").append(file2.getAbsolutePath()).append(" -i ").append(overlayPath).append(" -i ").append(activity.audioFile.getAbsolutePath()).append(" -filter_complex [0:v]scale=854x480[top];[1:v]loop=-1:size=600,setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p,").append(overlayFilter).append("[bottom];[top][bottom]overlay=0:0,format=yuv420p[out] -strict experimental -r ").append(30.0f / activity.app.getSpeed()).append(" -t ").append(activity.videoDuration).append(" -map 2:a -map [out] -c:v libx264 -preset ultrafast -ac 2 ").append(activity.outputPath).toString();
        } else {
            // With a song and the theme "none", frames and audio are combined, cut to
            // videoDuration and output at 30 fps.
            activity.ffmpegCommand = CommonUtils.startBuilder("-r ").append(30.0f / activity.app.getSpeed()).append(" -f concat -safe 0 -i ").append(file2.getAbsolutePath()).append(" -i ").append(activity.audioFile.getAbsolutePath()).append(" -strict experimental -r 30 -t ").append(activity.videoDuration).append(" -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 ").append(activity.outputPath).toString();
        }
        System.gc();
        // This inner callback handles the encode result; progress reports are ignored at both
        // stages.
        FfmpegExecutor.execute(activity.ffmpegCommand, 0L, new VideoCreationCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(activity, "Device Does not Support. Please Try Again", 1).show();
                activity.finish();
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent(activity, VideoPlayActivity.class);
                intent.setFlags(268435456);
                intent.addFlags(67108864);
                // The output path is passed to VideoPlayActivity in the EXTRA_TEXT extra.
                intent.putExtra("android.intent.extra.TEXT", activity.outputPath);
                // Started through ActivityLauncher with the activity's launchView; the activity is
                // finished right after in either case.
                ActivityLauncher.startActivitySafely(activity.launchView, intent);
                activity.finish();
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    @Override
    public void onProgress(float progress){

    }
}
