/*
 * Builds the multi-photo video in the background and announces it when done. Each intent deletes
 * the old song list and song output. With a song selected, it appends the song's line to the list
 * until the repeats cover the video length, then hands that list and the CreateVideoTask to
 * FfmpegExecutor. Without a song it calls the task's onSuccess directly. Afterwards it updates the
 * progress notification, registers the output path with the media store, replaces the notification
 * with one that opens VideoPlayActivity on tap, posts CreateVideoDoneTask to the main thread and
 * clears temporary state.
 */
package com.video.maker.with.photo.and.music.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import app.storage.AppStorage;
import app.video.task.CreateVideoDoneTask;
import app.video.task.CreateVideoTask;
import ffmpeg.FfmpegExecutor;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders the several-photo video: the song is concatenated into audioFile, then CreateVideoTask
 * writes the frame list and runs the command for the frames.
 */
@SuppressWarnings("deprecation")
public class CreateVideoService extends IntentService {
    /**
     * Set at the start of each intent from the application singleton.
     */
    public MyApplication app;
    /**
     * Video length in seconds: each selected image lasts getSpeed() seconds.
     */
    public float duration;
    public boolean running;
    public String command;
    public String outputName;
    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public File audioFile;
    public File audioListFile;

    public CreateVideoService() {
        // IntentService uses this name for its worker thread.
        super(CreateVideoService.class.getName());
    }

    /**
     * Set only in onHandleIntent, so it is null before the first intent is handled.
     */
    public String getOutputName() {
        return outputName;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        app = MyApplication.instance;
        running = false;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.notiicon);
        long startTime = System.currentTimeMillis();
        // Float product of image count and per-image speed: five images at 2.0 give 10.0 seconds,
        // which both the song loop and the media store duration use.
        duration = app.getSelectedImages().size() * app.getSpeed();
        // Locale.ENGLISH fixes the month abbreviation whatever the device language; getOutputName
        // returns this name for the final path below.
        outputName = "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
        if (!AppStorage.tempDir.exists()) {
            AppStorage.tempDir.mkdirs();
        }
        if (!AppStorage.outputDir.exists()) {
            AppStorage.outputDir.mkdirs();
        }
        audioListFile = new File(AppStorage.tempDir, "audio.txt");
        audioFile = new File(AppStorage.outputDir, "audio.mp3");
        // Both files are deleted before use: the list is written in append mode and would
        // otherwise keep lines from an earlier video, and an old audio.mp3 would otherwise stay in
        // the output folder.
        audioFile.delete();
        audioListFile.delete();
        CreateVideoTask createVideoTask = new CreateVideoTask(this);
        if (app.getSelectedSong() == null) {
            // Without a song there is nothing to concatenate: the task renders the frames alone.
            createVideoTask.onSuccess();
        } else {
            // The song is listed until the lines cover the video, as the single-photo service does.
            int count = 0;
            // A line is written before each length check, so count + 1 lines result: for 10.0 s of
            // video and a 4000 ms song the checks fail at count 0, 1 and 2 (0, 4000, 8000 ms) and
            // pass at 3 (12000 ms), leaving four lines.
            while (true) {
                try {
                    // A new appending writer is opened for each line; a failed write is only
                    // printed and the loop still advances, so the list can come out shorter than
                    // the count.
                    BufferedWriter bWriter = new BufferedWriter(new FileWriter(audioListFile, true));
                    bWriter.append(String.format("file '%s'", app.getSelectedSong().title));
                    bWriter.newLine();
                    bWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (duration * 1000 <= app.getSelectedSong().durationMs * count) {
                    break;
                }
                count++;
            }
            // The ffmpeg concat demuxer reads the list, -safe 0 lets it accept absolute paths, and
            // -c copy joins the repeats into audio.mp3 without re-encoding.
            FfmpegExecutor.execute("-f concat -safe 0 -i " + audioListFile.getAbsolutePath() + " -c copy " + audioFile.getAbsolutePath(), 0L, createVideoTask);
        }
        Log.e("createVideo", "video create end");
        String out = new File(AppStorage.outputDir, getOutputName()).getAbsolutePath();
        System.gc();
        // setProgress(0, 0, false) removes the progress bar from the notification; the elapsed
        // time counts from the start of this intent.
        notificationBuilder.setContentText("Video created :" + AppStorage.formatDuration(System.currentTimeMillis() - startTime)).setProgress(0, 0, false);
        notificationManager.notify(1001, notificationBuilder.build());
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, out);
            cv.put(MediaStore.Audio.Media.SIZE, new File(out).length());
            cv.put(MediaStore.Audio.Media.MIME_TYPE, "video/mp4");
            cv.put(MediaStore.Audio.Media.ARTIST, (String) getResources().getText(R.string.artist_name));
            // Duration in milliseconds as a float, so 10.0 s is stored as 10000.0.
            cv.put(MediaStore.Audio.Media.DURATION, duration * 1000);
            // A failure of the media store insert is ignored, so the broadcast and the
            // notification below still go out.
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (Exception e) {
        }
        try {
            // Asks the media scanner to index the new file so it shows up in galleries.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(out))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        app.clearCaches();
        Intent resultIntent = new Intent(this, VideoPlayActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra(Intent.EXTRA_TEXT, out);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so the
        // tap carries this video's path.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Resources res = getResources();
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.notiicon)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.appicon))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Created");
        Notification n = builder.build();
        // Adds the default sound, vibration and lights to the final notification.
        n.defaults |= Notification.DEFAULT_ALL;
        // Id 1001 matches the progress notification, so this one replaces it.
        notificationManager.notify(1001, n);
        // The done task is posted to the main looper because this method runs on the
        // IntentService worker thread.
        new Handler(Looper.getMainLooper()).post(new CreateVideoDoneTask(this, out));
        AppStorage.clearTemp();
        app.setThemeName("none");
        running = false;
        stopSelf();
    }
}
