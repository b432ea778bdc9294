/*
 * Overlays a keyed filter clip on the current theme video with ffmpeg on the IntentService worker
 * thread, with no soundtrack step. onHandleIntent prepares the output directory, waits for
 * ImageCreatorService.isImageComplete and runs one ffmpeg pass. It then registers the result with
 * MediaStore and the media scanner, replaces notification 1001 with a completion notice that can
 * be tapped, and posts VideoEffectDoneTask to the main thread before clearing temp files and
 * resetting the theme name. Its inputs come from MyApplication: the static currentThemePath plus
 * the filter and chroma-key strings.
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
import app.video.task.VideoEffectDoneTask;
import ffmpeg.FfmpegExecutor;

import com.bramerel.animation.videomaker.song.music.movie.effect.R;
import com.video.maker.with.photo.and.music.app.MyApplication;
import com.video.maker.with.photo.and.music.app.activity.VideoPlayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class VideoEffectCreateVideoService extends IntentService {

    public MyApplication app;

    /**
     * Holds getDurationSeconds() divided by 1000; it is used only for the MediaStore duration,
     * where multiplying by 1000 restores the value getDurationSeconds() returned.
     */
    public float audioDuration;

    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    public VideoEffectCreateVideoService() {
        super(VideoEffectCreateVideoService.class.getName());
    }


    @Override
    public void onHandleIntent(Intent intent) {
        app = MyApplication.instance;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.notiicon);
        long startTime = System.currentTimeMillis();

        audioDuration = app.getDurationSeconds() / 1000.0f;

        if (!AppStorage.tempDir.exists()) {
            AppStorage.tempDir.mkdirs();
        }
        AppStorage.outputDir.mkdirs();
        // busy-wait until the image creator service has finished
        while (!ImageCreatorService.isImageComplete) {

        }
        Log.e("createVideo", "video create start");
        File listFile = new File(AppStorage.tempDir, "video.txt");
        if (listFile.isDirectory()) {
            listFile.delete();
        }

        for (int i = 0; i < app.recentItems.size(); i++) {
        }
        // The timestamp is to the second with English month names, so two runs in the same second
        // produce the same path.
        String out = new File(AppStorage.outputDir, "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();

        String effectPath = app.getCurrentFilter();
        String themePath = MyApplication.currentThemePath;
        String currentThemeId = app.getChromaKeyFilter();
        String ffmpeg_in = AppStorage.getFfmpegPath(this);
        // The theme (input 0) has its timestamps shifted to start at zero and is scaled; the
        // filter (input 1) loops forever, is retimed, keeps alpha in yuva420p and passes through
        // the chroma-key text. overlay=shortest=1 stops at the shorter input, and because input 1
        // never ends, the output lasts as long as the theme. No -map or audio option is given, so
        // ffmpeg picks the streams by its default rules.
        String cmdString[] = {ffmpeg_in, "-i", themePath, "-i", effectPath,
                "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=854x480[top];[1:v]loop=-1:size=600," +
                "setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p, " + currentThemeId + "[bottom];[top][bottom]" +
                "overlay=shortest=1,format=yuv420p", out};
        FfmpegExecutor.run(cmdString);

        System.gc();

        // Uses the same id 1001 as the later completion notice, which replaces this one.
        notificationBuilder.setContentText("Video created :" + AppStorage.formatDuration(System.currentTimeMillis() - startTime)).setProgress(0, 0, false);
        notificationManager.notify(1001, notificationBuilder.build());

        try {
            String mime = "video/mp4";
            long file_size = new File(out).length();
            String artist = (String) getResources().getText(R.string.artist_name);

            // Inserts the file path, size, MIME type, artist text and duration into the external
            // video table.
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, out);
            cv.put(MediaStore.Audio.Media.SIZE, file_size);
            cv.put(MediaStore.Audio.Media.MIME_TYPE, mime);
            cv.put(MediaStore.Audio.Media.ARTIST, artist);
            cv.put(MediaStore.Audio.Media.DURATION, audioDuration * 1000);

            Uri insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().insert(insertUri, cv);
        } catch (Exception e3) {

        }


        try {
            // Requests a media scan of the new file so it shows up in media listings.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(out))));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        app.clearCaches();

        Intent resultIntent = new Intent(this, VideoPlayActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra(Intent.EXTRA_TEXT, out);
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so a tap
        // opens VideoPlayActivity with this run's path.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = this.getResources();
        Notification.Builder builder = new Notification.Builder(this);
        Notification n = null;

        builder.setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.notiicon)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.appicon))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Created");

        n = builder.build();

        // Adds default sound, vibration and lights to the completion notice.
        n.defaults |= Notification.DEFAULT_ALL;
        notificationManager.notify(1001, n);

        // The done task runs on the main thread; temp cleanup and the theme reset follow only
        // after it is posted.
        new Handler(Looper.getMainLooper()).post(new VideoEffectDoneTask(this, out));
        AppStorage.clearTemp();
        app.setThemeName("none");
        stopSelf();
    }

}
