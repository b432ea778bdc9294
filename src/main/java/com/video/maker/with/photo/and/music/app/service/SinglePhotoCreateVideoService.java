/*
 * Builds a video from one effect clip and a filter overlay, timed to the selected song, on the
 * IntentService worker thread. onHandleIntent first writes an ffmpeg concat list that repeats the
 * song until its total length covers the target duration, and joins the list into one audio file.
 * It then waits for ImageCreatorService.isImageComplete and runs a second ffmpeg pass that
 * overlays the keyed filter on the effect and adds the audio. The result is registered with
 * MediaStore and the media scanner, announced through notification 1001, and handed to
 * SinglePhotoDoneTask on the main thread before temp files and the theme name are reset.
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
import app.video.task.SinglePhotoDoneTask;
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

@SuppressWarnings("deprecation")
public class SinglePhotoCreateVideoService extends IntentService {
    public MyApplication app;
    /**
     * Target length in seconds, read once per intent; it is multiplied by 1000 to compare with
     * song lengths in milliseconds and passed to ffmpeg's -t to trim the output.
     */
    public float audioDuration;
    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Output frame rate is 30 divided by this value, so the default 2.0 gives -r 15.0.
     */
    public float frameDivisor = 2.0f;
    /**
     * Joined soundtrack written by the concat pass and read as input 2 of the video pass.
     */
    public File audioFile;
    /**
     * Concat list in the temp dir; the loop writes to a File with the same path, so both names
     * refer to one file.
     */
    public File audioListFile;
    public SinglePhotoCreateVideoService() {
        super(SinglePhotoCreateVideoService.class.getName());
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
        audioDuration = app.getDurationSeconds();
        if (!AppStorage.tempDir.exists()) {
            AppStorage.tempDir.mkdirs();
        }
        AppStorage.outputDir.mkdirs();
        audioListFile = new File(AppStorage.tempDir, "audio.txt");
        audioFile = new File(AppStorage.outputDir, "audio.mp3");
        // Both files are removed first because the list is opened in append mode below; leftover
        // lines from an earlier run would otherwise lengthen the soundtrack.
        audioFile.delete();
        audioListFile.delete();

        int aindex = 0;


        // Each pass appends one more copy of the song to the list, then checks whether aindex
        // times durationMs reaches the target; the check comes after the write, so the list has
        // one more line than aindex when the loop ends. Example: a 10 s target and a 4000 ms song
        // give checks of 0, 4000, 8000 and 12000, so four lines are written and -t later trims the
        // 16 s of audio to 10 s.
        while (true) {
            String str = String.format("file '%s'", app.getSelectedSong().title);
            if (!AppStorage.tempDir.exists()) {
                AppStorage.tempDir.mkdirs();
            }
            File file = new File(AppStorage.tempDir, "audio.txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Passing true to FileWriter appends, so lines build up across passes; each write
                // opens and closes its own writer.
                BufferedWriter bWriter = new BufferedWriter(new FileWriter(file, true));
                bWriter.append(str);
                bWriter.newLine();
                bWriter.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Log.e("audio", aindex + " is D  " + (audioDuration * 1000) + "___" + (app.getSelectedSong().durationMs * aindex));
            if (audioDuration * 1000 <= app.getSelectedSong().durationMs * aindex) {
                // busy-wait until the image creator service has finished
                while (!ImageCreatorService.isImageComplete) {

                }
                Log.e("createVideo", "video create start");
                // The concat demuxer with -safe 0 accepts the listed paths as written, and -c copy
                // joins the copies without re-encoding.
                FfmpegExecutor.run(new String[]{AppStorage.getFfmpegPath(this), "-f", "concat", "-safe", "0", "-i", audioListFile.getAbsolutePath(), "-c", "copy", audioFile.getAbsolutePath()});
                File listFile = new File(AppStorage.tempDir, "video.txt");
                if (listFile.isDirectory()) {
                    listFile.delete();
                }
                for (int image_index = 0; image_index < app.recentItems.size(); image_index++) {
                }
                // The name carries a timestamp to the second with an English month abbreviation,
                // so it does not change with the device locale.
                String out = new File(AppStorage.outputDir, "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();
                String effectPath = app.getEffect();
                String currentFilter = app.getCurrentFilter();
                String currentThemeId = app.getChromaKeyFilter();
                String ffmpeg_in = AppStorage.getFfmpegPath(this);
                // Input 0 (the effect) is looped and scaled as the base; input 1 (the filter)
                // loops forever, gets fresh timestamps and is converted to yuva420p to keep alpha,
                // then goes through the chroma-key text before being overlaid at 0,0. Only the
                // audio of input 2 and the [out] video are mapped, and -t cuts the result to
                // audioDuration seconds.
                String cmdString[] = {ffmpeg_in, "-i", effectPath, "-i", currentFilter,
                        "-i", audioFile.getAbsolutePath().toString(), "-filter_complex",
                        "[0:v]loop=1:size=600,scale=854x480[top];[1:v]loop=-1:size=600,setpts=N/FRAME_RATE/TB,scale=854x480,format=yuva420p, "
                                + currentThemeId + "[bottom];[top][bottom]overlay=0:0,format=yuv420p[out]",
                        "-strict", "experimental", "-r", new StringBuilder().append(30f / frameDivisor).toString(), "-t", new StringBuilder().append(audioDuration).toString(),
                        "-map", "2:a", "-map", "[out]", "-c:v", "libx264", "-preset", "ultrafast", "-ac", "2", out};
                FfmpegExecutor.run(cmdString);
                System.gc();
                // Reuses id 1001 so this text replaces the in-progress notification;
                // setProgress(0, 0, false) removes any progress bar.
                notificationBuilder.setContentText("Video created :" + AppStorage.formatDuration(System.currentTimeMillis() - startTime)).setProgress(0, 0, false);
                notificationManager.notify(1001, notificationBuilder.build());
                try {
                    String mime = "video/mp4";
                    long file_size = new File(out).length();
                    String artist = (String) getResources().getText(R.string.artist_name);

                    // Registers the new file in the external video table with its path, size,
                    // type, artist text and duration in milliseconds.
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
                    // Asks the media scanner to index the file so galleries can list it.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(out))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.clearCaches();
                Intent resultIntent = new Intent(this, VideoPlayActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra(Intent.EXTRA_TEXT, out);
                // A tap opens VideoPlayActivity with the output path in EXTRA_TEXT;
                // FLAG_CANCEL_CURRENT drops any earlier pending intent for request code 0, so the
                // newest path is used.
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
                // Adds default sound, vibration and lights to the final notice, which again uses
                // id 1001 and replaces the earlier one.
                n.defaults |= Notification.DEFAULT_ALL;
                notificationManager.notify(1001, n);
                // Posted to the main looper because onHandleIntent runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new SinglePhotoDoneTask(this, out));
                // Cleanup runs only after the task is posted, and the return below is the only way
                // out of the loop.
                AppStorage.clearTemp();
                app.setThemeName("none");
                stopSelf();
                return;
            }
            aindex++;
        }
    }
}
